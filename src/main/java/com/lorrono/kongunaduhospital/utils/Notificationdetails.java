/*
 * A plain mutable holder with no checks. Each field keeps its Java default (null for msg and type,
 * 0 for sno) until its setter is called.
 */
package com.lorrono.kongunaduhospital.utils;

/** One stored push notification as Notification_List shows it: serial number, message and type. */
public class Notificationdetails {
    private String msg, type;
    private int sno;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSno() {
        return sno;
    }

    public void setSno(int sno) {
        this.sno = sno;
    }
}
