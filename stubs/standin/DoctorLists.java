/*
 * Part of the STAND-IN hospital service (see HospitalService): the doctor's lists (in-patients by
 * admission, referrals to the doctor, out-patient appointments) for a day, their new counts, the
 * doctor's visit marks, an admission's visit history and the doctor's remarks. A visit mark is one
 * row of "doctor_visits" per admission, doctor and day; the lists and the history read it back.
 */
package standin;

import static standin.HospitalService.day;
import static standin.HospitalService.format;
import static standin.HospitalService.parse;
import static standin.HospitalService.reply;
import static standin.HospitalService.s;
import static standin.HospitalService.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

final class DoctorLists {

    static void register(HospitalService service) {
        // The list screens send FromDate = ToDate, the text of their date label.
        service.method("In_Patient_List_WithDate", r -> reply("INPatientList",
                inPatients(service, r.get("DrID"), r.get("PatientType"), date(r.get("FromDate"))), "No Appointments Found"));
        service.method("Doctor_Referral_Details", r -> reply("DoctorReferralList",
                referrals(service, r.get("DrID"), r.get("PatientType"), date(r.get("FromDate"))), "No Appointments Found"));
        service.method("Out_Patient_List_WithDate", r -> {
            LocalDate date = date(r.get("FromDate"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("doctor_outpatients")) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "DrID").equalsIgnoreCase(r.getOrDefault("DrID", "")) && day(o, "Day").equals(date)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("PName", s(Accounts.patient(service, s(o, "MRNo")), "PName"));
                    row.addProperty("AppDate", format(date, "dd-MMM-yyyy") + " " + s(o, "Time"));
                    row.addProperty("Patient_ID", s(o, "MRNo"));
                    row.addProperty("DoctorName", doctorName(service, s(o, "DrID")));
                    rows.add(row);
                }
            }
            return reply("OutPatientList", rows, "No Appointments Found");
        });
        service.method("DoctorAppCount", r -> {
            String drId = r.get("DoctorID");
            if (Accounts.find(service.table("doctors"), "DrID", drId) == null) {
                return status("No Data Found");
            }
            LocalDate today = LocalDate.now();
            JsonArray rows = new JsonArray();
            count(rows, "Direct Appointments", inPatients(service, drId, "1", today));
            count(rows, "Daily Appointments", inPatients(service, drId, "2", today));
            count(rows, "Referal Appointments", referrals(service, drId, "Routine Consult", today));
            count(rows, "Urgent Appointments", referrals(service, drId, "Urgent Consult", today));
            return reply("DoctorAppointmentCount", rows, "No Data Found");
        });
        service.method("AdmittingUnit_Consultation_Update", r -> {
            JsonObject a = Accounts.find(service.table("doctor_inpatients"), "Transaction_ID", r.get("Transaction_ID"));
            if (a == null || !s(a, "MRNo").equalsIgnoreCase(r.getOrDefault("Patient_ID", "").trim())) {
                return status("No such admission");
            }
            mark(service, s(a, "Transaction_ID"), r.get("SpecialistID"), date(r.get("SpecialistDate")), r.get("IsVisited"),
                    r.get("SpecialistTime"));
            return status("Success");
        });
        service.method("Doctor_Consultation_Update", r -> {
            JsonObject v = Accounts.find(service.table("doctor_referrals"), "VisitID", r.get("VisitID"));
            if (v == null) {
                return status("No such referral");
            }
            mark(service, s(admission(service, v), "Transaction_ID"), s(v, "DrID"), day(v, "Visit"), r.get("IsVisited"),
                    LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            return status("Success");
        });
        service.method("AdmittingUnit_Consutation_Status", r -> {
            JsonObject a = Accounts.find(service.table("doctor_inpatients"), "Transaction_ID", r.get("Transaction_ID"));
            if (a == null) {
                return status("No Visit History Found");
            }
            // From the day the screen stores as the admission (or referral) date to discharge or today.
            String from = r.getOrDefault("AdmitDate", "").trim();
            LocalDate end = s(a, "Discharged").isEmpty() ? LocalDate.now() : day(a, "Discharged");
            JsonArray rows = new JsonArray();
            for (LocalDate d = from.isEmpty() ? day(a, "Admitted") : date(from); !d.isAfter(end); d = d.plusDays(1)) {
                JsonObject v = visit(service, s(a, "Transaction_ID"), r.get("DoctorID"), d);
                boolean visited = v != null && s(v, "IsVisited").equals("1");
                JsonObject row = new JsonObject();
                row.addProperty("StartDate", format(d, "dd-MMM-yyyy"));
                row.addProperty("VisitStatus", visited ? "1" : "0");
                row.addProperty("EndDate", format(d, "dd-MMM-yyyy"));
                row.addProperty("VisitDateTime", visited ? format(d, "dd-MMM-yyyy") + " " + s(v, "Time") : "");
                rows.add(row);
            }
            return reply("DoctorVisitHistory", rows, "No Visit History Found");
        });
        service.method("IPDRemarks", r -> {
            if (Accounts.find(service.table("doctor_inpatients"), "Transaction_ID", r.get("Transaction_ID")) == null) {
                return status("No such admission");
            }
            if (r.getOrDefault("Remarks", "").isBlank()) {
                return status("Please enter the Remarks");
            }
            JsonObject row = new JsonObject();
            row.addProperty("Transaction_ID", r.get("Transaction_ID"));
            row.addProperty("UserID", r.getOrDefault("UserID", ""));
            row.addProperty("Employee_ID", r.getOrDefault("Employee_ID", ""));
            row.addProperty("Remarks", r.get("Remarks"));
            row.addProperty("Day", "0");
            row.addProperty("Time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            service.table("doctor_remarks").add(row);
            return status("Success");
        });
    }

    /** A request's date (dd-MMM-yyyy, maybe with a time); empty, as on a list's first load, is today. */
    static LocalDate date(String text) {
        return text == null || text.isBlank() ? LocalDate.now() : parse(text.trim().split(" ")[0]);
    }

    /** The doctor's admissions of one type ("1" direct, "2" daily) in hospital that day, "NEW" on the day of admission. */
    static JsonArray inPatients(HospitalService service, String drId, String type, LocalDate date) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : service.table("doctor_inpatients")) {
            JsonObject a = e.getAsJsonObject();
            boolean discharged = !s(a, "Discharged").isEmpty() && day(a, "Discharged").isBefore(date);
            if (s(a, "DrID").equalsIgnoreCase(drId) && s(a, "PatientType").equals(type)
                    && !day(a, "Admitted").isAfter(date) && !discharged) {
                JsonObject row = new JsonObject();
                row.addProperty("PName", s(Accounts.patient(service, s(a, "MRNo")), "PName"));
                row.addProperty("DateOfAdmission", format(day(a, "Admitted"), "dd-MMM-yyyy") + " " + s(a, "AdmitTime"));
                row.addProperty("DateOfDischarge", s(a, "Discharged").isEmpty() ? "" : format(day(a, "Discharged"), "dd-MMM-yyyy"));
                row.addProperty("Patient_ID", s(a, "MRNo"));
                row.addProperty("IPDNo", s(a, "IPDNo"));
                row.addProperty("Room_No", s(a, "Room_No"));
                row.addProperty("MainDoctor", doctorName(service, s(a, "DrID")));
                row.addProperty("Transaction_ID", s(a, "Transaction_ID"));
                row.addProperty("VisitStatus", visited(service, s(a, "Transaction_ID"), drId, date));
                row.addProperty("Status", day(a, "Admitted").equals(date) ? "NEW" : "OLD");
                row.addProperty("IPDCaseType_ID", s(a, "IPDCaseType_ID"));
                row.addProperty("Floor_ID", s(a, "Floor_ID"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The referrals of one kind to the doctor for a visit that day, "NEW" when referred that day. */
    static JsonArray referrals(HospitalService service, String drId, String type, LocalDate date) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : service.table("doctor_referrals")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, "DrID").equalsIgnoreCase(drId) && s(v, "PatientType").equalsIgnoreCase(type) && day(v, "Visit").equals(date)) {
                JsonObject a = admission(service, v);
                JsonObject row = new JsonObject();
                row.addProperty("Patient_ID", s(a, "MRNo"));
                row.addProperty("PatientName", s(Accounts.patient(service, s(a, "MRNo")), "PName"));
                row.addProperty("IPDNo", s(a, "IPDNo"));
                row.addProperty("TYPE", s(v, "PatientType"));
                row.addProperty("VisitDate", format(date, "dd-MMM-yyyy"));
                row.addProperty("VisitTime", s(v, "VisitTime"));
                row.addProperty("Room_No", s(a, "Room_No"));
                row.addProperty("VisitID", Integer.parseInt(s(v, "VisitID")));
                row.addProperty("IsVisited", Integer.parseInt(visited(service, s(a, "Transaction_ID"), drId, date)));
                row.addProperty("MainDoctor", doctorName(service, s(a, "DrID")));
                row.addProperty("Transaction_ID", s(a, "Transaction_ID"));
                row.addProperty("Status", day(v, "Referred").equals(date) ? "NEW" : "OLD");
                row.addProperty("IPDCaseType_ID", s(a, "IPDCaseType_ID"));
                row.addProperty("Floor_ID", s(a, "Floor_ID"));
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonObject admission(HospitalService service, JsonObject referral) {
        return Accounts.find(service.table("doctor_inpatients"), "IPDNo", s(referral, "IPDNo"));
    }

    static String doctorName(HospitalService service, String drId) {
        return s(Accounts.find(service.table("doctors"), "DrID", drId), "DrName");
    }

    /** One count row: how many of the list's rows are new. */
    static void count(JsonArray rows, String appType, JsonArray list) {
        int n = 0;
        for (JsonElement e : list) {
            n += s(e.getAsJsonObject(), "Status").equals("NEW") ? 1 : 0;
        }
        JsonObject row = new JsonObject();
        row.addProperty("AppType", appType);
        row.addProperty("COUNT", String.valueOf(n));
        rows.add(row);
    }

    static JsonObject visit(HospitalService service, String transactionId, String drId, LocalDate date) {
        for (JsonElement e : service.table("doctor_visits")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, "Transaction_ID").equals(transactionId) && s(v, "DrID").equalsIgnoreCase(drId) && day(v, "Day").equals(date)) {
                return v;
            }
        }
        return null;
    }

    static String visited(HospitalService service, String transactionId, String drId, LocalDate date) {
        JsonObject v = visit(service, transactionId, drId, date);
        return v != null && s(v, "IsVisited").equals("1") ? "1" : "0";
    }

    /** Keeps the doctor's visit mark ("1" visited, "0" not) on an admission for that day. */
    static void mark(HospitalService service, String transactionId, String drId, LocalDate date, String isVisited, String time) {
        JsonObject v = visit(service, transactionId, drId, date);
        if (v == null) {
            v = new JsonObject();
            v.addProperty("Transaction_ID", transactionId);
            v.addProperty("DrID", drId);
            v.addProperty("Day", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), date)));
            service.table("doctor_visits").add(v);
        }
        v.addProperty("IsVisited", "1".equals(isVisited) ? "1" : "0");
        v.addProperty("Time", time == null ? "" : time);
    }
}
