/*
 * Fills set_medicin_item rows from SetMedicineActivity's DeviceInfo list. The four stored time
 * strings pass through activity.formatTime, and the repeat count passes through the continuity
 * string.
 */
package com.syravan.thermometer.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.model.DeviceInfo;

import java.text.MessageFormat;
import java.util.List;

/**
 * The medicine reminders, a row each with the medicine, its times of day and its days.
 */
class MedicineAdapter extends ArrayAdapter<DeviceInfo> {
	/**
	 * One view per time of day, in the same order as the times array built in getView. The two
	 * must keep the same length.
	 */
	private static final int[] TIME_VIEWS = {R.id.morning_time_txt, R.id.afternoon_time_txt,
			R.id.evening_time_txt, R.id.the_evening_time_txt};
	private final SetMedicineActivity activity;

	MedicineAdapter(Context context, SetMedicineActivity activity, List<DeviceInfo> medicines) {
		super(context, R.layout.set_medicin_item, R.id.drug_name, medicines);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call inflates the row and fills drug_name from toString; getCode then
		// overwrites it.
		View row = super.getView(position, convertView, parent);
		DeviceInfo reminder = getItem(position);
		// The getters are read in this order, so getAlias fills morning_time_txt and getModel
		// fills the_evening_time_txt.
		String[] times = {reminder.getAlias(), reminder.getMac(), reminder.getSerial(), reminder.getModel()};
		((TextView) row.findViewById(R.id.drug_name)).setText(reminder.getCode());
		for (int i = 0; i < times.length; i++) {
			((TextView) row.findViewById(TIME_VIEWS[i])).setText(activity.formatTime(times[i]));
		}
		((TextView) row.findViewById(R.id.repeat_day_txt)).setText(
				MessageFormat.format(activity.getString(R.string.continuity), reminder.getBrand()));
		return row;
	}
}
