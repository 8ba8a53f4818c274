package de.avetana.bluetooth.obex;

import java.io.IOException;

// SKELETON (issue 2): stand-in.
public class f {
	public h a(h headers) throws IOException { return null; }
	public h c() { return null; }
	public g c(h headers) throws IOException { return null; }
	public h b(h headers) throws IOException { return null; }
	public void close() throws IOException { }
}
