/*
 * Mutable holder with no logic or checks; the three strings are null until set.
 */
package com.lorrono.kongunaduhospital.utils;

/**
 * Holds one free time slot of a doctor: its start and end as given by the server, the reply status,
 * and whether the row is the chosen one (1) or not (0; the value until set).
 */
public class CheckApp {

    /**
     * Package-private, so code in utils can reach them without the accessors.
     */
    String from_slot, to_slot, status;
    /**
     * Nothing here keeps at most one slot at 1 across a list; whoever marks one must clear the
     * others.
     */
    int selected;

    public String getFrom_slot() {
        return from_slot;
    }

    public void setFrom_slot(String from_slot) {
        this.from_slot = from_slot;
    }

    public String getTo_slot() {
        return to_slot;
    }

    public void setTo_slot(String to_slot) {
        this.to_slot = to_slot;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
