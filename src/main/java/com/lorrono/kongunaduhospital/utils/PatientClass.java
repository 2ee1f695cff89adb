/*
 * Holds one patient entry for a list: patient and IPD identifiers, name, admission and discharge
 * text, floor, case type, room, visit state, status and main doctor, plus an int serial number.
 * Values pass through setters and getters unchanged. Strings start as null and sino starts at 0,
 * so an object never given a serial number still reports 0.
 */
package com.lorrono.kongunaduhospital.utils;

public class PatientClass {
   /**
    * All of these are text, including the date fields, so ordering patients by date_time compares
    * strings unless callers parse them first.
    */
   String p_id, name, date_time, Floor_ID, IPDCaseType_ID, ipd_no, type, roomno, visit_bg, trans_id, date_discharge, visit_status, status, main_doctor;
    int sino;

    public String getMain_doctor() {
        return main_doctor;
    }

    public void setMain_doctor(String main_doctor) {
        this.main_doctor = main_doctor;
    }

    public String getVisit_status() {
        return visit_status;
    }

    public void setVisit_status(String visit_status) {
        this.visit_status = visit_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_discharge() {
        return date_discharge;
    }

    public void setDate_discharge(String date_discharge) {
        this.date_discharge = date_discharge;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getVisit_bg() {
        return visit_bg;
    }

    public void setVisit_bg(String visit_bg) {
        this.visit_bg = visit_bg;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIpd_no() {
        return ipd_no;
    }

    public void setIpd_no(String ipd_no) {
        this.ipd_no = ipd_no;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public int getSino() {
        return sino;
    }

    public void setSino(int sino) {
        this.sino = sino;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getIPDCaseType_ID() {
        return IPDCaseType_ID;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is needed for the value
     * to be stored.
     */
    public void setIPDCaseType_ID(String IPDCaseType_ID) {
        this.IPDCaseType_ID = IPDCaseType_ID;
    }

    public String getFloor_ID() {
        return Floor_ID;
    }

    public void setFloor_ID(String floor_ID) {
        this.Floor_ID = floor_ID;
    }

}
