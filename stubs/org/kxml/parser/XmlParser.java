package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import org.kxml.Attribute;
import org.kxml.Xml;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the small XML pull parser WaypointImporter reads files with (kXML 1), handing on to
 * kXML2. read() gives the next event, the first call the start of the document; skip() skips
 * white space between tags without consuming the next tag; read(type, ns, name) reads the next
 * event and fails unless it is that type and name.
 */
public class XmlParser {
	private final KXmlParser parser = new KXmlParser();
	private boolean started;
	/** An event skip() has read ahead, handed out by the next read(). */
	private ParseEvent next;

	public XmlParser(Reader r) throws IOException {
		try {
			parser.setInput(r);
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public ParseEvent read() throws IOException {
		if (next != null) {
			ParseEvent event = next;
			next = null;
			return event;
		}
		try {
			int type = started ? parser.next() : parser.getEventType();
			started = true;
			switch (type) {
			case XmlPullParser.START_TAG:
				Hashtable attributes = new Hashtable();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					attributes.put(parser.getAttributeName(i), new Attribute(parser.getAttributeValue(i)));
				}
				return new ParseEvent(Xml.START_TAG, parser.getName(), "", attributes);
			case XmlPullParser.END_TAG:
				return new ParseEvent(Xml.END_TAG, parser.getName(), "", null);
			case XmlPullParser.TEXT:
				return new ParseEvent(Xml.TEXT, null, parser.getText(), null);
			case XmlPullParser.START_DOCUMENT:
				return new ParseEvent(Xml.START_DOCUMENT, null, "", null);
			default:
				return new ParseEvent(Xml.END_DOCUMENT, null, "", null);
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	/** Skips text that is only white space; the event after it waits for the next read(). */
	public void skip() throws IOException {
		ParseEvent event = read();
		while (event.getType() == Xml.TEXT && event.getText().trim().length() == 0) {
			event = read();
		}
		next = event;
	}

	public ParseEvent read(int type, String ns, String name) throws IOException {
		ParseEvent event = read();
		if (event.getType() != type || !name.equals(event.getName())) {
			throw new IOException("expected <" + name + "> (" + type + "), found " + event.getType() + " " + event.getName());
		}
		return event;
	}
}
