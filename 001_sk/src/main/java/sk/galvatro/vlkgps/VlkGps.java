package sk.galvatro.vlkgps;

import sk.galvatro.bluetooth.BluetoothDiscovery;
import sk.galvatro.bluetooth.SppConnection;
import sk.galvatro.gps.GeoMath;
import sk.galvatro.gps.GpsReceiver;
import sk.galvatro.gpsdb.PointBuffer;
import sk.galvatro.gpsdb.SymbolCodes;
import sk.galvatro.gpsdb.WaypointDatabase;
import sk.galvatro.vlkui.UiCanvas;
import sk.galvatro.vlkui.VlkUiMain;

/** Lifecycle wiring for the GPS client */
public class VlkGps extends VlkUiMain {

    static LocalizedStrings appState = new LocalizedStrings();
    static UiCanvas displaySettings;
    
    static BluetoothDiscovery bluetoothManager;
    
    /**
     * Must stay above bluetoothHandler. Static fields initialise in textual order, and the handler
     * is given this receiver when it is built.
     */
    static GpsReceiver gpsReceiver = new GpsReceiver();
            
    static SppConnection bluetoothHandler = new SppConnection(gpsReceiver);
    
    // male ikonky pre waypointy
    static SymbolCodes symbols;

    static WaypointDatabase waypoints;
    
    static TrackLogger zoomControl;
    static MainView mainView;
    static ItemListener routeNavigator;
    
    static KeyHandler headingTracker;    
    static MapRenderer mapRenderer;
    static MapView positionTracker;
    
    static InfoBar infoOverlay;
    static SatelliteBars trackRenderer;
    static StatusBar compassView;
    static ElevationChart waypointRenderer;
    static SpeedGraph speedGraph;
    
    static PointBuffer trackLog;

    /*
     * metoda, ktora je zavolana pre prvotne spustanie midletu
     */
    public final void initGame() {
        // Static alias of the inherited canvas, so other classes can reach display settings and
        // exitApp.
        displaySettings = canvas;
        
        // tabulky, ktore rychlia matiku
        GeoMath.initTables();  
        
        mainView = new MainView();

        zoomControl = new TrackLogger();
        infoOverlay = new InfoBar();
        
        // symbols pre to co sa dava do map
        symbols = new SymbolCodes();  
        
        headingTracker = new KeyHandler();
        
        // instance waypoint managera
        waypoints = new WaypointDatabase("default.wp");
        
        trackLog = new PointBuffer();
        
        mapRenderer = new MapRenderer();
        positionTracker = new MapView();
        
        trackRenderer = new SatelliteBars();
        compassView = new StatusBar();
        waypointRenderer = new ElevationChart();
        speedGraph = new SpeedGraph();
        
        routeNavigator = new ItemListener();

        // The view is attached only after every static it draws from is set. paint checks some of
        // them for null but calls infoOverlay directly.
        canvas.setPainter(mainView);
        
        canvas.setMenuListener(routeNavigator);
        
        canvas.setKeyHandler(headingTracker);
        
        canvas.setTicker(zoomControl);
        
        UiCanvas.setSplashVisible(false);
    }
    
    /** metoda, ktora sa vola v destructure aplikacie 
     */
    public static void refreshAll() {
        // uloz vsetky nastavenia
        appState.save();
        // reloadConfig writes MainView's settings rather than reading them.
        mainView.reloadConfig();
        
        gpsReceiver.stop();
        
        // ulozenie configu mapky
        positionTracker.saveSettings();
        bluetoothHandler.stop();
        
        zoomControl.flushSettings();
        
        // Exits only after settings are saved and both the receiver and the Bluetooth link are
        // stopped.
        displaySettings.exitApp();
    }
}
