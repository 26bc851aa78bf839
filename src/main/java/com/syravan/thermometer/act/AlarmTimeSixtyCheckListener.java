/*
 * Gives CheckGroupListener the four alarm-time boxes, read at construction, so they must already
 * be bound.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-time box shown.
 */
class AlarmTimeSixtyCheckListener extends CheckGroupListener {
	AlarmTimeSixtyCheckListener(AlarmTimeActivity activity) {
		super(true, activity.fiveCheckBox, activity.tenCheckBox, activity.fifteenCheckBox,
				activity.sixtyCheckBox);
	}
}
