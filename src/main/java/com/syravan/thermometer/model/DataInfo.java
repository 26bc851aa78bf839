/*
 * Serializable holder for one temperature reading: its id, value, timestamp, owning user id and
 * alarm state, each reached through a getter and setter.
 */
package com.syravan.thermometer.model;

import java.io.Serializable;

/**
 * 温度数据
 */
public class DataInfo implements Serializable {
    /**
     * Fixed at 1 so that deserialization checks this declared value instead of a hash computed
     * from the class.
     */
    private static final long serialVersionUID = 1L;
    private int id; // 温度数据id
    private float temperature; // 温度
    private long time; // 数据时间
    private String user_id; // 用户id

    /**
     * 数据状态 0：默认正常状态
     */
    private int isAlarming = 0;

    public int getId() {
        return id;
    }

    public int getIsAlarming() {
        return isAlarming;
    }

    public float getTemperature() {
        return temperature;
    }

    public long getTime() {
        return time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAlarming(int isAlarming) {
        this.isAlarming = isAlarming;
    }


    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
