package sk.galvatro.gpsdb;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

import sk.galvatro.vlkui.Console;

/**
 * Sends one export as a single OBEX PUT. It connects, sets the name and type headers, streams
 * writeContent into the operation, then closes and disconnects.
 */
public final class ObexExportThread extends BackgroundTask {

	private String url;
	private String fileName;

	public ObexExportThread(ExportBase job, String url, String fileName) {
		this.job = job;
		this.url = url;
		this.fileName = fileName;
		start();
	}

	public final void run() {
		ClientSession obexClientSession = null;
		Operation op = null;
		try {
			Console.log(this.url);
			// Class.forName probes for the JSR-82 OBEX classes. If they are missing,
			// ClassNotFoundException switches to the avetana branch below.
			try { // spec compliant JSR82 solution
				Class.forName("javax.obex.ClientSession");
				
				Console.log("..using generic obex");
				obexClientSession = (ClientSession)Connector.open(url);
				obexClientSession.connect(obexClientSession.createHeaderSet());
				// The PUT headers go in a new header set; a received reply can't be sent back.
				HeaderSet hsOperation = obexClientSession.createHeaderSet();
	
				// The remote name is fileName plus extension, so "track" with KmlExporter becomes
				// "track.kml".
				hsOperation.setHeader(HeaderSet.NAME, this.fileName + this.job.getExtension());
				hsOperation.setHeader(HeaderSet.TYPE, "text");
				op = obexClientSession.put(hsOperation);
				java.io.OutputStream os = op.openOutputStream();
				job.writeContent(os);
				// Closing the stream sends the final PUT packet.
				os.close();
				op.close();
				obexClientSession.disconnect(null);
				obexClientSession.close();
			} catch(ClassNotFoundException e) { 
				// fall back to the avetana OBEX implementation
				Console.log("..using avetana obex");
				de.avetana.bluetooth.obex.f obexClientSession2;
				de.avetana.bluetooth.obex.h hsConnectReply2;
				obexClientSession2 = (de.avetana.bluetooth.obex.f)de.avetana.obexsolo.a.a(url);
				hsConnectReply2 = obexClientSession2.a(obexClientSession2.c());
				
				de.avetana.bluetooth.obex.h hsOperation2 = hsConnectReply2;
				hsOperation2.a(HeaderSet.NAME, this.fileName + this.job.getExtension());
				hsOperation2.a(HeaderSet.TYPE, "text");
				
				de.avetana.bluetooth.obex.g op2 = obexClientSession2.c(hsOperation2);
				job.writeContent(op2.openOutputStream());
				op2.close();
				obexClientSession2.b(null);
				obexClientSession2.close();
			}
		} catch (Exception e) { Console.log("EXPORT " + e);
			// A failed transfer still releases the operation and the connection.
			try { if (op != null) op.close(); } catch (Exception e2) { }
			try { if (obexClientSession != null) obexClientSession.close(); } catch (Exception e2) { }
		}
		// Every exception is caught above, so this runs after success or failure alike. It also
		// resets progress to 0.
		ExportProgress.setIdle(true);
	}
	
}
