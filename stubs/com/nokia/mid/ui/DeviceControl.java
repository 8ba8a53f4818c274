package com.nokia.mid.ui;

// SKELETON (issue 2): stand-in.
public class DeviceControl {
	public static void setLights(int light, int level) { }
}
