/*
 * Lets the user choose the alarm type from three rows, stored as index 0 (voice_rl), 1
 * (vibration_rl) or 2 (mute_rl) through ThermUtils.saveAlarmType. onResume reads "ALARM_TYPE",
 * keeps it in savedAlarmType and checks the matching box. A row tap checks its box, clears the
 * other two and saves. onPause posts the current value to RecordService as "AlarmCategory" only
 * when it differs from the one read at resume.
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

public class AlarmTypeActivity extends BleBaseActivity 
	implements View.OnClickListener {
	
	CheckBox voiceCheckBox;
	CheckBox vibrationCheckBox;
	CheckBox muteCheckBox;
	private RelativeLayout voiceLayout;
	private RelativeLayout vibrationLayout;
	private RelativeLayout muteLayout;
	/**
	 * Snapshot of ALARM_TYPE from onResume, compared in onPause.
	 */
	private int savedAlarmType = 0;
	
	public void initViews(){
		voiceCheckBox=(CheckBox)findViewById(R.id.voice_ck);
		vibrationCheckBox=(CheckBox)findViewById(R.id.vibration_ck);
		muteCheckBox=(CheckBox)findViewById(R.id.mute_ck);
		
		voiceLayout=(RelativeLayout)findViewById(R.id.voice_rl);
		vibrationLayout=(RelativeLayout)findViewById(R.id.vibration_rl);
		muteLayout=(RelativeLayout)findViewById(R.id.mute_rl);
		voiceLayout.setOnClickListener(this);
		vibrationLayout.setOnClickListener(this);
		muteLayout.setOnClickListener(this);
		
		voiceCheckBox.setOnCheckedChangeListener(new AlarmTypeVoiceCheckListener(this));
		vibrationCheckBox.setOnCheckedChangeListener(new AlarmTypeVibrationCheckListener(this));
		muteCheckBox.setOnCheckedChangeListener(new AlarmTypeMuteCheckListener(this));
	}
	@Override
	public void onClick(View v) {	
		// Each case sets all three boxes, so exactly one is checked after any tap.
		switch (v.getId()) {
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
		case R.id.mute_rl:
			muteCheckBox.setChecked(true);
			vibrationCheckBox.setChecked(false);
			voiceCheckBox.setChecked(false);

			ThermUtils.saveAlarmType(this, 2);
			break;
		default:
			break;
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
		
		int alarmType = ThermUtils.getIntPref(this, "ALARM_TYPE");
		// Example: resume reads 0, the user taps vibration_rl, onPause reads 1 and posts "1";
		// returning to voice_rl before leaving posts nothing. This depends on saveAlarmType
		// writing ALARM_TYPE.
		if (alarmType != savedAlarmType) {
			RecordService.getInstance().postSetting(
					"AlarmCategory", "" + alarmType,
					new AlarmTypeSaveCallback(this));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		int alarmType = ThermUtils.getIntPref(this, "ALARM_TYPE");
		savedAlarmType = alarmType;
		// A value outside 0–2 checks no box.
		if (alarmType == 0) {
			voiceCheckBox.setChecked(true);
		} else if (alarmType == 1) {
			vibrationCheckBox.setChecked(true);
		} else if (alarmType == 2) {
			muteCheckBox.setChecked(true);
		}
	}
}
