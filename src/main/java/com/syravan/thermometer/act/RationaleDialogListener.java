/*
 * Button handlers for the dialog that explains the location permission. Cancel does nothing, so
 * the permission is not requested and no scan starts from here.
 */
package com.syravan.thermometer.act;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import cn.galridor.common.view.DialogControl;

/**
 * After the reason for the location permission is shown, confirming asks for it (request code 0,
 * on whose grant the screen scans).
 */
class RationaleDialogListener implements DialogControl.ButtonListener {
	private final ConnectingequipmentActivity activity;

	RationaleDialogListener(ConnectingequipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(View v) {
		// The answer arrives in the activity's onRequestPermissionsResult, carrying the request
		// code given here.
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
	}

	@Override
	public void onCancel(View v) {
	}
}
