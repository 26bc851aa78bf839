/*
 * Keeps the BaseActivity it was built for and calls that activity's finish on any tap of the view
 * it is set on.
 */
package com.syravan.thermometer.base;

import android.view.View;

/**
 * The title bar's left button goes back: it closes the screen.
 */
class LeftClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	LeftClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
