/*
 * Offers three alarm-type choices, voice, vibration and mute, as clickable rows with check boxes.
 * The choice is stored as an index from 0 to 2 through ThermUtils.saveAlarmType. A row click
 * checks its own box, unchecks the others and saves the index. onResume restores the check from
 * the ALARM_TYPE preference. Each box's change listener hides the other two boxes when it becomes
 * checked, so only the selected row shows a mark.
 */
package com.syravan.thermometer.act.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AlarmTypeActivity extends BleBaseActivity implements
		OnClickListener {

	private CheckBox voiceCheckBox;
	private CheckBox vibrationCheckBox;
	private CheckBox muteCheckBox;
	private RelativeLayout voiceLayout;
	private RelativeLayout vibrationLayout;
	private RelativeLayout muteLayout;
	private int selectedType = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stored indices: voice 0, vibration 1, mute 2. AlarmsetActivity maps the same indices to
		// its summary labels.
		case R.id.voice_rl:
			voiceCheckBox.setChecked(true);
			vibrationCheckBox.setChecked(false);
			muteCheckBox.setChecked(false);
			ThermUtils.saveAlarmType(this, 0);
			break;

		case R.id.vibration_rl:
			vibrationCheckBox.setChecked(true);
			voiceCheckBox.setChecked(false);
			muteCheckBox.setChecked(false);
			ThermUtils.saveAlarmType(this, 1);
			break;

		// This is the last case, so ending without a break has no effect.
		case R.id.mute_rl:
			muteCheckBox.setChecked(true);
			vibrationCheckBox.setChecked(false);
			voiceCheckBox.setChecked(false);
			ThermUtils.saveAlarmType(this, 2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_type);
		setTitle(R.string.alarm_type);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ThermUtils.getIntPref(this, "ALARM_TYPE");
		int selected = selectedType;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checking the stored box triggers its listener, which hides the other two. Any other
		// value leaves the boxes as the layout set them.
		int alarmType = ThermUtils.getIntPref(this, "ALARM_TYPE");
		if (alarmType == 0) {
			voiceCheckBox.setChecked(true);
		} else if (alarmType == 1) {
			vibrationCheckBox.setChecked(true);
		} else if (alarmType == 2) {
			muteCheckBox.setChecked(true);
		}
	}

	public void initViews() {
		voiceCheckBox = (CheckBox) findViewById(R.id.voice_ck);
		vibrationCheckBox = (CheckBox) findViewById(R.id.vibration_ck);
		muteCheckBox = (CheckBox) findViewById(R.id.mute_ck);
		voiceLayout = (RelativeLayout) findViewById(R.id.voice_rl);
		vibrationLayout = (RelativeLayout) findViewById(R.id.vibration_rl);
		muteLayout = (RelativeLayout) findViewById(R.id.mute_rl);

		voiceLayout.setOnClickListener(this);
		vibrationLayout.setOnClickListener(this);
		muteLayout.setOnClickListener(this);

		// Visibility changes only when a box becomes checked, so the marks shown follow the latest
		// box checked.
		voiceCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							vibrationCheckBox.setVisibility(View.GONE);
							muteCheckBox.setVisibility(View.GONE);
							voiceCheckBox.setVisibility(View.VISIBLE);
						}

					}
				});
		vibrationCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							vibrationCheckBox.setVisibility(View.VISIBLE);
							muteCheckBox.setVisibility(View.GONE);
							voiceCheckBox.setVisibility(View.GONE);
						}
					}
				});
		muteCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					muteCheckBox.setVisibility(View.VISIBLE);
					vibrationCheckBox.setVisibility(View.GONE);
					voiceCheckBox.setVisibility(View.GONE);
				}
			}
		});
	}
}
