/*
 * Builds a tree of localized menus once, keeps the items it must recognise in fields, and turns
 * each reported choice into a call on the shared objects held statically in VlkGps. onItem tells
 * choices apart by reference. It checks the source menu first (discovery results, file browser,
 * waypoint list), then the value's type (ExportFormat, Integer), then the item's identity against
 * the stored fields. Some choices only set private state that a later choice reads: the selected
 * waypoint, the editor's symbol and colour, the browse path and the export target. For example,
 * Save reads type and colour set earlier by openEditor or the pick lists.
 */
package sk.galvatro.vlkgps;

import sk.galvatro.bluetooth.BluetoothDiscovery;
import sk.galvatro.bluetooth.SppConnection;
import sk.galvatro.gps.GeoMath;
import sk.galvatro.gps.GpsFormat;
import sk.galvatro.gpsdb.CsvExporter;
import sk.galvatro.gpsdb.ExportFormat;
import sk.galvatro.gpsdb.GpxWriter;
import sk.galvatro.gpsdb.KmlExporter;
import sk.galvatro.gpsdb.LocExporter;
import sk.galvatro.gpsdb.SymbolCodes;
import sk.galvatro.gpsdb.WaypointImporter;
import sk.galvatro.gpsdb.TrackStore;
import sk.galvatro.gpsdb.Waypoint;
import sk.galvatro.gpsdb.WaypointAttributes;
import sk.galvatro.vlkui.CheckItem;
import sk.galvatro.vlkui.Item;
import sk.galvatro.vlkui.KeyMapper;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.SelectItem;
import sk.galvatro.vlkui.StringUtils;
import sk.galvatro.vlkui.SubmenuItem;
import sk.galvatro.vlkui.TextInputItem;
import sk.galvatro.vlkui.UiCanvas;

/**
 * Builds the menus once, in the language of the moment, and carries out the item chosen in them.
 * UiCanvas calls onItem before it opens a submenu item's Menu, so a submenu is filled here first.
 * Items of the pick lists (units, language, symbol, colour, file format) carry their choice as
 * value, and choosing one returns to the menu that opened the list. What changes the map or the
 * waypoints (navigate, go to, hide, save, delete, import) closes the menus.
 */
public final class ItemListener {
	/**
	 * Root of the tree, holding Waypoints, Track, Setup and Exit; the constructor builds it last
	 * because every submenu it links must already exist.
	 */
	public Menu mainMenu;
	public Menu setupMenu;
	/**
	 * Connect: checked while the GPS link is switched on.
	 */
	public CheckItem connectCheck;
	/**
	 * Read from VlkGps when this listener is created, so it holds whatever handler that static
	 * field held at that moment.
	 */
	public SppConnection gpsLink = VlkGps.bluetoothHandler;

	/**
	 * Kept so onItem can compare the source menu by identity, or so the menu can be cleared and
	 * refilled before it is shown.
	 */
	private Menu selectMenu, waypointMenu, editor, exportMenu, formatMenu, browserMenu, resultsMenu;
	private Menu coordinateMenu, distanceMenu, speedMenu, languageMenu, symbolMenu, colorMenu;

	/**
	 * The editor is reached from two items (Add, Edit) and the export menu from three, so separate
	 * item objects let onItem know which path opened the shared menu.
	 */
	private SubmenuItem addItem, selectItem, importItem, exportAllItem, editItem, exportOneItem,
			trackExportItem, displayItem, directoryItem, findGpsItem, findObexItem;
	/**
	 * Built by select with a null value, so they fall past the value-type branches of onItem and
	 * are matched by identity.
	 */
	private SelectItem exitItem, hideItem, yesItem, noItem, navigateItem, goToItem, deleteItem,
			recordItem, pauseItem, stopItem, clearItem, phoneItem, mathItem, saveItem, saveNewItem,
			editorDeleteItem, exportItem, useItem, locItem;
	/**
	 * The editor fields are read only when Save or Save as new is chosen; compressionField and
	 * fileNameField apply their text as soon as the item itself is reported.
	 */
	private TextInputItem compressionField, fileNameField, nameField, identField, latField,
			lonField, elevationField, proximityField, cityField, countryField, descriptionField;
	/**
	 * Each check is applied to its target by its own branch in onItem; the ten display checks are
	 * also refreshed from live state by showDisplayState.
	 */
	private CheckItem trackCheck, debugCheck, boldCheck, largeCheck, hideIdentCheck, topStatusCheck,
			speedCheck, compassCheck, altitudeCheck, scaleCheck, headingCheck, dayCheck,
			fullscreenCheck, backlightCheck, saverCheck;

