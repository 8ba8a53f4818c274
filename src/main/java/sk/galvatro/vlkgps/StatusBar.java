/*
 * Draws the bottom bar: a band one bold-font line high across the foot of the screen, in the day
 * or night colour, with the map center's latitude and longitude text at its bottom left.
 * getBarHeight reports that same height, without the 2 px InfoBar adds to its own.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.vlkui.UiCanvas;

public final class StatusBar {
    private static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font largeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private static int barHeight = boldFont.getHeight();

    public static void drawStatusBar(Graphics g) {
        if (VlkGps.mainView.getNightMode()) {
            g.setColor(0xdf, 0xdf, 0xdf);
        } else {
            g.setColor(15, 15, 15);
        }
        g.fillRect(0, UiCanvas.height - barHeight, UiCanvas.width, barHeight);

        g.setFont(boldFont);
        if (VlkGps.mainView.getNightMode()) {
            g.setColor(0, 0, 0x3f);
        } else {
            g.setColor(255, 255, 255);
        }
        // The coordinates are those of the map center, so they show the panned position rather
        // than the GPS fix after moveCenter.
        g.drawString(VlkGps.mapView.getCenter().getLatitudeText() + " " +
		          VlkGps.mapView.getCenter().getLongitudeText(), 1, UiCanvas.height - 1, 
		          Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * @return the barHeight
     */
    public static int getBarHeight() {
        return barHeight;
    }

}
