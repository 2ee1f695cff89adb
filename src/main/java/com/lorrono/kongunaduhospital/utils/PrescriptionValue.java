/*
 * Represents one prescription line: medicine, dose, frequency, duration, quantity, meal timing,
 * date, doctor and type, all kept as text, plus an int selected marker. Getters and setters pass
 * values through without checks.
 */
package com.lorrono.kongunaduhospital.utils;

public class PrescriptionValue {

    String sno, type, pre_id, drname, Meal, date, order_quantity, does, no_timesday,no_days,medicine_name;
    /**
     * selected is an int that reads 0 when never set, and the class places no limit on the values
     * it may hold.
     */
    int selected;

    public String getMedicine_name() {
        return medicine_name;
    }

    public void setMedicine_name(String medicine_name) {
        this.medicine_name = medicine_name;
    }

    public String getNo_days() {
        return no_days;
    }

    public void setNo_days(String no_days) {
        this.no_days = no_days;
    }

    public String getNo_timesday() {
        return no_timesday;
    }

    public void setNo_timesday(String no_timesday) {
        this.no_timesday = no_timesday;
    }

    public String getDoes() {
        return does;
    }

    public void setDoes(String does) {
        this.does = does;
    }

    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMeal() {
        return Meal;
    }

    /**
     * Meal is capitalised unlike its neighbours; the parameter meal differs only in case, which is
     * why the unqualified assignment reaches the field.
     */
    public void setMeal(String meal) {
        Meal = meal;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPre_id() {
        return pre_id;
    }

    public void setPre_id(String pre_id) {
        this.pre_id = pre_id;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }
}