	/**
	 * The waypoint chosen in Select, or null while the editor adds a new one.
	 */
	private Waypoint waypoint;
	/**
	 * Symbol type and colour index of the waypoint in the editor, set by openEditor or the pick
	 * lists and read by Save.
	 */
	private int type, color;
	/**
	 * Name of the track store last started by Record; the export menu sends it, or the waypoints
	 * while it is null.
	 */
	private String trackName;
	/**
	 * Copy of the track name last given to openExport; Export sends the track when it is set and
	 * the waypoints when it is null.
	 */
	private String exportedTrack;
	/**
	 * Path shown in the browser menu, joined with a chosen entry's name to form the next path.
	 */
	private String browsePath;
	/**
	 * Kept so that entering a subfolder browses again in the same mode, folders only or files too.
	 */
	private boolean foldersOnly;
	/**
	 * The search last started by discover; each item chosen in resultsMenu is handed to it.
	 */
	private BluetoothDiscovery discovery;

	public ItemListener() {
		// Construction order matters: each menu is created before any submenu item links it, so
		// the editor and the export menu exist before the waypoint and track menus reuse them.
		setupMenu = menu(5);
		Menu gps = menu(37);
		resultsMenu = menu(6);
		// resultsMenu is shared by Find GPS here and by Find in the export menu; discover clears
		// it before each search.
		findGpsItem = submenu(gps, resultsMenu, 6);
		connectCheck = check(gps, 7, VlkGps.bluetoothHandler.isEnabled());
		submenu(setupMenu, gps, 37);

		Menu units = menu(67);
		// Three coordinate formats labelled by strings 69 to 71 and valued 0 to 2; the distance
		// list uses strings 75 to 77, the speed list strings 79 to 82.
		coordinateMenu = choices(submenu(units, menu(68), 68), 69, 3);
		distanceMenu = choices(submenu(units, menu(72), 72), 75, 3);
		speedMenu = choices(submenu(units, menu(74), 74), 79, 4);
		submenu(setupMenu, units, 67);

		Menu display = menu(86);
		topStatusCheck = check(display, 87, false);
		speedCheck = check(display, 88, false);
		compassCheck = check(display, 89, false);
		altitudeCheck = check(display, 90, false);
		scaleCheck = check(display, 91, false);
		headingCheck = check(display, 92, false);
		dayCheck = check(display, 59, false);
		fullscreenCheck = check(display, 39, false);
		backlightCheck = check(display, 34, false);
		saverCheck = check(display, 35, false);
		// Called only after all ten display checks exist, since it sets every one of them.
		showDisplayState();
		displayItem = submenu(setupMenu, display, 86);

		Menu system = menu(38);
		languageMenu = menu(2);
		for (int i = 0; i < VlkGps.strings.languageCount(); i++) {
			// Each row is labelled with string 1 as looked up in language i and valued i, so
			// choosing row 2 calls setLanguage(2).
			languageMenu.addItem(new SelectItem(new Integer(i), -1, VlkGps.strings.lookup(1, i)));
		}
		submenu(system, languageMenu, 2);
		phoneItem = select(system, 60);
		debugCheck = check(system, 36, VlkGps.uiCanvas.isDebug());
		mathItem = select(system, 47);
		submenu(setupMenu, system, 38);

		exportMenu = menu(51);
		formatMenu = menu(52);
		// Each format row carries an exporter object as its value; onItem's ExportFormat branch
		// hands it to the track logger.
		formatMenu.addItem(new SelectItem(new CsvExporter(), -1, ".csv"));
		formatMenu.addItem(new SelectItem(new GpxWriter(), -1, ".gpx"));
		formatMenu.addItem(new SelectItem(new KmlExporter(), -1, ".kml"));
		// Kept in a field so openExport can take .loc out of the list for track exports.
		locItem = new SelectItem(new LocExporter(), -1, ".loc");
		formatMenu.addItem(locItem);
		submenu(exportMenu, formatMenu, 52);
		// Starts with the logger's current file name; editing it applies it through onItem.
		fileNameField = field(exportMenu, 53, VlkGps.trackLogger.getFileName(), 0, 16);
		browserMenu = menu(55);
		directoryItem = submenu(exportMenu, browserMenu, 55);
		exportItem = select(exportMenu, 51);
		findObexItem = submenu(exportMenu, resultsMenu, 6);

		// One editor serves both Add and Edit; openEditor fills its fields and shows Delete only
		// when editing.
		editor = menu(8);
		nameField = field(editor, 13, "", 0, 16);
		identField = field(editor, 14, "", 0, 16);
		latField = field(editor, 10, "", 4, 20);
		lonField = field(editor, 9, "", 3, 20);
		elevationField = field(editor, 26, "", 1, 8);
		proximityField = field(editor, 19, "", 1, 6);
		cityField = field(editor, 15, "", 0, 16);
		countryField = field(editor, 16, "", 0, 16);
		descriptionField = field(editor, 17, "", 0, 32);
		symbolMenu = menu(20);
		// One entry per type; past the last type getName gives the default's (type 0's) name.
		int symbol = 0;
		// A do-while always lists type 0; if getName(3) equals getName(0), the list ends with
		// types 0, 1 and 2.
		do {
			symbolMenu.addItem(new SelectItem(new Integer(symbol), -1, SymbolCodes.getName(symbol)));
			symbol++;
		} while (!SymbolCodes.getName(symbol).equals(SymbolCodes.getName(0)));
		submenu(editor, symbolMenu, 20);
		// Colour rows come from strings 30 to 33 and are valued 0 to 3.
		colorMenu = choices(submenu(editor, menu(21), 21), 30, 4);
		Menu style = menu(27);
		boldCheck = check(style, 28, false);
		largeCheck = check(style, 29, false);
		hideIdentCheck = check(style, 49, false);
		submenu(editor, style, 27);
		saveItem = select(editor, 23);
		saveNewItem = select(editor, 24);
		editorDeleteItem = select(editor, 22);

		// Both this menu and waypointMenu start with title string 8; waypointMenu's title is
		// replaced by the waypoint's name when one is selected.
		Menu waypoints = menu(8);
		addItem = submenu(waypoints, editor, 12);
		selectMenu = menu(11);
		selectItem = submenu(waypoints, selectMenu, 11);
		hideItem = select(waypoints, 48);
		Menu imports = menu(57);
		// Import opens the same browser menu as the export directory item; browse decides whether
		// files are listed.
		importItem = submenu(imports, browserMenu, 58);
		submenu(waypoints, imports, 57);
		exportAllItem = submenu(waypoints, exportMenu, 51);
		// A confirmation menu: Yes deletes the whole database and No just goes back.
		Menu deleteAll = menu(83);
		yesItem = select(deleteAll, 84);
		noItem = select(deleteAll, 85);
		submenu(waypoints, deleteAll, 83);

		waypointMenu = menu(8);
		navigateItem = select(waypointMenu, 40);
		goToItem = select(waypointMenu, 41);
		editItem = submenu(waypointMenu, editor, 25);
		exportOneItem = submenu(waypointMenu, exportMenu, 51);
		deleteItem = select(waypointMenu, 22);

		Menu track = menu(42);
		recordItem = select(track, 43);
		pauseItem = select(track, 44);
		stopItem = select(track, 45);
		trackExportItem = submenu(track, exportMenu, 51);
		// The current compression level is shown as its decimal text.
		compressionField = field(track, 50, "" + VlkGps.trackLogger.getCompression(), 1, 2);
		Menu lastTrack = menu(63);
		trackCheck = check(lastTrack, 64, VlkGps.mapView.isTrackVisible());
		clearItem = select(lastTrack, 65);
		submenu(track, lastTrack, 63);

		mainMenu = menu(4);
		submenu(mainMenu, waypoints, 8);
		submenu(mainMenu, track, 42);
		submenu(mainMenu, setupMenu, 5);
		exitItem = select(mainMenu, 3);

		// Added last: its fixed id 0 sorts it above the browser's entries (all id 1), and moves
		// the shared id counter back, which no menu built above depends on any more.
		useItem = new SelectItem(null, 0, VlkGps.strings.get(56));
	}

