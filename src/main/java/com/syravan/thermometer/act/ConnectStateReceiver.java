/*
 * Checks each broadcast it gets by its action string. Only the success action updates the status
 * line and shows a success dialog; every other action falls through.
 */
package com.syravan.thermometer.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galridor.common.CommonPrefs;

import com.syravan.thermometer.R;

/**
 * Tells the user when BLEService has connected to the thermometer. A failure is left alone: the
 * service reports one on each retry.
 */
class ConnectStateReceiver extends BroadcastReceiver {
	private final ConnectingequipmentActivity activity;

	ConnectStateReceiver(ConnectingequipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Comparing from the constant means an intent with no action gives false instead of
		// throwing.
		if ("THERM.ACTION_CONNECT_SUCCESS".equals(intent.getAction())) {
			activity.statusText.setText(R.string.connect_success);
			CommonPrefs.showDialog(activity, R.drawable.success, activity.getString(R.string.connect_success));
		}
	}
}
