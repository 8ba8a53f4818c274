package sk.galvatro.gps;

// SKELETON: to be written for real (issue 5).
public final class Satellite {
	public final int getId() { return 0; }
	public final int getElevation() { return 0; }
	public final int getAzimuth() { return 0; }
	public final int getSignal() { return 0; }
	public final int getUsage() { return 0; }
	public final int getStatus() { return 0; }
}