	public final void onItem(Menu menu, Item item) {
		// The back row is handled by the menus themselves and needs no action here.
		if (item == Menu.backItem) {
			return;
		}
		Object value = item.getValue();
		if (menu == resultsMenu) {
			discovery.onSelected(item);
		} else if (menu == browserMenu && item != useItem) {
			String name = (String) value;
			// Folder entries end in '/'; browsing continues in the same mode with the path
			// FileBrowser.parentPath derives from the joined string.
			if (name.endsWith("/")) {
				browse(FileBrowser.parentPath(browsePath + name), foldersOnly);
			} else {
				// Any other entry is a file, imported from a file URL built from the browsed path
				// into VlkGps.waypoints.
				new WaypointImporter("file:///" + browsePath + name, VlkGps.waypoints);
				VlkGps.uiCanvas.clearMenus();
			}
		} else if (menu == selectMenu) {
			// The selection is remembered for the navigate, go to, edit, export and delete items
			// that follow.
			waypoint = (Waypoint) value;
			waypointMenu.setTitle(waypoint.getData().getName());
			VlkGps.uiCanvas.pushMenu(waypointMenu);
		} else if (value instanceof ExportFormat) {
			VlkGps.trackLogger.setFormat((ExportFormat) value);
			VlkGps.uiCanvas.popMenu();
		} else if (value instanceof Integer) {
			int choice = ((Integer) value).intValue();
			if (menu == coordinateMenu) {
				GpsFormat.setCoordinateFormat(choice);
			} else if (menu == distanceMenu) {
				GpsFormat.setDistanceUnits(choice);
			} else if (menu == speedMenu) {
				GpsFormat.setSpeedUnits(choice);
			} else if (menu == languageMenu) {
				VlkGps.strings.setLanguage(choice);
			} else if (menu == symbolMenu) {
				type = choice;
			} else if (menu == colorMenu) {
				color = choice;
			}
			// Every Integer choice returns to the menu that opened its list, including one from a
			// list none of the branches above names.
			VlkGps.uiCanvas.popMenu();

		// waypoints
		} else if (item == addItem) {
			// A null waypoint marks a new one, so openEditor hides Delete and Save only adds.
			waypoint = null;
			GpsFormat center = VlkGps.mapView.getCenter();
			// A new waypoint starts at the map centre with empty texts, proximity 0, the symbol
			// found for an empty name and colour 0.
			openEditor(center, "", "", "", "", "", 0, SymbolCodes.fromName(""), 0, false, false,
					false);
		} else if (item == editItem) {
			WaypointAttributes data = waypoint.getData();
			// The waypoint itself is passed as the position, since openEditor reads its
			// coordinates through GpsFormat.
			openEditor(waypoint, data.getName(), data.getIdent(), data.getCity(), data.getCountry(),
					data.getDescription(), waypoint.getProximity(), waypoint.getType(), data.getColor(),
					data.isBold(), data.isLarge(), data.isIdentHidden());
		} else if (item == selectItem) {
			// Rebuilt each time Select is chosen so it lists the waypoints currently stored, in
			// index order.
			selectMenu.clear();
			for (int i = 0; i < VlkGps.waypoints.getCount(); i++) {
				Waypoint wp = VlkGps.waypoints.getWaypoint(i);
				selectMenu.addItem(new SelectItem(wp, -1, wp.getData().getName()));
			}
		} else if (item == navigateItem) {
			VlkGps.mapView.setWaypoint(waypoint);
			VlkGps.uiCanvas.clearMenus();
		} else if (item == goToItem) {
			// The centre object is changed in place rather than replaced.
			VlkGps.mapView.getCenter().setPosition(waypoint.getLatitude(),
					waypoint.getLongitude(), waypoint.getAltitude());
			VlkGps.mapView.setFollowGps(false);
			VlkGps.uiCanvas.clearMenus();
		} else if (item == hideItem) {
			VlkGps.mapView.setWaypoint(null);
			VlkGps.uiCanvas.clearMenus();
		} else if (item == deleteItem || item == editorDeleteItem) {
			// Both Delete items remove the waypoint last chosen in Select.
			VlkGps.waypoints.removeWaypoint(waypoint);
			VlkGps.uiCanvas.clearMenus();
		} else if (item == saveItem || item == saveNewItem) {
			// Proximity text is parsed back with the same factor of 10 openEditor used to show it,
			// so a stored 15 shown as "1.5" saves as 15 again.
			Waypoint wp = new Waypoint(new GpsFormat(lonField.getText(), latField.getText(),
					elevationField.getText()), new WaypointAttributes(color,
					boldCheck.isChecked(), largeCheck.isChecked(), hideIdentCheck.isChecked(),
					nameField.getText(), identField.getText(), cityField.getText(),
					countryField.getText(), descriptionField.getText()),
					StringUtils.parseScaled(proximityField.getText(), 10), type);
			// Save replaces the edited waypoint; Save as new keeps it, and with no waypoint (Add)
			// both only add.
			if (item == saveItem && waypoint != null) {
				VlkGps.waypoints.removeWaypoint(waypoint);
			}
			VlkGps.waypoints.addWaypoint(wp);
			VlkGps.uiCanvas.clearMenus();
		} else if (item == importItem) {
			browse("", false);
		} else if (item == yesItem) {
			VlkGps.waypoints.deleteDatabase();
			VlkGps.uiCanvas.popMenu();
		} else if (item == noItem) {
			VlkGps.uiCanvas.popMenu();

		// export
		} else if (item == exportAllItem) {
			// Each of the three ways into the export menu sets what Export will send: all
			// waypoints, the selected one, or the recorded track.
			openExport(null, null);
		} else if (item == exportOneItem) {
			openExport(waypoint, null);
		} else if (item == trackExportItem) {
			openExport(null, trackName);
		} else if (item == fileNameField) {
			VlkGps.trackLogger.setFileName(fileNameField.getText());
		} else if (item == directoryItem) {
			browse("", true);
		} else if (item == useItem) {
			VlkGps.trackLogger.setDirectory(browsePath);
			VlkGps.uiCanvas.popMenu();
		} else if (item == exportItem) {
			if (exportedTrack == null) {
				VlkGps.trackLogger.exportWaypoints();
			} else {
				VlkGps.trackLogger.exportTrack();
			}
		} else if (item == findObexItem) {
			discover(5);

		// track
		} else if (item == recordItem) {
			// A new store is opened only when none is active, so Record after Pause resumes the
			// same track; 12345678 ms names it "track12345".
			if (VlkGps.trackLogger.getTrackStore() == null) {
				trackName = "track" + System.currentTimeMillis() / 1000;
				VlkGps.trackLogger.setTrackStore(new TrackStore(trackName));
			}
			VlkGps.trackLogger.setLogging(true);
		} else if (item == pauseItem) {
			VlkGps.trackLogger.setLogging(false);
		} else if (item == stopItem) {
			// trackName is kept, so the stopped track can still be exported.
			VlkGps.trackLogger.setTrackStore(null);
		} else if (item == compressionField) {
			VlkGps.trackLogger.setCompression(Integer.parseInt(compressionField.getText()));
		} else if (item == trackCheck) {
			VlkGps.mapView.setTrackVisible(trackCheck.isChecked());
		} else if (item == clearItem) {
			VlkGps.trackLog.clear();

		// setup
		} else if (item == findGpsItem) {
			discover(1);
		} else if (item == connectCheck) {
			VlkGps.bluetoothHandler.setEnabled(connectCheck.isChecked());
		} else if (item == displayItem) {
			// Refreshed before the display menu opens, because key '7' can change the same
			// settings outside the menu.
			showDisplayState();
		} else if (item == topStatusCheck) {
			VlkGps.mainView.setShowInfoBar(topStatusCheck.isChecked());
		} else if (item == speedCheck) {
			VlkGps.mainView.setShowSpeed(speedCheck.isChecked());
		} else if (item == compassCheck) {
			VlkGps.mainView.setShowCompass(compassCheck.isChecked());
		} else if (item == altitudeCheck) {
			VlkGps.mainView.setShowAltitude(altitudeCheck.isChecked());
		} else if (item == scaleCheck) {
			VlkGps.mainView.setShowScaleBar(scaleCheck.isChecked());
		} else if (item == headingCheck) {
			VlkGps.mapView.setShowBearing(headingCheck.isChecked());
		} else if (item == dayCheck) {
			// The day check is the inverse of night mode; a redraw is requested so the map changes
			// at once.
			VlkGps.mainView.setNightMode(!dayCheck.isChecked());
			VlkGps.mapView.requestRedraw();
		} else if (item == fullscreenCheck) {
			VlkGps.uiCanvas.setFullScreen(fullscreenCheck.isChecked());
		} else if (item == backlightCheck) {
			VlkGps.uiCanvas.setBacklightOn(backlightCheck.isChecked());
		} else if (item == saverCheck) {
			VlkGps.uiCanvas.setLightsOff(saverCheck.isChecked());
		} else if (item == phoneItem) {
			KeyMapper.setPhone(0);
		} else if (item == debugCheck) {
			VlkGps.uiCanvas.setDebug(debugCheck.isChecked());
		} else if (item == mathItem) {
			GeoMath.runSpeedTest();
		} else if (item == exitItem) {
			VlkGps.saveAndExit();
		}
	}

