package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;

// SKELETON (issue 2/4): stand-in of the XML pull parser.
public class f {
	public f(Reader r) throws IOException { }
	public a a() throws IOException { return null; }
	public void b() throws IOException { }
	public a a(int type, String ns, String name) throws IOException { return null; }
}
