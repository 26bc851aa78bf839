/*
 * Starts EditingremindActivity for the tapped row and passes the reminder's getState value as a
 * string extra named id.
 */
package com.syravan.thermometer.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syravan.thermometer.model.DeviceInfo;

/**
 * A tapped reminder opens in the editor, by its id.
 */
class MedicineItemClickListener implements AdapterView.OnItemClickListener {
	private final SetMedicineActivity activity;

	MedicineItemClickListener(SetMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, EditingremindActivity.class);
		// The position is used as an index into activity.medicines, so that list must be the one
		// the adapter shows, in the same order.
		intent.putExtra("id", "" + ((DeviceInfo) activity.medicines.get(position)).getState());
		activity.startActivity(intent);
	}
}
