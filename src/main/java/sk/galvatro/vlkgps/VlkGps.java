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

    static LocalizedStrings strings = new LocalizedStrings();
    static UiCanvas uiCanvas;
    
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
    
    static TrackLogger trackLogger;
    static MainView mainView;
    static ItemListener itemListener;
    
    static KeyHandler keyHandler;    
    static MapRenderer mapRenderer;
    static MapView mapView;
    
    static InfoBar infoBar;
    static SatelliteBars satelliteBars;
    static StatusBar statusBar;
    static ElevationChart elevationChart;
    static SpeedGraph speedGraph;
    
    static PointBuffer trackLog;

    /*
     * metoda, ktora je zavolana pre prvotne spustanie midletu
     */
    public final void initGame() {
        // Static alias of the inherited canvas, so other classes can reach display settings and
        // exitApp.
        uiCanvas = canvas;
        
        // tabulky, ktore rychlia matiku
        GeoMath.initTables();  
        
        mainView = new MainView();

        trackLogger = new TrackLogger();
        infoBar = new InfoBar();
        
        // symbols pre to co sa dava do map
        symbols = new SymbolCodes();  
        
        keyHandler = new KeyHandler();
        
        // instance waypoint managera
        waypoints = new WaypointDatabase("default.wp");
        
        trackLog = new PointBuffer();
        
        mapRenderer = new MapRenderer();
        mapView = new MapView();
        
        satelliteBars = new SatelliteBars();
        statusBar = new StatusBar();
        elevationChart = new ElevationChart();
        speedGraph = new SpeedGraph();
        
        itemListener = new ItemListener();

        // The view is attached only after every static it draws from is set. paint checks some of
        // them for null but calls infoBar directly.
        canvas.setPainter(mainView);
        
        canvas.setMenuListener(itemListener);
        
        canvas.setKeyHandler(keyHandler);
        
        canvas.setTicker(trackLogger);
        
        UiCanvas.setSplashVisible(false);
    }
    
    /** metoda, ktora sa vola v destructure aplikacie 
     */
    public static void saveAndExit() {
        // uloz vsetky nastavenia
        strings.save();
        mainView.saveSettings();
        
        gpsReceiver.stop();
        
        // ulozenie configu mapky
        mapView.saveSettings();
        bluetoothHandler.stop();
        
        trackLogger.flushSettings();
        
        // Exits only after settings are saved and both the receiver and the Bluetooth link are
        // stopped.
        uiCanvas.exitApp();
    }
}
