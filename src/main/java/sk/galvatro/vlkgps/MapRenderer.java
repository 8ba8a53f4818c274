package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.galvatro.gps.GeoMath;
import sk.galvatro.gps.GpsFormat;
import sk.galvatro.gpsdb.SymbolCodes;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.UiCanvas;

/**
 * vykresluje mapu s trackom, waypointmi a polohou do obrazka
 */
public final class MapRenderer {

    private static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font smallBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font mediumFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static Font mediumBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    private Image mapImage = null;
    
    /* copy of MapView's scale and heading for this frame */
    private int scale;
    /**
     * Added to every bearing, so the whole map, including the user arrow, turns by this angle.
     */
    private int heading;
    
    /*
     * the map centre, origin of the projection
     */
    private GpsFormat projection;

    /**
     * premietne vzdialenost a smer na suradnice obrazovky
     */
    private int projectX(int distance, int bear) {
        // Pixel offset from the screen centre. The product is taken in long because width *
        // distance alone can pass int range, e.g. 240 * 10,000,000 = 2,400,000,000. A zero scale
        // throws here.
        return UiCanvas.width / 2 + (int)((long) UiCanvas.width * distance * GeoMath.fastSin(bear + heading) / this.scale / 1000);
    }

    private int projectY(int distance, int bear) {
        // Subtracted because screen y grows downward. Width, not height, is used so both axes
        // share one pixel scale.
        return UiCanvas.height / 2 - (int)((long) UiCanvas.width * distance * GeoMath.fastCos(bear + heading) / this.scale / 1000);
    }
    
    public final Image getMapImage() { return mapImage;  }
    
