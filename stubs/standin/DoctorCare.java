/* Part of the STAND-IN hospital service (see HospitalService): doctor-nurse messages and diabetic management. */
package standin;

import static standin.HospitalService.day;
import static standin.HospitalService.format;
import static standin.HospitalService.parse;
import static standin.HospitalService.pick;
import static standin.HospitalService.reply;
import static standin.HospitalService.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class DoctorCare {

    static void register(HospitalService service) {
        // The conversation of one admission, oldest first.
        service.method("BindDoctorMobileAppMesssage", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (s(m, "Transaction_ID").equalsIgnoreCase(r.getOrDefault("Transaction_ID", "").trim())) {
                    JsonObject row = pick(m, "Message_ID", "Patient_ID", "Transaction_ID", "UserType", "Message", "Time",
                            "EntryBy", "ReplyMessage_ID", "ReplyDate", "ViewDate", "ViewTime", "Room_No", "Bed_No");
                    row.addProperty("Date", format(day(m, "Day"), "dd-MMM-yyyy"));
                    row.addProperty("IsReply", s(m, "ReplyMessage_ID").isEmpty() ? 0 : 1);
                    row.addProperty("IsView", s(m, "ViewDate").isEmpty() ? 0 : 1);
                    rows.add(row);
                }
            }
            return reply("MobileAppMesssageList", rows, "No Message Found");
        });
        // Keeps each message of MessageDetail (a JSON text array) in the admission's conversation.
        service.method("SendDoctorMobileAppMesssage", r -> {
            JsonArray table = service.table("messages");
            JsonArray sent = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.getOrDefault("MessageDetail", "[]")).getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject doctor = Accounts.find(service.table("doctors"), "DrID", s(in, "Doctor_ID"));
                if (doctor == null || s(in, "MessageText").trim().isEmpty() || s(in, "Transaction_ID").isEmpty()) {
                    return status("Failure", "Message not sent");
                }
                JsonObject m = pick(in, "Transaction_ID", "Patient_ID", "IPDCaseType_ID", "Floor_ID");
                m.addProperty("Message_ID", "M" + (table.size() + sent.size() + 1));
                m.addProperty("UserType", r.getOrDefault("UserType", "DOCTOR").toUpperCase());
                m.addProperty("Message", s(in, "MessageText"));
                m.addProperty("Day", "0");
                m.addProperty("Time", LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)));
                m.addProperty("EntryBy", s(doctor, "DrName"));
                m.addProperty("ReplyMessage_ID", s(in, "Message_ID"));
                JsonObject bed = Accounts.find(table, "Transaction_ID", s(in, "Transaction_ID"));
                m.addProperty("Room_No", bed == null ? "" : s(bed, "Room_No"));
                m.addProperty("Bed_No", bed == null ? "" : s(bed, "Bed_No"));
                sent.add(m);
            }
            table.addAll(sent);
            return sent.size() == 0 ? status("Failure", "Message not sent") : status("Success", "Message sent successfully");
        });
        // The doctor's chart records between two dates (none given: all) with a status (none given: any).
        service.method("Diabetic_Chart_List", r -> {
            String from = r.getOrDefault("FromDate", "").trim();
            String to = r.getOrDefault("ToDate", "").trim();
            String wanted = r.getOrDefault("Status", "").trim();
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("diabeticChart")) {
                JsonObject c = e.getAsJsonObject();
                LocalDate date = day(c, "Day");
                if (s(c, "Doctor_ID").equalsIgnoreCase(r.getOrDefault("UserID", "").trim())
                        && (wanted.isEmpty() || s(c, "Status").equalsIgnoreCase(wanted))
                        && (from.isEmpty() || !date.isBefore(parse(from)))
                        && (to.isEmpty() || !date.isAfter(parse(to)))) {
                    JsonObject row = pick(c, "Diabiatic_ID", "Patient_ID", "PatientName", "IPDNo", "Time", "Particular", "Value",
                            "Correction", "Doctor_ID", "DoctorName", "EntryBy", "UpdateBy", "Status", "Room_No", "Bed_No");
                    row.addProperty("Date", format(date, "dd-MMM-yyyy"));
                    row.addProperty("EntryDate", format(date, "dd-MMM-yyyy"));
                    row.addProperty("UpdateDate", s(c, "UpdateBy").isEmpty() ? "" : format(date, "dd-MMM-yyyy"));
                    rows.add(row);
                }
            }
            return reply("diabeticChartList", rows, "No Data Found");
        });
        service.method("Diabetic_Insuline_Type_Master", r -> reply("insulineTypeMaster", service.table("insulinTypes").deepCopy(), "No Data Found"));
        service.method("Diabetic_Insuline_List", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("insulinDetails")) {
                JsonObject i = e.getAsJsonObject();
                if (s(i, "Diabiatic_ID").equalsIgnoreCase(r.getOrDefault("Diabiatic_ID", "").trim())) {
                    rows.add(pick(i, "Insuline_ID", "InsulinType", "InsulinValue"));
                }
            }
            return reply("insulineList", rows, "No Data Found");
        });
        // Replaces a record's insulin with Insuline_List (a JSON text array); the record takes it as its correction and closes.
        service.method("Diabetic_Save_Insuline_Detail", r -> save(service, r));
    }

    private static JsonArray save(HospitalService service, Map<String, String> r) {
        String id = r.getOrDefault("Diabiatic_ID", "").trim();
        JsonObject record = Accounts.find(service.table("diabeticChart"), "Diabiatic_ID", id);
        JsonObject doctor = Accounts.find(service.table("doctors"), "DrID", r.get("UserID"));
        if (record == null || doctor == null) {
            return status("Failure", "No diabetic record found");
        }
        JsonArray given = JsonParser.parseString(r.getOrDefault("Insuline_List", "[]")).getAsJsonArray();
        JsonArray rows = new JsonArray();
        Set<String> types = new HashSet<>();
        StringBuilder correction = new StringBuilder();
        for (JsonElement e : given) {
            JsonObject in = e.getAsJsonObject();
            JsonObject type = Accounts.find(service.table("insulinTypes"), "ID", s(in, "insuline_id"));
            if (type == null || s(in, "Insulin_Value").trim().isEmpty() || !types.add(s(type, "ID"))) {
                return status("Failure", "Please give each insulin type once, with its value");
            }
            JsonObject row = new JsonObject();
            row.addProperty("Insuline_ID", "I" + id + "-" + types.size());
            row.addProperty("Diabiatic_ID", id);
            row.addProperty("InsulinType", s(type, "Insulin_Type"));
            row.addProperty("InsulinValue", s(in, "Insulin_Value").trim());
            rows.add(row);
            correction.append(correction.length() == 0 ? "" : ", ").append("Insuline Type:").append(s(type, "Insulin_Type"))
                    .append(" Value ").append(s(row, "InsulinValue"));
        }
        if (rows.size() == 0) {
            return status("Failure", "Please give the insulin");
        }
        JsonArray details = service.table("insulinDetails");
        for (int i = details.size() - 1; i >= 0; i--) {
            if (s(details.get(i).getAsJsonObject(), "Diabiatic_ID").equalsIgnoreCase(id)) {
                details.remove(i);
            }
        }
        details.addAll(rows);
        record.addProperty("Correction", correction.toString());
        record.addProperty("UpdateBy", s(doctor, "DrName"));
        record.addProperty("Status", "CLOSED");
        return status("Success", "Insulin details saved successfully");
    }

    /** A reply [{"Status": status, "Message": message}]. */
    private static JsonArray status(String status, String message) {
        JsonArray a = HospitalService.status(status);
        a.get(0).getAsJsonObject().addProperty("Message", message);
        return a;
    }
}
