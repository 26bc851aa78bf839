/*
 * Keeps the editor's number of doses in numCode, as text.
 */
package com.syravan.thermometer.act;

/**
 * The doses-a-day boxes: the checked one unchecks the others and shows as many time pickers as
 * doses. The listeners of the other boxes are this one under their own names.
 */
class NumOneCheckListener extends CheckGroupListener {
	private final EditingremindActivity activity;

	NumOneCheckListener(EditingremindActivity activity) {
		super(false, activity.numOneBox, activity.numTwoBox, activity.numThreeBox, activity.numFourBox);
		this.activity = activity;
	}

	@Override
	void chosen(int index) {
		// The zero-based index goes to showPickerGroups, and numCode gets that index plus one, so
		// the third box gives "3".
		activity.showPickerGroups(index);
		activity.numCode = String.valueOf(index + 1);
	}
}
