/*
 * Edits the alarm temperature threshold, kept as an integer in tenths of a degree Celsius under
 * "alarm_thermometer". onResume loads it (0 becomes 385) and reads the unit preference. It shows
 * the value either in Celsius or converted to Fahrenheit, split into an integer part in digitOne
 * and one decimal digit in digitThree. The add and reduce buttons step the value by one tenth and
 * clamp it to 375–400. Each button then redraws the value the same way and saves it at once
 * through ThermUtils.saveAlarmThermometer.
 */
package com.syravan.thermometer.act;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AlarmcorrectionActivity extends BleBaseActivity implements
		View.OnClickListener {

	private TextView digitOne;
	private TextView digitTwo;
	private TextView digitThree;
	private TextView indexDesc;
	int temperature;
	private ImageView reduceButton;
	private ImageView addButton;
	private TextView unitView;
	private int temperatureUnit;
	/**
	 * These are fields, so a Fahrenheit string whose length is neither 4 nor 5 leaves the previous
	 * parts on screen.
	 */
	String integerPart;
	String decimalPart;

	public void initViews() {
		indexDesc = (TextView) findViewById(R.id.index_desc);
		digitOne = (TextView) findViewById(R.id.alarm_thermometre_one);
		digitTwo = (TextView) findViewById(R.id.alarm_thermometre_two);
		digitThree = (TextView) findViewById(R.id.alarm_thermometre_three);
		unitView = (TextView) findViewById(R.id.alarm_thermometre_four);
		reduceButton = (ImageView) findViewById(R.id.alarm_thermometer_reduction);
		addButton = (ImageView) findViewById(R.id.alarm_thermometer_add);
		addButton.setOnClickListener(this);
		reduceButton.setOnClickListener(this);

		Typeface typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/font.ttf");
		digitOne.setTypeface(typeface);
		digitThree.setTypeface(typeface);
		unitView.setTypeface(typeface);
	}

	@Override
	public void onClick(View v) {
		// The unit is read fresh on each click into a local that shadows the field; 0 means
		// Celsius, 1 Fahrenheit.
		int temperatureUnit = ThermUtils.getIntPref(this, "temperature_unit");
		switch (v.getId()) {
		case R.id.alarm_thermometer_add:
			temperature = temperature + 1;
			// The increment comes first, then the clamp: at 400 a tap stays at 400 but is still
			// saved.
			if (temperature >= 400) {
				temperature = 400;
			}
			if (temperatureUnit == 0) {
				// The Celsius split assumes three digits, e.g. 385 gives "38" and "5"; the clamp
				// keeps clicked values in 375–400.
				String temperatureStr = String.valueOf(temperature);
				String one = temperatureStr.substring(0, 2);
				String three = temperatureStr.substring(2, 3);
				digitOne.setText(one);
				digitThree.setText(three);

			} else if (temperatureUnit == 1) {
				// Example: 385 gives 38.5 °C and 101.3 °F, printed "101.3" (length 5), which
				// splits into "101" and "3". 375 gives 99.5, length 4, which splits into "99" and
				// "5".
				double celsius = temperature / 10.0F;// 摄氏度
				double fahrenheit = celsius * 1.8 + 32;// 华氏度
				float number=ThermUtils.roundToOneDecimal((float) fahrenheit);
				String temperatureStr = String.valueOf(number);
				if (temperatureStr.length() == 4) {
					integerPart = temperatureStr.substring(0, 2);
					decimalPart = temperatureStr.substring(3, 4);

				} else if (temperatureStr.length() == 5) {
					integerPart = temperatureStr.substring(0, 3);
					decimalPart = temperatureStr.substring(4, 5);

				}

				digitOne.setText(integerPart);
				digitThree.setText(decimalPart);
			}

			ThermUtils.saveAlarmThermometer(this, temperature);
			break;
		case R.id.alarm_thermometer_reduction:
			temperature = temperature - 1;
			// The same order applies on the way down; the floor is 375, i.e. 37.5 °C.
			if (temperature <= 375) {
				temperature = 375;
			}
			if (temperatureUnit == 0) {
				String temperatureStr = String.valueOf(temperature);
				String one = temperatureStr.substring(0, 2);
				String three = temperatureStr.substring(2, 3);
				digitOne.setText(one);
				digitThree.setText(three);

			} else if (temperatureUnit == 1) {
				double celsius = temperature / 10.0F;// 摄氏度
				double fahrenheit = celsius * 1.8 + 32;// 华氏度
				float number=ThermUtils.roundToOneDecimal((float) fahrenheit);
				String temperatureStr = String.valueOf(number);
				if (temperatureStr.length() == 4) {
					integerPart = temperatureStr.substring(0, 2);
					decimalPart = temperatureStr.substring(3, 4);

				} else if (temperatureStr.length() == 5) {
					integerPart = temperatureStr.substring(0, 3);
					decimalPart = temperatureStr.substring(4, 5);

				}
				digitOne.setText(integerPart);
				digitThree.setText(decimalPart);
			}
			ThermUtils.saveAlarmThermometer(this, temperature);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_correction);
		setTitle(R.string.alarm_correction);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		temperature = ThermUtils.getIntPref(this, "alarm_thermometer");
		temperatureUnit = ThermUtils.getIntPref(this, "temperature_unit");
		// A stored 0 is treated as unset and shown as 385 (38.5 °C); it is not saved until a
		// button is pressed.
		if (temperature == 0) {
			temperature = 385;
		}
		if (temperatureUnit == 1) {// 1：代表华氏度
			indexDesc.setText(getString(R.string.index_desc1));
			double celsius = temperature / 10.0F;
			double fahrenheit = celsius * 1.8 + 32;// 转为华氏度
			float number=ThermUtils.roundToOneDecimal((float) fahrenheit);
			String temperatureStr = String.valueOf(number);
			if (temperatureStr.length() == 4) {
				integerPart = temperatureStr.substring(0, 2);
				decimalPart = temperatureStr.substring(3, 4);

			} else if (temperatureStr.length() == 5) {
				integerPart = temperatureStr.substring(0, 3);
				decimalPart = temperatureStr.substring(4, 5);

			}
			digitOne.setText(integerPart);
			digitThree.setText(decimalPart);
			unitView.setText("℉");
		} else if (temperatureUnit == 0) {// 0：摄氏度
			indexDesc.setText(getString(R.string.index_desc));
			unitView.setText("℃");
			String temperatureStr = String.valueOf(temperature);
			String one = temperatureStr.substring(0, 2);
			String three = temperatureStr.substring(2, 3);
			digitOne.setText(one);
			digitThree.setText(three);
		}
	}
}
