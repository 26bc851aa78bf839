/*
 * Gives CheckGroupListener the four alarm-time boxes, in the same order as its sibling listeners.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-time box shown.
 */
class AlarmTimeFiveCheckListener extends CheckGroupListener {
	AlarmTimeFiveCheckListener(AlarmTimeActivity activity) {
		super(true, activity.fiveCheckBox, activity.tenCheckBox, activity.fifteenCheckBox,
				activity.sixtyCheckBox);
	}
}
