package sk.galvatro.gpsdb;

import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.galvatro.vlkui.Console;

/**
 * Exports a whole track record store. The format must also implement TrackWriter, or the casts
 * below fail.
 */
public final class TrackExportJob extends ExportBase {

	
	private String fileName;
	
	public TrackExportJob(ExportFormat exporter, String fileName) {
		this.exporter = exporter;
		this.fileName = fileName;
	}

	public final void writeContent(OutputStream outStream) {
		((TrackWriter)this.exporter).writeTrackHeader(outStream);
		RecordStore rs = null;
		try {
			// The store is opened without create, so a missing store throws and only the header
			// and footer are written. Any read error stops the remaining points.
			rs = RecordStore.openRecordStore(fileName, false);
			int max = rs.getNumRecords();
			Console.log("track records: "+max);
			// Reads record ids from 2 up to the record count; record 1 is the track header. With 200
			// records, point 100 reports 50 percent.
			for(int i = 2; i <= max; i++) {
				TrackPoint tp = new TrackPoint(rs.getRecord(i));
				
				((TrackWriter)this.exporter).writeTrackPoint(outStream, tp);
				ExportProgress.setProgress(i*100/max);
			}

			rs.closeRecordStore();
		} catch(RecordStoreException e) { RecordStoreException r = e; Console.log(e.toString());
			try { if (rs != null) rs.closeRecordStore(); } catch(RecordStoreException e2) { }
		}

		((TrackWriter)this.exporter).writeTrackFooter(outStream);
		Console.log("Exporting done");
	}

}
