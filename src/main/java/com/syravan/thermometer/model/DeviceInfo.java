/*
 * Mutable holder for a device's description: state, alias, MAC, firmware, serial, remark,
 * interval, brand, code, model, name and threshold. Each of the twelve fields has one getter and
 * one setter, and the class has no other logic.
 */
package com.syravan.thermometer.model;

/**
 * Built with the implicit no-argument constructor, so the string fields start as null and state,
 * interval and threshold start at 0 until their setters run.
 */
public class DeviceInfo {

    private int state;

    private String alias;
    private String mac;
    private String firmware;
    private String serial;
    private String remark;
    private int interval;
    private String brand;
    private String code;
    private String model;
    private String name;
    private int threshold;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getInterval() {
        return interval;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getCode() {
        return code;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getModel() {
        return model;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAlias() {
        return alias;
    }

    public String getMac() {
        return mac;
    }

    public String getSerial() {
        return serial;
    }

}
