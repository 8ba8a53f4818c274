package sk.galvatro.gpsdb;

/**
 * Static export state shared by all exports: a percentage set by the jobs and a flag that is true
 * while no export runs (isIdle: a new export may start).
 */
public final class ExportProgress {
	
	private static int progress = 0;
	
	private static boolean idle = true;
	
	
	protected static void setProgress(int value) {
		progress = value;
	}
	
	public static int getProgress() {
		return progress;
	}
	
	
	/**
	 * Any call here also resets progress to 0.
	 */
	protected static void setIdle(boolean value) {
		idle = value;
		progress = 0;
	}
	
	public static boolean isIdle() {
		return idle;
	}
	
	
}
