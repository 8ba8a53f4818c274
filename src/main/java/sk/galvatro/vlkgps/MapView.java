/*
 * Holds the map viewport (center position, scale, rotation and the waypoint being navigated to)
 * and draws overlays over the rendered map: a compass with satellite positions, a scale bar,
 * altitude, speed and a waypoint arrow. A background thread passes scale, heading and center to
 * the map renderer each time redrawNeeded is set and otherwise polls it every 100 ms. The
 * navigation methods set that flag after changing the view. updateFollow moves the center to the
 * GPS fix and eases the rotation toward the course. writeState and readState store the settings,
 * center and waypoint for the PersistentStore.
 */
package sk.galvatro.vlkgps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.gps.GeoMath;
import sk.galvatro.gps.GpsFormat;
import sk.galvatro.gpsdb.Waypoint;
import sk.galvatro.gpsdb.WaypointAttributes;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.PersistentStore;
import sk.galvatro.vlkui.UiCanvas;

public final class MapView implements Persistable, Runnable {
	private static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private static Font mediumFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private static Font mediumBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static Font largePlainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	private static Font largeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

	private Thread thread = null;

	/**
	 * Zooming keeps this between 200 (20 m) and 200000000 (20000 km).
	 */
	private int scale = 100000000; // map distance across the screen width in 0.1 m
	/**
	 * 9000000 is 5 degrees, 324000000 half a turn and 648000000 a full turn. Following sets this
	 * to the negated GPS course, so the direction of travel points up.
	 */
	private int heading = 0; // 1800000 units per degree

	private GpsFormat center = new GpsFormat();
	private Waypoint waypoint = null;

	/**
	 * followGps makes updateFollow move the center to each GPS fix. headingLock lets updateFollow
	 * rotate the map toward the course; manual rotation clears it.
	 */
	private boolean followGps = true;
	private boolean headingLock = true;
	private boolean trackVisible = true;
	private boolean showBearing = false;
	private int scaleBarWidth;
	private String scaleText = "";
	private PersistentStore settings = new PersistentStore("navdata.conf", this);

	/**
	 * Written by the UI methods and read by the render thread, so it is volatile.
	 */
	private volatile boolean redrawNeeded;
	/**
	 * Speed seen at the previous updateFollow. Rotation follows the course only when this value
	 * and the current speed both reach 20000.
	 */
	private int lastSpeed = 0;

	public MapView() {
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		
		updateScale();
	}

	/**
	 * Draws an arrow along direction, with 0 pointing up. Results of fastSin/fastCos are
	 * divided by 1000 here. Style 0 is filled, 1 an outline, 2 an outline notched to (x, y), 3
	 * filled and notched; other styles draw nothing.
	 */
	public static void drawArrow(Graphics g, int x, int y, int size, int style,
			int direction) {
		int normalizedDirection = GeoMath.normalize(direction);
		int angle = 160;
		if (style >= 2) {
			angle = 140;
		}

		// The tip lies size pixels along direction. The two back corners lie at plus and minus
		// angle degrees, and multiplying by 1800000 converts degrees to heading units. With size
		// 15 and direction 0, the tip sits 15 px above (x, y).
		int x1 = x + size * GeoMath.fastSin(normalizedDirection) / 1000;
		int y1 = y - size * GeoMath.fastCos(normalizedDirection) / 1000;

		int x2 = x + size * GeoMath.fastSin(normalizedDirection - angle * 1800000)
				/ 1000;
		int y2 = y
				- size * GeoMath.fastCos(normalizedDirection - angle * 1800000)
				/ 1000;

		int x3 = x + size * GeoMath.fastSin(normalizedDirection + angle * 1800000)
				/ 1000;
		int y3 = y
				- size * GeoMath.fastCos(normalizedDirection + angle * 1800000)
				/ 1000;

		switch (style) {
		case 0:
			g.fillTriangle(x1, y1, x2, y2, x3, y3);
			break;
		case 1:
			g.drawLine(x2, y2, x1, y1);
			g.drawLine(x3, y3, x1, y1);
			g.drawLine(x2, y2, x3, y3);
			break;
		case 2:
			g.drawLine(x2, y2, x1, y1);
			g.drawLine(x3, y3, x1, y1);
			g.drawLine(x2, y2, x, y);
			g.drawLine(x3, y3, x, y);
			break;
		case 3:
			g.fillTriangle(x1, y1, x2, y2, x, y);
			g.fillTriangle(x1, y1, x3, y3, x, y);
			break;
		}
	}

