/*
 * Draws a bar chart of altitudes from the in-memory track log across a strip at the bottom of the
 * screen, labelling the highest and lowest altitude at the right. drawElevation paints the strip
 * background, scans the log for its altitude range, then scales one column per point into the
 * strip. getChartHeight exposes the strip height so other drawing code can leave room for it.
 * Colours switch with the main view's night mode.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.gps.GpsFormat;
import sk.galvatro.vlkui.UiCanvas;

/**
 * Shows elevation profile.
 */
public final class ElevationChart {
	private static Font boldFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * The strip is two and a half lines of the bold font, e.g. a 12-pixel font gives 12 * 5 / 2 =
	 * 30 pixels.
	 */
	private static int chartHeight = boldFont.getHeight() * 5 / 2;

	public static void drawElevation(Graphics g) {
		
		if (VlkGps.mainView.getNightMode()) {
			g.setColor(0xdf, 0xdf, 0xdf);
		} else {
			g.setColor(15, 15, 15);
		}
		
		// The background is painted before the empty-log check, so an empty log still gets a blank
		// strip.
		g.fillRect(0, UiCanvas.height - chartHeight, UiCanvas.width, chartHeight);
		
		if (VlkGps.trackLog.size() == 0) {
			return;
		}
		
		//Find altitude range
		int max = -99990;
		// Both start values lie outside the altitudes expected, so the first point replaces both.
		int min = 999990;
		
		for (int i = 0; i < VlkGps.trackLog.size()
				; i++) {
			
			if (VlkGps.trackLog.getPoint(i).getAltitude() > max) {
				max = VlkGps.trackLog.getPoint(i).getAltitude();
			}
			
			if (VlkGps.trackLog.getPoint(i).getAltitude() < min) {
				min = VlkGps.trackLog.getPoint(i).getAltitude();
			}
		}
		
		//Set hysteresis if no difference found
		if (max == min) {
			// Equal values would divide by zero below; widening by 100 each way centres a flat
			// track, e.g. all points at 300 give a range of 200 to 400 and half-height columns.
			max += 100;
			min -= 100;
		}

		int columnHeight = 0;
		// Each column is one pixel wider than the step between points, so neighbours overlap
		// instead of leaving gaps.
		int columnWidth = (UiCanvas.width / 100 + 1);
		
		for (int i = VlkGps.trackLog.size() - 1; i >= 0; i--) {
			columnHeight = VlkGps.trackLog.getPoint(i).getAltitude() - min;
			columnHeight *= (chartHeight-1);
			columnHeight /= (max - min);
			// Height is (altitude - min) * (chartHeight - 1) / (max - min) + 1, so min gets 1
			// pixel and max the full strip; with height 30, range 200 to 400, altitude 300 gives
			// 100 * 29 / 200 + 1 = 15.
			columnHeight++;
			
			// Point i is placed at i percent of the width, so point 100 starts at the right edge.
			int x = i * UiCanvas.width / 100;
			
			if (VlkGps.mainView.getNightMode()) {
				g.setColor(15, 15, 15);
			} else {
				g.setColor(0x9f, 0x9f, 0x9f);
				
			}
			
			g.fillRect(x, UiCanvas.height - columnHeight, columnWidth, columnHeight);
		}
		
		g.setColor(0, 0x5f, 0xbf);
		g.setFont(boldFont);
		g.drawString("Elevation", 1, UiCanvas.height - 1, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawString(
				GpsFormat.formatAltitude(max)
						+ GpsFormat.getAltitudeUnit(), UiCanvas.width - 1,
				(UiCanvas.height - chartHeight) + 1, Graphics.TOP | Graphics.RIGHT);
		g.drawString(
				GpsFormat.formatAltitude(min)
						+ GpsFormat.getAltitudeUnit(), UiCanvas.width - 1,
				UiCanvas.height - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public static int getChartHeight() {
		return chartHeight;
	}
}
