/*
 * Carries one lab test result row, from department and investigation down to a single observation
 * with its value, reading and status, all as raw strings set and read through plain accessors.
 */
package com.lorrono.kongunaduhospital.utils;

public class TestAnalysisDetails {
    /**
     * All fields have package access and stay null until set; nothing converts the result value or
     * the dates, so any numeric or date handling is left to whoever reads them.
     */
    String  sno,TYPE,LabNo,Departmentname,Test_ID,Investigation_ID,InvestigationName,
    ResultDate,ApprovedDate,labObservation_ID,ObservationName,
    Resultvalue,DisplayReading,ReadingFormat,STATUS;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getLabNo() {
        return LabNo;
    }

    /**
     * Java is case-sensitive, so the lower-case parameter and the capitalised field are distinct
     * and this line writes the field; the same holds for the other setters here that omit this.
     */
    public void setLabNo(String labNo) {
        LabNo = labNo;
    }

    public String getDepartmentname() {
        return Departmentname;
    }

    public void setDepartmentname(String departmentname) {
        Departmentname = departmentname;
    }

    public String getTest_ID() {
        return Test_ID;
    }

    public void setTest_ID(String test_ID) {
        Test_ID = test_ID;
    }

    public String getInvestigation_ID() {
        return Investigation_ID;
    }

    public void setInvestigation_ID(String investigation_ID) {
        Investigation_ID = investigation_ID;
    }

    public String getInvestigationName() {
        return InvestigationName;
    }

    public void setInvestigationName(String investigationName) {
        InvestigationName = investigationName;
    }

    public String getResultDate() {
        return ResultDate;
    }

    public void setResultDate(String resultDate) {
        ResultDate = resultDate;
    }

    public String getApprovedDate() {
        return ApprovedDate;
    }

    public void setApprovedDate(String approvedDate) {
        ApprovedDate = approvedDate;
    }

    public String getLabObservation_ID() {
        return labObservation_ID;
    }

    /**
     * Here the parameter has exactly the field's name, so the this qualifier is what makes the
     * assignment reach the field.
     */
    public void setLabObservation_ID(String labObservation_ID) {
        this.labObservation_ID = labObservation_ID;
    }

    public String getObservationName() {
        return ObservationName;
    }

    public void setObservationName(String observationName) {
        ObservationName = observationName;
    }

    public String getResultvalue() {
        return Resultvalue;
    }

    /**
     * Stored untouched as text and independent of ReadingFormat and DisplayReading; no setter
     * keeps these three in step.
     */
    public void setResultvalue(String resultvalue) {
        Resultvalue = resultvalue;
    }

    public String getDisplayReading() {
        return DisplayReading;
    }

    public void setDisplayReading(String displayReading) {
        DisplayReading = displayReading;
    }

    public String getReadingFormat() {
        return ReadingFormat;
    }

    public void setReadingFormat(String readingFormat) {
        ReadingFormat = readingFormat;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
