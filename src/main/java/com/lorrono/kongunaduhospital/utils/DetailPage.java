package com.lorrono.kongunaduhospital.utils;

/**
 * Holds one doctor of the chosen speciality: available time, name and doctor id, all Strings.
 */
public class DetailPage {

    String d_date, d_name, d_id;

    public String getD_date() {
        return d_date;
    }

    public void setD_date(String d_date) {
        this.d_date = d_date;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }
}
