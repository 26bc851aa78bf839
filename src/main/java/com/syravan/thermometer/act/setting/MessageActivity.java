/*
 * Shows a fixed message screen: on creation it loads the message layout and sets the message
 * title, with no other logic.
 */
package com.syravan.thermometer.act.setting;

import android.os.Bundle;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class MessageActivity extends BleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		this.setTitle(R.string.message);
	}
}
