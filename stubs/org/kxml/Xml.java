package org.kxml;

/**
 * Stand-in for the event type constants of the small XML pull parser WaypointImporter reads files
 * with (kXML 1).
 */
public class Xml {
	public static final int START_DOCUMENT = 0;
	public static final int END_DOCUMENT = 1;
	public static final int END_TAG = 16;
	public static final int START_TAG = 64;
	public static final int TEXT = 128;
}
