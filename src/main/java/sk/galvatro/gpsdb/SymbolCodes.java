package sk.galvatro.gpsdb;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import sk.galvatro.vlkui.Console;

/**
 * The waypoint symbols (a waypoint's type): each has a name, written as the symbol in GPX, CSV
 * and LOC files, and a small map icon from /res/symbols/. Type 0, named vlkGPS, is the default:
 * unknown types and names fall back to it.
 */
public final class SymbolCodes {
	private static final String[] NAMES = { "vlkGPS", "Waypoint", "Flag", "Residence", "Car", "Gas Station" };
	private static Image[] images = new Image[NAMES.length];

	/** Loads the icons; one that fails to load stays a blank square. */
	public SymbolCodes() {
		for (int i = 0; i < NAMES.length; i++) {
			try {
				images[i] = Image.createImage("/res/symbols/" + i + ".png");
			} catch (IOException e) {
				Console.log("FAILED loading symbol " + i);
				images[i] = Image.createImage(12, 12);
			}
		}
	}

	public static Image getImage(int type) {
		return images[valid(type)];
	}

	public static String getName(int type) {
		return NAMES[valid(type)];
	}

	public static int fromName(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	private static int valid(int type) {
		return type >= 0 && type < NAMES.length ? type : 0;
	}
}
