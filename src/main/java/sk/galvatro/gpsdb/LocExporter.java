/*
 * Writes waypoints as LOC XML to a stream: writeHeader opens the loc root, writeWaypoint adds one
 * waypoint element per call, and writeFooter closes the root. Write errors are logged and not
 * rethrown.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.OutputStream;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.StringUtils;

public final class LocExporter implements ExportFormat, WaypointExporter {

	public final String getExtension() {
		return ".loc";
	}

	public final void writeHeader(OutputStream outStream) {
		try {
			String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
				outStream.write(head.getBytes());
			head = "<loc version=\"1.0\" src=\"VlkGPS\">\r\n";
				outStream.write(head.getBytes());
		} catch (IOException e) { Console.log("FAILED writing loc head!"); Console.log(e.toString()); }
	}

	public final void writeWaypoint(OutputStream outStream, Waypoint dataPoint) {
		try {
			String line = "  <waypoint>\r\n";
				outStream.write(line.getBytes());
				
			// The ident goes into an attribute and is escaped, while the name is placed raw inside
			// CDATA. The line is encoded as UTF-8 because both are user text.
			line = "    <name id=\""+StringUtils.escapeXml(dataPoint.getData().getIdent())+"\"><![CDATA["+dataPoint.getData().getName()+"]]></name>\r\n";
				outStream.write(line.getBytes("UTF-8"));
			// Unlike the KML output, latitude comes before longitude here.
			line = "    <coord lat=\""+dataPoint.formatLatitude(4)+"\" lon=\""+dataPoint.formatLongitude(4)+"\"/>\r\n";
				outStream.write(line.getBytes());
				// The numeric symbol type is written as its name from SymbolCodes.
				line = "    <type>"+SymbolCodes.getName(dataPoint.getType())+"</type>\r\n";
				outStream.write(line.getBytes());
				
			line = "  </waypoint>\r\n";
				outStream.write(line.getBytes());
				
		} catch (IOException e) { Console.log("FAILED writing loc waypoint data!"); Console.log(e.toString()); }
	}

	public final void writeFooter(OutputStream outStream) {
		try {
			String tail = "</loc>\r\n";
			outStream.write(tail.getBytes());
		} catch (IOException e) { Console.log("FAILED writing loc tail!"); Console.log(e.toString()); }
	}

}
