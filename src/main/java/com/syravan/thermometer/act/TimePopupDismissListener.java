/*
 * Undoes the dimming by setting the window alpha back to 1 however the popup closes, including the
 * dismiss in TimeGroupClickListener.
 */
package com.syravan.thermometer.act;

import android.widget.PopupWindow;

/**
 * When the date popup closes, the screen is no longer dimmed.
 */
class TimePopupDismissListener implements PopupWindow.OnDismissListener {
	private final TemperaturecurveActivity activity;

	TimePopupDismissListener(TemperaturecurveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.setWindowAlpha(1);
	}
}
