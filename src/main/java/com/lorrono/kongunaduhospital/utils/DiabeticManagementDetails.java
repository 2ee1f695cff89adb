/*
 * Carries one diabetic-care record as text: patient and admission identifiers, a dated and timed
 * reading, insulin type and value, doctor, room and bed, and entry and update audit fields.
 * Objects are filled through setters and read through getters, with no validation, conversion or
 * link between fields, so every value, numeric ones included, is whatever string the caller
 * supplied. Fields start as null and stay null until set.
 */
package com.lorrono.kongunaduhospital.utils;

public class DiabeticManagementDetails {
    /**
     * Fields have package-private access, so other classes in this package can touch them
     * directly; Date, Time and the entry and update dates hold text rather than date types, so
     * comparisons or sorting by them are string-based unless the caller parses them.
     */
    String Id, Name, Diabiatic_ID, Patient_ID, PatientName, IPDNo, Date, Time, Particular, Value, Correction, Doctor_ID, DoctorName, EntryDate, EntryBy, UpdateDate, UpdateBy, Status, InsulinType, InsulinValue, strdate, insuline_id, Room_No, Bed_No, Bloodsugar, sno;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getId() {
        return Id;
    }

    /**
     * The bare assignment reaches the field only because Id and the parameter id differ in case;
     * naming the parameter Id would make this a self-assignment and leave the field unchanged, and
     * the same holds for the other capitalised fields' setters.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDiabiatic_ID() {
        return Diabiatic_ID;
    }

    public void setDiabiatic_ID(String diabiatic_ID) {
        Diabiatic_ID = diabiatic_ID;
    }

    public String getPatient_ID() {
        return Patient_ID;
    }

    public void setPatient_ID(String patient_ID) {
        Patient_ID = patient_ID;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public String getIPDNo() {
        return IPDNo;
    }

    /**
     * Parameter and field share the exact name IPDNo, so the this. qualifier is what makes the
     * value reach the field; dropping it would silently assign the parameter to itself.
     */
    public void setIPDNo(String IPDNo) {
        this.IPDNo = IPDNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getParticular() {
        return Particular;
    }

    public void setParticular(String particular) {
        Particular = particular;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getCorrection() {
        return Correction;
    }

    public void setCorrection(String correction) {
        Correction = correction;
    }

    public String getDoctor_ID() {
        return Doctor_ID;
    }

    public void setDoctor_ID(String doctor_ID) {
        Doctor_ID = doctor_ID;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    public String getEntryBy() {
        return EntryBy;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getUpdateBy() {
        return UpdateBy;
    }

    public void setUpdateBy(String updateBy) {
        UpdateBy = updateBy;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getInsulinType() {
        return InsulinType;
    }

    public void setInsulinType(String insulinType) {
        InsulinType = insulinType;
    }

    public String getInsulinValue() {
        return InsulinValue;
    }

    /**
     * Reading and insulin values are stored as strings, so a caller computing with them must parse
     * them and deal with empty or non-numeric text itself.
     */
    public void setInsulinValue(String insulinValue) {
        this.InsulinValue = insulinValue;
    }

    public String getStrdate() {
        return strdate;
    }

    public void setStrdate(String strdate) {
        this.strdate = strdate;
    }

    public String getInsuline_id() {
        return insuline_id;
    }

    public void setInsuline_id(String insuline_id) {
        this.insuline_id = insuline_id;
    }

    public String getRoom_No() {
        return Room_No;
    }

    public void setRoom_No(String room_No) {
        Room_No = room_No;
    }

    public String getBed_No() {
        return Bed_No;
    }

    public void setBed_No(String bed_No) {
        Bed_No = bed_No;
    }

    /**
     * Bloodsugar is a separate field from Value above, and nothing in this class keeps the two in
     * step.
     */
    public String getBloodsugar() {
        return Bloodsugar;
    }

    public void setBloodsugar(String bloodsugar) {
        Bloodsugar = bloodsugar;
    }


}