	public final void run() {
		while (true) {
			// The flag is cleared before rendering, so a request that arrives during a render
			// triggers another pass. A failed render is logged and the loop continues.
			redrawNeeded = false;
			try {
				VlkGps.mapRenderer.renderMap(scale, heading, center);
			} catch (Exception ex) {
				Console.log("MAPVIEW" + ex);
			}
			VlkGps.uiCanvas.resetFrameCounter();
			while (!redrawNeeded) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException exc) {
				}
			}
		}
	}

	public final void drawCompass(Graphics g) {
		g.setFont(boldFont);

		if (VlkGps.mainView.getNightMode()) {
			g.setColor(0xbf, 0xbf, 0xbf);
		} else {
			g.setColor(0x3f, 0x3f, 0x3f);
		}
		// The 46 px compass ring sits at the right edge below the top bar. Its arrow gets the map
		// heading as its direction, so with heading 0 it points straight up to north.
		g.drawArc(UiCanvas.width - 48, VlkGps.mainView.getTopBarHeight() + 1, 46, 46, 0,
				360);

		if (VlkGps.mainView.getNightMode()) {
			g.setColor(0x5f, 0x5f, 0x5f);
		} else {
			g.setColor(0xbf, 0xbf, 0xbf);
		}
		drawArrow(g, UiCanvas.width - 25,
				VlkGps.mainView.getTopBarHeight() + 24, 15, 0, heading);

		for (int i = 0; i < VlkGps.gpsReceiver.getSatelliteCount(); i++) {
			// Usage value 2 draws the satellite in green; any other value draws it in red.
			if (VlkGps.gpsReceiver.getSatellite(i).getUsage() == 2) {
				if (VlkGps.mainView.getNightMode()) {
					g.setColor(0x0, 0x7f, 0x0);
				} else {
					g.setColor(0x0, 0xbf, 0x0);
				}
			} else {
				if (VlkGps.mainView.getNightMode()) {
					g.setColor(0xff, 0x0, 0x0);
				} else {
					g.setColor(0xbf, 0x0, 0x0);
				}
			}

			int satX;
			// Satellites plot on a polar chart rotated with the map: elevation 90 sits at the
			// center and the horizon 23 px out. Dividing by 90000 removes the 90 of the elevation
			// span and the 1000 of fastSin, so elevation 45 lands about 11 px out.
			satX = UiCanvas.width
					- 26
					+ GeoMath.fastSin(heading + VlkGps.gpsReceiver
							.getSatellite(i).getAzimuth() * 1800000)
					* 23
					* (90 - VlkGps.gpsReceiver.getSatellite(i).getElevation())
					/ 90000;
			int satY;
			satY = VlkGps.mainView.getTopBarHeight()
					+ 25
					- GeoMath.fastCos(heading + VlkGps.gpsReceiver
							.getSatellite(i).getAzimuth() * 1800000)
					* 23
					* (90 - VlkGps.gpsReceiver.getSatellite(i).getElevation())
					/ 90000;
			g.fillRect(satX, satY, 3, 3);

		}
	}

	public final void drawScaleBar(Graphics g) {
		g.setFont(boldFont);

		if (VlkGps.mainView.getNightMode()) {
			g.setColor(0xbf, 0x0, 0x0);
		} else {
			g.setColor(0xff, 0x3f, 0x3f);
		}
		// The 3 px scale bar is right-aligned 1 px from the edge, just above the scale text line.
		g.fillRect(UiCanvas.width - scaleBarWidth - 1, UiCanvas.height
				- (VlkGps.mainView.getBottomBarHeight() + boldFont.getHeight() + 4),
				scaleBarWidth, 3);
		g.drawString(scaleText, UiCanvas.width - 1, UiCanvas.height
				- VlkGps.mainView.getBottomBarHeight(), Graphics.BOTTOM | Graphics.RIGHT);
	}

	public static void drawAltitude(Graphics g) {
		// Altitudes of -99980 or below are not drawn; moveCenter sets -99999 when the center
		// leaves the GPS fix.
		if (VlkGps.mapView.getCenter().getAltitude() > -99980) {
			g.setFont(boldFont);

			if (VlkGps.mainView.getNightMode()) {
				g.setColor(0x0, 0xbf, 0x0);
			} else {
				g.setColor(0x3f, 0xff, 0x3f);
			}
			g.drawString("Alt: "
					+ VlkGps.mapView.getCenter().getAltitudeText(),
					UiCanvas.width / 5, UiCanvas.height
							- VlkGps.mainView.getBottomBarHeight(), Graphics.BOTTOM
							| Graphics.LEFT);
		}
	}

	public static void drawSpeed(Graphics g) {
		g.setFont(largeFont);
		if (VlkGps.mainView.getNightMode()) {
			g.setColor(0x0, 0x3f, 0x7f);
		} else {
			g.setColor(0x0, 0xff, 0xff);
		}
		String speedText = GpsFormat.formatSpeed(VlkGps.gpsReceiver.getSpeed());
		g.drawString(speedText, 1, VlkGps.mainView.getTopBarHeight(), Graphics.TOP
				| Graphics.LEFT);

		g.setFont(smallFont);
		// The unit is placed 2 px after the measured width of the speed text in the large font.
		g.drawString(GpsFormat.getSpeedUnit(), 2 + largeFont
				.stringWidth(speedText), VlkGps.mainView.getTopBarHeight() + 1,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void drawWaypoint(Graphics g) {
		if (waypoint != null) {
			// The arrow sits in a square of this size at the bottom left, above the bottom bar,
			// with a radius of arrowSize / 2 - 1.
			int arrowSize = 2 * boldFont.getHeight() + 5;
			if (VlkGps.mainView.getNightMode()) {
				g.setColor(0x0, 0x3f, 0x7f);
			} else {
				g.setColor(0x0, 0x7f, 0xff);
			}

			int dist = center.distanceTo(waypoint);
			int bear = center.bearing(waypoint, dist);
			drawArrow(g, arrowSize / 2, UiCanvas.height
					- (VlkGps.mainView.getBottomBarHeight() + arrowSize / 2),
					arrowSize / 2 - 1, 0, GeoMath.normalize(bear + heading));
			String distanceText = ((showBearing ? " " + bear / 1800000 + "\u00B0 " : " ") + GpsFormat
					.formatDistance(GpsFormat.toDisplayDistance(dist)))
					+ GpsFormat.getDistanceUnit();
			g.setFont(boldFont);
			g.drawString(distanceText, arrowSize, UiCanvas.height
					- (VlkGps.mainView.getBottomBarHeight() + boldFont.getHeight() + 5),
					Graphics.BOTTOM | Graphics.LEFT);
			g.setFont(smallFont);
			// The name follows the distance text, offset by that text's width in the bold font it
			// was drawn in.
			g.drawString(" (" + waypoint.getData().getName() + ")", arrowSize
					+ boldFont.stringWidth(distanceText), UiCanvas.height
					- (VlkGps.mainView.getBottomBarHeight() + boldFont.getHeight() + 5),
					Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public final GpsFormat getCenter() {
		return center;
	}

	public final void setWaypoint(Waypoint wp) {
		waypoint = wp;
		redrawNeeded = true;
	}

	public final Waypoint getWaypoint() {
		return waypoint;
	}

	/**
	 * Leaves GPS following and moves the center one fortieth of the screen-width distance toward
	 * direction, relative to the map rotation. The step becomes an angle over 6.378137E07, the earth
	 * radius in the 0.1 m units of scale.
	 */
	public final void moveCenter(int direction) {
		followGps = false;
		// At scale 100000000 (10000 km across), one step is 2500000 units, or 250 km.
		center.move(GeoMath.asinFixed((double) scale / 40
				/ 6.378137E07), direction + this.heading);
		center.setAltitude(-99999);
		redrawNeeded = true;
	}

	public final void zoomIn() {
		// The multiply comes first to keep precision. Because scale is at most 200000000, the
		// product stays at 1000000000, inside int range. For example, 100000000 becomes 80000000.
		scale *= 4;
		scale /= 5;
		if (scale < 200)
			scale = 200;
		updateScale();
		redrawNeeded = true;
	}

	public final void zoomOut() {
		scale *= 5;
		scale /= 4;
		if (scale > 200000000)
			scale = 200000000;
		updateScale();
		redrawNeeded = true;
	}

	public final void rotateLeft() {
		headingLock = false;
		// Each press turns 5 degrees. Wrapping at half a turn in either direction keeps heading
		// within one turn.
		heading -= 9000000;
		if (heading <= -324000000)
			heading += 648000000;
		redrawNeeded = true;
	}

	public final void rotateRight() {
		headingLock = false;
		heading += 9000000;
		if (heading > 324000000)
			heading -= 648000000;
		redrawNeeded = true;
	}

	public final void setHeading(int h) {
		heading = h;
		headingLock = false;
		redrawNeeded = true;
	}
		
	public final boolean isFollowGps() {
		return followGps;
	}

	public final void setFollowGps(boolean follow) {
		followGps = follow;

		updateFollow();
	}

	public final void setFollowMode(boolean follow) {
		followGps = follow;
		headingLock = follow;
		// Unlike the gradual easing in updateFollow, this snaps the rotation to the course at
		// once.
		heading = -VlkGps.gpsReceiver.getHeading();
		updateFollow();
	}

	public final void requestRedraw() {
		redrawNeeded = true;
	}

	public final void setTrackVisible(boolean visible) {
		trackVisible = visible;
	}

	public final boolean isTrackVisible() {
		return trackVisible;
	}

	public final void setShowBearing(boolean show) {
		showBearing = show;
	}

	public final boolean isShowBearing() {
		return showBearing;
	}

	public final void updateFollow() {
		if (followGps) {
			center.setPosition(VlkGps.gpsReceiver.getLatitude(), VlkGps.gpsReceiver.getLongitude(), VlkGps.gpsReceiver.getAltitude());
			// Both readings must reach the speed threshold, so a single fast reading does not turn
			// the map.
			if (headingLock && lastSpeed >= 20000
					&& VlkGps.gpsReceiver.getSpeed() >= 20000) {
				int targetHeading = -VlkGps.gpsReceiver.getHeading();
				int deltaAngle = GeoMath.normalize(targetHeading - this.heading);
				// Differences above half a turn fold to negative so the map turns the short way.
				// Each update covers a quarter of the gap, so a target 90 degrees away moves 22.5.
				// The result is kept within one turn, however often the course goes round.
				if (deltaAngle > 324000000) {
					deltaAngle -= 648000000;
				}
				this.heading = GeoMath.normalize(this.heading + deltaAngle / 4);
			}
		}
		// Recorded even when not following, so rotation can resume on the next fix.
		lastSpeed = VlkGps.gpsReceiver.getSpeed();
		redrawNeeded = true;
	}

	private void updateScale() {
		// Candidate distances step down from 20000 km by halving, halving, then multiplying by
		// 2/5, giving 20000, 10000, 5000, 2000 km and so on. The first one at or below four fifths
		// of scale is used. At scale 100000000 that gives 50000000 (5000 km), drawn half the
		// screen wide.
		int displayDist = 200000000;
		int i = 0;
		while (displayDist > scale * 4 / 5) {
			i++;
			if (i == 3) {
				i = 0;
				displayDist *= 2;
				displayDist /= 5;
			} else {
				displayDist /= 2;
			}
		}
		// The long cast is needed because displayDist times the screen width can exceed int range,
		// for example 100000000 times 240.
		scaleBarWidth = (int) ((long) displayDist * UiCanvas.width / scale);

		// Distances under 10000 (1 km) are shown in metres. At the minimum scale of 200, the bar
		// reads "10m".
		if (displayDist < 10000) {
			scaleText = (displayDist / 10) + "m";
		} else {
			scaleText = (displayDist / 10000) + "km";
		}

	}

	public final void saveSettings() {
		settings.save();
	}

	private static final int DATA_VERSION = 3;

	/**
	 * The layout is version, scale, heading, the four flags, center latitude, longitude and
	 * altitude, then the waypoint's latitude, longitude and name only when one is set. Write
	 * errors are ignored.
	 */
	public final void writeState(DataOutputStream os) {
		try {
			os.writeInt(DATA_VERSION);
			os.writeInt(scale);
			os.writeInt(heading);
			os.writeBoolean(followGps);
			os.writeBoolean(headingLock);
			os.writeBoolean(trackVisible);
			os.writeBoolean(showBearing);

			os.writeInt(center.getLatitude());
			os.writeInt(center.getLongitude());
			os.writeInt(center.getAltitude());

			if (waypoint != null) {
				os.writeInt(waypoint.getLatitude());
				os.writeInt(waypoint.getLongitude());
				os.writeUTF(waypoint.getData().getName());
			}
		} catch (IOException e) {
		}
	}

	/**
	 * A version mismatch returns false and leaves every field unchanged. updateScale runs right
	 * after scale is read, so the scale bar matches the restored zoom.
	 */
	public final boolean readState(DataInputStream is) {
		try {
			if (is.readInt() != DATA_VERSION)
				return false;
			scale = is.readInt();
			updateScale();
			heading = is.readInt();
			followGps = is.readBoolean();
			headingLock = is.readBoolean();
			trackVisible = is.readBoolean();
			showBearing = is.readBoolean();

			center.setPosition(is.readInt(), is.readInt(), is.readInt());

			// When no waypoint was written, these reads hit the end of the data. The resulting
			// IOException clears the waypoint, keeps the values already read, and still reports
			// success.
			int latitude = is.readInt();
			waypoint = new Waypoint(new GpsFormat(is.readInt(), latitude,
					0), new WaypointAttributes(0, is.readUTF(), "", "", "", ""),
					0, 0);
		} catch (IOException e) {
			waypoint = null;
		}

		return true;
	}

}
