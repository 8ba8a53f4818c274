/*
 * Exports one stored track. It writes the format's track header, turns each track record into a
 * TrackPoint for writeTrackPoint while updating ExportProgress, then writes the track footer. The
 * format must also implement TrackWriter, or the casts fail.
 */
package sk.galvatro.gpsdb;

import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.galvatro.vlkui.Console;

public final class TrackExportJob extends ExportBase {

	
	private String storeName;
	
	public TrackExportJob(ExportFormat format, String storeName) {
		this.format = format;
		this.storeName = storeName;
	}

	public final void writeContent(OutputStream outStream) {
		((TrackWriter)this.format).writeTrackHeader(outStream);
		RecordStore rs = null;
		try {
			// Opened without create, so a missing store throws, and then only the header and
			// footer are written.
			rs = RecordStore.openRecordStore(storeName, false);
			int max = rs.getNumRecords();
			Console.log("track records: "+max);
			// Reads record ids from 2 up to the record count; record 1 is the track header. With 200
			// records, point 100 reports 50 percent.
			for(int i = 2; i <= max; i++) {
				// An id missing from the range throws a RecordStoreException, which ends the loop;
				// the store is then closed and the footer is still written.
				TrackPoint tp = new TrackPoint(rs.getRecord(i));
				
				((TrackWriter)this.format).writeTrackPoint(outStream, tp);
				ExportProgress.setProgress(i*100/max);
			}

			rs.closeRecordStore();
		} catch(RecordStoreException e) { Console.log(e.toString());
			try { if (rs != null) rs.closeRecordStore(); } catch(RecordStoreException e2) { }
		}

		((TrackWriter)this.format).writeTrackFooter(outStream);
		Console.log("Exporting done");
	}

}
