package sk.galvatro.gpsdb;

/**
 * What a waypoint carries beside its position: flags (label colour 0 default, 1 red, 2 green,
 * 3 blue in the low byte, then bold, large and hidden ident bits), the creation time in
 * milliseconds, the name, the ident shown as the map label, the city, the country and a
 * description.
 */
public final class WaypointAttributes {
	private static final int COLOR = 0xff;
	private static final int BOLD = 0x100;
	private static final int LARGE = 0x200;
	private static final int HIDE_IDENT = 0x400;

	private int flags;
	private long date;
	private String name;
	private String ident;
	private String city;
	private String country;
	private String description;

	/** From a stored record, as Waypoint.toBytes writes it. */
	public WaypointAttributes(int flags, long date, String name, String ident, String city, String country, String description) {
		this.flags = flags;
		this.date = date;
		this.name = name;
		this.ident = ident;
		this.city = city;
		this.country = country;
		this.description = description;
	}

	/** A new waypoint, dated now. */
	public WaypointAttributes(int color, boolean bold, boolean large, boolean hideIdent, String name, String ident, String city, String country, String description) {
		this((color & COLOR) | (bold ? BOLD : 0) | (large ? LARGE : 0) | (hideIdent ? HIDE_IDENT : 0),
				name, ident, city, country, description);
	}

	/** A new waypoint, dated now. */
	public WaypointAttributes(int flags, String name, String ident, String city, String country, String description) {
		this(flags, System.currentTimeMillis(), name, ident, city, country, description);
	}

	public final int getFlags() { return flags; }
	public final long getDateCreated() { return date; }
	public final String getName() { return name; }
	public final String getIdent() { return ident; }
	public final String getCity() { return city; }
	public final String getCountry() { return country; }
	public final String getDescription() { return description; }
	public final int getColor() { return flags & COLOR; }
	public final boolean isBold() { return (flags & BOLD) != 0; }
	public final boolean isLarge() { return (flags & LARGE) != 0; }
	public final boolean isIdentHidden() { return (flags & HIDE_IDENT) != 0; }

	/** The colour as CsvExporter writes it: its number. */
	public static int parseColor(String text) {
		return Integer.parseInt(text);
	}
}
