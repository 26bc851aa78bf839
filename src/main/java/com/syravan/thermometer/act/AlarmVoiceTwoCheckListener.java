/*
 * Lists AlarmvoiceActivity's five sound boxes in order and turns hiding on. The checked box's
 * index goes to chosen, whose inherited body is empty.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, it is the only alarm-sound box shown.
 */
class AlarmVoiceTwoCheckListener extends CheckGroupListener {
	AlarmVoiceTwoCheckListener(AlarmvoiceActivity activity) {
		super(true, activity.voiceOneCheckBox, activity.voiceTwoCheckBox, activity.voiceThreeCheckBox,
				activity.voiceFourCheckBox, activity.voiceFiveCheckBox);
	}
}
