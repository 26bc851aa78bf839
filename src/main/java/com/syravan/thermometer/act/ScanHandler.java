/*
 * Binding to the main looper makes runnables posted here run on the UI thread, whichever thread
 * creates the handler.
 */
package com.syravan.thermometer.act;

import android.os.Handler;
import android.os.Looper;

/**
 * The connect screen's handler, on the main thread; it times each scan.
 */
class ScanHandler extends Handler {
	ScanHandler(ConnectingequipmentActivity activity) {
		super(Looper.getMainLooper());
	}
}
