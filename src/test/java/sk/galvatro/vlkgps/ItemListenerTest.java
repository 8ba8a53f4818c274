package sk.galvatro.vlkgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.galvatro.EmulatorSetup;
import sk.galvatro.gps.GeoMath;
import sk.galvatro.gps.GpsFormat;
import sk.galvatro.gpsdb.ExportProgress;
import sk.galvatro.gpsdb.GpxWriter;
import sk.galvatro.gpsdb.TrackPoint;
import sk.galvatro.gpsdb.Waypoint;
import sk.galvatro.gpsdb.WaypointAttributes;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Item;
import sk.galvatro.vlkui.KeyMapper;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.TextInputItem;
import sk.galvatro.vlkui.UiCanvas;

/** The menus of ../shared/menus.md, driven with keys through the running MIDlet's canvas. */
public class ItemListenerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() {
        EmulatorSetup.startGps();
        KeyMapper.setPhone(1);
        VlkGps.uiCanvas.clearMenus();
    }

    private static void key(int code) {
        VlkGps.uiCanvas.keyPressed(code);
    }

    private static Stack menus() throws Exception {
        Field f = UiCanvas.class.getDeclaredField("menus");
        f.setAccessible(true);
        return (Stack) f.get(VlkGps.uiCanvas);
    }

    /** Moves the open menu's selection to row 0, the lowest id. */
    private static Menu top() throws Exception {
        Menu m = (Menu) menus().peek();
        Item previous = m.handleKey(-4);
        m.handleKey(-2);
        while (m.handleKey(-4).getId() > previous.getId()) {
            previous = m.handleKey(-4);
            m.handleKey(-2);
        }
        return m;
    }

    /** Moves the open menu's selection to row index (row 0 has the lowest id) and presses SELECT. */
    private static Item choose(int index) throws Exception {
        Menu m = top();
        for (int i = 0; i < index; i++) {
            m.handleKey(-2);
        }
        Item item = m.handleKey(-4);
        key(-5);
        return item;
    }

    /** Waits for the browser's entry named name, then chooses it. */
    private static void choose(String name) throws Exception {
        Menu m = (Menu) menus().peek();
        for (int i = 0; i < 500; i++) {
            Item item = m.handleKey(-4);
            if (item != null && name.equals(item.getValue())) {
                key(-5);
                return;
            }
            m.handleKey(-2);
            Thread.sleep(10);
        }
        throw new AssertionError(name + " not listed");
    }

    /** Chooses the text field at row index, deletes its text, types keys and confirms. */
    private static void edit(int index, String keys) throws Exception {
        TextInputItem field = (TextInputItem) choose(index);
        for (int i = field.getText().length(); i > 0; i--) {
            key(-8);
        }
        for (int i = 0; i < keys.length(); i++) {
            key(keys.charAt(i));
        }
        key(-5);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void waypointMenuAddsSelectsEditsAndDeletes() throws Exception {
        VlkGps.waypoints.deleteDatabase();
        key(-6);
        choose(0); // Waypoint
        choose(0); // Add
        edit(0, "234"); // Name: A, D, G by multi-tap
        edit(2, "48#5"); // Lat 48.5 ('#' gives '.')
        edit(3, "17#25"); // Lon 17.25
        edit(5, "1#5"); // Proximity 1.5 km
        choose(9); // Symbol
        choose(2); // Flag, and back in the editor
        choose(10); // Color
        choose(1); // Red
        choose(11); // Text style
        choose(0); // Bold
        key(-7);
        choose(12); // Save!
        assertTrue(menus().isEmpty());
        assertEquals(1, VlkGps.waypoints.getCount());
        Waypoint wp = VlkGps.waypoints.getWaypoint(0);
        assertEquals("ADG", wp.getData().getName());
        assertEquals(87300000, wp.getLatitude());
        assertEquals(31050000, wp.getLongitude());
        assertEquals(15, wp.getProximity());
        assertEquals(2, wp.getType());
        assertEquals(1, wp.getData().getColor());
        assertTrue(wp.getData().isBold());

        key(-6);
        choose(0);
        choose(1); // Select: one entry per waypoint
        choose(0); // ADG
        choose(0); // Navigate to
        assertSame(wp, VlkGps.mapView.getWaypoint());
        assertTrue(menus().isEmpty());

        key(-6);
        choose(0);
        choose(1);
        choose(0);
        choose(1); // Go to
        assertFalse(VlkGps.mapView.isFollowGps());
        assertEquals(87300000, VlkGps.mapView.getCenter().getLatitude());
        assertEquals(31050000, VlkGps.mapView.getCenter().getLongitude());

        key(-6);
        choose(0);
        choose(1);
        choose(0);
        choose(2); // Edit: filled from the waypoint, with Delete! at the end
        edit(0, "5");
        choose(12); // Save! replaces it
        assertEquals(1, VlkGps.waypoints.getCount());
        Waypoint edited = VlkGps.waypoints.getWaypoint(0);
        assertEquals("J", edited.getData().getName());
        assertEquals(87300000, edited.getLatitude());
        assertEquals(31050000, edited.getLongitude());
        assertEquals(15, edited.getProximity());
        assertEquals(2, edited.getType());
        assertEquals(1, edited.getData().getColor());
        assertTrue(edited.getData().isBold());

        key(-6);
        choose(0);
        choose(1);
        choose(0);
        choose(2);
        choose(13); // Save as new!
        assertEquals(2, VlkGps.waypoints.getCount());

        key(-6);
        choose(0);
        choose(1);
        choose(0);
        choose(2);
        choose(14); // the editor's Delete!
        assertEquals(1, VlkGps.waypoints.getCount());

        key(-6);
        choose(0);
        choose(2); // Hide navigate to
        assertNull(VlkGps.mapView.getWaypoint());

        key(-6);
        choose(0);
        choose(5); // Delete all
        choose(1); // No
        assertEquals(1, VlkGps.waypoints.getCount());
        choose(5);
        choose(0); // Yes
        assertEquals(0, VlkGps.waypoints.getCount());
        assertEquals(2, menus().size());
    }

    @Test
    public void trackMenuRecordsPausesStopsAndClears() throws Exception {
        TrackLogger logger = VlkGps.trackLogger;
        logger.setTrackStore(null);
        key(-6);
        choose(1); // Track
        choose(0); // Record
        assertTrue(logger.isLogging());
        assertTrue(logger.getTrackStore() != null);
        Object track = logger.getTrackStore();
        choose(1); // Pause
        assertFalse(logger.isLogging());
        choose(0); // Record again goes on in the same store
        assertTrue(logger.isLogging());
        assertSame(track, logger.getTrackStore());
        choose(2); // Stop
        assertNull(logger.getTrackStore());
        assertFalse(logger.isLogging());

        edit(4, "5"); // Trace compression
        assertEquals(5, logger.getCompression());
        logger.setCompression(2);

        boolean visible = VlkGps.mapView.isTrackVisible();
        choose(5); // Last track
        choose(0); // Show
        assertEquals(!visible, VlkGps.mapView.isTrackVisible());
        VlkGps.trackLog.addPoint(new TrackPoint(new GpsFormat(), 0, 0));
        choose(1); // Clear
        assertEquals(0, VlkGps.trackLog.size());
    }

    @Test
    public void exportGoesToTheChosenFolderNameAndFormatAndImportReadsItBack() throws Exception {
        new File(dir.getRoot(), "c").mkdir();
        EmulatorSetup.fileRoot(dir.getRoot());
        VlkGps.waypoints.deleteDatabase();
        VlkGps.waypoints.addWaypoint(new Waypoint(new GpsFormat(31050000, 87300000, 1000),
                new WaypointAttributes(0, false, false, false, "ADG", "A", "", "", ""), 0, 0));

        key(-6);
        choose(0); // Waypoint
        choose(4); // Export (all)
        choose(0); // File format
        choose(1); // .gpx
        assertTrue(VlkGps.trackLogger.getFormat() instanceof GpxWriter);
        edit(1, "234"); // File name
        assertEquals("ADG", VlkGps.trackLogger.getFileName());
        choose(2); // Directory: the roots
        choose("c/");
        choose(0); // Use
        assertEquals("c/", VlkGps.trackLogger.getDirectory());
        choose(3); // Export
        File file = new File(dir.getRoot(), "c/ADG.gpx");
        waitFor(() -> file.exists() && ExportProgress.isIdle());

        VlkGps.waypoints.deleteDatabase();
        VlkGps.uiCanvas.clearMenus();
        key(-6);
        choose(0);
        choose(3); // Import
        choose(0); // Select file
        choose("c/");
        choose("ADG.gpx");
        assertTrue(menus().isEmpty());
        waitFor(() -> VlkGps.waypoints.getCount() == 1);
        assertEquals("ADG", VlkGps.waypoints.getWaypoint(0).getData().getName());
        assertEquals(87300000, VlkGps.waypoints.getWaypoint(0).getLatitude());

        // the track's export menu offers no .loc, and sends the track last recorded
        key(-6);
        choose(1); // Track
        choose(0); // Record
        VlkGps.trackLogger.getTrackStore().addPoint(
                new TrackPoint(new GpsFormat(31050000, 87300000, 1000), 0, 0));
        choose(2); // Stop
        Menu export = (Menu) choose(3).getValue(); // Export
        choose(0); // File format
        choose(3); // with .loc gone, row 3 wraps round to .csv
        assertEquals(".csv", VlkGps.trackLogger.getFormat().getExtension());
        assertSame(export, menus().peek());
        edit(1, "7"); // File name P
        choose(3);
        File track = new File(dir.getRoot(), "c/P.csv");
        waitFor(() -> track.exists() && ExportProgress.isIdle());
        assertTrue(new String(Files.readAllBytes(track.toPath())).contains("48.5"));
    }

    @Test
    public void setupMenuSetsUnitsDisplayGpsAndSystem() throws Exception {
        key('*');
        assertSame(VlkGps.itemListener.setupMenu, menus().peek());

        choose(0); // GPS
        boolean enabled = VlkGps.bluetoothHandler.isEnabled();
        choose(1); // Connect
        assertEquals(!enabled, VlkGps.itemListener.gpsLink.isEnabled());
        assertEquals(!enabled, VlkGps.itemListener.connectCheck.isChecked());
        VlkGps.bluetoothHandler.setEnabled(false);
        key(-7);

        choose(1); // Units
        choose(0); // Coordinates
        choose(2); // DMS
        assertEquals(2, GpsFormat.getCoordinateFormat());
        choose(1); // Distance
        choose(1); // mi
        assertEquals(1, GpsFormat.getDistanceUnits());
        choose(2); // Speed
        choose(3); // kt
        assertEquals(3, GpsFormat.getSpeedUnits());
        GpsFormat.setCoordinateFormat(0);
        GpsFormat.setDistanceUnits(0);
        GpsFormat.setSpeedUnits(0);
        key(-7);

        VlkGps.mainView.setNightMode(true); // as key '7' does
        choose(2); // Display: its checks show the state of now
        choose(6); // Day mode
        assertFalse(VlkGps.mainView.getNightMode());
        choose(0); // Top Status
        assertFalse(VlkGps.mainView.getShowInfoBar());
        VlkGps.mainView.setShowInfoBar(true);
        key(-7);

        choose(3); // System
        choose(0); // Language
        choose(1); // Slovensky
        assertEquals("Nastavenie", VlkGps.strings.get(5));
        VlkGps.strings.setLanguage(0);
        choose(2); // Debug
        assertTrue(VlkGps.uiCanvas.isDebug());
        Console.log(new String(new char[1200]).replace('\0', 'W')); // wraps into more lines than the console holds
        VlkGps.uiCanvas.setDebug(false);
        choose(1); // Change phone type: the selection screen takes the next keys
        assertEquals(0, KeyMapper.getPhone());
        key('2');
        key('*');
        assertEquals(2, KeyMapper.getPhone());
    }

    /** Moves down to the open menu's last row and draws it: the highlight shows, and nothing of the menu falls below the screen. */
    private static void lastRowOnScreen(int rows) throws Exception {
        Menu m = top();
        for (int i = 1; i < rows; i++) {
            key(-2);
        }
        Image image = Image.createImage(UiCanvas.width, UiCanvas.height + 1);
        m.drawMenu(image.getGraphics());
        int[] pixels = new int[UiCanvas.width * (UiCanvas.height + 1)];
        image.getRGB(pixels, 0, UiCanvas.width, 0, 0, UiCanvas.width, UiCanvas.height + 1);
        boolean highlight = false;
        for (int i = 0; i < pixels.length; i++) {
            highlight |= (pixels[i] & 0xffffff) == 0x9f9fff;
        }
        assertTrue(highlight);
        assertTrue((pixels[pixels.length - 1] & 0xffffff) != 0xbfbfbf);
    }

    @Test
    public void longMenusScrollToTheirLastRowWithinTheScreen() throws Exception {
        key('*');
        choose(2); // Display
        lastRowOnScreen(10);
        key(-7);
        key(-7);
        key(-6);
        choose(0); // Waypoint
        choose(0); // Add: the editor without Delete!
        lastRowOnScreen(14);
    }

    /** Each arrow moves the map centre toward its own screen edge, on a north-up map and on one turned 90 degrees. */
    @Test
    public void arrowsPanTowardTheirScreenEdges() throws Exception {
        MapView map = VlkGps.mapView;
        map.setFollowGps(false);
        int[] arrows = { -1, -4, -2, -3 }; // up, right, down, left: drawn at 0, 90, 180 and 270 degrees
        for (int turn = 0; turn < 2; turn++) {
            map.setHeading(turn * 162000000);
            for (int i = 0; i < arrows.length; i++) {
                map.getCenter().set(0, 0, 0);
                key(arrows[i]);
                // MapRenderer draws a bearing turned by the map's heading, clockwise
                int drawnAt = new GpsFormat().bearing(map.getCenter(), 0) + turn * 162000000;
                assertEquals(0, GeoMath.normalize(drawnAt - i * 162000000 + 324000000) - 324000000, 9000000);
            }
        }
        map.setHeading(0);
        key('2');
        assertTrue(map.isFollowGps());
    }
}
