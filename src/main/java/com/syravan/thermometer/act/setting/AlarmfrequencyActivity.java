/*
 * Offers four alarm-frequency choices as clickable rows with check boxes, stored as an index from
 * 0 to 3 through ThermUtils.saveAlarmFrequency. A row click sets all four boxes explicitly, with
 * only its own checked, and saves the index. onResume reads the lowercase alarm_frequency
 * preference, the same key AlarmsetActivity reads, and checks the matching box. Each box's change
 * listener hides the other three when it becomes checked, so only the chosen row keeps a visible
 * mark.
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

public class AlarmfrequencyActivity extends BleBaseActivity implements
		OnClickListener {

	private CheckBox thirtyCheckBox;
	private CheckBox sixtyCheckBox;
	private CheckBox ninetyCheckBox;
	private CheckBox oneTwentyCheckBox;
	private RelativeLayout thirtyLayout;
	private RelativeLayout sixtyLayout;
	private RelativeLayout ninetyLayout;
	private RelativeLayout oneTwentyLayout;
	private int selectedFrequency = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stored indices: thirty 0, sixty 1, ninety 2, oneandtwenty 3. AlarmsetActivity shows the
		// matching thirty, sixty, ninety and hundred-and-twenty labels for the same indices.
		case R.id.thirty_rl:
			thirtyCheckBox.setChecked(true);
			sixtyCheckBox.setChecked(false);
			ninetyCheckBox.setChecked(false);
			oneTwentyCheckBox.setChecked(false);
			ThermUtils.saveAlarmFrequency(this, 0);
			break;

		case R.id.sixty_rl:
			// Within a case, the boxes are always set in the same order. Checking the chosen box
			// fires its listener and hides the others, and the unchecks fire listeners that do
			// nothing.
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
		ThermUtils.getIntPref(this, "alarm_frequency");
		int selected = selectedFrequency;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The key here is lowercase, unlike ALARM_TIME and ALARM_TYPE. Renaming it means changing
		// AlarmsetActivity too, or its summary would stop matching.
		int alarmFrequency = ThermUtils.getIntPref(this, "alarm_frequency");
		// Only the stored box is checked, and its listener hides the other three. A value outside
		// 0..3 leaves the boxes as the layout set them.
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

	/**
	 * Must run before onResume, which checks these boxes. One listener, this activity, serves all
	 * four rows and tells them apart by view id.
	 */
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
		// The four box listeners follow one pattern: when a box becomes checked it is shown and
		// every other box is hidden, and a box becoming unchecked changes nothing.
		thirtyCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ninetyCheckBox.setVisibility(View.GONE);
							oneTwentyCheckBox.setVisibility(View.GONE);
							sixtyCheckBox.setVisibility(View.GONE);
							thirtyCheckBox.setVisibility(View.VISIBLE);
						}

					}
				});
		sixtyCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sixtyCheckBox.setVisibility(View.VISIBLE);
							thirtyCheckBox.setVisibility(View.GONE);
							oneTwentyCheckBox.setVisibility(View.GONE);
							ninetyCheckBox.setVisibility(View.GONE);
						}
					}
				});
		ninetyCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sixtyCheckBox.setVisibility(View.GONE);
							thirtyCheckBox.setVisibility(View.GONE);
							oneTwentyCheckBox.setVisibility(View.GONE);
							ninetyCheckBox.setVisibility(View.VISIBLE);
						}
					}
				});
		oneTwentyCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sixtyCheckBox.setVisibility(View.GONE);
							thirtyCheckBox.setVisibility(View.GONE);
							oneTwentyCheckBox.setVisibility(View.VISIBLE);
							ninetyCheckBox.setVisibility(View.GONE);
						}
					}
				});
	}
}
