/*
 * Lets the user step an alarm temperature threshold up or down, saving each change. The threshold
 * is kept in tenths of a degree Celsius in the temperature field. onResume loads it from the
 * alarm_thermometer preference and substitutes ThermUtils.alarmThreshold when the stored value is
 * 0. Each click adjusts it, clamps it to 370..400, redraws it and writes it back with
 * saveAlarmThermometer. The display splits the value into an integer part and one decimal digit,
 * and converts to Fahrenheit when temperature_unit is 1.
 */
package com.syravan.thermometer.act.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AlarmTempActivity extends BleBaseActivity implements
		OnClickListener {

	/**
	 * Threshold in tenths of a degree Celsius, e.g. 375 means 37.5; onResume fills it and onClick
	 * changes it.
	 */
	int temperature;
	private TextView indexDescView;
	private TextView digitOneView;
	private TextView digitTwoView;
	private TextView digitThreeView;
	private TextView unitView;
	private ImageView reductionButton;
	private ImageView addButton;
	private int temperatureUnit;
	/**
	 * Hold the Fahrenheit split of the last formatted value; they keep their previous contents if
	 * the string has neither 4 nor 5 characters.
	 */
	String leadingDigits;
	String trailingDigits;

	@Override
	public void onClick(View v) {
		// The unit is read again on each click, and this local shadows the field set in onResume.
		int temperatureUnit =ThermUtils.getIntPref(this, "temperature_unit");
		switch (v.getId()) {
		case R.id.alarm_thermometer_add:
			temperature++;
			// Upper clamp: 400 stays 400 when stepped up, so the Celsius split below gets three
			// digits.
			if(temperature >= 400)
				temperature = 400;
			if (temperatureUnit == 0) {
				String string = String.valueOf(temperature);
				// Celsius split: 385 gives "38" from the first two characters and "5" from the
				// third, shown as 38.5.
				String integerPart = string.substring(0, 2);
				String decimalPart = string.substring(2, 3);
				digitOneView.setText(integerPart);
				digitThreeView.setText(decimalPart);
			} else if (temperatureUnit == 1) {
				// Fahrenheit: 385 / 10 = 38.5, times 1.8 plus 32 gives 101.3, rounded to one
				// decimal before formatting.
				String string = String.valueOf(ThermUtils
						.roundToOneDecimal((float) (temperature / 10.0f * 1.8 + 32)));
				// A 4-character string such as 99.5 splits into 99 and 5. A 5-character string
				// such as 101.3 splits into 101 and 3. Either way the dot is skipped.
				if (string.length() == 4) {
					leadingDigits = string.substring(0, 2);
					trailingDigits = string.substring(3, 4);
				} else if (string.length() == 5) {
					leadingDigits = string.substring(0, 3);

					trailingDigits = string.substring(4, 5);
				}
				digitOneView.setText(leadingDigits);
				digitThreeView.setText(trailingDigits);

			}
			// Saved after every step, so the stored threshold matches what is shown.
			ThermUtils.saveAlarmThermometer(this, temperature);
			break;

		case R.id.alarm_thermometer_reduction:
			temperature--;
			// Lower clamp: stepping down from 370 leaves 370.
			if(temperature <= 370)
				temperature = 370;
			if (temperatureUnit == 0) {
				String string = String.valueOf(temperature);
				String integerPart = string.substring(0, 2);
				String decimalPart = string.substring(2, 3);
				digitOneView.setText(integerPart);
				digitThreeView.setText(decimalPart);
			} else if (temperatureUnit == 1) {
				String string = String.valueOf(ThermUtils
						.roundToOneDecimal((float) (temperature / 10.0f * 1.8 + 32)));
				if (string.length() == 4) {
					leadingDigits = string.substring(0, 2);
					trailingDigits = string.substring(3, 4);
				} else if (string.length() == 5) {
					leadingDigits = string.substring(0, 3);

					trailingDigits = string.substring(4, 5);
				}
				digitOneView.setText(leadingDigits);
				digitThreeView.setText(trailingDigits);

			}
			ThermUtils.saveAlarmThermometer(this, temperature);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_correction);
		setTitle(R.string.alarm_tem);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		temperature = ThermUtils.getIntPref(this, "alarm_thermometer");
		temperatureUnit = ThermUtils.getIntPref(this, "temperature_unit");
		// A stored 0 is treated as unset and replaced by the shared default threshold.
		if(temperature == 0){
			temperature = ThermUtils.alarmThreshold;
		}
		if (temperatureUnit == 1) {
			indexDescView.setText(getString(R.string.index_desc1));
			String string = String.valueOf(ThermUtils
					.roundToOneDecimal((float) (temperature / 10.0f * 1.8 + 32)));
			if (string.length() == 4) {
				leadingDigits = string.substring(0, 2);
				trailingDigits = string.substring(3, 4);
			} else if (string.length() == 5) {
				leadingDigits = string.substring(0, 3);

				trailingDigits = string.substring(4, 5);
			}
			digitOneView.setText(leadingDigits);
			digitThreeView.setText(trailingDigits);

			unitView.setText("℉");
		} else if (temperatureUnit == 0){
			indexDescView.setText(getString(R.string.index_desc));
			unitView.setText("℃");
			// Same two-digit plus one-digit split as in onClick, but applied to the loaded value
			// without clamping.
			String string = String.valueOf(temperature);
			String integerPart = string.substring(0, 2);
			String decimalPart = string.substring(2, 3);
			digitOneView.setText(integerPart);
			digitThreeView.setText(decimalPart);
		}
	}

	/**
	 * Must run in onCreate before onResume, because onResume writes into these views. The asset
	 * font is applied to the digit and unit views only.
	 */
	public void initViews() {
		indexDescView = (TextView) findViewById(R.id.index_desc);
		digitOneView = (TextView) findViewById(R.id.alarm_thermometre_one);
		digitTwoView = (TextView) findViewById(R.id.alarm_thermometre_two);
		digitThreeView = (TextView) findViewById(R.id.alarm_thermometre_three);
		unitView = (TextView) findViewById(R.id.alarm_thermometre_four);
		reductionButton = (ImageView) findViewById(R.id.alarm_thermometer_reduction);
		addButton = (ImageView) findViewById(R.id.alarm_thermometer_add);
		addButton.setOnClickListener(this);
		reductionButton.setOnClickListener(this);
		final Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/font.ttf");
		digitOneView.setTypeface(tf);
		digitThreeView.setTypeface(tf);
		unitView.setTypeface(tf);

	}
}
