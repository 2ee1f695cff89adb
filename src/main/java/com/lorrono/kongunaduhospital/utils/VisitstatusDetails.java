/*
 * Holds one visit status record as strings in package-access fields, read and written through
 * plain accessors without any parsing.
 */
package com.lorrono.kongunaduhospital.utils;

public class VisitstatusDetails {
    /**
     * The date fields are stored as raw text, so their format depends entirely on whoever fills
     * them; every field is null until set.
     */
    String  visit_status,date,end_date,visit_dateTime;
    String sno_visit;

    public String getSno_visit() {
        return sno_visit;
    }

    public void setSno_visit(String sno_visit) {
        this.sno_visit = sno_visit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVisit_status() {
        return visit_status;
    }

    public void setVisit_status(String visit_status) {
        this.visit_status = visit_status;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getVisit_dateTime() {
        return visit_dateTime;
    }

    public void setVisit_dateTime(String visit_dateTime) {
        this.visit_dateTime = visit_dateTime;
    }
}
