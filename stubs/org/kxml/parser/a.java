package org.kxml.parser;

import java.util.Hashtable;

/**
 * Stand-in for an event of the small XML pull parser TrackImporter reads files with (kXML 1,
 * whose names are shortened): b() the type (f.START_TAG 64, f.END_TAG 16, f.TEXT, ...), e() the
 * element name, g() the text ("" for any event that is not text), a(ns, name) an attribute of a
 * start tag or null.
 */
public class a {
	private final int type;
	private final String name;
	private final String text;
	private final Hashtable attributes;

	a(int type, String name, String text, Hashtable attributes) {
		this.type = type;
		this.name = name;
		this.text = text;
		this.attributes = attributes;
	}

	public int b() {
		return type;
	}

	public String e() {
		return name;
	}

	public String g() {
		return text;
	}

	/** The parser reads without namespaces, so attributes are found by their name alone. */
	public org.kxml.b a(String ns, String name) {
		return (org.kxml.b) attributes.get(name);
	}
}
