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

    private boolean boolVal = false;

    private static Font boldFont;

    static {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        boldFont.getHeight();
    }

    private int pageIndex = 0;

    private boolean nightMode = false, showWaypoints = true, showTracks = true, showCompass = true, showScale = true, showLabels = true;

    private PersistentStore config = new PersistentStore("myview.conf", this);

    private int status = 0;
    private int result = 0;

    /**
     * Despite the name, this writes the current settings to myview.conf; nothing is read back.
     */
    public final void reloadConfig() {
        config.save();
    }

    
    public final int getStatus() {
        return status;
    }
    
    public final int getResult() {
        return result;
    }

    
    /*
     * nakresli cely screen
     */

    public final void paint(Graphics g) {

        // The map image goes first, so every overlay below is drawn on top of it.
        try {
            if (VlkGps.mapRenderer != null)
                g.drawImage(VlkGps.mapRenderer.getMapImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception e) {
            Console.log("MYVIEW: " + e);
        }

        
        if (VlkGps.positionTracker != null) {
            VlkGps.positionTracker.drawWaypoint(g);
            
            // Each flag gates the call beneath it: showLabels the scale bar, showScale the
            // altitude, showTracks the coordinates.
            if (showLabels)
              VlkGps.positionTracker.drawScaleBar(g);    // mapscale
            if (showScale)
              MapView.drawAltitude(g); // alt
          if (showCompass)
              VlkGps.positionTracker.drawCompass(g);
            
            if (showTracks)
                MapView.drawCoordinates(g);  // suradnice
        }

        try {
            // Page 0 shows no bottom bar. result holds the height of the bar drawn. If a page's
            // renderer is null, result keeps its previous value. Exceptions here are dropped
            // without logging.
            switch (pageIndex) {
                case 1:
                    if (VlkGps.compassView != null) {
                        StatusBar.drawStatusBar(g);
                        result = StatusBar.getBarHeight();
                    }
                    break;
                case 2:
                    if (VlkGps.trackRenderer != null) {
                        SatelliteBars.drawSatellites(g);
                        result = SatelliteBars.getBarHeight();
                    }
                    break;
                case 3:
                    if (VlkGps.waypointRenderer != null) {
                        ElevationChart.drawElevation(g);
                        result = ElevationChart.getChartHeight();
                    }
                    break;
                case 4:
                    if (VlkGps.speedGraph != null) {
                        SpeedGraph.drawSpeedGraph(g);
                        result = SpeedGraph.getBarHeight();
                    }
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        catch (Exception e) {
        }
        
        // ak uzivatel chce ukazovat
        if (showWaypoints) {
            // infoOverlay is not null-checked, unlike the renderers above. status holds the top
            // bar height, and is 0 when the bar is hidden.
            VlkGps.infoOverlay.drawInfoBar(g);
            status = InfoBar.getBarHeight();
        }
        else {
            status = 0;
        }        
    }

    /*
     * ulozi stav nastaveni
     */

    public final void writeState(DataOutputStream dos) {
        try {
                // Record id; readState rejects any other value. The eleven booleans that follow
                // must stay in the same order as in readState. Write errors are dropped silently.
                dos.writeInt(0);
            dos.writeBoolean(boolVal);
            dos.writeBoolean(VlkGps.displaySettings.isBacklightOn());
            dos.writeBoolean(VlkGps.displaySettings.isLightsOff());
            dos.writeBoolean(VlkGps.displaySettings.isDebug());
            dos.writeBoolean(VlkGps.displaySettings.isFullScreen());
            
            dos.writeBoolean(nightMode);
            dos.writeBoolean(showWaypoints);
            dos.writeBoolean(showTracks);
            dos.writeBoolean(showCompass);
            dos.writeBoolean(showScale);
            dos.writeBoolean(showLabels);
        }
        catch (IOException ioe) {
        }
    }

    /*
     * nacita stav nastaveni
     */

    public final boolean readState(DataInputStream dis) {
        int i = 0;

        try {
            // readId
            i = dis.readInt();
            // A wrong id returns before any setting is touched.
            if (i != 0) {
                return false;
            }
            
            boolVal = dis.readBoolean();
            
            // Display settings are applied as they are read, so an IOException part way leaves the
            // earlier ones changed while false is returned.
            VlkGps.displaySettings.setBacklightOn(dis.readBoolean());
            VlkGps.displaySettings.setLightsOff(dis.readBoolean());
            VlkGps.displaySettings.setDebug(dis.readBoolean());
            VlkGps.displaySettings.setFullScreen(dis.readBoolean());
            
            nightMode = dis.readBoolean();
            showWaypoints = dis.readBoolean();
            showTracks = dis.readBoolean();
            showCompass = dis.readBoolean();
            showScale = dis.readBoolean();
            showLabels = dis.readBoolean();
        }
        catch (IOException ioe) {
            return false;
        }
        return true;
    }

    public final void setNightMode(boolean nightMode) { this.nightMode = nightMode; }
    public final boolean getNightMode() { return nightMode; }

    public final void setShowWaypoints(boolean showWaypoints) { this.showWaypoints = showWaypoints; }
    public final boolean getShowWaypoints() { return showWaypoints; }
    
    public final void setShowTracks(boolean showTracks) { this.showTracks = showTracks; }
    public final boolean getShowTracks() { return showTracks; }
    
    public final void setShowCompass(boolean showCompass) { this.showCompass = showCompass; }
    public final boolean getShowCompass() { return showCompass; }
    
    public final void setShowScale(boolean showScale) { this.showScale = showScale; }
    public final boolean getShowScale() { return showScale; }
    
    public final void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }
    public final boolean getShowLabels() { return showLabels; }
    
    
    public final void nextPage() {
        // Cycles 0 to 4; after page 4 comes page 0.
        pageIndex++;
        if (pageIndex > 4)
            pageIndex = 0;
    }
    
}
