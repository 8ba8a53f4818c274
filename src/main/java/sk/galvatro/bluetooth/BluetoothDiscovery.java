/*
 * Runs a general Bluetooth inquiry from the constructor and adds each found device to its own
 * vector and to the given Menu as a SelectItem. When the inquiry completes, each item's label is
 * replaced by the device's friendly name. Selecting an item starts a service search on that device
 * for the serial-port or OBEX UUID, chosen by serviceType. The resulting connection URL, read from
 * the first service record or built from the device address, goes to the TrackLogger's onCommand
 * once the search completes or fails to start.
 */
package sk.galvatro.bluetooth;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import sk.galvatro.vlkgps.TrackLogger;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Item;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.SelectItem;

public final class BluetoothDiscovery implements DiscoveryListener {
	/**
	 * 0x1101 is the Bluetooth Serial Port service class; searchServices uses it for serviceType 1.
	 */
	private static UUID[] serialUuids = new UUID[] { new UUID(0x1101) };
	/**
	 * 0x1105 is OBEX Object Push, searched for serviceType 5.
	 */
	private static UUID[] obexUuids = new UUID[] { new UUID(0x1105) };
	private LocalDevice localDevice;
	private RemoteDevice remoteDevice;
	private DiscoveryAgent agent;
	/**
	 * Starts empty, and servicesDiscovered is the only callback that sets it, so a search that
	 * finds no records reports "" or the URL left by an earlier search.
	 */
	private String url = "";
	/**
	 * Only 1 and 5 start a search; any other value makes a selection do nothing.
	 */
	private int serviceType;
	private TrackLogger resultListener = null;
	private Menu sink;
	private Vector devices = new Vector();
	/**
	 * Static, so isInquiring reflects whichever instance last set it.
	 */
	private static boolean inquiring = false;
	

	public BluetoothDiscovery(Menu results, int serviceType, TrackLogger listener) {
		sink = results;
		this.serviceType = serviceType;
		resultListener = listener;

		Console.log("BT inquiry start");
		try {
			// Set before the start so isInquiring is already true while startInquiry runs; the
			// catch clears it because otherwise only inquiryCompleted would.
			inquiring = true;
			localDevice = LocalDevice.getLocalDevice();
			agent = localDevice.getDiscoveryAgent();
			agent.startInquiry(DiscoveryAgent.GIAC, this);
		} catch (Exception ex) {
			inquiring =false;
			Console.log("BT ERROR [Bt]: " + ex);
		}
	}
	
	private SelectItem deviceAt(int i){
		return (SelectItem)devices.elementAt(i);
	}
	
	private RemoteDevice remoteDeviceAt(int i){
		return (RemoteDevice)deviceAt(i).getValue();
	}
	
	public final void onSelected(Item i) {
		// The item's value is the RemoteDevice stored by deviceDiscovered.
		searchServices((RemoteDevice) i.getValue());
	}

	private void searchServices(RemoteDevice remote) {
		// Kept so servicesDiscovered can build a URL from the address when the record gives none.
		remoteDevice = remote;
		switch (serviceType) {
		default:
			break;
		case 1:
			Console.log("BT service: BT-SPP");
			try {
				agent.searchServices(null, serialUuids, remote, this);
			} catch (Exception ex) {
				Console.log("BT ERROR [startServiceSearch]: " + ex);
				Console.log("trying to construct url address manualy:");
				// Channel 1 is assumed; the listener is told here because serviceSearchCompleted
				// is the only other place that reports.
				url = "btspp://" + remote.getBluetoothAddress()
						+ ":1;authenticate=false;encrypt=false;master=false;";
				if (resultListener != null)
					resultListener.onCommand(url, serviceType);
			}
			break;
		case 5:
			Console.log("BT service: BT-OBEX");

			try {
				agent.searchServices(null, obexUuids, remote, this);
			} catch (Exception ex) {
				Console.log("BT ERROR [startServiceSearch]: " + ex);
				Console.log("trying to construct url address manualy:");
				// Same fallback for OBEX, with the btgoep scheme and channel 5.
				url = "btgoep://" + remote.getBluetoothAddress()
						+ ":5;authenticate=false;encrypt=false;master=false;";

				if (resultListener != null)
					resultListener.onCommand(url, serviceType);
			}
			break;
		}
	}

	// DiscoveryListener callbacks

	public final void deviceDiscovered(RemoteDevice remote, DeviceClass cod) {
		try {
			Console.log("BT device: " + remote.getBluetoothAddress());
			// The label starts as the address; inquiryCompleted later swaps in the friendly name.
			SelectItem i = new SelectItem(remote,0,remote.getBluetoothAddress());
			devices.addElement(i);
			sink.addItem(i);
		} catch (Exception e) {
			Console.log("BT ERROR [deviceDiscovered]: " + e);
		}
	}

	public final void inquiryCompleted(int discType) {
		for(int i=0;i<devices.size();i++){
			try {
				// getFriendlyName(true) asks the remote device again; an IOException leaves the
				// address as the label.
				deviceAt(i).setLabel(remoteDeviceAt(i).getFriendlyName(true));
			} catch (IOException e) {
			}
		}
		inquiring = false;
		Console.log("BT inquiry completed");
	}

	public final void servicesDiscovered(int transId, ServiceRecord[] records) {
		// Only the first record is used.
		url = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		if (url == null) {
			Console.log("error getting url, trying to construct url address manualy:");
			// Built as searchServices builds it for the service type searched.
			url = (serviceType == 5 ? "btgoep://" : "btspp://") + remoteDevice.getBluetoothAddress()
					+ (serviceType == 5 ? ":5" : ":1") + ";authenticate=false;encrypt=false;master=false;";
		}
	}

	public final void serviceSearchCompleted(int transId, int responseCode) {
		Console.log("BT serviceSearchCompleted");
		// Also called when nothing was found, so the listener may receive an empty or stale URL.
		if (resultListener != null) resultListener.onCommand(url, serviceType);
	}

	public static boolean isInquiring() {
		return inquiring;
	}
}
