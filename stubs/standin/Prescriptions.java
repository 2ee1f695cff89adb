/* Part of the STAND-IN hospital service (see HospitalService): the medicines issued to a patient. */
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

import java.time.LocalDate;

final class Prescriptions {

    static void register(HospitalService service) {
        // The patient's medicines of the asked Type (OPD or IPD), from the Date on and up to the
        // ToDate when they are sent.
        service.method("PatientIssuedMedicine", r -> {
            String from = r.getOrDefault("Date", "").trim();
            String to = r.getOrDefault("ToDate", "").trim();
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("medicines")) {
                JsonObject m = e.getAsJsonObject();
                LocalDate date = day(m, "Date");
                if (s(m, "MRNo").equalsIgnoreCase(r.getOrDefault("Patient_ID", "").trim())
                        && s(m, "TYPE").equalsIgnoreCase(r.get("Type"))
                        && (from.isEmpty() || !date.isBefore(parse(from)))
                        && (to.isEmpty() || !date.isAfter(parse(to)))) {
                    JsonObject row = pick(m, "MedicineName", "Quantity", "TYPE", "DrName");
                    row.addProperty("Patient_ID", s(m, "MRNo"));
                    row.addProperty("Date", format(date, "yyyy-MM-dd") + "T" + s(m, "Time") + ":00");
                    rows.add(row);
                }
            }
            return reply("IssuedMedicineDetail", rows, "No Data Found");
        });
    }
}
