/*
 * Starts EditingremindActivity from the held SetMedicineActivity on every click; the Intent
 * carries no extras.
 */
package com.syravan.thermometer.act;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's add button opens the editor for a new reminder.
 */
class AddMedicineClickListener implements View.OnClickListener {
	private final SetMedicineActivity activity;

	AddMedicineClickListener(SetMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, EditingremindActivity.class));
	}
}
