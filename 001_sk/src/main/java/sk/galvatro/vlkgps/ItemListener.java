package sk.galvatro.vlkgps;

import sk.galvatro.bluetooth.SppConnection;
import sk.galvatro.vlkui.CheckItem;
import sk.galvatro.vlkui.Item;
import sk.galvatro.vlkui.Menu;

// SKELETON: to be written for real (issue 6).
public final class ItemListener {
	public Menu mainMenu = new Menu("Menu", 0, 0, 100, 100);
	public Menu setupMenu = new Menu("Setup", 0, 0, 100, 100);
	public CheckItem navigation = new CheckItem(null, -1, "Connect", false);
	public SppConnection gpsLink = VlkGps.bluetoothHandler;

	public final void onItem(Menu menu, Item item) { }
}
