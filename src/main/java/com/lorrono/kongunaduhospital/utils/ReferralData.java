/*
 * Holds one referral entry as text: patient id, name, IPD number, date, time, status, visit
 * markers, room, serial number, type, case type, floor, main doctor and transaction id. Each
 * setter stores its value and the matching getter returns it, with no conversion between fields.
 * Every field is a String that starts as null.
 */
package com.lorrono.kongunaduhospital.utils;

public class ReferralData {

    /**
     * p_visited, p_isvisit and p_sno are strings, not booleans or numbers, so callers must compare
     * or parse their text; sorting by p_sno as text puts 10 before 9.
     */
    String p_id, p_name, p_ipdno, p_date, p_time, Status, p_visited, p_isvisit, p_room, p_sno, p_type, IPDCaseType_ID, Floor_ID, main_doctor, transaction_id;

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getMain_doctor() {
        return main_doctor;
    }

    public void setMain_doctor(String main_doctor) {
        this.main_doctor = main_doctor;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_ipdno() {
        return p_ipdno;
    }

    public void setP_ipdno(String p_ipdno) {
        this.p_ipdno = p_ipdno;
    }

    public String getP_date() {
        return p_date;
    }

    public void setP_date(String p_date) {
        this.p_date = p_date;
    }

    public String getP_time() {
        return p_time;
    }

    public void setP_time(String p_time) {
        this.p_time = p_time;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getP_visited() {
        return p_visited;
    }

    public void setP_visited(String p_visited) {
        this.p_visited = p_visited;
    }

    public String getP_isvisit() {
        return p_isvisit;
    }

    public void setP_isvisit(String p_isvisit) {
        this.p_isvisit = p_isvisit;
    }

    public String getP_room() {
        return p_room;
    }

    public void setP_room(String p_room) {
        this.p_room = p_room;
    }

    public String getP_sno() {
        return p_sno;
    }

    public void setP_sno(String p_sno) {
        this.p_sno = p_sno;
    }

    public String getP_type() {
        return p_type;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public String getIPDCaseType_ID() {
        return IPDCaseType_ID;
    }

    public void setIPDCaseType_ID(String IPDCaseType_ID) {
        this.IPDCaseType_ID = IPDCaseType_ID;
    }

    public String getFloor_ID() {
        return Floor_ID;
    }

    public void setFloor_ID(String floor_ID) {
        // The unqualified assignment works only because Floor_ID and floor_ID differ in case.
        Floor_ID = floor_ID;
    }
}
