/*
 * Shows a fixed layout under the antipyretics title and adds no behaviour beyond what
 * BleBaseActivity provides.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class AntipyreticsActivity extends BleBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antipyretics);
		setTitle(R.string.antipyretics_txt);
	}

}
