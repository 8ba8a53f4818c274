package org.kxml.parser;

import java.util.Hashtable;

import org.kxml.Attribute;

/**
 * Stand-in for an event of the small XML pull parser WaypointImporter reads files with (kXML 1):
 * getType() one of the Xml constants, getText() "" for any event that is not text, getAttribute
 * null where a start tag lacks it.
 */
public class ParseEvent {
	private final int type;
	private final String name;
	private final String text;
	private final Hashtable attributes;

	ParseEvent(int type, String name, String text, Hashtable attributes) {
		this.type = type;
		this.name = name;
		this.text = text;
		this.attributes = attributes;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	/** The parser reads without namespaces, so attributes are found by their name alone. */
	public Attribute getAttribute(String ns, String name) {
		return (Attribute) attributes.get(name);
	}
}
