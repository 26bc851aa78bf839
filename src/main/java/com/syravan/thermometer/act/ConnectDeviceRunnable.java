/*
 * Makes the scan's first device the chosen one and asks the service to connect to that device's
 * address.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.ble.BLEService;

/**
 * Connects BLEService to the first device the scan found.
 */
class ConnectDeviceRunnable implements Runnable {
	private final ConnectingequipmentActivity activity;

	ConnectDeviceRunnable(ConnectingequipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Requires devices to hold at least one entry, because get(0) throws on an empty list.
		activity.selectedDevice = activity.devices.get(0);
		BLEService service = activity.getBleService();
		// With no service yet, the device is still recorded as selected, but no connect is asked
		// for.
		if (service != null) {
			service.connect(activity.selectedDevice.getBleMacAddr(), false);
		}
	}
}
