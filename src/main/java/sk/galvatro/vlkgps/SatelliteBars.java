/*
 * Draws a strip of signal bars along the bottom of the screen, one slot per satellite reported by
 * the GPS receiver, with the satellite id written under each bar. A bar is green when the
 * satellite's usage code is 2 and red otherwise, while the background and text colours follow
 * night mode. The strip has a fixed height of 32 pixels, which getBarHeight exposes so other
 * drawing code can leave room.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.vlkui.UiCanvas;

/**
 * Shows satellite bars.
 */
public final class SatelliteBars {

	/**
	 * Satellite id font.
	 */
	private static Font font = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static int barHeight;

	static {
		barHeight = 32;
	}

	/**
	 * Shows satellites.
	 */
	public static void drawSatellites(Graphics g) {
		
		if (VlkGps.mainView.getNightMode()) {
			g.setColor(0xdf, 0xdf, 0xdf);
		} else {
			g.setColor(15, 15, 15);
		}
		
		g.fillRect(0, UiCanvas.height - barHeight, UiCanvas.width, barHeight);
		g.setFont(font);
		for (int i = 0; i < VlkGps.gpsReceiver.getSatelliteCount(); i++) {
			
			if (VlkGps.gpsReceiver.getSatellite(i).getUsage() == 2) {
				g.setColor(0, 0xbf, 0);
			} else {
				g.setColor(0xbf, 0, 0);
			}
			// Signal is scaled to at most barHeight - 1 pixels, e.g. 50 gives 50 * 31 / 100 = 15.
			int signalHeight = VlkGps.gpsReceiver.getSatellite(i).getSignal()
					* (barHeight-1) / 100;
			// The width is split into twelve slots, e.g. a width of 240 gives 20-pixel slots and
			// bars 18 wide starting one pixel in.
			g.fillRect(i * UiCanvas.width / 12 + 1, UiCanvas.height - 1 - signalHeight, UiCanvas.width
					/ 12 - 2, signalHeight);
			
			if (VlkGps.mainView.getNightMode()) {
				g.setColor(0, 0, 0);
			} else {
				g.setColor(255, 255, 255);
			}
			// The id is centred in its slot at i * width / 12 + width / 24 and drawn over the foot
			// of the bar.
			g.drawString(
					""
							+ VlkGps.gpsReceiver.getSatellite(i)
									.getId(), i * UiCanvas.width / 12
							+ UiCanvas.width / 24, UiCanvas.height - 1, Graphics.BOTTOM
							| Graphics.HCENTER);
		}
	}

	/**
	 * Satellite bar height.
	 */
	public static int getBarHeight() {
		return barHeight;
	}
}
