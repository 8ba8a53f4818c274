package btpeer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

/**
 * Stand-in for the Bluetooth devices the GPS MIDlet talks to: a Bluetooth GPS receiver and the
 * phone or PC that receives an export. A program of its own on the host JVM that joins
 * bluecove's emulated radio (run it with -Dbluecove.stack=emulator
 * -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=P) and offers
 * <ul>
 * <li>SPP (UUID 0x1101): the lines of an NMEA file, one fix's sentences a second (a fix starts
 * at each line of the file's first sentence type), over and over;</li>
 * <li>OBEX Object Push (UUID 0x1105): each object pushed is saved under its NAME header in an
 * inbox folder.</li>
 * </ul>
 * The emulated radio names a device by the "ADDRESS.deviceName" entry of the
 * bluecove.emulator.properties that EmuServer reads, so the peer takes the fixed address
 * {@link #ADDRESS} (stubs/bluecove.emulator.properties names it) unless bluecove.deviceAddress
 * is set.
 * <p>
 * Usage: btpeer.BluetoothPeer &lt;nmea file&gt; &lt;inbox folder&gt;
 */
public final class BluetoothPeer extends ServerRequestHandler {
	static final String ADDRESS = "0B1000000100";

	private final List<String> fixes;
	private final File inbox;

	private BluetoothPeer(List<String> fixes, File inbox) {
		this.fixes = fixes;
		this.inbox = inbox;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: btpeer.BluetoothPeer <nmea file> <inbox folder>");
			System.exit(2);
		}
		if (System.getProperty("bluecove.deviceAddress") == null)
			System.setProperty("bluecove.deviceAddress", ADDRESS);
		BluetoothPeer peer = new BluetoothPeer(readFixes(new File(args[0])), new File(args[1]));
		peer.inbox.mkdirs();
		LocalDevice local = LocalDevice.getLocalDevice();
		local.setDiscoverable(DiscoveryAgent.GIAC);
		log(local.getBluetoothAddress() + " \"" + local.getFriendlyName() + "\", " + peer.fixes.size()
				+ " fixes, inbox " + peer.inbox.getAbsolutePath());
		peer.serveNmea();
	}

	/** The file's lines grouped into fixes, each group's lines ending in CR LF. */
	private static List<String> readFixes(File file) throws IOException {
		List<String> fixes = new ArrayList<>();
		StringBuilder fix = new StringBuilder();
		String first = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.US_ASCII)) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			String type = line.split(",", 2)[0];
			if (first == null)
				first = type;
			else if (type.equals(first)) {
				fixes.add(fix.toString());
				fix.setLength(0);
			}
			fix.append(line).append("\r\n");
		}
		if (fix.length() > 0)
			fixes.add(fix.toString());
		return fixes;
	}

	/**
	 * SPP: each client gets the fixes from the file's first one on until it goes away, in a
	 * thread of its own, so one that vanished without closing (its emulated link then blocks the
	 * writer) doesn't hold up the next.
	 */
	private void serveNmea() throws IOException {
		StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector
				.open("btspp://localhost:" + new UUID(0x1101) + ";name=NMEA");
		// OBEX registers after SPP, so each keeps its channel across restarts of the peer.
		new Thread(this::receivePushes, "obex").start();
		while (true) {
			StreamConnection link = notifier.acceptAndOpen();
			new Thread(() -> stream(link), "spp").start();
		}
	}

	private void stream(StreamConnection link) {
		log("SPP client connected");
		try (OutputStream out = link.openOutputStream()) {
			for (int i = 0;; i = (i + 1) % fixes.size()) {
				out.write(fixes.get(i).getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(1000);
			}
		} catch (IOException | InterruptedException e) {
			log("SPP client gone: " + e.getMessage());
		}
		try {
			link.close();
		} catch (IOException e) {
		}
	}

	/** OBEX Object Push; bluecove runs each session in a thread of its own. */
	private void receivePushes() {
		try {
			SessionNotifier notifier = (SessionNotifier) Connector
					.open("btgoep://localhost:" + new UUID(0x1105) + ";name=OBEX Object Push");
			while (true)
				notifier.acceptAndOpen(this);
		} catch (IOException e) {
			log("OBEX server stopped: " + e);
		}
	}

	public int onPut(Operation op) {
		try {
			String name = (String) op.getReceivedHeaders().getHeader(HeaderSet.NAME);
			if (name == null)
				return ResponseCodes.OBEX_HTTP_BAD_REQUEST;
			File file = new File(inbox, new File(name).getName());
			try (InputStream in = op.openInputStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			log("OBEX received " + file + " (" + file.length() + " bytes)");
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			log("OBEX put failed: " + e);
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}

	private static void log(String message) {
		System.out.println("[peer] " + message);
	}
}
