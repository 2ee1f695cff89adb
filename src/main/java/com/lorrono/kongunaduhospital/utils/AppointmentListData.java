/*
 * Mutable holder with no logic: each field is null until its setter runs, and nothing is checked,
 * trimmed or converted.
 */
package com.lorrono.kongunaduhospital.utils;

/**
 * Holds one row of the patient's appointment list: serial number, doctor name, appointment date
 * and status label, all Strings kept as given.
 */
public class AppointmentListData {

    /**
     * Package-private, so other code in utils can read or write them without the accessors.
     */
    String sno, name, date, status;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
