package org.kxml.parser;

// SKELETON (issue 2/4): stand-in of the XML parser's event.
public class a {
	public int b() { return 0; }
	public String e() { return null; }
	public String g() { return null; }
	public org.kxml.b a(String ns, String name) { return null; }
}
