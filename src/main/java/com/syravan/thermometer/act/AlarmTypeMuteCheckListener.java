/*
 * Gives CheckGroupListener the three alarm-type boxes, read now, so the activity must bind them
 * first.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-type box shown.
 */
class AlarmTypeMuteCheckListener extends CheckGroupListener {
	AlarmTypeMuteCheckListener(AlarmTypeActivity activity) {
		super(true, activity.voiceCheckBox, activity.vibrationCheckBox, activity.muteCheckBox);
	}
}
