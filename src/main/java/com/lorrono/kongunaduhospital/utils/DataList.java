/*
 * Holds one row of string data for patient login details and lab or investigation results, filled
 * through setters and read back through matching getters. Every field is a String that starts as
 * null and stays null until its setter runs, so callers reading a value must handle null. No
 * method validates, trims or converts its input: each setter stores the given reference as is, and
 * each getter returns it unchanged. Nothing here links one field to another, so any consistency,
 * such as between a result value and its approval date, rests with the code that fills the object.
 */
package com.lorrono.kongunaduhospital.utils;

public class DataList {
    /**
     * These four login fields have package-private access, unlike the private ones below, so
     * classes in this package can read or write them directly without going through the getters
     * and setters.
     */
    String login_PID, login_date_enrolled, login_patient_name, login_phone_no;
    /**
     * Every value here is kept as text, including dates and numeric-looking readings, so parsing
     * into dates or numbers, and handling of malformed text, must happen in the calling code.
     */
    private String sno, type, lab_id, inv_id, trans_id, result_date, approv_date, obs_name, dis_reading, reading_for, resultvalue, ps_dep, ps_inv, ps_obs, report_type, inv_name, department, test_id, status, lab_no, appro;

    public String getLogin_PID() {
        return login_PID;
    }

    public void setLogin_PID(String login_PID) {
        this.login_PID = login_PID;
    }

    public String getLogin_phone_no() {
        return login_phone_no;
    }

    public void setLogin_phone_no(String login_phone_no) {
        this.login_phone_no = login_phone_no;
    }

    public String getLogin_patient_name() {
        return login_patient_name;
    }

    public void setLogin_patient_name(String login_patient_name) {
        this.login_patient_name = login_patient_name;
    }

    public String getLogin_date_enrolled() {
        return login_date_enrolled;
    }

    public void setLogin_date_enrolled(String login_date_enrolled) {
        this.login_date_enrolled = login_date_enrolled;
    }

    /**
     * sno is text, so sorting rows by it compares characters and places 10 before 2 unless the
     * caller parses it first.
     */
    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLab_id() {
        return lab_id;
    }

    public void setLab_id(String lab_id) {
        this.lab_id = lab_id;
    }

    public String getInv_id() {
        return inv_id;
    }

    public void setInv_id(String inv_id) {
        this.inv_id = inv_id;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getResult_date() {
        return result_date;
    }

    public void setResult_date(String result_date) {
        this.result_date = result_date;
    }

    public String getApprov_date() {
        return approv_date;
    }

    public void setApprov_date(String approv_date) {
        this.approv_date = approv_date;
    }

    public String getObs_name() {
        return obs_name;
    }

    public void setObs_name(String obs_name) {
        this.obs_name = obs_name;
    }

    /**
     * A result value is returned exactly as it was given, so a reading such as 5.60 keeps its
     * trailing zero and has no unit or rounding applied here.
     */
    public String getResultvalue() {
        return resultvalue;
    }

    public void setResultvalue(String resultvalue) {
        this.resultvalue = resultvalue;
    }

    public String getDis_reading() {
        return dis_reading;
    }

    public void setDis_reading(String dis_reading) {
        this.dis_reading = dis_reading;
    }

    public String getReading_for() {
        return reading_for;
    }

    public void setReading_for(String reading_for) {
        this.reading_for = reading_for;
    }

    public String getPs_dep() {
        return ps_dep;
    }

    public void setPs_dep(String ps_dep) {
        this.ps_dep = ps_dep;
    }

    public String getPs_inv() {
        return ps_inv;
    }

    public void setPs_inv(String ps_inv) {
        this.ps_inv = ps_inv;
    }

    public String getPs_obs() {
        return ps_obs;
    }

    public void setPs_obs(String ps_obs) {
        this.ps_obs = ps_obs;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getInv_name() {
        return inv_name;
    }

    public void setInv_name(String inv_name) {
        this.inv_name = inv_name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLab_no() {
        return lab_no;
    }

    public void setLab_no(String lab_no) {
        this.lab_no = lab_no;
    }

    public String getAppro() {
        return appro;
    }

    public void setAppro(String appro) {
        this.appro = appro;
    }
}
