package com.nokia.mid.ui;

/**
 * Stand-in for the light control of the phone maker's UI API (UiCanvas's screen saver dims the
 * lights through it). The emulator has no lights to switch, so a call has no effect.
 */
public class DeviceControl {
	public static void setLights(int light, int level) {
	}
}
