/*
 * Plain data holder that DeviceScanCallback fills and that the device list and the connect step
 * read. No field is checked.
 */
package com.syravan.thermometer.model;

/**
 * A thermometer found by the scan: its name, address, signal strength and the status shown in the
 * list (connect / connected).
 */
public class BleDevice {
    private String bleName;
    /**
     * The address is the key: the scan callback compares it to drop repeat reports, and the
     * connect step passes it to BLEService.
     */
    private String bleMacAddr;
    private int rssi;
    /**
     * DeviceScanCallback leaves this null.
     */
    private String status;

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleMacAddr() {
        return bleMacAddr;
    }

    public void setBleMacAddr(String bleMacAddr) {
        this.bleMacAddr = bleMacAddr;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
