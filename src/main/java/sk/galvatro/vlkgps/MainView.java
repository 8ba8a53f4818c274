/*
 * Holds the app's display toggles and the current bottom page, paints each full screen from the
 * shared VlkGps objects, and saves those settings to myview.conf through a PersistentStore. paint
 * draws in layers: the rendered map image, the map overlays, one bottom bar chosen by pageIndex,
 * and then the info bar on top. It records the heights of the bars it drew so other code can read
 * them. writeState and readState share one layout, a version int of 0 followed by eleven booleans,
 * so a field added to one must be added to the other in the same position.
 */
package sk.galvatro.vlkgps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.PersistentStore;

/**
 * 
 * hlavne nastavenia aplikacie..
 * 
 */
public final class MainView implements Persistable {

    /**
     * Only saved and restored, as the first boolean after the version int.
     */
    private boolean boolVal = false;

    private static Font boldFont;

    static {
        boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /**
     * Selects the bottom bar: 0 for none, 1 status, 2 satellites, 3 elevation and 4 speed.
     * nextPage cycles it, and it is not persisted.
     */
    private int pageIndex = 0;

    private boolean nightMode = false, showInfoBar = true, showSpeed = true, showCompass = true, showAltitude = true, showScaleBar = true;

    private PersistentStore config = new PersistentStore("myview.conf", this);

    /**
     * Both heights change only inside paint, so they read 0 before the first paint and afterwards
     * describe the last frame drawn.
     */
    private int topBarHeight = 0;
    private int bottomBarHeight = 0;

    /**
     * Writes the current settings to myview.conf.
     */
    public final void saveSettings() {
        config.save();
    }

    
    public final int getTopBarHeight() {
        return topBarHeight;
    }
    
    public final int getBottomBarHeight() {
        return bottomBarHeight;
    }

    
    /*
     * nakresli cely screen
     */

    public final void paint(Graphics g) {

        // The map image goes down first so everything below draws over it. An exception while
        // drawing it is logged, and the overlays still draw.
        try {
            if (VlkGps.mapRenderer != null)
                g.drawImage(VlkGps.mapRenderer.getMapImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception e) {
            Console.log("MYVIEW: " + e);
        }

        
        // Overlays need mapView. Altitude and speed are drawn through static MapView methods, the
        // other overlays through the instance.
        if (VlkGps.mapView != null) {
            VlkGps.mapView.drawWaypoint(g);
            
            if (showScaleBar)
              VlkGps.mapView.drawScaleBar(g);    // mapscale
            if (showAltitude)
              MapView.drawAltitude(g); // alt
          if (showCompass)
              VlkGps.mapView.drawCompass(g);
            
            if (showSpeed)
                MapView.drawSpeed(g);
        }

        try {
            // Page 0 shows no bottom bar. bottomBarHeight holds the height of the bar drawn. If a
            // page's renderer is null, bottomBarHeight keeps its previous value. Exceptions here are
            // dropped without logging.
            switch (pageIndex) {
                case 1:
                    if (VlkGps.statusBar != null) {
                        StatusBar.drawStatusBar(g);
                        bottomBarHeight = StatusBar.getBarHeight();
                    }
                    break;
                case 2:
                    if (VlkGps.satelliteBars != null) {
                        SatelliteBars.drawSatellites(g);
                        bottomBarHeight = SatelliteBars.getBarHeight();
                    }
                    break;
                case 3:
                    if (VlkGps.elevationChart != null) {
                        ElevationChart.drawElevation(g);
                        bottomBarHeight = ElevationChart.getChartHeight();
                    }
                    break;
                case 4:
                    if (VlkGps.speedGraph != null) {
                        SpeedGraph.drawSpeedGraph(g);
                        bottomBarHeight = SpeedGraph.getBarHeight();
                    }
                    break;
                // Page 0 and any value outside 1 to 4 land here.
                default:
                    bottomBarHeight = 0;
                    break;
            }
        }
        catch (Exception e) {
        }
        
        // ak uzivatel chce ukazovat
        if (showInfoBar) {
            // infoBar is not null-checked, unlike the renderers above. topBarHeight holds the top
            // bar height, and is 0 when the bar is hidden.
            VlkGps.infoBar.drawInfoBar(g);
            topBarHeight = InfoBar.getBarHeight();
        }
        else {
            topBarHeight = 0;
        }        
    }

    /*
     * ulozi stav nastaveni
     */

    public final void writeState(DataOutputStream dos) {
        try {
                // Version marker: readState rejects the whole record unless it reads 0 here.
                dos.writeInt(0);
            dos.writeBoolean(boolVal);
            // Four canvas flags are stored between boolVal and nightMode, and readState restores
            // them straight back into the canvas.
            dos.writeBoolean(VlkGps.uiCanvas.isBacklightOn());
            dos.writeBoolean(VlkGps.uiCanvas.isLightsOff());
            dos.writeBoolean(VlkGps.uiCanvas.isDebug());
            dos.writeBoolean(VlkGps.uiCanvas.isFullScreen());
            
            dos.writeBoolean(nightMode);
            dos.writeBoolean(showInfoBar);
            dos.writeBoolean(showSpeed);
            dos.writeBoolean(showCompass);
            dos.writeBoolean(showAltitude);
            dos.writeBoolean(showScaleBar);
        }
        catch (IOException ioe) {
        }
    }

    /*
     * nacita stav nastaveni
     */

    public final boolean readState(DataInputStream dis) {
        try {
            // A wrong version returns false before any setting is read, so all current settings
            // are kept.
            if (dis.readInt() != 0) {
                return false;
            }
            
            boolVal = dis.readBoolean();
            
            VlkGps.uiCanvas.setBacklightOn(dis.readBoolean());
            VlkGps.uiCanvas.setLightsOff(dis.readBoolean());
            VlkGps.uiCanvas.setDebug(dis.readBoolean());
            VlkGps.uiCanvas.setFullScreen(dis.readBoolean());
            
            nightMode = dis.readBoolean();
            showInfoBar = dis.readBoolean();
            showSpeed = dis.readBoolean();
            showCompass = dis.readBoolean();
            showAltitude = dis.readBoolean();
            showScaleBar = dis.readBoolean();
        }
        catch (IOException ioe) {
            // An IOException midway still returns false, but values read before it stay changed,
            // including canvas flags that were already applied.
            return false;
        }
        return true;
    }

    /**
     * The setters change fields only. The change shows on the next paint and reaches the file only
     * when saveSettings runs.
     */
    public final void setNightMode(boolean nightMode) { this.nightMode = nightMode; }
    public final boolean getNightMode() { return nightMode; }

    public final void setShowInfoBar(boolean showInfoBar) { this.showInfoBar = showInfoBar; }
    public final boolean getShowInfoBar() { return showInfoBar; }
    
    public final void setShowSpeed(boolean showSpeed) { this.showSpeed = showSpeed; }
    public final boolean getShowSpeed() { return showSpeed; }
    
    public final void setShowCompass(boolean showCompass) { this.showCompass = showCompass; }
    public final boolean getShowCompass() { return showCompass; }
    
    public final void setShowAltitude(boolean showAltitude) { this.showAltitude = showAltitude; }
    public final boolean getShowAltitude() { return showAltitude; }
    
    public final void setShowScaleBar(boolean showScaleBar) { this.showScaleBar = showScaleBar; }
    public final boolean getShowScaleBar() { return showScaleBar; }
    
    
    public final void nextPage() {
        // Steps through 0, 1, 2, 3 and 4, then wraps back to 0.
        pageIndex++;
        if (pageIndex > 4)
            pageIndex = 0;
    }
    
}
