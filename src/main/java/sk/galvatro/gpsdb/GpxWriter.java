/*
 * Writes GPX 1.1 XML to a caller's OutputStream in two independent sequences. writeHeader, any
 * number of writeWaypoint calls and then writeFooter produce a waypoint file. writeTrackHeader,
 * writeTrackPoint calls and then writeTrackFooter produce a single track with one segment. The
 * class keeps no state, so the caller must keep that call order for the elements to nest. Each
 * method catches its own IOException and only logs it, so a failed write leaves a partial document
 * and the caller gets no signal. Fixed markup is encoded with the platform default charset, while
 * names, descriptions and labels are encoded as UTF-8.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import sk.galvatro.gps.GpsReceiver;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.StringUtils;

/** Formatting helper for GPX */
public final class GpxWriter implements ExportFormat, WaypointExporter, TrackWriter {
    
    /**
     * The returned extension already includes the leading dot.
     */
    public final String getExtension() { return ".gpx"; }

    /** metoda, ktora vypise zaciatok fileu */
    public final void writeHeader(OutputStream os) {
        // The declaration and the gpx root opened here stay open until writeFooter writes the
        // closing tag.
        try { os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n".getBytes());
            os.write(("<gpx version=\"1.1\" creator=\"vlkGPS - http://gps.example\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns=\"http://www.topografix.com/GPX/1/1\""
                + " xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1"
                + " http://www.topografix.com/GPX/1/1/gpx.xsd\">\r\n").getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing gpx head!");
            Console.log(e.toString());
        }
    }

    /** metoda, pre vypis datovej vety */
    public final void writeWaypoint(OutputStream os, Waypoint wpt) {
        try {
            // The calendar is set to GMT so the fields read below are UTC, which the trailing Z in
            // the time element states.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // The creation date is read as milliseconds since the epoch, as the Date constructor
            // expects.
            cal.setTime(new Date(wpt.data.getDateCreated()));
            
            os.write(("  <wpt lat=\"" + wpt.formatLatitude(4)
            + "\" lon=\"" + wpt.formatLongitude(4) + "\">\r\n").getBytes());
                
            // An altitude of -9999 or lower counts as unknown, and the ele element is left out.
            if (wpt.getAltitude()>-9999) {
                os.write(("    <ele>" + StringUtils.formatFixedPoint(wpt.getAltitude(), 10, 1, 1) + "</ele>\r\n").getBytes());
            }
            // Builds the timestamp field by field as year-month-dayThour:minute:secondZ with zero
            // padding. Calendar months start at 0, so a month field of 0 is written as 01 and a
            // field of 11 as 12.
            os.write(("    <time>" 
                + StringUtils.padWithZeros(cal.get(Calendar.YEAR), 4) + "-" 
                + StringUtils.padWithZeros(cal.get(Calendar.MONTH)+1, 2) + "-" 
                + StringUtils.padWithZeros(cal.get(Calendar.DATE), 2) + "T" 
                + StringUtils.padWithZeros(cal.get(Calendar.HOUR_OF_DAY), 2) + ":" 
                + StringUtils.padWithZeros(cal.get(Calendar.MINUTE), 2) + ":" 
                + StringUtils.padWithZeros(cal.get(Calendar.SECOND), 2) 
                + "Z" + "</time>\r\n").getBytes());
            
            // Empty names and descriptions are skipped, and text is escaped before it is embedded.
            if (wpt.data.getName().length()>0)
                os.write(("    <name>" + StringUtils.escapeXml(wpt.data.getName()) + "</name>\r\n").getBytes("UTF-8"));
            
            if (wpt.data.getDescription().length()>0)
                os.write(("    <desc>" + StringUtils.escapeXml(wpt.data.getDescription()) + "</desc>\r\n").getBytes("UTF-8"));
            
            // The symbol name is looked up from the waypoint type and written without escaping.
            os.write(("    <sym>" + SymbolCodes.getName(wpt.getType()) + "</sym>\r\n").getBytes());
            
            // The extensions element is always written, so a waypoint with a hidden ident gets an
            // empty one.
            os.write("    <extensions>\r\n".getBytes());
            if (!wpt.data.isIdentHidden())
            {
                os.write("      <label>\r\n".getBytes());
                os.write(("        <label_text>" + StringUtils.escapeXml(wpt.data.getIdent()) + "</label_text>\r\n").getBytes("UTF-8"));
                os.write("      </label>\r\n".getBytes());
            }
            os.write("    </extensions>\r\n".getBytes());
            
            os.write("  </wpt>\r\n".getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing gpx waypoint data!");
            Console.log(e.toString());
        }
    }
    
    /** metoda, ktora vypise koniec fileu */
    public final void writeFooter(OutputStream os) {
        // Closes only the gpx root, matching writeHeader. It does not close the trk and trkseg
        // elements that writeTrackHeader leaves open.
        try { os.write("</gpx>\r\n".getBytes());
            // uzatvorenie xml a gpx    
        }
        catch (IOException e) {
            Console.log("FAILED writing gpx tail!");
            Console.log(e.toString());
        }
    }
    
    
    /** metoda, ktora vypise zaciatok fileu */
    public final void writeTrackHeader(OutputStream os) {
        // Differs from writeHeader by declaring the gpxtpx namespace that writeTrackPoint's speed
        // extension needs. It also opens trk and trkseg, which writeTrackFooter closes.
        try { os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n".getBytes());
            os.write(("<gpx version=\"1.1\" creator=\"vlkGPS"
                +" - http://gps.example\""
                +" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                +" xmlns=\"http://www.topografix.com/GPX/1/1\""
                +" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1"
                +" http://www.topografix.com/GPX/1/1/gpx.xsd\""
                +" xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v2\">\r\n").getBytes());
            os.write("  <trk>\r\n".getBytes());
            os.write("    <name>vlkGPS track</name>\r\n".getBytes());
            os.write("    <trkseg>\r\n".getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing gpx head!");
            Console.log(e.toString());
        }
    }

    /** metoda, pre vypis datovej vety */
    public final void writeTrackPoint(OutputStream os, TrackPoint tp) {
        try {
            // As for waypoints, the GMT calendar makes the formatted time UTC, and the timestamp
            // is read as epoch milliseconds.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTime(new Date(tp.getTimestamp()));
            
            os.write(("      <trkpt lat=\"" + tp.formatLatitude(4) + "\" lon=\"" + tp.formatLongitude(4) + "\">\r\n").getBytes());
                
            // Unlike waypoints, elevation is written for every track point with no
            // unknown-altitude check.
            os.write(("        <ele>" + StringUtils.formatFixedPoint(tp.getAltitude(), 10, 1, 1) + "</ele>\r\n").getBytes());
            os.write(("        <time>" + GpsReceiver.formatTime(cal) + "</time>\r\n").getBytes());
            // GPX 1.1 has no speed in trkpt; it goes, in m/s, in the common track point extension.
            os.write(("        <extensions><gpxtpx:TrackPointExtension><gpxtpx:speed>" + StringUtils.formatFixedPoint(tp.getSpeed(), 36000, 1, 2) + "</gpxtpx:speed></gpxtpx:TrackPointExtension></extensions>\r\n").getBytes());
            os.write("      </trkpt>\r\n".getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing gpx waypoint data!");
            Console.log(e.toString());
        }
    }
    
    /** metoda, ktora vypise koniec fileu */
    public final void writeTrackFooter(OutputStream os) {
        // Closes the three elements in the reverse of the order in which writeTrackHeader opened
        // them.
        try {
            os.write("    </trkseg>\r\n".getBytes());
            os.write("  </trk>\r\n".getBytes());
            os.write("</gpx>\r\n".getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing gpx tail!");
            Console.log(e.toString());
        }
    }
}
