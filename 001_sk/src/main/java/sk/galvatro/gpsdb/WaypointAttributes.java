package sk.galvatro.gpsdb;

// SKELETON: signatures only; to be written for real (issue 4).
public final class WaypointAttributes {
	public WaypointAttributes(int flags, long date, String name, String id, String remark, String note, String description) { }
	public WaypointAttributes(int color, boolean bold, boolean large, boolean hideIdent, String name, String ident, String city, String country, String description) { }
	/** MapView's: flags, name, id, remark, note, description. */
	public WaypointAttributes(int flags, String name, String id, String remark, String note, String description) { }

	public final int getFlags() { return 0; }
	public final long getDateCreated() { return 0; }
	public final long getTimestamp() { return 0; }
	public final long getTime() { return 0; }
	public final String getName() { return ""; }
	public final String getId() { return ""; }
	public final String getIdent() { return ""; }
	public final String getLabel() { return ""; }
	public final String getRemark() { return ""; }
	public final String getCity() { return ""; }
	public final String getNote() { return ""; }
	public final String getCountry() { return ""; }
	public final String getDescription() { return ""; }
	public final int getColor() { return 0; }
	public final int getLabelColor() { return 0; }
	public final boolean isBold() { return false; }
	public final boolean isLabelBold() { return false; }
	public final boolean isLarge() { return false; }
	public final boolean isLabelLarge() { return false; }
	public final boolean isIdentHidden() { return false; }
	public final boolean isLabelHidden() { return false; }
	public static int parseColor(String text) { return 0; }
}
