package org.kxml;

/**
 * Stand-in for the attribute of the small XML pull parser WaypointImporter reads files with
 * (kXML 1).
 */
public class Attribute {
	private final String value;

	public Attribute(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
