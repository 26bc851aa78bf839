/*
 * Shows the physical cooling screen with its layout and title; nothing else is set up.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class PhysicalcoolingActivity extends BleBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_cooling);
		setTitle(R.string.physical_cooling);
	}
}
