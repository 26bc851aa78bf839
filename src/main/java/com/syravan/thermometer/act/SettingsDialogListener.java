/*
 * Handles OK on the dialog shown when the permission can no longer be requested in-app.
 * SettingsNavigator opens the screen, and this class keeps no state.
 */
package com.syravan.thermometer.act;

import android.view.View;

import cn.galridor.common.util.SettingsNavigator;
import cn.galridor.common.view.DialogControl;

/**
 * Where the location permission can only be given in the app's settings, OK opens them.
 */
class SettingsDialogListener implements DialogControl.OkListener {
	private final ConnectingequipmentActivity activity;

	SettingsDialogListener(ConnectingequipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SettingsNavigator.openAppSettings(activity);
	}
}
