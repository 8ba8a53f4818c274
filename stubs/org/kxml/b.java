package org.kxml;

/**
 * Stand-in for the attribute of the small XML pull parser TrackImporter reads files with (kXML 1,
 * whose names are shortened): a() gives the attribute's value.
 */
public class b {
	private final String value;

	public b(String value) {
		this.value = value;
	}

	public String a() {
		return value;
	}
}
