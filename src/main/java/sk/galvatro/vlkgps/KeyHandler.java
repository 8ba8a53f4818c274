/*
 * Turns a key code plus a caller-supplied offset into actions: menus, page switching, map zoom,
 * rotation and panning, and night mode. The switch matches the sum, so an offset of 1000 selects a
 * second set of bindings; unlisted values do nothing.
 */
package sk.galvatro.vlkgps;

public final class KeyHandler {

	public final void handleKey(int keyCode, int offset) {
		// For example, '5' with offset 0 turns on follow mode, while '5' with offset 1000 resets
		// the map heading to 0.
		switch (keyCode + offset) {
		case '*':

			VlkGps.uiCanvas.pushMenu(VlkGps.itemListener.setupMenu);
			break;

		case '#':
			VlkGps.mainView.nextPage();
			break;

		case '1':
		case '1' + 1000:
			VlkGps.mapView.zoomOut();
			break;

		case '2':
			VlkGps.mapView.setFollowGps(true);
			break;
		case '3':
		case '3' + 1000:
			VlkGps.mapView.zoomIn();
			break;

		case '4':
		case '4' + 1000:
			VlkGps.mapView.rotateRight();
			break;

		case '5':
			VlkGps.mapView.setFollowMode(true);
			break;
		case '5' + 1000:
			VlkGps.mapView.setHeading(0);
			break;
		case '6':
		case '6' + 1000:
			VlkGps.mapView.rotateLeft();
			break;

		case '7':
			VlkGps.mainView
					.setNightMode(!VlkGps.mainView.getNightMode());
			// The map is asked to redraw so the new colours appear at once.
			VlkGps.mapView.requestRedraw();
			break;

		case -6:
		case -5:
			VlkGps.uiCanvas.pushMenu(VlkGps.itemListener.mainMenu);
			break;
		case -1:
		case 47:
		case 999:
		case 1047:
			// The four pan directions pass 0, 162000000, 324000000 and 486000000, equal quarter
			// steps of 648000000, the full-circle value TrackLogger uses in its heading check.
			VlkGps.mapView.moveCenter(0);
			break;

		case -2:
		case 33:
		case 998:
		case 1033:
			VlkGps.mapView.moveCenter(324000000);
			break;

		case -3:
		case 40:
		case 997:
		case 1040:
			VlkGps.mapView.moveCenter(162000000);
			break;

		case -4:
		case 41:
		case 996:
		case 1041:
			VlkGps.mapView.moveCenter(486000000);
			break;

		}
	}
}
