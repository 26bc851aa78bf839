/*
 * Shows the about screen and fills the software-version field with the app version from
 * ThermUtils.getAppVersion.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AboutActivity extends BleBaseActivity {
	private TextView brandTv;
	private TextView romVersionTv;
	private TextView softVersionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(R.string.about);
		brandTv = (TextView) findViewById(R.id.brand_tv);
		romVersionTv = (TextView) findViewById(R.id.rom_ver_tv);
		softVersionTv = (TextView) findViewById(R.id.soft_ver_tv);
		// The text is the letter V followed directly by the version string, with no space between
		// them.
		softVersionTv.setText("V"
				+ ThermUtils.getAppVersion(this));
	};
}
