/*
 * Three calls that write one waypoint file: header, each waypoint, then footer.
 */
package sk.galvatro.gpsdb;

import java.io.OutputStream;

public interface WaypointExporter {
	
	public void writeHeader(OutputStream stream);

	public void writeWaypoint(OutputStream stream, Waypoint waypoint);

	public void writeFooter(OutputStream stream);
	
}
