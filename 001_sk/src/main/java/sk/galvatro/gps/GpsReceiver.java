package sk.galvatro.gps;

import java.util.Calendar;

// SKELETON: signatures only; to be written for real (issue 5).
public final class GpsReceiver {
	private GpsFormat position = new GpsFormat();
	private Calendar calendar = Calendar.getInstance();

	public final void receive(char c) { }
	public final int getLatitude() { return position.getLatitude(); }
	public final int getLongitude() { return position.getLongitude(); }
	public final int getAltitude() { return position.getAltitude(); }
	public final GpsFormat getPosition() { return position; }
	public final int getSpeed() { return 0; }
	public final int getCourse() { return 0; }
	public final int getHeading() { return 0; }
	public final Calendar getDateTime() { return calendar; }
	public final Calendar getCalendar() { return calendar; }
	public final int getFixQuality() { return 0; }
	public final int getSatelliteCount() { return 0; }
	public final Satellite getSatellite(int i) { return null; }
	public final void stop() { }
	public static String formatTime(Calendar c) { return ""; }
}
