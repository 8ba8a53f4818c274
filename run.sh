#!/usr/bin/env bash
# Starts one MIDlet of the suite in the MicroEmulator window: ./run.sh gps | ./run.sh speed
# Host folders under phone/: home/ (emulator settings and record stores), c/ (the file system
# root file:///c/), inbox/ (what the Bluetooth peer receives by OBEX push).
set -euo pipefail
cd "$(dirname "$0")"
[ -f target/classpath.txt ] && [ -f target/suite.jar ] || mvn -B -q package -DskipTests
CP=target/classes:$(cat target/classpath.txt)
PHONE=$PWD/phone
mkdir -p "$PHONE/home/.microemulator" "$PHONE/c" "$PHONE/inbox"
[ -f "$PHONE/home/.microemulator/config2.xml" ] || cat > "$PHONE/home/.microemulator/config2.xml" <<XML
<config><extensions><extension><className>org.microemu.cldc.file.FileSystem</className>
<properties><property name="fsRoot" value="$PHONE"/></properties></extension></extensions></config>
XML
# emu MIDLET [JVM options]: the MIDlet in the emulator window, settings and files kept under phone/
emu() { java "${@:2}" -Duser.home="$PHONE/home" -cp "$CP" org.microemu.app.Main --rms file --appclassloader system "$1"; }
case "${1:-}" in
speed)
    emu FW ;;
gps)
    PORT=${BT_PORT:-8090}
    BT="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=$PORT"
    trap 'kill $(jobs -p) 2>/dev/null' EXIT
    java -Dbluecove.emulator.properties=stubs/bluecove.emulator.properties -cp "$CP" com.intel.bluetooth.emu.EmuServer --port "$PORT" &
    sleep 3
    java $BT -cp "$CP" btpeer.BluetoothPeer stubs/drive.nmea "$PHONE/inbox" &
    sleep 2
    emu sk.galvatro.vlkgps.VlkGps $BT ;;
*)
    echo "usage: $0 gps|speed" >&2; exit 2 ;;
esac
