/*
 * Holds one selectable item with an id and a name, plus optional insulin id, type and value, and
 * uses its name as its text form.
 */
package com.lorrono.kongunaduhospital.utils;

public class SpinnerDetails {
    /**
     * Fields are public and Id and Name have no accessors, so code sets and reads them directly.
     */
    public String Id, Name, insulin_id, insulin_type, insulin_value;

    /**
     * Returning Name means list widgets that render items through toString, such as ArrayAdapter,
     * show the name; if Name was never set, this returns null.
     */
    @Override
    public String toString() {
        return Name; }

    public String getInsulin_id() {
        return insulin_id;
    }

    public void setInsulin_id(String insulin_id) {
        this.insulin_id = insulin_id;
    }

    public String getInsulin_type() {
        return insulin_type;
    }

    public void setInsulin_type(String insulin_type) {
        this.insulin_type = insulin_type;
    }

    public String getInsulin_value() {
        return insulin_value;
    }

    public void setInsulin_value(String insulin_value) {
        this.insulin_value = insulin_value;
    }
}
