/*
 * Hub screen for alarm settings: four rows open the type, time, sound and frequency screens, and
 * onResume fills a summary line for each from the saved preferences. Because onResume runs again
 * when a sub-screen closes, the summaries pick up whatever that screen saved. This screen only
 * reads the preferences; saving and uploading happen in the sub-screens' own onPause.
 */
package com.syravan.thermometer.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AlarmsetActivity extends BleBaseActivity 
implements View.OnClickListener{

	
	private RelativeLayout typeLayout;
	private RelativeLayout timeLayout;
	private RelativeLayout voiceLayout;
	private RelativeLayout frequencyLayout;
	private TextView typeTip;
	private TextView timeTip;
	private TextView soundTip;
	private TextView frequencyTip;
	
	public void initViews(){
		typeTip=(TextView)findViewById(R.id.alarm_type_tip);
		timeTip=(TextView)findViewById(R.id.alarm_time_tip);
		soundTip=(TextView)findViewById(R.id.alarm_sound_tip);
		frequencyTip=(TextView)findViewById(R.id.alarm_frequency_tip);
		
		frequencyLayout=(RelativeLayout)findViewById(R.id.alarm_frequency_rl);
		frequencyLayout.setOnClickListener(this);
		
		typeLayout=(RelativeLayout)findViewById(R.id.alarm_type_rl);
		timeLayout=(RelativeLayout)findViewById(R.id.alarm_time_rl);
		voiceLayout=(RelativeLayout)findViewById(R.id.alarm_voice_rl);
		typeLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each row only starts its screen; the result comes back through preferences in onResume,
		// not through an activity result.
		switch (v.getId()) {
		case R.id.alarm_type_rl:
			startActivity(new Intent(AlarmsetActivity.this,AlarmTypeActivity.class));
			break;
		case R.id.alarm_time_rl:
			startActivity(new Intent(AlarmsetActivity.this,AlarmTimeActivity.class));
			break;
		case R.id.alarm_voice_rl:
			startActivity(new Intent(AlarmsetActivity.this,AlarmvoiceActivity.class));
			break;
		case R.id.alarm_frequency_rl:
			startActivity(new Intent(AlarmsetActivity.this,AlarmfrequencyActivity.class));
			break;

		default:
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
		// These keys must match what the sub-screens read and write, including case: ALARM_TIME,
		// ALARM_TYPE, alarm_frequency and ALARM_SOUND.
		int alarmTime = ThermUtils.getIntPref(this, "ALARM_TIME");
		int alarmType=ThermUtils.getIntPref(this,"ALARM_TYPE");
		int alarmfrequency=ThermUtils.getIntPref(this,"alarm_frequency");
		int alarmSound=ThermUtils.getIntPref(this,"ALARM_SOUND");
		// Type index 0, 1 and 2 picks the voice, vibration and voice_vibration strings; any other
		// index leaves the previous text.
		if(alarmType==0){
			typeTip.setText(getResources().getString(R.string.voice));
		}else if(alarmType==1){
			typeTip.setText(getResources().getString(R.string.vibration));
		}else if(alarmType==2){
			typeTip.setText(getResources().getString(R.string.voice_vibration));
		}
		
		// Time index 0–3 maps to five_seconds, the_seconds, fifteen_seconds and liu_sece in that
		// order, the same order as the rows in AlarmTimeActivity.
		if(alarmTime==0){
			timeTip.setText(getResources().getString(R.string.five_seconds));
		}else if(alarmTime==1){
			timeTip.setText(getResources().getString(R.string.the_seconds));
		}else if(alarmTime==2){
			timeTip.setText(getResources().getString(R.string.fifteen_seconds));
		}else if(alarmTime==3){
			timeTip.setText(getResources().getString(R.string.liu_sece));
		}
		
		// Sound index 0–4 maps to music_one through music_five, matching the five rows of
		// AlarmvoiceActivity.
		if(alarmSound==0){
			soundTip.setText(getResources().getString(R.string.music_one));
		}else if(alarmSound==1){
			soundTip.setText(getResources().getString(R.string.music_two));
		}else if(alarmSound==2){
			soundTip.setText(getResources().getString(R.string.music_three));
		}else if(alarmSound==3){
			soundTip.setText(getResources().getString(R.string.music_four));
		}else if(alarmSound==4){
			soundTip.setText(getResources().getString(R.string.music_five));
		}
		
		// Frequency index 0–3 maps to the thirty, sixty, ninety and hundred-and-twenty strings, in
		// the same order as AlarmfrequencyActivity's rows.
		if(alarmfrequency==0){
			frequencyTip.setText(getResources().getString(R.string.thirty_minutestime));
		}else if(alarmfrequency==1){
			frequencyTip.setText(getResources().getString(R.string.sixty_time));
		}else if(alarmfrequency==2){
			frequencyTip.setText(getResources().getString(R.string.ninety_time));
		}else if(alarmfrequency==3){
			frequencyTip.setText(getResources().getString(R.string.hundredandtwenty_time));
		}
	}
	
	
}
