package de.avetana.obexsolo;

import java.io.IOException;

// SKELETON (issue 2): stand-in.
public class a {
	public static Object a(String url) throws IOException { return null; }
}
