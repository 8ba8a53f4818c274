/*
 * Writes one waypoint, or every waypoint in the database, through a format's header, waypoint and
 * footer calls, reporting progress for the full export.
 */
package sk.galvatro.gpsdb;

import java.io.OutputStream;

import sk.galvatro.vlkui.Console;

public final class WaypointExportJob extends ExportBase {

	private Waypoint waypoint;
	private WaypointDatabase database;

	
	public WaypointExportJob(ExportFormat format, Waypoint waypoint, WaypointDatabase database) {
		this.format = format;
		this.waypoint = waypoint;
		this.database = database;
	}

	public final void writeContent(OutputStream outStream) {
		((WaypointExporter)this.format).writeHeader(outStream);
		// a single waypoint, or the whole database when none is given
		if(this.waypoint != null) {
			((WaypointExporter)this.format).writeWaypoint(outStream, this.waypoint);
		}
		else {
			// The count is read once, so waypoints added during the export are not written; with
			// zero the loop is skipped and nothing is divided.
			int max = this.database.getCount();
			for(int i = 0; i < max; i++) {
				((WaypointExporter)this.format).writeWaypoint(outStream, this.database.getWaypoint(i));
				// Progress comes from the index of the point just written, so with 4 waypoints it
				// reads 0, 25, 50, 75.
				ExportProgress.setProgress(i*100/max);
				// Yielding after each point lets other threads run during a long export.
				Thread.yield();
			}
		}
		((WaypointExporter)this.format).writeFooter(outStream);
		Console.log("Exporting done");
	}

}
