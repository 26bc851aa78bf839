/*
 * Mutable record of one drug entry, holding its time, drug name, id, user id and status.
 */
package com.syravan.thermometer.model;

public class DrugRecord {
    private int id;
    private String userId;
    private int status;
    private String drugName;
    private long time;

    public DrugRecord() {
    }

    /**
     * Sets only time and drug name; id and status stay 0 and userId stays null until their setters
     * run.
     */
    public DrugRecord(long time, String drugName) {
        this.time = time;
        this.drugName = drugName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugName() {
        return drugName;
    }
   
}
