/*
 * Parses the medicine-record answer, a JSON array of objects, into TakingDetail entries for
 * TakingdetailActiviy, then refreshes its list.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.model.TakingDetail;
import com.syravan.thermometer.net.RecordService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's medicine records ("medicine" and "time"), newest first, take the place of the
 * local ones; an empty or failed answer leaves the local ones.
 */
class RecordsLoadCallback implements RecordService.ResultCallback {
	private final TakingdetailActiviy activity;

	RecordsLoadCallback(TakingdetailActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String status, String result) {
		// A status other than "1" returns before parsing, so the body is never read.
		if (!status.equals("1")) {
			return;
		}
		try {
			JSONArray rows = new JSONArray(result);
			if (rows.length() > 0) {
				activity.records.clear();
			}
			// The loop runs from the last row to the first, so rows 0, 1 and 2 enter the list as
			// 2, 1, 0.
			for (int i = rows.length() - 1; i >= 0; i--) {
				JSONObject row = rows.getJSONObject(i);
				activity.records.add(new TakingDetail(ThermUtils.parseDateTime(row.getString("time")).getTime(),
						row.getString("medicine")));
			}
			// Reached only when every row has parsed. A JSON error leaves the list without a
			// refresh.
			activity.recordAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			ThermUtils.logWarning("medicine records", e);
		}
	}
}
