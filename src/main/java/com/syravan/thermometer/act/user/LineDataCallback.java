/*
 * Only writes the status and body to the verbose log. Nothing on LineActivity changes, and the
 * activity passed in is not kept.
 */
package com.syravan.thermometer.act.user;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.net.RecordService;

/**
 * Logs the days with readings that the server reports to the screen.
 */
class LineDataCallback implements RecordService.ResultCallback {
	LineDataCallback(LineActivity activity) {
	}

	@Override
	public void onResult(String status, String result) {
		ThermUtils.logVerbose("days with readings: " + status + " " + result);
	}
}
