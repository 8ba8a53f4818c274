package sk.galvatro.gpsdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.galvatro.EmulatorSetup;
import sk.galvatro.gps.GpsFormat;

/** Export to file:///c/ as the menus start it, then import back as the file browser starts it. */
public class WaypointFilesTest {
    /**
     * One folder serves the whole class and exists before setUp runs, which needs it to register
     * the file root.
     */
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();

    /**
     * Order matters: index 0 is CSV, which brokenCsvLineIsSkipped uses and the markup test skips,
     * and the track test takes only the first three.
     */
    private static final ExportFormat[] FORMATS = { new CsvExporter(), new GpxWriter(), new KmlExporter(), new LocExporter() };

    /** Places in every quarter of the globe, one within a degree of 0 degrees west, one at -0.5 m. */
    private static Waypoint[] places() {
        // Altitudes are in tenths of a metre, so -5 is the -0.5 m place; London's -99999 is the
        // value the importers give an unknown altitude.
        return new Waypoint[] {
            waypoint(17.1077, 48.1486, 1345, 2, true, false, false, "Bratislava", "BA", "Bratislava", "SK", "Staré Mesto", 15, 3),
            waypoint(-58.3816, -34.6037, -5, 1, false, true, false, "Buenos Aires", "BAIRES", "Buenos Aires", "AR", "Capital", 0, 1),
            waypoint(-0.1276, 51.5072, -99999, 3, false, false, true, "London", "LON", "London", "GB", "", 5, 0),
            waypoint(151.2093, -33.8688, 30, 0, true, true, false, "Sydney Opera House", "SYD", "Sydney", "AU", "Harbour", 0, 5) };
    }

    /**
     * Converts degrees into GpsFormat's 1/1,800,000-degree units, longitude first.
     */
    private static Waypoint waypoint(double lon, double lat, int alt, int color, boolean bold, boolean large, boolean hide,
            String name, String ident, String city, String country, String description, int proximity, int type) {
        return new Waypoint(new GpsFormat((int) Math.round(lon * 1800000), (int) Math.round(lat * 1800000), alt),
                new WaypointAttributes(color, bold, large, hide, name, ident, city, country, description), proximity, type);
    }

    @BeforeClass
    public static void setUp() throws Exception {
        EmulatorSetup.init();
        new File(root.getRoot(), "c").mkdir();
        EmulatorSetup.fileRoot(root.getRoot());
    }

    /**
     * Waits on the Thread held in the named private field; join returns after 10 s even if that
     * thread is still running.
     */
    private static void join(Object worker, String field) throws Exception {
        Field f = worker.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((Thread) f.get(worker)).join(10000);
    }

    private static WaypointDatabase database(String name) throws Exception {
        WaypointDatabase db = new WaypointDatabase(name);
        // The constructor leaves work on the thread in its field "thread"; joining it before use
        // lets getCount and getWaypoint see that work finished.
        join(db, "thread");
        return db;
    }

    private static void export(ExportBase job, String name) throws Exception {
        // The task starts the export itself; the poll waits at most 500 × 10 ms = 5 s.
        new FileExportTask(job, "file:///c/", name);
        for (int i = 0; i < 500 && !ExportProgress.isIdle(); i++) {
            Thread.sleep(10);
        }
        assertTrue("export of " + name + " has not finished", ExportProgress.isIdle());
    }

