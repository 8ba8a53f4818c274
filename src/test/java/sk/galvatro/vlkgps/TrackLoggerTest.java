package sk.galvatro.vlkgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

import sk.galvatro.EmulatorSetup;
import sk.galvatro.gps.GpsFormat;
import sk.galvatro.gps.GpsReceiverTest;
import sk.galvatro.gpsdb.TrackPoint;

/** TrackLogger.update and MapView's follow rule, fed through the running MIDlet's receiver. */
public class TrackLoggerTest {
    private static int second = 0;

    @Before
    public void start() {
        EmulatorSetup.startGps();
    }

    /** Sends a new fix (GGA then RMC) at 48 deg N + minutes, 17 deg 5.25 min E; returns its time text. */
    private static String fix(String minutes, String knots, String course) {
        second++;
        String time = "0900" + (second < 10 ? "0" : "") + second + ".00";
        GpsReceiverTest.send(VlkGps.gpsReceiver, "GPGGA," + time + ",48" + minutes + ",N,01705.2500,E,1,07,1.1,"
                + (100 + second) + ".0,M,44.0,M,,");
        GpsReceiverTest.send(VlkGps.gpsReceiver, "GPRMC," + time + ",A,48" + minutes + ",N,01705.2500,E,"
                + knots + "," + course + ",120623,,,A");
        return time;
    }

    @Test
    public void keepsPointsPastTheSpeedBoundOnNewFixes() {
        VlkGps.trackLogger.setCompression(2);
        VlkGps.trackLogger.lastHeading = 0;
        fix("10.0000", "0.0", "90.0");
        VlkGps.trackLogger.update();
        VlkGps.trackLog.clear();

        // 50 m north at rest, turned 20 degrees: past the 20 m bound
        fix("10.0270", "0.0", "70.0");
        VlkGps.trackLogger.update();
        assertEquals(1, VlkGps.trackLog.size());
        TrackPoint p = VlkGps.trackLog.getPoint(0);
        assertEquals(VlkGps.gpsReceiver.getLatitude(), p.getLatitude());
        assertEquals(VlkGps.gpsReceiver.getLongitude(), p.getLongitude());
        assertEquals(VlkGps.gpsReceiver.getAltitude(), p.getAltitude());
        assertEquals(VlkGps.gpsReceiver.getDateTime().getTime().getTime(), p.getTimestamp());

        // the same time again is no new fix, though the position moved
        String time = "0900" + (second < 10 ? "0" : "") + second + ".00";
        GpsReceiverTest.send(VlkGps.gpsReceiver, "GPRMC," + time + ",A,4810.1000,N,01705.2500,E,0.0,30.0,120623,,,A");
        VlkGps.trackLogger.update();
        assertEquals(1, VlkGps.trackLog.size());

        // at 27 knots (50 km/h) the bound grows by 100 m: 50 m more is dropped, 150 m kept
        fix("10.0540", "27.0", "40.0");
        VlkGps.trackLogger.update();
        assertEquals(1, VlkGps.trackLog.size());
        fix("10.1080", "27.0", "10.0");
        VlkGps.trackLogger.update();
        assertEquals(2, VlkGps.trackLog.size());
        assertEquals(500040, VlkGps.trackLog.getPoint(1).getSpeed());

        // 150 m on, turned 1 degree either way: within the 4 degree bound, dropped
        fix("10.1890", "27.0", "11.0");
        VlkGps.trackLogger.update();
        fix("10.2700", "27.0", "9.0");
        VlkGps.trackLogger.update();
        assertEquals(2, VlkGps.trackLog.size());

        // at compression 0 a fix that moved on the same course is kept
        VlkGps.trackLogger.setCompression(0);
        fix("10.2800", "27.0", "10.0");
        VlkGps.trackLogger.update();
        assertEquals(3, VlkGps.trackLog.size());
    }

    @Test
    public void courseUpMapKeepsItsTurnWithinOneCircle() throws Exception {
        fix("30.0000", "10.0", "0.0");
        VlkGps.mapView.setFollowMode(true);
        for (int i = 1; i <= 40; i++) { // round and round to the right, 30 degrees a fix
            fix("30.0000", "10.0", (i * 30 % 360) + ".0");
            VlkGps.trackLogger.update();
        }
        ByteArrayOutputStream state = new ByteArrayOutputStream();
        VlkGps.mapView.writeState(new DataOutputStream(state));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(state.toByteArray()));
        in.readInt(); // version
        in.readInt(); // scale
        int heading = in.readInt();
        assertTrue(heading > -648000000 && heading < 648000000);
        VlkGps.mapView.setFollowMode(false);
    }

    @Test
    public void centreFollowsTheReceiverUntilMovedByHand() {
        MapView map = VlkGps.mapView;
        map.setFollowGps(true);
        fix("20.0000", "0.0", "0.0");
        VlkGps.trackLogger.update();
        GpsFormat c = map.getCenter();
        assertEquals(VlkGps.gpsReceiver.getLatitude(), c.getLatitude());
        assertEquals(VlkGps.gpsReceiver.getLongitude(), c.getLongitude());
        assertEquals(VlkGps.gpsReceiver.getAltitude(), c.getAltitude());

        map.moveCenter(0);
        int lat = c.getLatitude();
        fix("20.5000", "0.0", "0.0");
        VlkGps.trackLogger.update();
        assertEquals(lat, c.getLatitude());
        assertEquals(-99999, c.getAltitude());
    }
}
