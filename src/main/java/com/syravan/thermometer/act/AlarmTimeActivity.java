/*
 * Lets the user pick one of four alarm-duration options, each stored as an index 0–3 through
 * ThermUtils.saveAlarmTime. onResume reads the "ALARM_TIME" preference, remembers it in
 * savedAlarmTime and checks the matching box. Each row tap checks its own box, unchecks the other
 * three and saves the index. onPause compares the preference with the remembered value and posts
 * it to RecordService as "AlarmDuration" only if it changed, so at most one update is sent per
 * visit.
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

public class AlarmTimeActivity extends BleBaseActivity implements
		View.OnClickListener {

	CheckBox fiveCheckBox;
	CheckBox tenCheckBox;
	CheckBox fifteenCheckBox;
	CheckBox sixtyCheckBox;
	private RelativeLayout fiveLayout;
	private RelativeLayout tenLayout;
	private RelativeLayout sixtyLayout;
	private RelativeLayout fifteenLayout;
	/**
	 * Value of ALARM_TIME as read in the last onResume; onPause uses it to detect a change.
	 */
	private int savedAlarmTime = 0;

	public void initViews() {
		sixtyCheckBox = (CheckBox) findViewById(R.id.liushi_ck);
		sixtyLayout = (RelativeLayout) findViewById(R.id.liushi_rl);
		fiveCheckBox = (CheckBox) findViewById(R.id.five_ck);
		tenCheckBox = (CheckBox) findViewById(R.id.ten_ck);
		fifteenCheckBox = (CheckBox) findViewById(R.id.fifteen_ck);

		fiveLayout = (RelativeLayout) findViewById(R.id.five_rl);
		tenLayout = (RelativeLayout) findViewById(R.id.ten_rl);
		fifteenLayout = (RelativeLayout) findViewById(R.id.fifteen_rl);
		fiveLayout.setOnClickListener(this);
		tenLayout.setOnClickListener(this);
		fifteenLayout.setOnClickListener(this);
		sixtyLayout.setOnClickListener(this);

		fiveCheckBox.setOnCheckedChangeListener(new AlarmTimeFiveCheckListener(
				this));
		tenCheckBox.setOnCheckedChangeListener(new AlarmTimeTenCheckListener(
				this));
		fifteenCheckBox
				.setOnCheckedChangeListener(new AlarmTimeFifteenCheckListener(
						this));
		sixtyCheckBox
				.setOnCheckedChangeListener(new AlarmTimeSixtyCheckListener(
						this));
	}

	@Override
	public void onClick(View v) {
		// Row to index: five_rl 0, ten_rl 1, fifteen_rl 2, liushi_rl 3; the same numbers are read
		// back in onResume.
		switch (v.getId()) {
		case R.id.five_rl:
			fiveCheckBox.setChecked(true);
			tenCheckBox.setChecked(false);
			fifteenCheckBox.setChecked(false);
			sixtyCheckBox.setChecked(false);

			ThermUtils.saveAlarmTime(this, 0);
			break;
		case R.id.ten_rl:
			tenCheckBox.setChecked(true);
			fiveCheckBox.setChecked(false);
			sixtyCheckBox.setChecked(false);
			fifteenCheckBox.setChecked(false);

			ThermUtils.saveAlarmTime(this, 1);
			break;
		case R.id.fifteen_rl:
			fifteenCheckBox.setChecked(true);
			fiveCheckBox.setChecked(false);
			sixtyCheckBox.setChecked(false);
			tenCheckBox.setChecked(false);

			ThermUtils.saveAlarmTime(this, 2);
			break;
		case R.id.liushi_rl:
			sixtyCheckBox.setChecked(true);
			fifteenCheckBox.setChecked(false);
			fiveCheckBox.setChecked(false);
			tenCheckBox.setChecked(false);

			ThermUtils.saveAlarmTime(this, 3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_time);
		setTitle(R.string.alarm_time);

		initViews();

	}

	@Override
	protected void onPause() {
		super.onPause();

		int alarmTime = ThermUtils.getIntPref(this, "ALARM_TIME");
		// Example: onResume read 1, the user taps fifteen_rl (saves 2) and then five_rl (saves 0);
		// onPause sees 0 ≠ 1 and posts "0". Tapping back to the original row posts nothing. This
		// relies on saveAlarmTime writing the ALARM_TIME key read here.
		if (alarmTime != savedAlarmTime) {
			RecordService.getInstance().postSetting(
					"AlarmDuration", "" + alarmTime,
					new AlarmTimeSaveCallback(this));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		int alarmTime = ThermUtils.getIntPref(this, "ALARM_TIME");
		savedAlarmTime = alarmTime;
		// Any value outside 0–3 checks no box here.
		if (alarmTime == 0) {
			fiveCheckBox.setChecked(true);
		} else if (alarmTime == 1) {
			tenCheckBox.setChecked(true);
		} else if (alarmTime == 2) {
			fifteenCheckBox.setChecked(true);
		} else if (alarmTime == 3) {
			sixtyCheckBox.setChecked(true);
		}
	}
}
