/*
 * Turns the picked timeGroups entry into a start-of-day time, stores it as dateMillis, and asks
 * the activity to load that day.
 */
package com.syravan.thermometer.act;

import android.view.View;
import android.widget.AdapterView;

import com.syravan.thermometer.ThermUtils;

/**
 * The day picked in the date popup ("year-month-day") is shown and loaded, and the popup closes.
 */
class TimeGroupClickListener implements AdapterView.OnItemClickListener {
	private final TemperaturecurveActivity activity;

	TimeGroupClickListener(TemperaturecurveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String picked = (String) activity.timeGroups.get(position);
		// The entry must split into three numeric parts. Otherwise the parsing below throws, after
		// the label has already changed.
		String[] date = picked.split("-");
		activity.timeText.setText(picked);
		// The month is passed one lower, so an entry with month 5 goes in as 4.
		activity.dateMillis = ThermUtils.toMillis(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
				Integer.parseInt(date[2]), 0, 0, 0);
		activity.loadDayData(activity.dateMillis);
		activity.popupWindow.dismiss();
	}
}
