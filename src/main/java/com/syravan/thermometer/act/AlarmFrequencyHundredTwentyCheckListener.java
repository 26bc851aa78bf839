package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-frequency box shown.
 */
class AlarmFrequencyHundredTwentyCheckListener extends CheckGroupListener {
	AlarmFrequencyHundredTwentyCheckListener(AlarmfrequencyActivity activity) {
		super(true, activity.thirtyCheckBox, activity.sixtyCheckBox, activity.ninetyCheckBox,
				activity.hundredTwentyCheckBox);
	}
}
