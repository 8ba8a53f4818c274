/*
 * Writes points as KML text to a given stream, in two separate call sequences. Waypoints take
 * writeHeader, then writeWaypoint once per point as its own Placemark, then writeFooter. A track
 * takes writeTrackHeader, then writeTrackPoint per point, then writeTrackFooter, and all of its
 * points become the coordinate list of one LineString. Every method catches and logs its own
 * IOException, so a failed write neither stops later calls nor reaches the caller.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.OutputStream;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.StringUtils;

public final class KmlExporter implements ExportFormat, WaypointExporter, TrackWriter {

	public final String getExtension() {
		return ".kml";
	}

	public final void writeHeader(OutputStream outStream) {
		try {
			String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
				// These lines hold only ASCII characters, which UTF-8 and the usual default
				// charsets encode alike, so the plain getBytes() still matches the declared
				// encoding.
				outStream.write(head.getBytes());
			head = "<kml xmlns=\"http://earth.google.com/kml/2.1\"><Document>\r\n";
				outStream.write(head.getBytes());
		} catch (IOException e) { Console.log("FAILED writing kml head!"); Console.log(e.toString()); }
	}

	public final void writeWaypoint(OutputStream outStream, Waypoint dataPoint) {
		try {
			String line = "  <Placemark>\r\n";
				outStream.write(line.getBytes());
				
			// Name and description are user text, so they are XML-escaped and encoded as UTF-8 to
			// match the encoding declared in the header.
			line = "    <name>" + StringUtils.escapeXml(dataPoint.getData().getName()) + "</name>\r\n";
				outStream.write(line.getBytes("UTF-8"));
			line = "    <description>" + StringUtils.escapeXml(dataPoint.getData().getDescription()) + "</description>\r\n";
				outStream.write(line.getBytes("UTF-8"));
			line = "    <Point>\r\n";
				outStream.write(line.getBytes());
			// KML lists a coordinate as longitude, latitude, altitude, in that order, separated by
			// commas with no spaces.
			line = "      <coordinates>" + dataPoint.formatLongitude(4) + "," +
												dataPoint.formatLatitude(4) + "," +
												StringUtils.formatFixedPoint(dataPoint.getAltitude(), 10, 1, 1) +
												"</coordinates>\r\n";
				outStream.write(line.getBytes());
			line = "    </Point>\r\n";
				outStream.write(line.getBytes());
			line = "  </Placemark>\r\n";
				outStream.write(line.getBytes());
				
		} catch (IOException e) { Console.log("FAILED writing kml waypoint data!"); Console.log(e.toString()); }

	}

	public final void writeFooter(OutputStream outStream) {
		try {
			String tail = "</Document></kml>\r\n";
			outStream.write(tail.getBytes());
		} catch (IOException e) { Console.log("FAILED writing kml tail!"); Console.log(e.toString()); }
	}

	public final void writeTrackHeader(OutputStream outStream) {
		try {
			String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
				outStream.write(head.getBytes());
			head = "<kml xmlns=\"http://earth.google.com/kml/2.1\"><Document>\r\n";
				outStream.write(head.getBytes());

				// The style id is looked up through the styleUrl "#vlkGPSstyle" in the Placemark
				// below, so both strings must change together.
				outStream.write("  <Style id=\"vlkGPSstyle\">\r\n".getBytes());
				outStream.write("    <LineStyle>\r\n".getBytes());
				outStream.write("      <width>3</width>\r\n".getBytes());
				outStream.write("      <color>ffffff00</color>\r\n".getBytes());
				outStream.write("    </LineStyle>\r\n".getBytes());
				outStream.write("    <PolyStyle>\r\n".getBytes());
				outStream.write("      <width>3</width>\r\n".getBytes());
				outStream.write("      <color>ffffff00</color>\r\n".getBytes());
				outStream.write("    </PolyStyle>\r\n".getBytes());
				outStream.write("  </Style>\r\n".getBytes());

				outStream.write("  <Placemark>\r\n".getBytes());
				outStream.write("    <styleUrl>#vlkGPSstyle</styleUrl>\r\n".getBytes());
				outStream.write("    <name></name>\r\n".getBytes());
				outStream.write("    <LineString>\r\n".getBytes());
				outStream.write("      <extrude>1</extrude>\r\n".getBytes());
				outStream.write("      <tessellate>1</tessellate>\r\n".getBytes());
				// With clampToGround, KML viewers draw the line on the terrain and ignore the
				// altitude written for each point.
				outStream.write("      <altitudeMode>clampToGround</altitudeMode>\r\n".getBytes());
				// The header leaves coordinates, LineString, Placemark and Document open, and
				// writeTrackFooter closes them in reverse order.
				outStream.write("      <coordinates>\r\n".getBytes());
		} catch (IOException e) { Console.log("FAILED writing kml head!"); Console.log(e.toString()); }
	}
	
	public final void writeTrackPoint(OutputStream outStream, TrackPoint dataPoint) {
	
			// Each point adds one whitespace-separated tuple inside the still open coordinates
			// element.
			String line = "        " + dataPoint.formatLongitude(4) + ","+
											dataPoint.formatLatitude(4) + ","+
											StringUtils.formatFixedPoint(dataPoint.getAltitude(), 10, 1, 1)+"\r\n" ;
			try { 
				outStream.write(line.getBytes()); 
			
			} catch (IOException e) { Console.log("FAILED writing kml waypoint data!"); Console.log(e.toString()); }
	}
	
	public final void writeTrackFooter(OutputStream outStream) {
		try {
			String footer;
			footer = "      </coordinates>\r\n";
			outStream.write(footer.getBytes());
			footer = "    </LineString>\r\n";
			outStream.write(footer.getBytes());
			footer = "    <visibility>1</visibility>\r\n";
			outStream.write(footer.getBytes());
			footer = "  </Placemark>\r\n";
			outStream.write(footer.getBytes());

			// The track footer closes the document itself, so writeFooter is not part of the track
			// sequence.
			footer = "</Document></kml>\r\n";
			outStream.write(footer.getBytes());
		} catch (IOException e) { Console.log("FAILED writing kml tail!"); Console.log(e.toString()); }
	}

}
