/*
 * Represents one row that is either a group header carrying only header text or an entry carrying
 * two name parts, a floor and a doc_id; the isGroupHeader flag tells the two apart.
 */
package com.lorrono.kongunaduhospital.utils;

public class TeamData {
    private String uHeader;
    private String unamef;
    private String unamel;
    private String floor ;
    private String doc_id;
    /**
     * No constructor sets this, so it stays null until setuId is called.
     */
    private String uId;
    private boolean isGroupHeader = false;
    /**
     * Delegates with empty strings for the other four fields and then sets the flag, so a header
     * row never holds null in those fields.
     */
    public TeamData(String header) {
        this(header,"","","","");
        isGroupHeader = true;
    }
    /**
     * Leaves isGroupHeader false, so rows built here count as entries unless setGroupHeader
     * changes it.
     */
    public TeamData(String header, String unamef, String unamel,String floor, String doc_id) {
        this.uHeader=header;
        this.unamef = unamef;
        this.unamel = unamel;
        this.floor=floor;
        this.doc_id=doc_id;

    }
    public String getuHeader() {
        return uHeader;
    }
    public void setuHeader(String uHeader) {
        this.uHeader = uHeader;
    }
    public String getuId() {
        return uId;
    }
    public void setuId(String uId) {
        this.uId = uId;
    }
    public String getUnamef() {
        return unamef;
    }
    public void setUnamef(String unamef) {
        this.unamef = unamef;
    }
    public String getUnamel() {
        return unamel;
    }
    public void setUnamel(String unamel) {
        this.unamel = unamel;
    }
    public String getFloor() {
        return floor;
    }
    public void setFloor(String floor) {
        this.floor = floor;
    }
    public String getDoc_id() {
        return doc_id;
    }
    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }
    public boolean isGroupHeader() {
        return isGroupHeader;
    }
    public void setGroupHeader(boolean groupHeader) {
        isGroupHeader = groupHeader;
    }

}