    private static WaypointDatabase importFile(String file, String store) throws Exception {
        WaypointDatabase db = database(store);
        // The importer fills db on the thread in its field "worker".
        join(new WaypointImporter("file:///c/" + file, db), "worker");
        return db;
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(root.getRoot(), "c/" + file).toPath()), "UTF-8");
    }

    /** Compares what the format carries: CSV all, GPX no texts but the name and label, KML name and description, LOC no altitude. */
    private static void assertImported(String ext, Waypoint want, Waypoint got) {
        WaypointAttributes w = want.getData(), g = got.getData();
        String what = ext + " " + w.getName();
        // Coordinates may drift by up to 3 units through a text round trip.
        assertEquals(what, want.getLatitude(), got.getLatitude(), 3);
        assertEquals(what, want.getLongitude(), got.getLongitude(), 3);
        // LOC carries no altitude, so it always comes back as the unknown value -99999.
        assertEquals(what, ext.equals(".loc") ? -99999 : want.getAltitude(), got.getAltitude());
        assertEquals(what, w.getName(), g.getName());
        // KML's ident is the name cut to 16 characters, e.g. "Sydney Opera House" becomes "Sydney
        // Opera Hou"; GPX returns an empty ident when the attributes mark it hidden.
        String ident = ext.equals(".kml") ? w.getName().substring(0, Math.min(16, w.getName().length()))
                : ext.equals(".gpx") && w.isIdentHidden() ? "" : w.getIdent();
        assertEquals(what, ident, g.getIdent());
        assertEquals(what, ext.equals(".kml") ? 0 : want.getType(), got.getType());
        // Only KML and CSV carry the description; KML also loses the type, which returns as 0.
        assertEquals(what, ext.equals(".kml") || ext.equals(".csv") ? w.getDescription() : "", g.getDescription());
        // Only CSV carries proximity, flags, city and country.
        if (ext.equals(".csv")) {
            assertEquals(what, want.getProximity(), got.getProximity());
            assertEquals(what, w.getFlags(), g.getFlags());
            assertEquals(what, w.getCity(), g.getCity());
            assertEquals(what, w.getCountry(), g.getCountry());
        }
    }

    @Test
    public void oneWaypointGoesOutAndBackInEveryFormat() throws Exception {
        // Buenos Aires: both coordinates and the altitude negative.
        Waypoint one = places()[1];
        for (int f = 0; f < FORMATS.length; f++) {
            String ext = FORMATS[f].getExtension();
            export(new WaypointExportJob(FORMATS[f], one, null), "one");
            // The store is named after the extension, so each format's import starts empty.
            WaypointDatabase back = importFile("one" + ext, "one" + ext);
            assertEquals(ext, 1, back.getCount());
            assertImported(ext, one, back.getWaypoint(0));
            if (!ext.equals(".csv")) { // the XML formats read back written with no white space between tags too
                // Strips white space between tags and writes the result as a new file.
                write("compact" + ext, read("one" + ext).replaceAll(">\\s+<", "><"));
                assertImported(ext, one, importFile("compact" + ext, "compact" + ext).getWaypoint(0));
            }
        }
    }

    @Test
    public void allWaypointsGoOutAndBackInEveryFormat() throws Exception {
        WaypointDatabase db = database("all.wp");
        Waypoint[] places = places();
        for (int i = 0; i < places.length; i++) {
            db.addWaypoint(places[i]);
        }
        for (int f = 0; f < FORMATS.length; f++) {
            String ext = FORMATS[f].getExtension();
            // A null waypoint with a database exports every record in it.
            export(new WaypointExportJob(FORMATS[f], null, db), "all");
            WaypointDatabase back = importFile("all" + ext, "all" + ext);
            assertEquals(ext, places.length, back.getCount());
            for (int i = 0; i < places.length; i++) {
                assertImported(ext, places[i], back.getWaypoint(i));
            }
        }
        // the stored records read back as they were written, in the store's own order
        WaypointDatabase reloaded = database("all.wp");
        assertEquals(places.length, reloaded.getCount());
        for (int i = 0; i < places.length; i++) {
            Waypoint stored = reloaded.getWaypoint(i);
            // Record ids start at 1 in the order of addWaypoint, so id n maps to places[n-1] in
            // whatever order the store returns the records.
            Waypoint want = places[stored.getRecordId() - 1];
            assertImported(".csv", want, stored);
            // The creation date survives the store round trip.
            assertEquals(want.getData().getDateCreated(), stored.getData().getDateCreated());
        }
    }

    @Test
    public void recordedTrackGoesOutWithEveryPoint() throws Exception {
        TrackStore track = new TrackStore("track-test");
        // Rows hold latitude, longitude and altitude in tenths of a metre.
        double[][] points = { { 48.1486, 17.1077, 1345 }, { -34.6037, -58.3816, -55 }, { 51.5072, -0.1276, 250 } };
        for (int i = 0; i < points.length; i++) {
            // Each point has speed 360000 (36.0 km/h, which GPX writes as 10.00 m/s), and the
            // timestamps are one second apart.
            track.addPoint(new TrackPoint(new GpsFormat((int) Math.round(points[i][1] * 1800000),
                    (int) Math.round(points[i][0] * 1800000), (int) points[i][2]), 360000, 1200000000000L + i * 1000));
        }
        // LOC is left out, so tracks are checked only in CSV, GPX and KML.
        ExportFormat[] formats = { FORMATS[0], FORMATS[1], FORMATS[2] };
        String[][] expected = {
            { "\"48.148600\";\"17.107700\";\"134.5\";\"36.0\";", "\"-34.603700\";\"-58.381600\";\"-5.5\";\"36.0\";",
              "\"51.507200\";\"-0.127600\";\"25.0\";\"36.0\";" },
            { "<trkpt lat=\"48.148600\" lon=\"17.107700\">\r\n        <ele>134.5</ele>\r\n        <time>2008-01-10T21:20:00Z</time>\r\n"
              + "        <extensions><gpxtpx:TrackPointExtension><gpxtpx:speed>10.00</gpxtpx:speed>",
              "<trkpt lat=\"-34.603700\" lon=\"-58.381600\">\r\n        <ele>-5.5</ele>",
              "<trkpt lat=\"51.507200\" lon=\"-0.127600\">\r\n        <ele>25.0</ele>" },
            { "        17.107700,48.148600,134.5\r\n", "        -58.381600,-34.603700,-5.5\r\n",
              "        -0.127600,51.507200,25.0\r\n      </coordinates>" } };
        // Patterns that occur once per point in each format; split with limit -1 keeps trailing
        // empty parts, so its length minus 1 counts the matches.
        String[] perPoint = { ";\"36.0\";", "<trkpt ", "        -?\\d" };
        for (int f = 0; f < formats.length; f++) {
            export(new TrackExportJob(formats[f], "track-test"), "track");
            String text = read("track" + formats[f].getExtension());
            int at = 0;
            for (int i = 0; i < expected[f].length; i++) {
                // Searching from the previous hit also requires the points in recording order.
                at = text.indexOf(expected[f][i], at);
                assertTrue(formats[f].getExtension() + " point " + i + ":\n" + text, at >= 0);
            }
            assertEquals(text, 3, text.split(perPoint[f], -1).length - 1);
        }
    }

    private static void write(String file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(root.getRoot(), "c/" + file));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void commaLayoutCsvImports() throws Exception {
        // coordinates in 1/3,600,000 degree, altitude in mm, proximity in km, a numeric symbol
        write("comma.csv", "IDNT,LATITUDE,LONGITUDE,ALTITUDE,PROXIMITY,NAME,DESCRIPTION,CITY,COUNTRY,DATE,SYMBOL\r\n"
                + "BA,173334960,61587720,134500,2,Bratislava,Old town,Bratislava,SK,2008-01-01,3\r\n"
                + "BAIRES,-124573320,-210173760,-5500,0,Buenos Aires,Capital,Buenos Aires,AR,2008-01-01,1\r\n");
        WaypointDatabase back = importFile("comma.csv", "comma.wp");
        assertEquals(2, back.getCount());
        // Colour and flags import as zero; altitude 134500 mm becomes 1345 tenths, and proximity 2
        // becomes 20.
        Waypoint[] want = { waypoint(17.1077, 48.1486, 1345, 0, false, false, false, "Bratislava", "BA", "Bratislava", "SK", "Old town", 20, 3),
            waypoint(-58.3816, -34.6037, -55, 0, false, false, false, "Buenos Aires", "BAIRES", "Buenos Aires", "AR", "Capital", 0, 1) };
        for (int i = 0; i < want.length; i++) {
            assertImported(".csv", want[i], back.getWaypoint(i));
        }
    }

    @Test
    public void csvLastLineWithoutNewlineImports() throws Exception {
        // The record ends the file with no CRLF after it.
        write("last.csv", "IDNT,LATITUDE,LONGITUDE,ALTITUDE,PROXIMITY,NAME,DESCRIPTION,CITY,COUNTRY,DATE,SYMBOL\r\n"
                + "BA,173334960,61587720,134500,2,Bratislava,Old town,Bratislava,SK,2008-01-01,3");
        WaypointDatabase back = importFile("last.csv", "last.wp");
        assertEquals(1, back.getCount());
        assertImported(".csv", waypoint(17.1077, 48.1486, 1345, 0, false, false, false, "Bratislava", "BA", "Bratislava", "SK",
                "Old town", 20, 3), back.getWaypoint(0));
    }

    @Test
    public void brokenCsvLineIsSkipped() throws Exception {
        WaypointDatabase db = database("broken.wp");
        Waypoint[] places = places();
        db.addWaypoint(places[0]);
        db.addWaypoint(places[1]);
        export(new WaypointExportJob(FORMATS[0], null, db), "broken");
        // a line cut short after its first fields, between the two good ones
        String[] lines = read("broken.csv").split("\r\n");
        // Keeps the first line and both records, and puts the first 25 characters of the second
        // record as an extra line before it; only the two whole records may import.
        write("broken.csv", lines[0] + "\r\n" + lines[1] + "\r\n" + lines[2].substring(0, 25) + "\r\n" + lines[2] + "\r\n");
        WaypointDatabase back = importFile("broken.csv", "broken-in.wp");
        assertEquals(2, back.getCount());
        assertImported(".csv", places[0], back.getWaypoint(0));
        assertImported(".csv", places[1], back.getWaypoint(1));
    }

    @Test
    public void markupInWaypointTextGoesOutEscapedAndBackInTheSame() throws Exception {
        Waypoint w = waypoint(17.1077, 48.1486, 1345, 0, false, false, false, "Bar & \"Grill\" <1>", "B&G \"1\"", "", "", "Fish & <chips>", 0, 2);
        // Starting at 1 skips CSV.
        for (int f = 1; f < FORMATS.length; f++) {
            String ext = FORMATS[f].getExtension();
            export(new WaypointExportJob(FORMATS[f], w, null), "markup");
            WaypointDatabase back = importFile("markup" + ext, "markup" + ext);
            // The failure message carries the written file so that a bad escape can be seen.
            assertEquals(ext + "\n" + read("markup" + ext), 1, back.getCount());
            assertImported(ext, w, back.getWaypoint(0));
        }
    }
}
