/*
 * Unchecking goes through setChecked, so each of the other repeat boxes fires its own listener for
 * that change.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, the other repeat boxes are unchecked.
 */
class RepeatOneCheckListener extends CheckGroupListener {
	RepeatOneCheckListener(EditingremindActivity activity) {
		super(false, activity.repeatOneBox, activity.repeatTwoBox, activity.repeatThreeBox,
				activity.repeatFourBox);
	}
}
