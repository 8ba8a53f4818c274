package sk.galvatro.gps;

import ru.torretia.henson.midp.ArcTrig;
import sk.galvatro.vlkui.StringUtils;

/**
 * A position: latitude and longitude in GeoMath's fixed-point degrees (1,800,000 per degree),
 * altitude in 0.1 m with -99999 for unknown. Distances and bearings are great-circle ones on a
 * sphere of radius 6378137 m. The static unit settings choose how positions, distances, speeds
 * and altitudes are shown.
 */
public class GpsFormat {
	/** The earth radius in the 0.1 m units of distances. */
	private static final double RADIUS = 6.378137E07;

	/** GeoMath.format types 0 (D), 1 (DM) or 2 (DMS). */
	private static int coordinateFormat = 0;
	/** 0 m and km, 1 miles, 2 nautical miles. */
	private static int distanceUnits = 0;
	/** 0 km/h, 1 m/s, 2 mph, 3 kt. */
	private static int speedUnits = 0;

	private static final String[] DISTANCE_UNITS = { "km", "mi", "nm" };
	/** One unit of each in 0.1 m, times 100. */
	private static final long[] DISTANCE_SIZES = { 1000000, 1609344, 1852000 };
	private static final String[] SPEED_UNITS = { "km/h", "m/s", "mph", "kt" };
	/** One unit of each in 1/10000 km/h, times 100. */
	private static final long[] SPEED_SIZES = { 1000000, 3600000, 1609344, 1852000 };

	private int latitude;
	private int longitude;
	private int altitude = -99999;

	public GpsFormat() {
	}

	public GpsFormat(GpsFormat g) {
		set(g.longitude, g.latitude, g.altitude);
	}

	public GpsFormat(int lon, int lat, int alt) {
		set(lon, lat, alt);
	}

	/**
	 * Reads coordinates in any form GeoMath.parse reads, signed or with the N/S, E/W prefix that
	 * getLatitudeText and getLongitudeText write, and the altitude in metres; -9999.9 m or lower
	 * means unknown.
	 */
	public GpsFormat(String lon, String lat, String alt) {
		int a = (int) Math.floor(Double.parseDouble(alt.trim()) * 10 + 0.5);
		set(parseAngle(lon), parseAngle(lat), a < -99999 ? -99999 : a);
	}

	private static int parseAngle(String text) {
		text = text.trim();
		char c = text.length() > 0 ? text.charAt(0) : ' ';
		if ("-SsWw".indexOf(c) >= 0) {
			return -GeoMath.parse(text.substring(1).trim());
		}
		if ("+NnEe".indexOf(c) >= 0) {
			return GeoMath.parse(text.substring(1).trim());
		}
		return GeoMath.parse(text);
	}

	public final void set(int lon, int lat, int alt) {
		longitude = lon;
		latitude = lat;
		altitude = alt;
	}

	public final void setPosition(int lat, int lon, int alt) {
		set(lon, lat, alt);
	}

	public final void setAltitude(int alt) {
		altitude = alt;
	}

	/**
	 * Moves the position the central angle along the great circle that leaves it at bearing
	 * (0 north, anticlockwise, as MapView.moveCenter turns the arrow keys' headings).
	 */
	public final void move(int angle, int bearing) {
		double sinLat = GeoMath.sinOf(latitude) * GeoMath.cosOf(angle)
				+ GeoMath.cosOf(latitude) * GeoMath.sinOf(angle) * GeoMath.cosOf(bearing);
		int dLon = direction(GeoMath.sinOf(-bearing) * GeoMath.sinOf(angle) * GeoMath.cosOf(latitude),
				GeoMath.cosOf(angle) - GeoMath.sinOf(latitude) * sinLat);
		latitude = GeoMath.asinFixed(sinLat);
		// Back into -180 .. 180 degrees.
		longitude = GeoMath.normalize(longitude + dLon + 324000000) - 324000000;
	}

	public final int getLatitude() {
		return latitude;
	}

	public final int getLongitude() {
		return longitude;
	}

	public final int getAltitude() {
		return altitude;
	}

	/** type is a GeoMath.format type; 4 gives signed decimal degrees. */
	public final String formatLatitude(int type) {
		return GeoMath.format(latitude, type, 1, -1, "", "-");
	}

	public final String formatLongitude(int type) {
		return GeoMath.format(longitude, type, 1, -1, "", "-");
	}

	public final String getLatitudeText() {
		return GeoMath.format(latitude, coordinateFormat, 2, -1, "N", "S");
	}

	public final String getLongitudeText() {
		return GeoMath.format(longitude, coordinateFormat, 3, -1, "E", "W");
	}

