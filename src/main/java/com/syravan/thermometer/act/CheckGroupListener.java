/*
 * Base class for the screens' one-of-many box listeners: a subclass passes in its boxes and
 * overrides chosen to react to the pick.
 */
package com.syravan.thermometer.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Listens on a group of boxes of which one is chosen. When a box is checked, the others are
 * unchecked, or, where hideOthers is set, hidden so that only the checked box shows; then chosen
 * runs with its index. Unchecking does nothing.
 */
class CheckGroupListener implements CompoundButton.OnCheckedChangeListener {
	private final boolean hideOthers;
	private final CheckBox[] boxes;

	CheckGroupListener(boolean hideOthers, CheckBox... boxes) {
		this.hideOthers = hideOthers;
		this.boxes = boxes;
	}

	@Override
	public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
		// The isChecked test sits in the loop condition, so an uncheck runs no body, including an
		// uncheck that this loop causes through setChecked(false).
		for (int i = 0; isChecked && i < boxes.length; i++) {
			if (hideOthers) {
				boxes[i].setVisibility(boxes[i] == checked ? View.VISIBLE : View.GONE);
			} else {
				// Setting the checked box to true again is no change and fires no second event.
				// For the other boxes it fires an uncheck, which the loop condition ignores.
				boxes[i].setChecked(boxes[i] == checked);
			}
			if (boxes[i] == checked) {
				chosen(i);
			}
		}
	}

	/**
	 * Receives the zero-based place of the box in the constructor's order. Boxes after it are
	 * updated only once this returns.
	 */
	void chosen(int index) {
	}
}
