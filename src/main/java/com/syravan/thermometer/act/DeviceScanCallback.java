/*
 * Runs for each advertisement the adapter reports, possibly off the main thread. It filters on the
 * hex of the scan record, then hands the list update to the main thread.
 */
package com.syravan.thermometer.act;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.syravan.thermometer.ble.BleDataParser;
import com.syravan.thermometer.model.BleDevice;

/**
 * Lists each thermometer the scan sees once, by address; a thermometer is told by its scan record,
 * as BLEService tells it. The list changes on the main thread.
 */
class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
	private final ConnectingequipmentActivity activity;

	DeviceScanCallback(ConnectingequipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		// Lower-cased so the hex can match the lower-case patterns below, whatever case bytesToHex
		// returns.
		String record = BleDataParser.bytesToHex(scanRecord).toLowerCase();
		// The pattern may sit anywhere in the record. A record matching none is dropped before any
		// thread hop.
		if (!record.matches(".*(123456780ee5a9e093f3a3b50100406e|03010009180f180a18|030918|0302fffa).*")) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The duplicate check runs on the main thread, where the list is also changed, so
				// two reports of one address cannot both get past it.
				for (BleDevice known : activity.devices) {
					if (known.getBleMacAddr().equals(device.getAddress())) {
						return;
					}
				}
				BleDevice found = new BleDevice();
				found.setBleName(device.getName());
				found.setBleMacAddr(device.getAddress());
				// The signal strength is taken from the first report only; later reports of the
				// same address do not update it.
				found.setRssi(rssi);
				activity.devices.add(found);
				activity.deviceAdapter.notifyDataSetChanged();
			}
		});
	}
}
