/*
 * Shows the about screen. On create it inflates the layout and fills three text views: the app
 * version from ThermUtils, and the ROM version and serial number read from string preferences. The
 * website view is overwritten with fixed text only when debug logging is enabled.
 */
package com.syravan.thermometer.act.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.syravan.thermometer.DebugFlags;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AboutActivity extends BleBaseActivity {
	private TextView softVersionView;
	private TextView romVersionView;
	private TextView serialNumberView;
	private TextView websiteView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_about);
		setTitle(R.string.about);
		romVersionView=(TextView) findViewById(R.id.rom_ver_tv);
		softVersionView=(TextView) findViewById(R.id.soft_ver_tv);
		serialNumberView=(TextView) findViewById(R.id.sn_tv);
		websiteView=(TextView) findViewById(R.id.tv_web);
		softVersionView.setText(ThermUtils.getAppVersion(this));
		// ROM_VER and SN are only read here, so these views show whatever getStringPref returns
		// for each key.
		romVersionView.setText(ThermUtils.getStringPref(this, "ROM_VER"));
		serialNumberView.setText(ThermUtils.getStringPref(this, "SN"));
		if(DebugFlags.logEnabled){
			websiteView.setText("www.vendor.example");
		}
		
	}

}
