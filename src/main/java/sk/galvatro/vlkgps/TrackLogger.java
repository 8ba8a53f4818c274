/*
 * Decides which GPS fixes become track points, sends them to the in-memory track log and, while
 * logging, to the current track store, and holds the export and unit settings. update is called
 * repeatedly: it acts only when the fix time changes, keeps a point when both the distance and
 * turn thresholds against the last kept point are met, and refreshes map following and the frame
 * counter. onCommand and the export methods pass the current format, file name, directory,
 * waypoint and track name to export jobs. writeState and readState keep the settings in one fixed
 * field order.
 */
package sk.galvatro.vlkgps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.galvatro.gps.GeoMath;
import sk.galvatro.gps.GpsFormat;
import sk.galvatro.gpsdb.CsvExporter;
import sk.galvatro.gpsdb.ExportFormat;
import sk.galvatro.gpsdb.FileExportTask;
import sk.galvatro.gpsdb.ObexExportThread;
import sk.galvatro.gpsdb.TrackExportJob;
import sk.galvatro.gpsdb.TrackPoint;
import sk.galvatro.gpsdb.TrackStore;
import sk.galvatro.gpsdb.Waypoint;
import sk.galvatro.gpsdb.WaypointExportJob;
import sk.galvatro.vlkui.KeyMapper;
import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.PersistentStore;

/**
 * Track recording and export settings.
 * 
 */
public final class TrackLogger implements Persistable {

	private long currentTime;

	/**
	 * Starts at 0, so the first fix with a nonzero time counts as new.
	 */
	private long lastTime = 0;

	/**
	 * Counts update calls since the last refresh without a new fix.
	 */
	private int idleCounter = 0;

	private TrackStore trackStore = null;

	private boolean logging = false;

	/**
	 * Scales both the distance and the turn threshold in update.
	 */
	private int compression = 2;

	private ExportFormat format = new CsvExporter();

	private String fileName = "waypoints";

	private String directory = "";

	private Waypoint exportedWaypoint = null;

	/**
	 * The track to export; null exports the waypoints.
	 */
	private String trackName;

	private TrackPoint lastPoint;

	public int lastHeading;

	/**
	 * Created with this object as its Persistable, so saving and loading go through writeState and
	 * readState.
	 */
	private PersistentStore settings = new PersistentStore("mycore.conf", this);

	private TrackPoint currentPoint;

	public TrackLogger() {
		// The first distance and turn checks measure from the receiver's position at construction
		// time.
		lastPoint = new TrackPoint(VlkGps.gpsReceiver
				.getPosition(), VlkGps.gpsReceiver
				.getSpeed(), VlkGps.gpsReceiver.getDateTime()
				.getTime().getTime());
		KeyMapper.setPhone(KeyMapper.getPhone());
	}

	/**
	 * Processes the current GPS fix and records track points.
	 */
	public final void update() {

		currentTime = VlkGps.gpsReceiver.getDateTime().getTime()
				.getTime();

		// A fix counts as new only when its time differs from the last one seen.
		if (currentTime != lastTime) {

			lastTime = currentTime;

			currentPoint = new TrackPoint(VlkGps.gpsReceiver
					.getPosition(), VlkGps.gpsReceiver.getSpeed(),
					VlkGps.gpsReceiver.getDateTime().getTime().getTime());

			// Both tests below must pass, so a point is kept only after a turn; on a straight
			// course no point is added however far the receiver moves.
			int headingDifference = GeoMath.normalize(lastHeading
					- VlkGps.gpsReceiver.getCourse());
			
			// With compression 2 the distance must exceed 200 plus 20 * speed / 10000 (100 m more at 50 km/h), and the
			// course must have turned at least 2 * 2 * 1800000 = 7200000 (4 degrees) either way.
			if (lastPoint.distanceTo(currentPoint) > ((10 * compression)*10) +
						((10 * compression * VlkGps.gpsReceiver.getSpeed() / 10000))
					&& (headingDifference >= (compression * 2) * 1800000 && headingDifference <= 648000000 - (compression * 2) * 1800000)) {
							
				// Accepted points always go to the in-memory log, but reach the track store only
				// while logging is on.
				VlkGps.trackLog.addPoint(currentPoint);
				lastPoint = currentPoint;
				// Later checks measure from this point and course, so small steps add up until a
				// threshold is crossed.
				lastHeading = VlkGps.gpsReceiver.getCourse();
				if (trackStore != null) {
					if (logging) {
						trackStore.addPoint(currentPoint);
					}

				}
			}
			
			// Map following and the frame counter are refreshed on every new fix, whether or not a
			// point was kept.
			VlkGps.mapView.updateFollow();
			VlkGps.uiCanvas.resetFrameCounter();

			idleCounter = 0;
		} else {
			// no new fix: refresh only every few calls
			if (idleCounter++ > 12) {
				// The post-increment makes this fire on the 14th call without a new fix: counter
				// values 0 to 12 fail and 13 passes.
				VlkGps.mapView.updateFollow();
				VlkGps.uiCanvas.resetFrameCounter();
				idleCounter = 0;
			}
		}

	}