	/**
	 * The display checks are set from the state they show, which key '7' changes too.
	 */
	private void showDisplayState() {
		topStatusCheck.setChecked(VlkGps.mainView.getShowInfoBar());
		speedCheck.setChecked(VlkGps.mainView.getShowSpeed());
		compassCheck.setChecked(VlkGps.mainView.getShowCompass());
		altitudeCheck.setChecked(VlkGps.mainView.getShowAltitude());
		scaleCheck.setChecked(VlkGps.mainView.getShowScaleBar());
		headingCheck.setChecked(VlkGps.mapView.isShowBearing());
		dayCheck.setChecked(!VlkGps.mainView.getNightMode());
		fullscreenCheck.setChecked(VlkGps.uiCanvas.isFullScreen());
		backlightCheck.setChecked(VlkGps.uiCanvas.isBacklightOn());
		saverCheck.setChecked(VlkGps.uiCanvas.isLightsOff());
	}

	/**
	 * Proximity is kept in tenths of a km and shown in km; elevation is shown in metres.
	 */
	private void openEditor(GpsFormat position, String name, String ident, String city,
			String country, String description, int proximity, int type, int color, boolean bold,
			boolean large, boolean hideIdent) {
		nameField.setText(name);
		identField.setText(ident);
		latField.setText(position.getLatitudeText());
		lonField.setText(position.getLongitudeText());
		// Altitude is formatted with factor 10 and one decimal.
		elevationField.setText(StringUtils.formatFixedPoint(position.getAltitude(), 10, 1, 1));
		proximityField.setText(StringUtils.formatFixedPoint(proximity, 10, 1, 1));
		cityField.setText(city);
		countryField.setText(country);
		descriptionField.setText(description);
		this.type = type;
		this.color = color;
		boldCheck.setChecked(bold);
		largeCheck.setChecked(large);
		hideIdentCheck.setChecked(hideIdent);
		// Removing first keeps Delete from appearing twice, and adding it back places it last,
		// only when editing.
		editor.removeItem(editorDeleteItem);
		if (waypoint != null) {
			editor.addItem(editorDeleteItem);
		}
	}

