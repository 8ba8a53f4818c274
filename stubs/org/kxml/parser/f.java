package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the small XML pull parser TrackImporter reads files with (kXML 1, whose names are
 * shortened), handing on to kXML2. a() gives the next event, the first call the start of the
 * document; b() skips white space between tags without consuming the next tag; a(type, ns, name)
 * reads the next event and fails unless it is that type and name.
 */
public class f {
	static final int START_DOCUMENT = 0;
	static final int END_DOCUMENT = 1;
	static final int END_TAG = 16;
	static final int START_TAG = 64;
	static final int TEXT = 128;

	private final KXmlParser parser = new KXmlParser();
	private boolean started;
	/** An event b() has read ahead, handed out by the next a(). */
	private a next;

	public f(Reader r) throws IOException {
		try {
			parser.setInput(r);
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public a a() throws IOException {
		if (next != null) {
			a event = next;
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
					attributes.put(parser.getAttributeName(i), new org.kxml.b(parser.getAttributeValue(i)));
				}
				return new a(START_TAG, parser.getName(), "", attributes);
			case XmlPullParser.END_TAG:
				return new a(END_TAG, parser.getName(), "", null);
			case XmlPullParser.TEXT:
				return new a(TEXT, null, parser.getText(), null);
			case XmlPullParser.START_DOCUMENT:
				return new a(START_DOCUMENT, null, "", null);
			default:
				return new a(END_DOCUMENT, null, "", null);
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	/** Skips text that is only white space; the event after it waits for the next a(). */
	public void b() throws IOException {
		a event = a();
		while (event.b() == TEXT && event.g().trim().length() == 0) {
			event = a();
		}
		next = event;
	}

	public a a(int type, String ns, String name) throws IOException {
		a event = a();
		if (event.b() != type || !name.equals(event.e())) {
			throw new IOException("expected <" + name + "> (" + type + "), found " + event.b() + " " + event.e());
		}
		return event;
	}
}
