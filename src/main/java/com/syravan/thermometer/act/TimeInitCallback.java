/*
 * Replaces timeGroups with a fresh list of the server's date strings.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.net.RecordService;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The days the server has readings of ("year-month-day") become the choices of the date popup.
 */
class TimeInitCallback implements RecordService.ResultCallback {
	private final TemperaturecurveActivity activity;

	TimeInitCallback(TemperaturecurveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String status, String result) {
		// Any other status keeps the earlier choices.
		if (!status.equals("1")) {
			return;
		}
		try {
			JSONArray dates = new JSONArray(result);
			// The new list is assigned only after the whole array has been read, so a parse error
			// leaves the old choices intact.
			List<String> days = new ArrayList<String>();
			for (int i = 0; i < dates.length(); i++) {
				days.add(dates.getString(i));
			}
			activity.timeGroups = days;
		} catch (JSONException e) {
			ThermUtils.logWarning("temperature dates", e);
		}
	}
}
