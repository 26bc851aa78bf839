/*
 * Passes a tap on the icon straight to ConnectingequipmentActivity.checkBluetooth and ignores the
 * tapped view.
 */
package com.syravan.thermometer.act;

import android.view.View;

/**
 * A tap on the Bluetooth icon checks Bluetooth again and scans.
 */
class BleIconClickListener implements View.OnClickListener {
	private final ConnectingequipmentActivity activity;

	BleIconClickListener(ConnectingequipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkBluetooth();
	}
}
