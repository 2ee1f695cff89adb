/*
 * Holds nothing of its own: Dr_name reads and writes TeamData's Unamef, Dr_available_time its
 * Unamel and Floorname its Floor. The constructor gives TeamData five empty strings, so a fresh
 * instance carries no doctor until its setters run.
 */
package com.lorrono.kongunaduhospital.utils;

/**
 * One doctor of Doctor_Availability's reply as Doctors_Availability reads it: a TeamData (name,
 * available time, floor) under the names that screen uses.
 */
public class Doctor_details extends TeamData {

    public Doctor_details() {
        super("", "", "", "", "");
    }

    public String getDr_name() {
        return getUnamef();
    }

    public void setDr_name(String dr_name) {
        setUnamef(dr_name);
    }

    public String getDr_available_time() {
        return getUnamel();
    }

    public void setDr_available_time(String dr_available_time) {
        setUnamel(dr_available_time);
    }

    public String getFloorname() {
        return getFloor();
    }

    public void setFloorname(String floorname) {
        setFloor(floorname);
    }
}
