/*
 * Shows the usage instructions as eight images. onCreate finds the eight ImageViews, and each
 * onResume sets their backgrounds from either the Chinese or the English picture set. The set is
 * chosen from the configuration locale's country.
 */
package com.syravan.thermometer.act.setting;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

/**
 *  使用说明
 */
public class DirectionsforuseActivity extends BleBaseActivity {
   /**
    * Slot N shows picture N of whichever set is chosen.
    */
   private ImageView image01;
	private ImageView image02;
	private ImageView image03;
	private ImageView image04;
	private ImageView image05;
	private ImageView image06;
	private ImageView image07;
	private ImageView image08;
	String country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directionsforuse);
		setTitle(R.string.use_instruction);

		image01 = (ImageView) findViewById(R.id.image_01);
		image02 = (ImageView) findViewById(R.id.image_02);
		image03 = (ImageView) findViewById(R.id.image_03);
		image04 = (ImageView) findViewById(R.id.image_04);
		image05 = (ImageView) findViewById(R.id.image_05);
		image06 = (ImageView) findViewById(R.id.image_06);
		image07 = (ImageView) findViewById(R.id.image_07);
		image08 = (ImageView) findViewById(R.id.image_08);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the country code counts: "CN" selects the Chinese pictures. Any other code,
		// including "TW", "HK" or an empty country, selects the English set.
		country = getResources().getConfiguration().locale.getCountry();
		Log.d("lx当前语言", country);
		if(country.equals("CN")){
			// Set as backgrounds, so each picture is stretched to its view's bounds.
			image01.setBackground(getResources().getDrawable(R.drawable.use_the_help_01));

			image02.setBackground(getResources().getDrawable(R.drawable.use_the_help_02));

			image03.setBackground(getResources().getDrawable(R.drawable.use_the_help_03));

			image04.setBackground(getResources().getDrawable(R.drawable.use_the_help_04));

			image05.setBackground(getResources().getDrawable(R.drawable.use_the_help_05));

			image06.setBackground(getResources().getDrawable(R.drawable.use_the_help_06));

			image07.setBackground(getResources().getDrawable(R.drawable.use_the_help_07));

			image08.setBackground(getResources().getDrawable(R.drawable.use_the_help_08));
		}else{
			image01.setBackground(getResources().getDrawable(R.drawable.userguid_english01));

			image02.setBackground(getResources().getDrawable(R.drawable.userguid_english02));

			image03.setBackground(getResources().getDrawable(R.drawable.userguid_english03));

			image04.setBackground(getResources().getDrawable(R.drawable.userguid_english04));

			image05.setBackground(getResources().getDrawable(R.drawable.userguid_english05));

			image06.setBackground(getResources().getDrawable(R.drawable.userguid_english06));

			image07.setBackground(getResources().getDrawable(R.drawable.userguid_english07));

			image08.setBackground(getResources().getDrawable(R.drawable.userguid_english08));

		}





	}
}