	public final String getAltitudeText() {
		return formatAltitude(altitude) + getAltitudeUnit();
	}

	/** The central angle between the two positions. */
	public final int angularDistance(GpsFormat other) {
		return (int) (1800000 * Math.toDegrees(centralAngle(other)));
	}

	/**
	 * The bearing (0 north, clockwise) at which the great circle to other leaves this position.
	 * The central angle the callers pass is not needed: the two positions give the bearing.
	 */
	public final int bearing(GpsFormat other, int angle) {
		int dLon = other.longitude - longitude;
		return direction(GeoMath.sinOf(dLon) * GeoMath.cosOf(other.latitude),
				GeoMath.cosOf(latitude) * GeoMath.sinOf(other.latitude)
				- GeoMath.sinOf(latitude) * GeoMath.cosOf(other.latitude) * GeoMath.cosOf(dLon));
	}

	/** The distance in 0.1 m. */
	public final int distanceTo(GpsFormat other) {
		return (int) (RADIUS * centralAngle(other) + 0.5);
	}

	/**
	 * A cheap lower bound of the central angle, so no point within it is dropped: the larger of
	 * the latitude difference and 2 cos(higher latitude) sin(longitude difference / 2), which the
	 * haversine formula never falls below.
	 */
	public final int roughAngularDistance(GpsFormat other) {
		int dLat = GeoMath.abs(other.latitude - latitude);
		int dLon = GeoMath.abs(GeoMath.normalize(other.longitude - longitude + 324000000) - 324000000);
		int across = (int) (1800000 * Math.toDegrees(2 * GeoMath.sinOf(dLon / 2)
				* GeoMath.cosOf(Math.max(GeoMath.abs(latitude), GeoMath.abs(other.latitude)))));
		return Math.max(dLat, across);
	}

	/** The same place; MapView keeps its navigation waypoint as a copy, so values are compared. */
	public final boolean matches(GpsFormat other) {
		return other != null && other.latitude == latitude && other.longitude == longitude;
	}

	/** The haversine central angle in radians. */
	private double centralAngle(GpsFormat other) {
		double sinLat = GeoMath.sinOf((other.latitude - latitude) / 2);
		double sinLon = GeoMath.sinOf((other.longitude - longitude) / 2);
		double h = sinLat * sinLat + GeoMath.cosOf(latitude) * GeoMath.cosOf(other.latitude) * sinLon * sinLon;
		return 2 * ArcTrig.asin(Math.sqrt(Math.min(h, 1)));
	}

	/** The angle of the vector (y east, x north) from north, clockwise, 0 .. 648000000. */
	private static int direction(double y, double x) {
		double r = Math.sqrt(x * x + y * y);
		if (r == 0) {
			return 0;
		}
		int a = GeoMath.asinFixed(Math.min(Math.abs(y) / r, 1));
		if (x < 0) {
			a = 324000000 - a;
		}
		return GeoMath.normalize(y < 0 ? -a : a);
	}

	public static int getCoordinateFormat() {
		return coordinateFormat;
	}

	public static void setCoordinateFormat(int f) {
		coordinateFormat = f;
	}

	public static int getDistanceUnits() {
		return distanceUnits;
	}

	public static void setDistanceUnits(int u) {
		distanceUnits = u;
	}

	public static int getSpeedUnits() {
		return speedUnits;
	}

	public static void setSpeedUnits(int u) {
		speedUnits = u;
	}

	/** speed in 1/10000 km/h, shown with one decimal in the chosen unit. */
	public static String formatSpeed(int speed) {
		return StringUtils.formatFixedPoint((int) (speed * 1000L / SPEED_SIZES[speedUnits]), 10, 1, 1);
	}

	public static String getSpeedUnit() {
		return SPEED_UNITS[speedUnits];
	}

	/** dist in 0.1 m to thousandths of the chosen unit (metres where it is km). */
	public static int toDisplayDistance(int dist) {
		return (int) (dist * 100000L / DISTANCE_SIZES[distanceUnits]);
	}

	/** A toDisplayDistance value in the chosen unit with three decimals. */
	public static String formatDistance(int dist) {
		return StringUtils.formatFixedPoint(dist, 1000, 1, 3);
	}

	public static String getDistanceUnit() {
		return DISTANCE_UNITS[distanceUnits];
	}

	/** alt in 0.1 m, in whole metres or, where distances are not metric, whole feet. */
	public static String formatAltitude(int alt) {
		return "" + (distanceUnits == 0 ? alt / 10 : (int) (alt * 1000L / 3048));
	}

	public static String getAltitudeUnit() {
		return distanceUnits == 0 ? "m" : "ft";
	}
}
