/*
 * Passes a tap on the title button to EditingremindActivity.saveRemind and ignores the tapped
 * view.
 */
package com.syravan.thermometer.act;

import android.view.View;

/**
 * The title bar's button saves the reminder.
 */
class RemindTitleButtonListener implements View.OnClickListener {
	private final EditingremindActivity activity;

	RemindTitleButtonListener(EditingremindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveRemind();
	}
}
