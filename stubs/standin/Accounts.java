/* Part of the STAND-IN hospital service (see HospitalService): logins, profiles, account status, diagnosis. */
package standin;

import static standin.HospitalService.day;
import static standin.HospitalService.format;
import static standin.HospitalService.pick;
import static standin.HospitalService.reply;
import static standin.HospitalService.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(HospitalService service) {
        service.method("Doctor_Login", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("doctors")) {
                JsonObject d = e.getAsJsonObject();
                if (s(d, "UserName").equalsIgnoreCase(r.getOrDefault("UserName", "").trim())
                        && s(d, "Password").equals(r.get("Password"))) {
                    rows.add(pick(d, "DrID", "Mobile", "Email", "DrName", "EmployeeID", "DepartmentID", "Department"));
                }
            }
            return reply("DoctorLogin", rows, "Failure");
        });
        service.method("Patient_Login", r -> {
            JsonArray rows = new JsonArray();
            JsonObject p = patient(service, r.get("MRNo"));
            if (p != null) {
                // A fresh one-time password each login; the real service also sends it by SMS.
                p.addProperty("OTP", String.format("%04d", RANDOM.nextInt(10000)));
                rows.add(pick(p, "MRNo", "PatientPhoto", "OTP"));
            }
            return reply("PatientLogin", rows, "Failure");
        });
        service.method("PatientDetailByMobileNo", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("patients")) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "Mobile").equals(r.getOrDefault("MobileNo", "").trim())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Patient_ID", s(p, "MRNo"));
                    row.addProperty("PhoneNo", s(p, "Mobile"));
                    row.addProperty("PatientName", s(p, "PName"));
                    row.addProperty("DateEnrolled", format(day(p, "DateEnrolled"), "dd-MMM-yyyy"));
                    rows.add(row);
                }
            }
            return reply("PatientDetail", rows, "No patient is registered with this mobile number");
        });
        service.method("Patient_Profile", r -> {
            JsonArray rows = new JsonArray();
            JsonObject p = patient(service, r.get("MRNo"));
            if (p != null) {
                JsonObject row = pick(p, "PName", "MRNo", "Mobile", "Email", "DOB", "Age", "Address", "Room", "Active");
                row.addProperty("LastVisit", format(day(p, "LastVisit"), "dd-MMM-yyyy"));
                row.addProperty("NextVisit", format(day(p, "NextVisit"), "dd-MMM-yyyy") + " " + s(p, "NextVisitTime"));
                rows.add(row);
            }
            return reply("PatientProfile", rows, "No Data Found");
        });
        service.method("User_Status", r -> {
            JsonObject user = "Doctor".equalsIgnoreCase(r.get("UserType"))
                    ? find(service.table("doctors"), "DrID", r.get("UserID")) : patient(service, r.get("UserID"));
            JsonObject o = new JsonObject();
            o.addProperty("Status", user == null ? "Failure" : "Success");
            o.addProperty("Active", user == null ? 0 : Integer.parseInt(s(user, "Active")));
            JsonArray a = new JsonArray();
            a.add(o);
            return a;
        });
        service.method("Patient_Diagnosis", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("diagnoses")) {
                if (s(e.getAsJsonObject(), "MRNo").equalsIgnoreCase(r.getOrDefault("MRNo", "").trim())) {
                    rows.add(pick(e.getAsJsonObject(), "FinalDiagnosis", "ProvisionalDiagnosis"));
                }
            }
            return reply("DiagnosisList", rows, "No Data Found");
        });
    }

    /** The patient with that MR number, or null. */
    static JsonObject patient(HospitalService service, String mrNo) {
        return find(service.table("patients"), "MRNo", mrNo);
    }

    static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            if (value != null && s(e.getAsJsonObject(), field).equalsIgnoreCase(value.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
