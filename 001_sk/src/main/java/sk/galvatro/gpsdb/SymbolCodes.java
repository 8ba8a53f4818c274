package sk.galvatro.gpsdb;

import javax.microedition.lcdui.Image;

// SKELETON: signatures only; to be written for real (issue 4).
public final class SymbolCodes {
	public SymbolCodes() { }
	public static Image getImage(int type) { return Image.createImage(1, 1); }
	public static String getName(int type) { return ""; }
	public static String toName(int type) { return ""; }
	public static String getCode(int type) { return ""; }
	public static int fromName(String name) { return 0; }
}
