/*
 * Turns waypoints and track points into CSV rows for an export: a waypoint file is writeHeader,
 * then writeWaypoint for each point, then writeFooter, and a track file follows the same pattern
 * with the writeTrack methods. Each row is built as one quoted string per column and written field
 * by field with String.getBytes, so the platform's default encoding is used. Times are printed in
 * UTC. An IOException is logged to Console and not rethrown, so the caller never sees a failed
 * write, and a row can stop part-way.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.StringUtils;

/**
 * Writes semicolon-separated CSV with every field in double quotes and CRLF line ends; the
 * waypoint header's column order is the one WaypointImporter.importCsv reads back.
 */
public final class CsvExporter implements ExportFormat, WaypointExporter, 
                                          TrackWriter
{
    /**
     * The dot is included because FileExportTask appends this directly to the file name, and
     * WaypointImporter chooses its CSV reader by this same suffix.
     */
    public final String getExtension()
    {
        return ".csv";
    }

    public final void writeHeader( OutputStream os )
    {
        try 
        {
            os.write("\"IDENT\";".getBytes());
            os.write("\"LATITUDE\";".getBytes());
            os.write("\"LONGITUDE\";".getBytes());
            os.write("\"ELEVATION\";".getBytes());
            os.write("\"PROXIMITY\";".getBytes());

            os.write("\"SYMBOL\";".getBytes());
            os.write("\"NAME\";".getBytes());
            os.write("\"CITY\";".getBytes());
            os.write("\"COUNTRY\";".getBytes());
            os.write("\"DESCRIPTION\";".getBytes());

            os.write("\"COLOR\";".getBytes());
            os.write("\"BOLD\";".getBytes());
            os.write("\"LARGE\";".getBytes());
            os.write("\"HIDE IDENT\";".getBytes());

            os.write("\"DATE TIME\"\r\n".getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing csv head!");
            Console.log(e.toString());
        }
    }

    /**
     * Every column value is built first, then all fifteen are written in header order, and only
     * the last one carries the line end.
     */
    public final void writeWaypoint( OutputStream os, Waypoint p )
    {
       try 
        {
            // A GMT calendar makes every date field below UTC, which the Z suffix of the time
            // column states; Calendar.MONTH counts from 0, hence the +1 further down.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.setTime(new Date(p.data.getDateCreated()));

            String ident = "\"" + p.data.getIdent() + "\";";

            String latitude = "\"" + p.formatLatitude(4) + "\";";

            String longitude = "\"" + p.formatLongitude(4) + "\";";

            String elevation = "\"" + StringUtils.formatFixedPoint(
                                    p.getAltitude(), 
                                    10, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            // Proximity is formatted with 10 as its second argument, the same 10 that importCsv
            // passes to StringUtils.parseScaled for this column, so it reads back at the size it
            // was written.
            String proximity = "\"" + StringUtils.formatFixedPoint(
                                    p.getProximity(), 
                                    10, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            // Written as a symbol name, which importCsv turns back into a code with
            // SymbolCodes.fromName.
            String symbol = "\"" + SymbolCodes.getName(p.getType()) + "\";";

            String name = "\"" + p.data.getName() + "\";";

            String city = "\"" + p.data.getCity() + "\";";
            String country = "\"" + p.data.getCountry() + "\";";

            String description = "\"" + p.data.getDescription() + "\";";

            // String concatenation prints the three flags as true or false; importCsv reads the
            // colour back with WaypointAttributes.parseColor and treats each flag as set when its
            // text starts with true.
            String color = "\"" + p.data.getColor() + "\";";
            String bold = "\"" + p.data.isBold() + "\";";
            String large = "\"" + p.data.isLarge() + "\";";
            String hideIdent = "\"" + p.data.isIdentHidden() + "\";";

            // Shaped as YYYY-MM-DDTHH:MM:SSZ with zero padding: four digits for the year and two
            // for every other part.
            String dateTime = "\"" + StringUtils.padWithZeros(c.get(Calendar.YEAR), 4)
                         + "-"
                         + StringUtils.padWithZeros(c.get(Calendar.MONTH) + 1, 2)
                         + "-"
                         + StringUtils.padWithZeros(c.get(Calendar.DATE), 2)
                         + "T"
                         + StringUtils.padWithZeros(c.get(Calendar.HOUR_OF_DAY), 2)
                         + ":"
                         + StringUtils.padWithZeros(c.get(Calendar.MINUTE), 2)
                         + ":"
                         + StringUtils.padWithZeros(c.get(Calendar.SECOND), 2)
                         + "Z"
                         + "\"\r\n";

            os.write(ident.getBytes());
            os.write(latitude.getBytes());
            os.write(longitude.getBytes());
            os.write(elevation.getBytes());
            os.write(proximity.getBytes());
            os.write(symbol.getBytes());
            os.write(name.getBytes());
            os.write(city.getBytes());
            os.write(country.getBytes());
            os.write(description.getBytes());
            os.write(color.getBytes());
            os.write(bold.getBytes());
            os.write(large.getBytes());
            os.write(hideIdent.getBytes());
            os.write(dateTime.getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing csv data!");
            Console.log(e.toString());
        } 
    }

    /**
     * A CSV file ends with its last row, so nothing is written here.
     */
    public final void writeFooter( OutputStream os )
    {
    }

    /**
     * Track rows have only five columns, fewer than importCsv's semicolon layout reads, so a track
     * file does not import as waypoints.
     */
    public final void writeTrackHeader( OutputStream os )
    {
        try 
        {
            os.write("\"LATITUDE\";".getBytes());
            os.write("\"LONGITUDE\";".getBytes());
            os.write("\"ALTITUDE\";".getBytes());
            os.write("\"SPEED\";".getBytes());

            os.write("\"DATE TIME\"\r\n".getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing csv head!");
            Console.log(e.toString());
        }
    }

    public final void writeTrackPoint( OutputStream os, TrackPoint p )
    {
        try 
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.setTime(new Date(p.getTimestamp()));

            String latitude = "\"" + p.formatLatitude(4) + "\";";

            String longitude = "\"" + p.formatLongitude(4) + "\";";

            String altitude = "\"" + StringUtils.formatFixedPoint(
                                    p.getAltitude(), 
                                    10, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            // Speed uses 10000 as the second argument where altitude uses 10, so the two raw ints
            // are printed on different scales.
            String speed = "\"" + StringUtils.formatFixedPoint(
                                    p.getSpeed(), 
                                    10000, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            // The time column uses the same format as the waypoint rows and is built from the
            // point's own timestamp in UTC.
            String dateTime = "\"" + StringUtils.padWithZeros(c.get(Calendar.YEAR), 4)
                         + "-"
                         + StringUtils.padWithZeros(c.get(Calendar.MONTH) + 1, 2)
                         + "-"
                         + StringUtils.padWithZeros(c.get(Calendar.DATE), 2)
                         + "T"
                         + StringUtils.padWithZeros(c.get(Calendar.HOUR_OF_DAY), 2)
                         + ":"
                         + StringUtils.padWithZeros(c.get(Calendar.MINUTE), 2)
                         + ":"
                         + StringUtils.padWithZeros(c.get(Calendar.SECOND), 2)
                         + "Z"
                         + "\"\r\n";

            os.write(latitude.getBytes());
            os.write(longitude.getBytes());
            os.write(altitude.getBytes());
            os.write(speed.getBytes());
            os.write(dateTime.getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing csv data!");
            Console.log(e.toString());
        } 
    }

    public final void writeTrackFooter( OutputStream os )
    {
    }
}
