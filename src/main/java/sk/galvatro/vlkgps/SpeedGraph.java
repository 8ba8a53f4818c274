/*
 * Draws a column chart of every track log point's speed in a band at the bottom of the screen. The
 * chart is scaled to the largest speed in the log and labelled with that maximum. MainView reads
 * getBarHeight after drawing to know how much of the screen the band took.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.gps.GpsFormat;
import sk.galvatro.vlkui.UiCanvas;

/**
 * zobrazuje graf rychlosti z bodov tracku
 */
public final class SpeedGraph {

    private static Font boldSmallFont;

    private static int barHeight;

    static {
        boldSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Band height is two and a half font heights, so a 12-pixel font gives 30.
        barHeight = boldSmallFont.getHeight() * 5 / 2 ;
    }
    
    /**
     * vykresli rychlostny graf
     */
    public static void drawSpeedGraph(Graphics g) {
        // clear
        if (VlkGps.mainView.getNightMode())
            g.setColor(0xdfdfdf); // for night mode
        else
            g.setColor(0x0f0f0f); // for day mode
        g.fillRect(0, UiCanvas.height - barHeight, UiCanvas.width, barHeight);

        if (VlkGps.trackLog.size() == 0)
            return;

        // vyhlada max..
        int maxSpeed = 0;
        for (int i = 0; i < VlkGps.trackLog.size(); i++)
          if (VlkGps.trackLog.getPoint(i).getSpeed() > maxSpeed)
            maxSpeed = VlkGps.trackLog.getPoint(i).getSpeed();
        // A floor of 10 keeps slow tracks from filling the band and keeps the division below away
        // from zero.
        if (maxSpeed < 10) 
            maxSpeed = 10;
        
        // sirka stlpca, graf ma na sirku 100 bodov
        int columnWidth = UiCanvas.width / 100 + 1;
        
        for (int i = VlkGps.trackLog.size() - 1; i >= 0; i--)
        {
            // Heights run from 1 to barHeight. With barHeight 30, speed 5 and maximum 10, this
            // gives 5*29/10+1 = 15.
            int columnHeight = VlkGps.trackLog.getPoint(i).getSpeed() * (barHeight - 1) / maxSpeed + 1;
            // Columns step one hundredth of the width per point index, so on a 240-pixel screen
            // point 50 starts at x 120.
            int x = i * UiCanvas.width / 100;

            if (VlkGps.mainView.getNightMode()) {
                g.setColor(0x0f0f0f);   // daka ciara, pre night mode
            }
            else {
                g.setColor(0x9f9f9f);
            }

            g.fillRect(x, UiCanvas.height - columnHeight, columnWidth, columnHeight);
        }

        g.setColor(0x005fbf);

        g.setFont(boldSmallFont);

        g.drawString("Speed", 1, UiCanvas.height - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(GpsFormat.formatSpeed(maxSpeed) + GpsFormat.getSpeedUnit(), UiCanvas.width - 1, UiCanvas.height - barHeight + 1, Graphics.TOP | Graphics.RIGHT);
    }
    
    public static int getBarHeight() {
        return barHeight;
    }
}
