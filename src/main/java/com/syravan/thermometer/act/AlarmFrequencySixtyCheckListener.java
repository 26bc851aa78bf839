/*
 * Gives CheckGroupListener the same four frequency boxes, in the same order, as the other three
 * frequency listeners.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-frequency box shown.
 */
class AlarmFrequencySixtyCheckListener extends CheckGroupListener {
	AlarmFrequencySixtyCheckListener(AlarmfrequencyActivity activity) {
		super(true, activity.thirtyCheckBox, activity.sixtyCheckBox, activity.ninetyCheckBox,
				activity.oneTwentyCheckBox);
	}
}
