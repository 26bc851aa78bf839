/*
 * Hub screen for alarm settings. Four rows each open a sub-screen: type, time, sound or frequency.
 * onResume reads the four int preferences those screens save, and shows a label for each index in
 * the row's tip view. Because this runs on every resume, returning from a sub-screen refreshes the
 * summaries.
 */
package com.syravan.thermometer.act.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AlarmsetActivity extends BleBaseActivity implements
		OnClickListener {
	// 报警方式
	private RelativeLayout typeLayout;
	/**
	 * Row that opens the alarm duration screen.
	 */
	private RelativeLayout timeLayout;
	// 报警铃声
	private RelativeLayout voiceLayout;
	// 报警频率
	private RelativeLayout frequencyLayout;
	/**
	 * Summary views beside each row, filled from preferences in onResume.
	 */
	private TextView typeTipView;
	private TextView timeTipView;
	private TextView soundTipView;
	private TextView frequencyTipView;

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each row id starts its own sub-screen; a click on any other view does nothing.
		switch (v.getId()) {
		case R.id.alarm_type_rl:
			intent = new Intent(this, AlarmTypeActivity.class);
			startActivity(intent);
			break;
		case R.id.alarm_time_rl:
			intent = new Intent(this, AlarmTimeActivity.class);
			startActivity(intent);
			break;
		case R.id.alarm_voice_rl:
			intent = new Intent(this, AlarmvoiceActivity.class);
			startActivity(intent);
			break;
		case R.id.alarm_frequency_rl:
			intent = new Intent(this, AlarmfrequencyActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_setting);
		setTitle(R.string.alarm_setting);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keys must match those written by the sub-screens: ALARM_TIME, ALARM_TYPE,
		// alarm_frequency and ALARM_SOUND.
		int alarmTime = ThermUtils.getIntPref(this, "ALARM_TIME");
		int alarmType = ThermUtils.getIntPref(this, "ALARM_TYPE");
		int alarmFrequency = ThermUtils.getIntPref(this, "alarm_frequency");
		int alarmMusic = ThermUtils.getIntPref(this, "ALARM_SOUND");
		// Each block maps an index to a string resource. A value with no matching branch leaves
		// the tip's previous text, which on first resume is the layout's text.
		if (alarmType == 0) {
			typeTipView.setText(getResources().getString(R.string.voice));
		} else if (alarmType == 1) {
			typeTipView.setText(getResources().getString(R.string.vibration));
		} else if (alarmType == 2) {
			typeTipView.setText(getResources()
					.getString(R.string.voice_vibration));
		}
		if (alarmTime == 0) {
			timeTipView
					.setText(getResources().getString(R.string.five_seconds));
		} else if (alarmTime == 1) {
			timeTipView.setText(getResources().getString(R.string.the_seconds));
		} else if (alarmTime == 2) {
			timeTipView.setText(getResources().getString(
					R.string.fifteen_seconds));
		} else if (alarmTime == 3) {
			timeTipView.setText(getResources().getString(R.string.liu_sece));
		}
		// ALARM_SOUND has five labels, for indices 0 to 4.
		if (alarmMusic == 0) {
			soundTipView.setText(getResources().getString(R.string.music_one));
		} else if (alarmMusic == 1) {
			soundTipView.setText(getResources().getString(R.string.music_two));
		}  else if (alarmMusic == 2) {
			soundTipView.setText(getResources().getString(R.string.music_three));
		} else if (alarmMusic == 3) {
			soundTipView.setText(getResources().getString(R.string.music_four));
		}else if (alarmMusic == 4) {
			soundTipView.setText(getResources().getString(R.string.music_five));
		}
		if (alarmFrequency == 0) {
			frequencyTipView.setText(getResources().getString(
					R.string.thirty_minutestime));
		} else if (alarmFrequency == 1) {
			frequencyTipView.setText(getResources().getString(
					R.string.sixty_time));
		} else if (alarmFrequency == 2) {
			frequencyTipView.setText(getResources().getString(
					R.string.ninety_time));
		} else if (alarmFrequency == 3) {
			frequencyTipView.setText(getResources().getString(
					R.string.hundredandtwenty_time));
		}
	}

	/**
	 * Must run in onCreate, because onResume writes into these tip views. Registration order
	 * doesn't matter, since this activity is the one listener for all four rows.
	 */
	public void initViews() {
		typeTipView = (TextView) findViewById(R.id.alarm_type_tip);
		timeTipView = (TextView) findViewById(R.id.alarm_time_tip);
		soundTipView = (TextView) findViewById(R.id.alarm_sound_tip);
		frequencyTipView = (TextView) findViewById(R.id.alarm_frequency_tip);
		frequencyLayout = (RelativeLayout) findViewById(R.id.alarm_frequency_rl);
		frequencyLayout.setOnClickListener(this);
		typeLayout = (RelativeLayout) findViewById(R.id.alarm_type_rl);
		timeLayout = (RelativeLayout) findViewById(R.id.alarm_time_rl);
		voiceLayout = (RelativeLayout) findViewById(R.id.alarm_voice_rl);
		typeLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
	}
}
