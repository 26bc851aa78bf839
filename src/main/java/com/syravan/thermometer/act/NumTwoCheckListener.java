/*
 * Same boxes and reaction as NumOneCheckListener; only the name differs.
 */
package com.syravan.thermometer.act;

/**
 * See NumOneCheckListener.
 */
class NumTwoCheckListener extends NumOneCheckListener {
	NumTwoCheckListener(EditingremindActivity activity) {
		super(activity);
	}
}
