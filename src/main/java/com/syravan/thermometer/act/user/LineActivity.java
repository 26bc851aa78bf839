/*
 * Shows a fixed layout and, on creation, calls RecordService.getTempRecordDate once, handing the
 * reply to LineDataCallback along with this activity.
 */
package com.syravan.thermometer.act.user;

import android.app.Activity;
import android.os.Bundle;

import com.syravan.thermometer.R;
import com.syravan.thermometer.net.RecordService;

public class LineActivity extends Activity {
	
	private void loadData() {
		RecordService client = RecordService.getInstance();
		client.getTempRecordDate(new LineDataCallback(LineActivity.this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa);
		loadData();
	}

}
