/*
 * Record of one drug-taking entry with the same five fields as DrugRecord, plus a toString that
 * prints all of them.
 */
package com.syravan.thermometer.model;

public class TakingDetail {

    private int id;
    private String userId;
    private int status;
    private String drugName;
    private long time;

    public TakingDetail() {
    }

    /**
     * Sets only time and drug name, leaving id and status at 0 and userId null.
     */
    public TakingDetail(long time, String drugName) {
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

    /**
     * Prints all five fields, including id and status, which have setters but no getters.
     */
    @Override
    public String toString() {
        return "Takingdetail{" + "time=" + time + ", drugname='" + drugName + '\'' + ", id=" + id + ", user_id='" + userId + '\'' + ", status=" + status + '}';
    }
}
