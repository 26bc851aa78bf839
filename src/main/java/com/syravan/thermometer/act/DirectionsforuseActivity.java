/*
 * Shows eight usage-instruction images, picking a Chinese or an English drawable set from the
 * device's region each time the screen resumes.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class DirectionsforuseActivity extends BleBaseActivity {
	String country;
	private ImageView stepImage1, stepImage2, stepImage3, stepImage4,
			stepImage5, stepImage6, stepImage7, stepImage8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directionsforuse);
		setTitle(R.string.use_instruction);

		// Only the eight image views are looked up here; their pictures are assigned in onResume.
		stepImage1 = (ImageView) findViewById(R.id.image_01);
		stepImage2 = (ImageView) findViewById(R.id.image_02);
		stepImage3 = (ImageView) findViewById(R.id.image_03);
		stepImage4 = (ImageView) findViewById(R.id.image_04);
		stepImage5 = (ImageView) findViewById(R.id.image_05);
		stepImage6 = (ImageView) findViewById(R.id.image_06);
		stepImage7 = (ImageView) findViewById(R.id.image_07);
		stepImage8 = (ImageView) findViewById(R.id.image_08);

	}

	/**
	 * Reading the region on every resume means a configuration change made while the screen was
	 * paused is picked up on return. The check uses the locale's country code, not its language.
	 * Only exactly "CN" selects the use_the_help_01..08 drawables. Any other value, including an
	 * empty country, selects userguid_english01..08. Each drawable is set as the view's
	 * background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		country = getResources().getConfiguration().locale.getCountry();
		Log.d("lx当前语言", country);
		if (country.equals("CN")) {
			stepImage1.setBackground(getResources().getDrawable(R.drawable.use_the_help_01));
			stepImage2.setBackground(getResources().getDrawable(R.drawable.use_the_help_02));
			stepImage3.setBackground(getResources().getDrawable(R.drawable.use_the_help_03));
			stepImage4.setBackground(getResources().getDrawable(R.drawable.use_the_help_04));
			stepImage5.setBackground(getResources().getDrawable(R.drawable.use_the_help_05));
			stepImage6.setBackground(getResources().getDrawable(R.drawable.use_the_help_06));
			stepImage7.setBackground(getResources().getDrawable(R.drawable.use_the_help_07));
			stepImage8.setBackground(getResources().getDrawable(R.drawable.use_the_help_08));
		} else {
			stepImage1.setBackground(getResources().getDrawable(R.drawable.userguid_english01));
			stepImage2.setBackground(getResources().getDrawable(R.drawable.userguid_english02));
			stepImage3.setBackground(getResources().getDrawable(R.drawable.userguid_english03));

			stepImage4.setBackground(getResources().getDrawable(R.drawable.userguid_english04));
			stepImage5.setBackground(getResources().getDrawable(R.drawable.userguid_english05));
			stepImage6.setBackground(getResources().getDrawable(R.drawable.userguid_english06));
			stepImage7.setBackground(getResources().getDrawable(R.drawable.userguid_english07));
			stepImage8.setBackground(getResources().getDrawable(R.drawable.userguid_english08));

		}
	}
}
