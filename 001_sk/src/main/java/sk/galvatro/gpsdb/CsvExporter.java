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
 * waypoint header's column order is the one TrackImporter.importCsv reads back.
 */
public final class CsvExporter implements ExportFormat, WaypointExporter, 
                                          TrackWriter
{
    public final String getExtension()
    {
        return ".csv";
    }

    /**
     * An IOException is only logged, not rethrown, so the caller cannot tell that the header was
     * cut short.
     */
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

            // The last column ends the line with CRLF instead of a separator.
            os.write("\"DATE TIME\"\r\n".getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing csv head!");
            Console.log(e.toString());
        }
    }

    public final void writeWaypoint( OutputStream os, Waypoint p )
    {
       try 
        {
            // The time is split into fields in GMT, so the trailing Z holds whatever the device
            // time zone is; Date takes the timestamp as milliseconds.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.setTime(new Date(p.data.getDateCreated()));

            String s1 = "\"" + p.data.getIdent() + "\";";

            String s2 = "\"" + p.formatLatitude(4) + "\";";

            String s3 = "\"" + p.formatLongitude(4) + "\";";

            String s4 = "\"" + StringUtils.formatFixedPoint(
                                    p.getElevation(), 
                                    10, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            String s5 = "\"" + StringUtils.formatFixedPoint(
                                    p.getProximity(), 
                                    10, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            String s6 = "\"" + SymbolCodes.getName(p.getType()) + "\";";

            String s7 = "\"" + p.data.getName() + "\";";

            String s8 = "\"" + p.data.getCity() + "\";";
            String s9 = "\"" + p.data.getCountry() + "\";";

            String s10 = "\"" + p.data.getDescription() + "\";";

            String s11 = "\"" + p.data.getColor() + "\";";
            String s12 = "\"" + p.data.isBold() + "\";";
            String s13 = "\"" + p.data.isLarge() + "\";";
            String s14 = "\"" + p.data.isIdentHidden() + "\";";

            // Calendar.MONTH counts from 0, so the +1 turns month index 0 into 01. Seconds are the
            // finest unit written; milliseconds are dropped.
            String s15 = "\"" + StringUtils.padWithZeros(c.get(Calendar.YEAR), 4)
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

            // Every field is built before anything is written; an IOException in the middle of the
            // row is only logged and leaves a partial row in the stream. getBytes uses the
            // platform default encoding.
            os.write(s1.getBytes());
            os.write(s2.getBytes());
            os.write(s3.getBytes());
            os.write(s4.getBytes());
            os.write(s5.getBytes());
            os.write(s6.getBytes());
            os.write(s7.getBytes());
            os.write(s8.getBytes());
            os.write(s9.getBytes());
            os.write(s10.getBytes());
            os.write(s11.getBytes());
            os.write(s12.getBytes());
            os.write(s13.getBytes());
            os.write(s14.getBytes());
            os.write(s15.getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing csv data!");
            Console.log(e.toString());
        } 
    }

    /**
     * CSV needs no trailer.
     */
    public final void writeFooter( OutputStream os )
    {
    }

    /**
     * Track rows use their own five-column layout, separate from the waypoint header.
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
            // Same GMT date handling as in writeWaypoint.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.setTime(new Date(p.getTimestamp()));

            String s1 = "\"" + p.formatLatitude(4) + "\";";

            String s2 = "\"" + p.formatLongitude(4) + "\";";

            String s3 = "\"" + StringUtils.formatFixedPoint(
                                    p.getElevation(), 
                                    10, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            String s4 = "\"" + StringUtils.formatFixedPoint(
                                    p.getSpeed(), 
                                    10000, 
                                    1, 
                                    1
                                ) 
                         + "\";";

            String s5 = "\"" + StringUtils.padWithZeros(c.get(Calendar.YEAR), 4)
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

            os.write(s1.getBytes());
            os.write(s2.getBytes());
            os.write(s3.getBytes());
            os.write(s4.getBytes());
            os.write(s5.getBytes());
        }
        catch (IOException e) {
            Console.log("FAILED writing csv data!");
            Console.log(e.toString());
        } 
    }

    /**
     * Nothing follows the last track row.
     */
    public final void writeTrackFooter( OutputStream os )
    {
    }
}