	/**
	 * A null track name exports the waypoints: the one given, or all of them when it is null too.
	 */
	private void openExport(Waypoint exportedWaypoint, String track) {
		VlkGps.trackLogger.setExportedWaypoint(exportedWaypoint);
		VlkGps.trackLogger.setTrackName(track);
		exportedTrack = track;
		// .loc is removed and added back at the end only for waypoint exports.
		formatMenu.removeItem(locItem);
		if (track == null) {
			formatMenu.addItem(locItem);
		}
	}

	/**
	 * Refills the one browser menu with the entries of path; "Use" heads it when choosing a
	 * folder.
	 */
	private void browse(String path, boolean folders) {
		browsePath = path;
		foldersOnly = folders;
		browserMenu.clear();
		browserMenu.setTitle(FileBrowser.shortenPath(path));
		if (folders) {
			// Use is added before FileBrowser fills the menu, so it stays the first row.
			browserMenu.addItem(useItem);
		}
		new FileBrowser(browserMenu, path, folders);
	}

	private void discover(int serviceType) {
		resultsMenu.clear();
		// The discovery object is kept so later result choices can be forwarded to it.
		discovery = new BluetoothDiscovery(resultsMenu, serviceType, VlkGps.trackLogger);
	}

	/**
	 * Menu fits its title and item rows into the screen height.
	 */
	private static Menu menu(int title) {
		return new Menu(VlkGps.strings.get(title), 0, 0, UiCanvas.width, UiCanvas.height);
	}

