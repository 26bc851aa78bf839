/*
 * Called with the status and body of a records request. It parses the body as a JSON array of
 * readings, refills the activity's dataInfos and redraws the chart.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.net.RecordService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's readings of the day ("value" and "time") take the place of the local ones; with an
 * empty or failed answer the local ones stay. Then the chart is drawn.
 */
class CurveDataCallback implements RecordService.ResultCallback {
	private final TemperaturecurveActivity activity;

	CurveDataCallback(TemperaturecurveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String status, String result) {
		try {
			// Any status but "1" is read as an empty array, so the loop is skipped and the chart
			// is redrawn from the local data.
			JSONArray rows = new JSONArray(status.equals("1") ? result : "[]");
			if (rows.length() > 0) {
				activity.dataInfos.clear();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				DataInfo reading = new DataInfo();
				reading.setTemperature(Float.parseFloat(row.getString("value")));
				reading.setTime(ThermUtils.parseDateTime(row.getString("time")).getTime());
				activity.dataInfos.add(reading);
			}
		} catch (JSONException e) {
			ThermUtils.logWarning("temperature records", e);
		}
		// Runs after the catch as well, so a malformed answer still redraws with whatever readings
		// were added before the error.
		activity.updateChart();
	}
}
