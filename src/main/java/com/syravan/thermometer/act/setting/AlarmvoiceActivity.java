/*
 * Lets the user pick one of five alarm sounds and hear a preview of it. Tapping a row checks that
 * row's box, clears the other four, saves the row's index (0 to 4) through
 * ThermUtils.saveAlarmSound and plays the matching entry of ThermUtils.musicRawIds. onResume reads
 * the ALARM_SOUND preference and checks the matching box, and each box's change listener then
 * leaves only the checked box visible. initViews must run from onCreate before onResume, because
 * onResume uses the CheckBox fields it assigns.
 */
package com.syravan.thermometer.act.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.galridor.common.util.AlertPlayer;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;

public class AlarmvoiceActivity extends BleBaseActivity implements View.OnClickListener {

	/**
	 * Tappable rows: row N drives box N and stores index N-1.
	 */
	private RelativeLayout  rlOne, rlTwo, rlThree, rlFour, rlFive;
	// 五个提示音选项的CheckBox
	private CheckBox cbOne, cbTwo, cbThree, cbFour, cbFive;
	private int soundIndex = 0;

	/**
	 * One player serves every row, so onPause can stop whatever preview is playing. It is built
	 * when the field initializes, with this Activity as its context.
	 */
	AlertPlayer player = new AlertPlayer(this);

	@Override
	public void onClick(View v) {


		// Each case sets all five boxes itself, so exactly one stays checked. The saved index
		// always equals the musicRawIds slot that is played; for example, the third row saves 2
		// and plays musicRawIds[2]. A click from any other view matches no case and does nothing.
		switch (v.getId()) {

			case R.id.voice_one_rl:
				cbOne.setChecked(true);
				cbTwo.setChecked(false);
				cbThree.setChecked(false);
				cbFour.setChecked(false);
				cbFive.setChecked(false);
				ThermUtils.saveAlarmSound(AlarmvoiceActivity.this,0);
				player.play(ThermUtils.musicRawIds[0]);
				break;
			case R.id.voice_two_rl:
				cbOne.setChecked(false);
				cbTwo.setChecked(true);
				cbThree.setChecked(false);
				cbFour.setChecked(false);
				cbFive.setChecked(false);
				ThermUtils.saveAlarmSound(AlarmvoiceActivity.this,1);
				player.play(ThermUtils.musicRawIds[1]);
				break;
			case R.id.voice_three_rl:
				cbOne.setChecked(false);
				cbTwo.setChecked(false);
				cbThree.setChecked(true);
				cbFour.setChecked(false);
				cbFive.setChecked(false);
				ThermUtils.saveAlarmSound(AlarmvoiceActivity.this,2);
				player.play(ThermUtils.musicRawIds[2]);
				break;
			case R.id.voice_four_rl:
				cbOne.setChecked(false);
				cbTwo.setChecked(false);
				cbThree.setChecked(false);
				cbFour.setChecked(true);
				cbFive.setChecked(false);
				ThermUtils.saveAlarmSound(AlarmvoiceActivity.this,3);
				player.play(ThermUtils.musicRawIds[3]);
				break;
			case R.id.voice_five_rl:
				cbOne.setChecked(false);
				cbTwo.setChecked(false);
				cbThree.setChecked(false);
				cbFour.setChecked(false);
				cbFive.setChecked(true);
				ThermUtils.saveAlarmSound(AlarmvoiceActivity.this,4);
				player.play(ThermUtils.musicRawIds[4]);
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
		// Stops a preview that is still sounding when the screen leaves the foreground.
		player.stop();
		int sound = ThermUtils.getIntPref(this, "ALARM_SOUND");
		if (sound != soundIndex) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only one box is set to checked here and none is cleared. Any stored value outside 0 to 4
		// checks no box, so all five stay as the layout left them.
		int sound = ThermUtils.getIntPref(this, "ALARM_SOUND");
		if (sound == 0) {
			cbOne.setChecked(true);
		} else if (sound == 1) {
			cbTwo.setChecked(true);
		} else if (sound == 2) {
			cbThree.setChecked(true);
		} else if (sound == 3) {
			cbFour.setChecked(true);
		} else if (sound == 4) {
			cbFive.setChecked(true);
		}
	}

	/**
	 * Finds the ten views, makes this Activity the click listener for the five rows, and gives
	 * each box a listener that hides the other four.
	 */
	public void initViews() {


		cbOne = (CheckBox) findViewById(R.id.voice_one_ck);
		cbTwo = (CheckBox) findViewById(R.id.voice_two_ck);
		cbThree = (CheckBox) findViewById(R.id.voice_three_ck);
		cbFour = (CheckBox) findViewById(R.id.voice_four_ck);
		cbFive = (CheckBox) findViewById(R.id.voice_five_ck);

		rlOne = (RelativeLayout) findViewById(R.id.voice_one_rl);
		rlTwo = (RelativeLayout) findViewById(R.id.voice_two_rl);
		rlThree = (RelativeLayout) findViewById(R.id.voice_three_rl);
		rlFour = (RelativeLayout) findViewById(R.id.voice_four_rl);
		rlFive = (RelativeLayout) findViewById(R.id.voice_five_rl);

		rlOne.setOnClickListener(this);
		rlTwo.setOnClickListener(this);
		rlThree.setOnClickListener(this);
		rlFour.setOnClickListener(this);
		rlFive.setOnClickListener(this);

		// The listeners act only when a box becomes checked; unchecking changes nothing.
		// Visibility therefore follows the last box checked. For example, checking box two after
		// box one hides one, three, four and five.
		cbOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					cbOne.setVisibility(View.VISIBLE);
					cbTwo.setVisibility(View.GONE);
					cbThree.setVisibility(View.GONE);
					cbFour.setVisibility(View.GONE);
					cbFive.setVisibility(View.GONE);
				}
			}
		});
		cbTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					cbOne.setVisibility(View.GONE);
					cbTwo.setVisibility(View.VISIBLE);
					cbThree.setVisibility(View.GONE);
					cbFour.setVisibility(View.GONE);
					cbFive.setVisibility(View.GONE);
				}
			}
		});
		cbThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					cbOne.setVisibility(View.GONE);
					cbTwo.setVisibility(View.GONE);
					cbThree.setVisibility(View.VISIBLE);
					cbFour.setVisibility(View.GONE);
					cbFive.setVisibility(View.GONE);
				}
			}
		});
		cbFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					cbOne.setVisibility(View.GONE);
					cbTwo.setVisibility(View.GONE);
					cbThree.setVisibility(View.GONE);
					cbFour.setVisibility(View.VISIBLE);
					cbFive.setVisibility(View.GONE);
				}
			}
		});
		cbFive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					cbOne.setVisibility(View.GONE);
					cbTwo.setVisibility(View.GONE);
					cbThree.setVisibility(View.GONE);
					cbFour.setVisibility(View.GONE);
					cbFive.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
