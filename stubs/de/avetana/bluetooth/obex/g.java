package de.avetana.bluetooth.obex;

import java.io.IOException;
import java.io.OutputStream;

// SKELETON (issue 2): stand-in.
public class g {
	public OutputStream openOutputStream() throws IOException { return null; }
	public void close() throws IOException { }
}
