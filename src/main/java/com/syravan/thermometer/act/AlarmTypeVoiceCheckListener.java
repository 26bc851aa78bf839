/*
 * Gives CheckGroupListener the three alarm-type boxes, read at construction, so they must already
 * be bound.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-type box shown.
 */
class AlarmTypeVoiceCheckListener extends CheckGroupListener {
	AlarmTypeVoiceCheckListener(AlarmTypeActivity activity) {
		super(true, activity.voiceCheckBox, activity.vibrationCheckBox, activity.muteCheckBox);
	}
}
