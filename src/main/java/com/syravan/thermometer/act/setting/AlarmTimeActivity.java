/*
 * Offers four alarm-duration choices as clickable rows with check boxes, and stores the chosen one
 * as an index from 0 to 3 through ThermUtils.saveAlarmTime. A row click checks its box, unchecks
 * the other three and saves the index. onResume restores the check from the ALARM_TIME preference.
 * Each box's change listener hides the other boxes when it becomes checked, so only the chosen row
 * shows a mark.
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

public class AlarmTimeActivity extends BleBaseActivity implements
		OnClickListener {
	private CheckBox fiveCheckBox;
	private CheckBox tenCheckBox;
	private CheckBox fifteenCheckBox;
	private CheckBox sixtyCheckBox;
	private RelativeLayout fiveLayout;
	private RelativeLayout tenLayout;
	private RelativeLayout sixtyLayout;
	private RelativeLayout fifteenLayout;
	private int selectedOption = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Row ids map to stored indices: five is 0, ten is 1, fifteen is 2 and liushi is 3.
		// AlarmsetActivity reads the same indices to choose its summary text.
		case R.id.five_rl:
			// Checking this box fires its change listener, which hides the other boxes. Unchecking
			// the rest fires their listeners with false, which does nothing.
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
		ThermUtils.getIntPref(this, "ALARM_TIME");
		int selected = selectedOption;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the box for the stored index is checked, and its listener then hides the others. An
		// index outside 0..3 leaves every box as the layout set it.
		int alarmTime = ThermUtils.getIntPref(this, "ALARM_TIME");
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

	/**
	 * The rows, not the boxes, receive clicks. The boxes' own listeners only switch visibility.
	 */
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
		// On becoming checked, a box shows itself and hides the other three. Unchecking changes
		// nothing, so visibility follows the box checked most recently.
		fiveCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							tenCheckBox.setVisibility(View.GONE);
							fifteenCheckBox.setVisibility(View.GONE);
							fiveCheckBox.setVisibility(View.VISIBLE);
							sixtyCheckBox.setVisibility(View.GONE);

						}
					}
				});
		tenCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tenCheckBox.setVisibility(View.VISIBLE);
					fifteenCheckBox.setVisibility(View.GONE);
					fiveCheckBox.setVisibility(View.GONE);
					sixtyCheckBox.setVisibility(View.GONE);

				}
			}
		});
		fifteenCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							fifteenCheckBox.setVisibility(View.VISIBLE);
							fiveCheckBox.setVisibility(View.GONE);
							tenCheckBox.setVisibility(View.GONE);
							sixtyCheckBox.setVisibility(View.GONE);
						}
					}
				});
		sixtyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					fifteenCheckBox.setVisibility(View.GONE);
					fiveCheckBox.setVisibility(View.GONE);
					sixtyCheckBox.setVisibility(View.VISIBLE);
					tenCheckBox.setVisibility(View.GONE);
				}

			}
		});
	}
}
