/*
 * Shows a fixed physical cooling screen: it inflates the physical cooling layout, sets the title
 * and adds no logic beyond the base activity.
 */
package com.syravan.thermometer.act.expand;

import android.os.Bundle;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class PhysicalCoolingActivity extends BleBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {// physical_cooling
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_cooling);
		setTitle(R.string.physical_cooling);
	}
}
