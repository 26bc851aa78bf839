/*
 * Gives CheckGroupListener the five sound boxes, read at construction, so the activity must
 * already hold them.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-sound box shown.
 */
class AlarmVoiceOneCheckListener extends CheckGroupListener {
	AlarmVoiceOneCheckListener(AlarmvoiceActivity activity) {
		super(true, activity.voiceOneCheckBox, activity.voiceTwoCheckBox, activity.voiceThreeCheckBox,
				activity.voiceFourCheckBox, activity.voiceFiveCheckBox);
	}
}
