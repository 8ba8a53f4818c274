package sk.galvatro.gps;

/**
 * Reads the whole number of a field of the comma CSV layout: the digits before any '.', with an
 * optional minus sign and white space around the field. A field without that number throws
 * NumberFormatException.
 */
public final class NumberParser {
	public static int parse(String text) {
		text = text.trim();
		int dot = text.indexOf('.');
		return Integer.parseInt(dot < 0 ? text : text.substring(0, dot));
	}
}
