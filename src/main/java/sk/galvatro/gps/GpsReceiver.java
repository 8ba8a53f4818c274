package sk.galvatro.gps;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import sk.galvatro.vlkui.StringUtils;

/**
 * NMEA 0183 parser fed byte by byte from the Bluetooth GPS. Reads GGA, RMC, GSA and GSV from the
 * GP and GN talkers and keeps the last fix: sentences without a fix and empty fields leave the last
 * values. The fix's time comes from RMC alone, so it changes once per fix.
 */
public final class GpsReceiver {
	private StringBuffer line = new StringBuffer();
	private String sentence = "";
	private boolean stopped = false;

	private GpsFormat position = new GpsFormat();
	private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	private int speed = 0;
	private int course = 0;
	private int usedSatelliteCount = 0;

	private Satellite[] satellites = new Satellite[32];
	private int satelliteCount = 0;
	private int pending = 0;
	/** ids used in the fix as ",id,id,", gathered over a run of GSA sentences (one per system) */
	private String used = ",";
	private boolean lastGsa = false;

	public GpsReceiver() {
		calendar.setTime(new Date(0));
	}

	/** A satellite in view, from GSV; getUsage is 2 while GSA lists it as used. */
	public final class Satellite {
		private int id, elevation, azimuth, signal;

		public final int getId() { return id; }
		public final int getElevation() { return elevation; }
		public final int getAzimuth() { return azimuth; }
		public final int getSignal() { return signal; }
		public final int getUsage() { return used.indexOf("," + id + ",") < 0 ? 0 : 2; }
	}

	public final void receive(char c) {
		if (stopped) {
			return;
		}
		if (c == '$') {
			line.setLength(0);
		}
		if (c == '\r' || c == '\n') {
			if (line.length() > 0) {
				try {
					parse(line.toString());
				} catch (RuntimeException e) {
					// a damaged sentence is dropped
				}
				line.setLength(0);
			}
		} else {
			line.append(c);
		}
	}

	private void parse(String s) {
		int star = s.indexOf('*');
		if (star < 0) {
			star = s.length();
		} else {
			int sum = 0;
			for (int i = 1; i < star; i++) {
				sum ^= s.charAt(i);
			}
			if (sum != Integer.parseInt(s.substring(star + 1), 16)) {
				return;
			}
		}
		if (!s.startsWith("$GP") && !s.startsWith("$GN")) {
			return;
		}
		sentence = s.substring(3, star);
		String type = field(0);
		boolean gsa = type.equals("GSA");
		if (type.equals("GGA")) {
			usedSatelliteCount = intField(7);
			if (intField(6) > 0) {
				setPosition(2, field(9).length() == 0 ? position.getAltitude()
						: (int) Math.floor(Double.parseDouble(field(9)) * 10 + 0.5));
			}
		} else if (type.equals("RMC") && field(2).equals("A")) {
			setPosition(3, position.getAltitude());
			if (field(7).length() > 0) {
				speed = (int) (Double.parseDouble(field(7)) * 18520);
			}
			if (field(8).length() > 0) {
				course = (int) (Double.parseDouble(field(8)) * 1800000);
			}
			String d = field(9);
			String t = field(1);
			if (d.length() >= 6 && t.length() >= 6) {
				calendar.set(Calendar.YEAR, 2000 + Integer.parseInt(d.substring(4, 6)));
				calendar.set(Calendar.MONTH, Integer.parseInt(d.substring(2, 4)) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d.substring(0, 2)));
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t.substring(0, 2)));
				calendar.set(Calendar.MINUTE, Integer.parseInt(t.substring(2, 4)));
				calendar.set(Calendar.SECOND, Integer.parseInt(t.substring(4, 6)));
			}
		} else if (gsa) {
			String u = lastGsa ? used : ",";
			for (int i = 3; i < 15; i++) {
				if (intField(i) > 0) {
					u += intField(i) + ",";
				}
			}
			used = u;
		} else if (type.equals("GSV")) {
			if (intField(2) == 1) {
				pending = 0;
			}
			for (int i = 4; i < 20 && field(i).length() > 0 && pending < intField(3)
					&& pending < satellites.length; i += 4) {
				if (satellites[pending] == null) {
					satellites[pending] = new Satellite();
				}
				Satellite sat = satellites[pending++];
				sat.id = intField(i);
				sat.elevation = intField(i + 1);
				sat.azimuth = intField(i + 2);
				sat.signal = intField(i + 3);
			}
			if (intField(2) == intField(1)) {
				satelliteCount = pending;
			}
		}
		lastGsa = gsa;
	}

	/** Latitude in field i, longitude in field i + 2, each followed by its hemisphere. */
	private void setPosition(int i, int altitude) {
		if (field(i).length() > 0 && field(i + 2).length() > 0) {
			int lat = GeoMath.parse(field(i));
			int lon = GeoMath.parse(field(i + 2));
			position.setPosition(field(i + 1).equals("S") ? -lat : lat,
					field(i + 3).equals("W") ? -lon : lon, altitude);
		} else {
			position.setAltitude(altitude);
		}
	}

	/** The i-th comma-separated field of the current sentence (0 is the type), "" when missing. */
	private String field(int i) {
		int start = 0;
		for (; i > 0 && start >= 0; i--) {
			start = sentence.indexOf(',', start);
			start = start < 0 ? -1 : start + 1;
		}
		if (start < 0) {
			return "";
		}
		int end = sentence.indexOf(',', start);
		return sentence.substring(start, end < 0 ? sentence.length() : end);
	}

	private int intField(int i) {
		String f = field(i);
		return f.length() == 0 ? 0 : Integer.parseInt(f);
	}

	public final int getLatitude() {
		return position.getLatitude();
	}

	public final int getLongitude() {
		return position.getLongitude();
	}

	/** 0.1 m, -99999 until known */
	public final int getAltitude() {
		return position.getAltitude();
	}

	public final GpsFormat getPosition() {
		return position;
	}

	/** 1/10000 km/h */
	public final int getSpeed() {
		return speed;
	}

	/** course over ground, 1800000 per degree */
	public final int getCourse() {
		return course;
	}

	public final int getHeading() {
		return course;
	}

	public final Calendar getDateTime() {
		return calendar;
	}

	public final Calendar getCalendar() {
		return calendar;
	}

	/** number of satellites used in the fix */
	public final int getUsedSatelliteCount() {
		return usedSatelliteCount;
	}

	public final int getSatelliteCount() {
		return satelliteCount;
	}

	public final Satellite getSatellite(int i) {
		return satellites[i];
	}

	public final void stop() {
		stopped = true;
	}

	/** yyyy-MM-ddTHH:mm:ssZ */
	public static String formatTime(Calendar c) {
		return c.get(Calendar.YEAR) + "-" + StringUtils.padWithZeros(c.get(Calendar.MONTH) + 1, 2)
				+ "-" + StringUtils.padWithZeros(c.get(Calendar.DAY_OF_MONTH), 2) + "T"
				+ StringUtils.padWithZeros(c.get(Calendar.HOUR_OF_DAY), 2) + ":"
				+ StringUtils.padWithZeros(c.get(Calendar.MINUTE), 2) + ":"
				+ StringUtils.padWithZeros(c.get(Calendar.SECOND), 2) + "Z";
	}
}
