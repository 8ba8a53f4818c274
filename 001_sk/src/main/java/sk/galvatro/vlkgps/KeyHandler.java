package sk.galvatro.vlkgps;

public final class KeyHandler {

	public final void handleKey(int index, int repeat) {
		// A held key arrives with 1000 added. '5' and '5' + 1000 do different things, while keys
		// 1, 3, 4 and 6 act the same either way.
		switch (index + repeat) {
		case '*':

			sk.galvatro.vlkgps.VlkGps.displaySettings.pushMenu(sk.galvatro.vlkgps.VlkGps.routeNavigator.setupMenu);
			break;

		case '#':
			sk.galvatro.vlkgps.VlkGps.mainView.nextPage();
			break;

		case '1':
		case '1' + 1000:
			sk.galvatro.vlkgps.VlkGps.positionTracker.zoomOut();
			break;

		case '2':
			sk.galvatro.vlkgps.VlkGps.positionTracker.setFollowGps(true);
			break;
		case '3':
		case '3' + 1000:
			sk.galvatro.vlkgps.VlkGps.positionTracker.zoomIn();
			break;

		case '4':
		case '4' + 1000:
			sk.galvatro.vlkgps.VlkGps.positionTracker.rotateRight();
			break;

		case '5':
			sk.galvatro.vlkgps.VlkGps.positionTracker.setFollowMode(true);
			break;
		case '5' + 1000:
			sk.galvatro.vlkgps.VlkGps.positionTracker.setHeading(0);
			break;
		case '6':
		case '6' + 1000:
			sk.galvatro.vlkgps.VlkGps.positionTracker.rotateLeft();
			break;

		case '7':
			sk.galvatro.vlkgps.VlkGps.mainView
					.setNightMode(!sk.galvatro.vlkgps.VlkGps.mainView.getNightMode());
			sk.galvatro.vlkgps.VlkGps.positionTracker.requestRedraw();
			break;

		case -6:
		case -5:
			sk.galvatro.vlkgps.VlkGps.displaySettings.pushMenu(sk.galvatro.vlkgps.VlkGps.routeNavigator.mainMenu);
			break;
		// A code of -1 with 1000 added gives 999, so each group below matches the same key pressed
		// alone or held.
		case -1:
		case 47:
		case 999:
		case 1047:
			sk.galvatro.vlkgps.VlkGps.positionTracker.centerOnPosition(0);
			break;

		case -2:
		case 33:
		case 998:
		case 1033:
			sk.galvatro.vlkgps.VlkGps.positionTracker.centerOnPosition(324000000);
			break;

		case -3:
		case 40:
		case 997:
		case 1040:
			sk.galvatro.vlkgps.VlkGps.positionTracker.centerOnPosition(162000000);
			break;

		case -4:
		case 41:
		case 996:
		case 1041:
			sk.galvatro.vlkgps.VlkGps.positionTracker.centerOnPosition(486000000);
			break;

		}
	}
}
