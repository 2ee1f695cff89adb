/*
 * Holds no state of its own and only renames TeamData accessors: D_date goes to Unamel, D_name to
 * Unamef and D_id to Doc_id. The no-argument constructor hands TeamData five empty strings.
 */
package com.lorrono.kongunaduhospital.utils;

/**
 * One doctor of the chosen speciality: the TeamData it is copied from, read through the names
 * PatientAppointment uses (available time, name, doctor id).
 */
public class DetailPage extends TeamData {

    public DetailPage() {
        super("", "", "", "", "");
    }

    public String getD_date() {
        return getUnamel();
    }

    public void setD_date(String d_date) {
        setUnamel(d_date);
    }

    public String getD_name() {
        return getUnamef();
    }

    public void setD_name(String d_name) {
        setUnamef(d_name);
    }

    public String getD_id() {
        return getDoc_id();
    }

    public void setD_id(String d_id) {
        setDoc_id(d_id);
    }
}
