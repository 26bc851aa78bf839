/*
 * Drops the activity passed in and has an empty onClick, so a tap changes no state.
 */
package com.syravan.thermometer.base;

import android.view.View;

/**
 * The title bar's right button, hidden by BaseActivity; a tap does nothing.
 */
class RightClickListener implements View.OnClickListener {
	RightClickListener(BaseActivity activity) {
	}

	@Override
	public void onClick(View v) {
	}
}
