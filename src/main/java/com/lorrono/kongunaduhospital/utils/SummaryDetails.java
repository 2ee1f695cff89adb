/*
 * Holds one summary record as plain strings, filled and read through getter and setter pairs with
 * no validation or conversion, so dates and statuses keep whatever text the caller stores.
 */
package com.lorrono.kongunaduhospital.utils;

public class SummaryDetails {
    /**
     * These fields have package access, so other classes in this package can read or write them
     * directly without going through the accessors.
     */
    String DATE,IPDNo,EntryBy,
    Status,DStatus,DateOfDischarge,DateOfAdmition,ApprovedBy,trans_id;
    private String summary_sno;

    public String getSummary_sno() {
        return summary_sno;
    }

    public void setSummary_sno(String summary_sno) {
        this.summary_sno = summary_sno;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getIPDNo() {
        return IPDNo;
    }

    public void setIPDNo(String IPDNo) {
        this.IPDNo = IPDNo;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getEntryBy() {
        return EntryBy;
    }

    /**
     * The parameter differs from the field only in case, and Java names are case-sensitive, so
     * this assigns the field; renaming the parameter to EntryBy would make the line assign the
     * parameter to itself.
     */
    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDStatus() {
        return DStatus;
    }

    public void setDStatus(String DStatus) {
        this.DStatus = DStatus;
    }

    public String getDateOfDischarge() {
        return DateOfDischarge;
    }

    public void setDateOfDischarge(String dateOfDischarge) {
        DateOfDischarge = dateOfDischarge;
    }

    public String getDateOfAdmition() {
        return DateOfAdmition;
    }

    public void setDateOfAdmition(String dateOfAdmition) {
        DateOfAdmition = dateOfAdmition;
    }

    public String getApprovedBy() {
        return ApprovedBy;
    }

    public void setApprovedBy(String approvedBy) {
        ApprovedBy = approvedBy;
    }
}
