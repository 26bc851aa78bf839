/*
 * Lets the user pick one of five alarm sounds. Tapping a row checks only its box, saves the index
 * 0–4 through ThermUtils.saveAlarmSound and plays that sound through an AlertPlayer as a preview.
 * onResume reads "ALARM_SOUND", keeps it in savedSound and checks the matching box. onPause first
 * stops the preview, then posts the current index to RecordService as "AlarmMusic" only if it
 * differs from the value seen at resume.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.galridor.common.util.AlertPlayer;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.net.RecordService;

public class AlarmvoiceActivity extends BleBaseActivity 
implements View.OnClickListener{
	
	CheckBox voiceOneCheckBox;
	CheckBox voiceTwoCheckBox;
	CheckBox voiceThreeCheckBox;
	CheckBox voiceFourCheckBox;
	CheckBox voiceFiveCheckBox;
	private RelativeLayout voiceOneLayout;
	private RelativeLayout voiceTwoLayout;
	private RelativeLayout voiceThreeLayout;
	private RelativeLayout voiceFourLayout;
	private RelativeLayout voiceFiveLayout;
	/**
	 * ALARM_SOUND as read in the last onResume, the baseline for the change check in onPause.
	 */
	private int savedSound = 0;

	/**
	 * One player serves the whole screen; it is built with this activity when the instance is
	 * constructed, so every tap and onPause act on the same player.
	 */
	AlertPlayer musicPlayer = new AlertPlayer(this);
	
	public void initViews(){
		voiceOneCheckBox=(CheckBox)findViewById(R.id.voice_one_ck);
		voiceTwoCheckBox=(CheckBox)findViewById(R.id.voice_two_ck);
		voiceThreeCheckBox=(CheckBox)findViewById(R.id.voice_three_ck);
		voiceFourCheckBox=(CheckBox)findViewById(R.id.voice_four_ck);
		voiceFiveCheckBox=(CheckBox)findViewById(R.id.voice_five_ck);
		
		voiceOneLayout=(RelativeLayout)findViewById(R.id.voice_one_rl);
		voiceTwoLayout=(RelativeLayout)findViewById(R.id.voice_two_rl);
		voiceThreeLayout=(RelativeLayout)findViewById(R.id.voice_three_rl);
		voiceFourLayout=(RelativeLayout)findViewById(R.id.voice_four_rl);
		voiceFiveLayout=(RelativeLayout)findViewById(R.id.voice_five_rl);
		
		voiceOneLayout.setOnClickListener(this);
		voiceTwoLayout.setOnClickListener(this);
		voiceThreeLayout.setOnClickListener(this);
		voiceFourLayout.setOnClickListener(this);
		voiceFiveLayout.setOnClickListener(this);
		
		voiceOneCheckBox.setOnCheckedChangeListener(new AlarmVoiceOneCheckListener(this));
		voiceTwoCheckBox.setOnCheckedChangeListener(new AlarmVoiceTwoCheckListener(this));
		voiceThreeCheckBox.setOnCheckedChangeListener(new AlarmVoiceThreeCheckListener(this));
		voiceFourCheckBox.setOnCheckedChangeListener(new AlarmVoiceFourCheckListener(this));
		voiceFiveCheckBox.setOnCheckedChangeListener(new AlarmVoiceFiveCheckListener(this));
	}
	@Override
	public void onClick(View v) {	
		// Row n (one to five) saves index n−1 and plays musicRawIds[n−1], so the array order must
		// match the row order and hold at least five entries.
		switch (v.getId()) {
		case R.id.voice_one_rl:
			voiceOneCheckBox.setChecked(true);
			voiceTwoCheckBox.setChecked(false);
			voiceThreeCheckBox.setChecked(false);
			voiceFourCheckBox.setChecked(false);
			voiceFiveCheckBox.setChecked(false);

			ThermUtils.saveAlarmSound(this, 0);
			// The index passed to play is the one just saved, so the preview is always the sound
			// that was stored.
			musicPlayer.play(ThermUtils.musicRawIds[0]);
			break;
		case R.id.voice_two_rl:
			voiceOneCheckBox.setChecked(false);
			voiceTwoCheckBox.setChecked(true);
			voiceThreeCheckBox.setChecked(false);
			voiceFourCheckBox.setChecked(false);
			voiceFiveCheckBox.setChecked(false);
			
			ThermUtils.saveAlarmSound(this, 1);
			musicPlayer.play(ThermUtils.musicRawIds[1]);
			break;
		case R.id.voice_three_rl:
			voiceOneCheckBox.setChecked(false);
			voiceTwoCheckBox.setChecked(false);
			voiceThreeCheckBox.setChecked(true);
			voiceFourCheckBox.setChecked(false);
			voiceFiveCheckBox.setChecked(false);
			
			ThermUtils.saveAlarmSound(this, 2);
			musicPlayer.play(ThermUtils.musicRawIds[2]);
			break;
		case R.id.voice_four_rl:
			voiceOneCheckBox.setChecked(false);
			voiceTwoCheckBox.setChecked(false);
			voiceThreeCheckBox.setChecked(false);
			voiceFourCheckBox.setChecked(true);
			voiceFiveCheckBox.setChecked(false);
			
			ThermUtils.saveAlarmSound(this, 3);
			musicPlayer.play(ThermUtils.musicRawIds[3]);
			break;
		case R.id.voice_five_rl:
			voiceOneCheckBox.setChecked(false);
			voiceTwoCheckBox.setChecked(false);
			voiceThreeCheckBox.setChecked(false);
			voiceFourCheckBox.setChecked(false);
			voiceFiveCheckBox.setChecked(true);
			
			ThermUtils.saveAlarmSound(this, 4);
			musicPlayer.play(ThermUtils.musicRawIds[4]);
			break;
		default:
			break;
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_voice);
		setTitle(R.string.alarm_song);
		
		initViews();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The preview is stopped before the change check so it does not outlast the screen.
		musicPlayer.stop();
		
		int sound = ThermUtils.getIntPref(this, "ALARM_SOUND");
		// Example: resume reads 2, the user previews rows one and five, pause reads 4 and posts
		// "4". Previewing that ends on the original row sends nothing.
		if (sound != savedSound) {
			RecordService.getInstance().postSetting(
					"AlarmMusic", "" + sound,
					new AlarmVoiceSaveCallback(this));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		int sound = ThermUtils.getIntPref(this, "ALARM_SOUND");
		savedSound = sound;
		// A value outside 0–4 checks no box.
		if (sound == 0) {
			voiceOneCheckBox.setChecked(true);
		} else if (sound == 1) {
			voiceTwoCheckBox.setChecked(true);
		} else if (sound == 2) {
			voiceThreeCheckBox.setChecked(true);
		} else if (sound == 3) {
			voiceFourCheckBox.setChecked(true);
		} else if (sound == 4) {
			voiceFiveCheckBox.setChecked(true);
		}
	}
}
