/*
 * Handles the answer to the cold-compress records request: a JSON array of objects, parsed into
 * DrugRecord entries for NursingdetailActivity.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.model.DrugRecord;
import com.syravan.thermometer.net.RecordService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's cold-compress records ("method" and "time"), newest first, take the place of the
 * local ones; an empty or failed answer leaves the local ones.
 */
class NursingRecordCallback implements RecordService.ResultCallback {
	private final NursingdetailActivity activity;

	NursingRecordCallback(NursingdetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String status, String result) {
		if (!status.equals("1")) {
			return;
		}
		try {
			JSONArray rows = new JSONArray(result);
			if (rows.length() > 0) {
				activity.records.clear();
			}
			// Walking the array from its end reverses the server's order, so rows A, B, C become
			// C, B, A in the list.
			for (int i = rows.length() - 1; i >= 0; i--) {
				JSONObject row = rows.getJSONObject(i);
				activity.records.add(new DrugRecord(ThermUtils.parseDateTime(row.getString("time")).getTime(),
						row.getString("method")));
			}
			// Reached only when every row has parsed. A JSON error leaves the list without a
			// refresh, even after it has been cleared.
			activity.recordAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			ThermUtils.logWarning("cold-compress records", e);
		}
	}
}
