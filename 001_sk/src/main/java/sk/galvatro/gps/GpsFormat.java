package sk.galvatro.gps;

// SKELETON: signatures only; to be written for real (issue 4).
public class GpsFormat {
	protected int latitude;
	protected int longitude;
	protected int altitude = -99999;

	public GpsFormat() {
	}

	public GpsFormat(GpsFormat g) {
		set(g.longitude, g.latitude, g.altitude);
	}

	public GpsFormat(int lon, int lat, int alt) {
		set(lon, lat, alt);
	}

	public GpsFormat(String lon, String lat, String alt) {
	}

	public final void set(int lon, int lat, int alt) {
		longitude = lon;
		latitude = lat;
		altitude = alt;
	}

	public final void setPosition(int lat, int lon, int alt) {
		set(lon, lat, alt);
	}

	public final void setState(int lat, int lon, int alt) {
		set(lon, lat, alt);
	}

	public final void setAltitude(int alt) {
		altitude = alt;
	}

	public final void setPosition(int angle, int bearing) {
	}

	public final int getLatitude() { return latitude; }
	public final int getLongitude() { return longitude; }
	public final int getAltitude() { return altitude; }
	public final int getElevation() { return altitude; }

	public final String getLatitude(int digits) { return ""; }
	public final String getLongitude(int digits) { return ""; }
	public final String formatLatitude(int digits) { return ""; }
	public final String formatLongitude(int digits) { return ""; }
	public final String getLatitudeText() { return ""; }
	public final String getLongitudeText() { return ""; }
	public final String getAltitudeText() { return ""; }

	public final int zenith(GpsFormat other) { return 0; }
	public final int angularDistance(GpsFormat other) { return 0; }
	public final int azimuth(GpsFormat other, int angle) { return 0; }
	public final int bearing(GpsFormat other, int angle) { return 0; }
	public final int distanceTo(GpsFormat other) { return 0; }
	public final int bearingTo(GpsFormat other, int distance) { return 0; }
	public final int roughAngularDistance(GpsFormat other) { return 0; }
	public final boolean matches(GpsFormat other) { return false; }

	public static int getCoordinateFormat() { return 0; }
	public static void setCoordinateFormat(int f) { }
	public static int getDistanceUnits() { return 0; }
	public static void setDistanceUnits(int u) { }
	public static int getSpeedUnits() { return 0; }
	public static void setSpeedUnits(int u) { }
	public static String formatSpeed(int speed) { return ""; }
	public static String getSpeedUnit() { return ""; }
	public static int toDisplayDistance(int dist) { return dist; }
	public static String formatDistance(int dist) { return ""; }
	public static String getDistanceUnit() { return ""; }
	public static String formatAltitude(int alt) { return ""; }
	public static String getAltitudeUnit() { return ""; }
}
