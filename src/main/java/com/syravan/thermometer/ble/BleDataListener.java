/*
 * Callbacks through which parsed BLE readings reach their consumer.
 */
package com.syravan.thermometer.ble;

public interface BleDataListener {
	void onTemperature(int temperature);

	void onDataString(String data);

	void onBattery(int battery);

	void onRawData(String data);
}
