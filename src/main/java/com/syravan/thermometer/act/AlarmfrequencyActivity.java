/*
 * Lets the user choose an alarm-frequency option from four rows, saved as index 0–3 through
 * ThermUtils.saveAlarmFrequency. onResume reads the lowercase "alarm_frequency" preference, stores
 * it in savedFrequency and checks the matching box. A row tap sets all four boxes so that only its
 * own is checked, then saves. onPause posts the current value to RecordService under
 * "AlarmFrequency" only when it differs from the value seen at resume.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.net.RecordService;

public class AlarmfrequencyActivity extends BleBaseActivity implements
		View.OnClickListener {

	CheckBox thirtyCheckBox;
	CheckBox sixtyCheckBox;
	CheckBox ninetyCheckBox;
	CheckBox oneTwentyCheckBox;
	private RelativeLayout thirtyLayout;
	private RelativeLayout sixtyLayout;
	private RelativeLayout ninetyLayout;
	private RelativeLayout oneTwentyLayout;
	/**
	 * Preference value read at the last onResume; onPause compares against it instead of tracking
	 * taps.
	 */
	private int savedFrequency = 0;

	public void initViews() {
		thirtyCheckBox = (CheckBox) findViewById(R.id.thirty_ck);
		sixtyCheckBox = (CheckBox) findViewById(R.id.sixty_ck);
		ninetyCheckBox = (CheckBox) findViewById(R.id.ninety_ck);
		oneTwentyCheckBox = (CheckBox) findViewById(R.id.oneandtwenty_ck);

		thirtyLayout = (RelativeLayout) findViewById(R.id.thirty_rl);
		sixtyLayout = (RelativeLayout) findViewById(R.id.sixty_rl);
		ninetyLayout = (RelativeLayout) findViewById(R.id.ninety_rl);
		oneTwentyLayout = (RelativeLayout) findViewById(R.id.oneandtwenty_rl);
		thirtyLayout.setOnClickListener(this);
		sixtyLayout.setOnClickListener(this);
		ninetyLayout.setOnClickListener(this);
		oneTwentyLayout.setOnClickListener(this);

		thirtyCheckBox
				.setOnCheckedChangeListener(new AlarmFrequencyThirtyCheckListener(
						this));
		sixtyCheckBox
				.setOnCheckedChangeListener(new AlarmFrequencySixtyCheckListener(
						this));
		ninetyCheckBox
				.setOnCheckedChangeListener(new AlarmFrequencyNinetyCheckListener(
						this));
		oneTwentyCheckBox
				.setOnCheckedChangeListener(new AlarmFrequencyOneTwentyCheckListener(
						this));
	}

	@Override
	public void onClick(View v) {
		// Row to index: thirty_rl 0, sixty_rl 1, ninety_rl 2, oneandtwenty_rl 3; AlarmsetActivity
		// maps the same numbers to its summary text.
		switch (v.getId()) {
		case R.id.thirty_rl:
			thirtyCheckBox.setChecked(true);
			sixtyCheckBox.setChecked(false);
			ninetyCheckBox.setChecked(false);
			oneTwentyCheckBox.setChecked(false);

			ThermUtils.saveAlarmFrequency(this, 0);
			break;
		case R.id.sixty_rl:
			thirtyCheckBox.setChecked(false);
			sixtyCheckBox.setChecked(true);
			ninetyCheckBox.setChecked(false);
			oneTwentyCheckBox.setChecked(false);

			ThermUtils.saveAlarmFrequency(this, 1);
			break;
		case R.id.ninety_rl:
			thirtyCheckBox.setChecked(false);
			sixtyCheckBox.setChecked(false);
			ninetyCheckBox.setChecked(true);
			oneTwentyCheckBox.setChecked(false);

			ThermUtils.saveAlarmFrequency(this, 2);
			break;
		case R.id.oneandtwenty_rl:
			thirtyCheckBox.setChecked(false);
			sixtyCheckBox.setChecked(false);
			ninetyCheckBox.setChecked(false);
			oneTwentyCheckBox.setChecked(true);

			ThermUtils.saveAlarmFrequency(this, 3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_frequency);
		setTitle(R.string.alarm_frequency);

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The key is lowercase here, unlike ALARM_TIME and ALARM_TYPE; saveAlarmFrequency has to
		// write this exact key for the change check to see taps.
		int alarmFrequency = ThermUtils.getIntPref(this,
				"alarm_frequency");
		// Example: resume reads 3, the user taps thirty_rl, pause reads 0 and posts "0" with an
		// AlarmFrequencySaveCallback. No tap, or a return to the same row, sends nothing.
		if (alarmFrequency != savedFrequency) {
			RecordService.getInstance().postSetting(
			         "AlarmFrequency", "" + alarmFrequency,
					new AlarmFrequencySaveCallback(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		int alarmFrequency = ThermUtils.getIntPref(this,
				"alarm_frequency");
		savedFrequency = alarmFrequency;
		// A value outside 0–3 checks no box.
		if (alarmFrequency == 0) {
			thirtyCheckBox.setChecked(true);
		} else if (alarmFrequency == 1) {
			sixtyCheckBox.setChecked(true);
		} else if (alarmFrequency == 2) {
			ninetyCheckBox.setChecked(true);
		} else if (alarmFrequency == 3) {
			oneTwentyCheckBox.setChecked(true);
		}
	}
}
