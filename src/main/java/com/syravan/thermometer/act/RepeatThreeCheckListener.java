/*
 * Lists the editor's four repeat boxes in order. The pick is not stored here, because chosen is
 * not overridden.
 */
package com.syravan.thermometer.act;

/**
 * Once its box is checked, the other repeat boxes are unchecked.
 */
class RepeatThreeCheckListener extends CheckGroupListener {
	RepeatThreeCheckListener(EditingremindActivity activity) {
		super(false, activity.repeatOneBox, activity.repeatTwoBox, activity.repeatThreeBox,
				activity.repeatFourBox);
	}
}
