/*
 * Represents one message in a patient conversation: identifiers, sender type, text, date and time,
 * reply and view details, and room and bed, all filled and read through plain getters and setters.
 * IsView and IsReply are ints that start at 0, while every String starts as null. No method
 * derives one field from another, so marking a message viewed or replied means setting the flag
 * and its date or time fields separately.
 */
package com.lorrono.kongunaduhospital.utils;

public class MessageData {
  String Message_ID, Patient_ID, Transaction_ID, UserType, Message, Date, Time, EntryBy, ReplyMessage_ID, ReplyDate, ViewDate, ViewTime,Room_No, Bed_No;
  /**
   * Because these are primitive ints, they read 0 rather than null when unset, so callers cannot
   * tell an unset flag from an explicit 0.
   */
  int IsView, IsReply;

    public String getMessage_ID() {
        return Message_ID;
    }

    /**
     * Field and parameter differ only in letter case, so the bare assignment reaches the field;
     * giving the parameter the field's exact name would turn it into a self-assignment.
     */
    public void setMessage_ID(String message_ID) {
        Message_ID = message_ID;
    }

    public String getPatient_ID() {
        return Patient_ID;
    }

    public void setPatient_ID(String patient_ID) {
        Patient_ID = patient_ID;
    }

    public String getTransaction_ID() {
        return Transaction_ID;
    }

    public void setTransaction_ID(String transaction_ID) {
        Transaction_ID = transaction_ID;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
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

    public String getEntryBy() {
        return EntryBy;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    public String getReplyMessage_ID() {
        return ReplyMessage_ID;
    }

    public void setReplyMessage_ID(String replyMessage_ID) {
        ReplyMessage_ID = replyMessage_ID;
    }

    public String getReplyDate() {
        return ReplyDate;
    }

    public void setReplyDate(String replyDate) {
        ReplyDate = replyDate;
    }

    public int getIsView() {
        return IsView;
    }

    public void setIsView(int isView) {
        IsView = isView;
    }

    public String getViewDate() {
        return ViewDate;
    }

    public void setViewDate(String viewDate) {
        ViewDate = viewDate;
    }

    public String getViewTime() {
        return ViewTime;
    }

    public void setViewTime(String viewTime) {
        ViewTime = viewTime;
    }

    public int getIsReply() {
        return IsReply;
    }

    public void setIsReply(int isReply) {
        IsReply = isReply;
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
}