	public final void onCommand(final String url, final int serviceType) {
		// Type 1 selects the URL as the Bluetooth device and connects; type 5 sends an export to
		// it over OBEX; other types are ignored.
		switch (serviceType) {
		case 1:
			VlkGps.bluetoothHandler.select(url);
			VlkGps.bluetoothHandler.setEnabled(true);
			VlkGps.itemListener.connectCheck.setChecked(true);
			break;
		case 5:
			// With no track name, the waypoint (or all waypoints) is sent instead of a track.
			if (trackName == null) {
				new ObexExportThread(new WaypointExportJob(
						format, exportedWaypoint, VlkGps.waypoints), url,
						fileName);
			} else {
				new ObexExportThread(new TrackExportJob(format,
						trackName), url, fileName);
			}
			break;
		}
	}

	public final void flushSettings() {
		settings.save();
	}

	public final void exportWaypoints() {
		// The export base is built as a file URL from the stored directory.
		new FileExportTask(new WaypointExportJob(format, exportedWaypoint,
				VlkGps.waypoints), "file:///" + directory, fileName);
	}

	public final void exportTrack() {
		new FileExportTask(new TrackExportJob(format, trackName),
				"file:///" + directory, fileName);
	}

	public final void writeState(final DataOutputStream os) {
		try {
			// Layout: version 0, compression, directory, phone type, QWERTY flag, format mode,
			// coordinate format, distance units, speed units; readState must read in the same
			// order.
			os.writeInt(0);
			os.writeInt(compression);
			os.writeUTF(directory);
			os.writeInt(KeyMapper.getPhone());
			os.writeBoolean(KeyMapper.isQwertyKeyboard());
			os.writeInt(GeoMath.getFormatMode());
			os.writeInt(GpsFormat.getCoordinateFormat());
			os.writeInt(GpsFormat.getDistanceUnits());
			os.writeInt(GpsFormat.getSpeedUnits());
		} catch (IOException e) {
			// Ignore.
		}
	}

	public final boolean readState(final DataInputStream is) {
		try {
			int version = is.readInt();
			// A version other than 0 is rejected before any setting changes.
			if (version != 0) {
				return false;
			}
			compression = is.readInt();
			directory = is.readUTF();
			int phone = is.readInt();
			boolean qwerty = is.readBoolean();
			// Each value is applied as soon as it is read, so an IOException partway leaves the
			// earlier ones in place and returns false.
			KeyMapper.setQwertyKeyboard(qwerty);
			KeyMapper.setPhone(phone);
			GeoMath.setFormatMode(is.readInt());
			GpsFormat.setCoordinateFormat(is.readInt());
			GpsFormat.setDistanceUnits(is.readInt());
			GpsFormat.setSpeedUnits(is.readInt());
			return true;
		} catch (IOException e) {
			// Ignore.
			return false;
		}
	}

	public final TrackStore getTrackStore() {
		return trackStore;
	}

	/**
	 * Stops previous track.
	 */
	public final void setTrackStore(final TrackStore trackStore) {
		// Setting a track store turns logging off, so the caller must call setLogging(true) to record
		// to the new store.
		logging = false;
		this.trackStore = trackStore;
	}

	public final boolean isLogging() {
		return logging;
	}

	public final void setLogging(boolean logging) {
		this.logging = logging;
	}

	public final int getCompression() {
		return compression;
	}

	public final void setCompression(int compression) {
		this.compression = compression;
	}

	public final ExportFormat getFormat() {
		return format;
	}

	public final void setFormat(ExportFormat format) {
		this.format = format;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getDirectory() {
		return directory;
	}

	public final void setDirectory(String directory) {
		this.directory = directory;
	}

	public final void setExportedWaypoint(Waypoint exportedWaypoint) {
		this.exportedWaypoint = exportedWaypoint;
	}

	/**
	 * A null track name makes onCommand export waypoints instead of a track.
	 */
	public final void setTrackName(String trackName) {
		this.trackName = trackName;
	}

}
