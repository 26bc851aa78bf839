/*
 * Shows a fixed antipyretics screen: it inflates the antipyretics layout, sets the title and adds
 * no logic beyond the base activity.
 */
package com.syravan.thermometer.act.expand;

import android.os.Bundle;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class AntipyreticsActivity extends BleBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {// antipyretics
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antipyretics);
		setTitle(R.string.antipyretics_txt);
	}
}
