/*
 * Adds nothing to NumOneCheckListener, so the same four boxes and the same reaction apply.
 */
package com.syravan.thermometer.act;

/**
 * See NumOneCheckListener.
 */
class NumFourCheckListener extends NumOneCheckListener {
	NumFourCheckListener(EditingremindActivity activity) {
		super(activity);
	}
}
