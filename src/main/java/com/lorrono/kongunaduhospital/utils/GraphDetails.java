/*
 * Holds one point of patient monitoring data for charting. Vital signs such as temperature, pulse,
 * respiration, SpO2, weight and blood sugar are kept as strings, blood pressure is kept both as
 * text and as two Float values, and the reading time is kept as a Date and also as text. Setters
 * store values and getters return them unchanged, with no parsing between the text forms and the
 * numeric or date forms.
 */
package com.lorrono.kongunaduhospital.utils;

import java.util.Date;

public class GraphDetails {
    /**
     * bp and bp2 are boxed Floats that start as null; unboxing an unset value to a primitive float
     * throws NullPointerException, so chart code should check them before use.
     */
    Float bp,bp2;
    /**
     * BP (text) and bp (Float) differ only by case and have separate getters, getBP and getBp;
     * setting one never updates the other.
     */
    String bloodsugar, time , temp, ipdno, patientid, resp, wound, drains, pod,spo2, comments, BP, pulse, weight, strDate;
    Date date;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public Float getBp() {
        return bp;
    }

    public void setBp(Float bp) {
        this.bp = bp;
    }

    public String getBloodsugar() {
        return bloodsugar;
    }

    public void setBloodsugar(String bloodsugar) {
        this.bloodsugar = bloodsugar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getIpdno() {
        return ipdno;
    }

    public void setIpdno(String ipdno) {
        this.ipdno = ipdno;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getResp() {
        return resp;
    }

    public void setResp(String resp) {
        this.resp = resp;
    }

    public String getWound() {
        return wound;
    }

    public void setWound(String wound) {
        this.wound = wound;
    }

    public String getDrains() {
        return drains;
    }

    public void setDrains(String drains) {
        this.drains = drains;
    }

    public String getPod() {
        return pod;
    }

    public void setPod(String pod) {
        this.pod = pod;
    }

    public String getSpo2() {
        return spo2;
    }

    public void setSpo2(String spo2) {
        this.spo2 = spo2;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the given Date reference itself, so later changes made to that Date object through
     * another reference also change this record's date.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getBP() {
        return BP;
    }

    public void setBP(String BP) {
        this.BP = BP;
    }

    public Float getBp2() {
        return bp2;
    }

    public void setBp2(Float bp2) {
        this.bp2 = bp2;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }
}
