package sk.galvatro.bluetooth;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import sk.galvatro.gps.GpsReceiver;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.PersistentStore;

/**
 * Background worker that keeps one SPP stream open to the selected address and passes every
 * received byte to the GPS receiver. Its settings persist in "bluetooth.conf".
 */
public final class SppConnection implements Runnable, Persistable {
	private String address = "";
	private boolean enabled = false;
	private PersistentStore config = new PersistentStore("bluetooth.conf", this);
	private boolean connected = false;
	private boolean addressChanged = false;

	/* data receiver */
	private GpsReceiver listener = null;
	private Thread thread = null;

	/* connection processors */
	private StreamConnection connection;
	private InputStream input;
	private OutputStream output;

	/**
	 * Starts the connection thread listening on the selected address
	 * @param destination Receiver of data
	 */
	public SppConnection(GpsReceiver destination) {
		//receivers
		listener = destination;

		// start connection thread
		Console.log("BTSPP started");
		// The thread is started from the constructor and loops for the life of the program.
		// Disabling only makes it idle, polling every second.
		thread = new Thread(this);
		thread.start();
		thread.setPriority(Thread.MAX_PRIORITY);
	}
	
	/**
	 * Saves before disabling, so the stored enabled flag is still the value it had before stop.
	 */
	public final void stop(){
		config.save();
		enabled = false;
	}



	/**
	 * Setting addressChanged makes the read loop drop the current link, and the outer loop reopens
	 * with the new address.
	 */
	public final void select(String newAddress) {
		Console.log("BTSPP select: " + address);
		address = newAddress;
		addressChanged = true;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean e) {
		enabled = e;
	}

	public final boolean isConnected() {
		return connected;
	}

	private int ch;
	
	public final void run() {
		while(true) {
			while (this.enabled && address.startsWith("btspp://")){
				// open BT connection
				try {
					// Cleared before the open, so an address selected while it runs is still seen.
					addressChanged = false;
					connection = (StreamConnection) Connector.open(address);
					input = connection.openInputStream();
					output = connection.openOutputStream();
				} catch (IOException ex) {
					Console.log("BTSPP error connecting");
					Console.log(ex + "");
					try {
						if (input != null) input.close();
						if (connection != null) connection.close();
					} catch (IOException e) {
					}
					// A failed open goes straight back to the loop test, so it is retried while
					// enabled and the address still qualifies.
					continue;
				}
				connected = true;
				Console.log("BTSPP connected");

				try {
					while (enabled && !addressChanged) {
						// available() is polled with short sleeps so a change to enabled or the
						// address is noticed within about 100 ms, instead of blocking inside
						// read(); a link silent for 5 s (a GPS sends every second) is dropped.
						int idle = 0;
						while (input.available() == 0 && enabled && !addressChanged && idle++ < 50)
							try {
								Thread.sleep(100);
							} catch (InterruptedException ex) {
							}

						// The flags are checked again so no blocking read starts after a disable,
						// an address change or 5 s of silence. -1 is treated like end of stream.
						ch = enabled && !addressChanged && idle <= 50 ? input.read() : -1;
						if (ch == -1)
							break;

						if (listener != null)
							listener.receive((char) ch);
					}
				} catch (IOException ex) {
					Console.log("BTSPP error" + ex);
				}

				// close BT connection
				try {
					input.close();
					input = null;
				} catch (IOException ex) {
					Console.log("BTSPP ERROR: " + ex);
				}
				try {
					output.close();
					output = null;
				} catch (IOException ex) {
					Console.log("BTSPP ERROR: " + ex);
				}
				try {
					connection.close();
					connection = null;
				} catch (IOException ex) {
					Console.log("BTSPP ERROR: " + ex);
				}
				connected = false;
				Console.log("BTSPP disconected");
				// When disabled, this skips the reconnect delay. The loop test then fails and the
				// outer one-second idle takes over.
				if (!enabled) continue;
				Console.log("BTSPP reconnecting...");
				try {
					Thread.sleep(2500);
				} catch (Exception e2) {
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public final void writeState(DataOutputStream st) {
		try {
			// Format version 0. readState refuses any other value, and the field order must match
			// readState.
			st.writeInt(0);
			st.writeBoolean(enabled);
			st.writeUTF(address);
		} catch (IOException ex) {
		}
	}

	public final boolean readState(DataInputStream st) {
		try {
			if(st.readInt() != 0) return false;
			enabled = st.readBoolean();
			address = st.readUTF();
		}catch (IOException ex) {
			return false;
		}
		return true;
	}
}