    /** 
     * tuna sa rendruje celkova mapa
     */
    public final void renderMap(int actualScale, int actualHeading, GpsFormat center) {

        // vytvori novy image podla parametrov
        Image newScaledImage = Image.createImage(UiCanvas.width, UiCanvas.height);
        
        this.scale = actualScale;
        this.heading = actualHeading;

        this.projection = new GpsFormat(center);

        // Drawing goes into an off-screen image, and mapImage is swapped only afterwards, so paint
        // never sees this image while it is being drawn. After an exception the partly drawn image
        // is still published.
        try {
            drawMap(newScaledImage.getGraphics());
        }
        catch (Exception es) {
            Console.log("MAP DRAW ERROR: "+es);
        }
        
        // vlozi nove rendrovane mapto - ma sa zobrazit
        mapImage = newScaledImage;
    }
    
    
    /**  obsahom tejto metody je cele vyskreslovanie
     */ 
    private void drawMap(Graphics g) {
        int angle;
        int bear;
        int distance;
        
        int screenW = UiCanvas.width;
        int screenH = UiCanvas.height;

        // vymaz obrazovku, pouzi nightmode
        if (VlkGps.mainView.getNightMode())
            g.setColor(0xffffff);   // biele pixely
        else
            g.setColor(0x000000);   // cierne pixely
        g.fillRect(0, 0, screenW, screenH);
        
        int px, py;
        int pxx, pyy;

        angle = projection.angularDistance(VlkGps.gpsReceiver.getPosition());
        // Scales sinOf(angle) by ten times the Earth's equatorial radius of 6378137 m. The same
        // conversion is repeated for track points and waypoints.
        distance = (int)(6.378137E07 * GeoMath.sinOf(angle)); 
        bear = projection.bearing(VlkGps.gpsReceiver.getPosition(), angle);
        // The first track segment starts here, linking the user position to the newest track
        // point.
        px = pxx = projectX(distance, bear);
        py = pyy = projectY(distance, bear);

        // poloha usera sa vykresli az nakoniec
        int userDist = distance;
        int userX = px;
        int userY = py;

        if (VlkGps.mapView.isTrackVisible()) {
            int col, k;
            int colB = 255;

            // Only the newest 100 points are drawn, walking from newest to oldest.
            k = VlkGps.trackLog.size() - 100;  // poslednych 100 bodov tracku

            if (k < 0)
                k = 0;

            for (int i = VlkGps.trackLog.size() - 1; i >= k; i--) {

                angle = projection.angularDistance(VlkGps.trackLog.getPoint(i));
                distance = (int)(6.378137E07 * GeoMath.sinOf(angle));
                bear = projection.bearing(VlkGps.trackLog.getPoint(i), angle);
                pxx = projectX(distance, bear);
                pyy = projectY(distance, bear);

                // poznacim ziskanu polohu, ale len ak je vo vzdialenosti po nakreslenie
                if (distance < scale * 1.5) {
                
                    if (VlkGps.mainView.getNightMode()) {
                        // Night mode inverts the grey, so older points fade into the background in
                        // both modes.
                        col = 255 - colB;
                        g.setColor(col, col, col);
                    }
                    else
                        g.setColor(colB, colB, colB);
                    g.drawLine(px, py, pxx, pyy);
                }
                // The previous point advances even when a segment is skipped, so the next segment
                // still starts from the right place.
                px = pxx;
                py = pyy;
                
                // Each point is 2 darker than the newer one. With 100 points the oldest gets 255 -
                // 2 * 99 = 57, so the floor near 20 is not reached.
                if (colB > 20)
                    colB -= 2;
            }
        }

        // Walks from the last waypoint to the first, so earlier waypoints are drawn over later
        // ones. Proximity 0 is always drawn, and so is the selected waypoint. Other icons show while
        // proximity * 20 >= scale, e.g. proximity 5 up to scale 100.
        for (int cnt = VlkGps.waypoints.getCount(); cnt > 0; --cnt) {

            // vynechaj body s malym symbolom pri tomto zoome, okrem vybraneho
            if ((VlkGps.waypoints.getWaypoint(cnt-1).getProximity() == 0 || VlkGps.waypoints.getWaypoint(cnt-1).getProximity() * 20 >= scale || VlkGps.waypoints.getWaypoint(cnt-1).matches(VlkGps.mapView.getWaypoint()))) {
                    
                // nevykreslim body, ktore su na opacnej pologuli
                angle = projection.roughAngularDistance(VlkGps.waypoints.getWaypoint(cnt-1));
                // The cheap rough distance rejects far points before the full distance and bearing
                // are computed.
                if (angle > 90 * 1800000)
                    continue;
                    
                // poznacim ziskanu polohu, ale len ak je vo vzdialenosti po nakreslenie
                if ((int)(6.378137E07 * GeoMath.sinOf(angle)) > scale * 1.5)
                    continue;
            
                angle = projection.angularDistance(VlkGps.waypoints.getWaypoint(cnt-1));
                distance = (int)(6.378137E07 * GeoMath.sinOf(angle));
                bear = projection.bearing(VlkGps.waypoints.getWaypoint(cnt-1), angle);

                px = projectX(distance, bear);
                py = projectY(distance, bear);

                g.drawImage(SymbolCodes.getImage(VlkGps.waypoints.getWaypoint(cnt-1).getType()), px, py, Graphics.HCENTER | Graphics.VCENTER);
                
                if (VlkGps.waypoints.getWaypoint(cnt-1).matches(VlkGps.mapView.getWaypoint())) {
                    if (VlkGps.mainView.getNightMode())
                        g.setColor(0x003fbf);
                    else
                        g.setColor(0x007fbf);
                    // Ring of 40 px diameter around the selected waypoint's icon.
                    g.drawArc(px-20, py-20, 40, 40, 0, 360);
                }
            
                // ak by sa popis nemal vykreslovat tak vypadni
                if (VlkGps.waypoints.getWaypoint(cnt-1).getData().isIdentHidden() || VlkGps.waypoints.getWaypoint(cnt-1).getProximity() != 0 && VlkGps.waypoints.getWaypoint(cnt-1).getProximity() * 10 < scale)
                    continue;

                // Labels need proximity * 10 >= scale, half the icon limit: proximity 5 keeps its label
                // up to scale 50. A label colour outside 0 to 3 sets no colour, so the text takes
                // whatever colour was set last.
                switch (VlkGps.waypoints.getWaypoint(cnt-1).getData().getColor()) {
                case 0:
                    if (VlkGps.mainView.getNightMode())
                        g.setColor(0x000000);  // nightMode color
                    else
                        g.setColor(0xffffff);
                    break;
                case 1:
                    if (VlkGps.mainView.getNightMode())
                        g.setColor(0xbf0000);  // nightMode color
                    else
                        g.setColor(0xff3f3f);
                    break;
                case 2:
                    if (VlkGps.mainView.getNightMode())
                        g.setColor(0x00bf00);  // nightMode color
                    else
                        g.setColor(0x00ff00);
                    break;
                case 3:
                    if (VlkGps.mainView.getNightMode())
                        g.setColor(0x0000bf);  // nightMode color
                    else
                        g.setColor(0x7f7fff);
                    break;
                }
            
                if (VlkGps.waypoints.getWaypoint(cnt-1).getData().isBold()) {
                    if (VlkGps.waypoints.getWaypoint(cnt-1).getData().isLarge())
                        g.setFont(mediumBoldFont);
                    else
                        g.setFont(smallBoldFont);
                }
                else if (VlkGps.waypoints.getWaypoint(cnt-1).getData().isLarge())
                    g.setFont(mediumFont);
                else
                    g.setFont(smallFont);
                // The label's bottom sits 6 px above the icon centre.
                g.drawString(VlkGps.waypoints.getWaypoint(cnt-1).getData().getIdent(), px, py - 6, Graphics.HCENTER | Graphics.BOTTOM);
            
            } // if (visible && vzdialenost)
        } // for all
    
        // pozicia userovho bodu
        if (userDist < scale * 1.5) {
            if (VlkGps.mainView.getNightMode())
                g.setColor(0x00bf00);
            else 
                g.setColor(0x00ff00);
            // The course is turned by the same heading as the map. The arrow is skipped once the
            // user is out of range.
            MapView.drawArrow(g, userX, userY, 12, 3, GeoMath.normalize(VlkGps.gpsReceiver.getCourse() + heading));
        }   

        if (!VlkGps.mapView.isFollowGps()) {
            if (VlkGps.mainView.getNightMode())
                g.setColor(0x00bfbf);  // nightMode color
            else
                g.setColor(0x7fffff);
            // When not following GPS, a crosshair marks the screen centre, which is the projection
            // origin.
            g.drawLine(screenW / 2 - 8, screenH / 2, screenW / 2 + 8, screenH / 2);
            g.drawLine(screenW / 2, screenH / 2 - 8, screenW / 2, screenH / 2 + 8);
        }
    }
    
}
