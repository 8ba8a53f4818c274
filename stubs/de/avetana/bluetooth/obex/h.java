package de.avetana.bluetooth.obex;

// SKELETON (issue 2): stand-in.
public class h {
	public void a(int id, Object value) { }
}
