/*
 * Joins the status and result after the setting's name into one verbose log line; nothing on
 * screen changes.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.net.RecordService;

/**
 * Logs the server's answer to the AlarmDuration setting posted when the screen is left.
 */
class AlarmTimeSaveCallback implements RecordService.ResultCallback {
	AlarmTimeSaveCallback(AlarmTimeActivity activity) {
	}

	@Override
	public void onResult(String status, String result) {
		ThermUtils.logVerbose("AlarmDuration posted: " + status + " " + result);
	}
}