	private static SubmenuItem submenu(Menu owner, Menu submenu, int label) {
		SubmenuItem item = new SubmenuItem(submenu, -1, VlkGps.strings.get(label));
		owner.addItem(item);
		return item;
	}

	/**
	 * Fills a pick list with count rows of labels from firstRow on, valued 0 to count - 1.
	 */
	private static Menu choices(SubmenuItem item, int firstRow, int count) {
		// A submenu item's value is the Menu it opens, so the list is reached through the item.
		Menu list = (Menu) item.getValue();
		for (int i = 0; i < count; i++) {
			list.addItem(new SelectItem(new Integer(i), -1, VlkGps.strings.get(firstRow + i)));
		}
		return list;
	}

	private static SelectItem select(Menu owner, int label) {
		// The null value keeps these items out of the value-based branches of onItem.
		SelectItem item = new SelectItem(null, -1, VlkGps.strings.get(label));
		owner.addItem(item);
		return item;
	}

	private static CheckItem check(Menu owner, int label, boolean checked) {
		CheckItem item = new CheckItem(null, -1, VlkGps.strings.get(label), checked);
		owner.addItem(item);
		return item;
	}

	private static TextInputItem field(Menu owner, int label, String text, int mode, int length) {
		TextInputItem item = new TextInputItem(null, -1, VlkGps.strings.get(label), text, mode,
				length, 0);
		owner.addItem(item);
		return item;
	}
}
