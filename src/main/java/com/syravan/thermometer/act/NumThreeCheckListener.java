/*
 * A plain subclass of NumOneCheckListener with no changes.
 */
package com.syravan.thermometer.act;

/**
 * See NumOneCheckListener.
 */
class NumThreeCheckListener extends NumOneCheckListener {
	NumThreeCheckListener(EditingremindActivity activity) {
		super(activity);
	}
}
