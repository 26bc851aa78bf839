/*
 * Sets scanTimedOut every time it runs, and calls stopScan only while scanning is still set.
 */
package com.syravan.thermometer.act;

/**
 * Ends the scan it was posted for, unless the scan has already stopped.
 */
class ScanTimeoutRunnable implements Runnable {
	private final ConnectingequipmentActivity activity;

	ScanTimeoutRunnable(ConnectingequipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scanTimedOut = true;
		if (activity.scanning) {
			activity.stopScan();
		}
	}
}
