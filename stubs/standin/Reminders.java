/* Part of the STAND-IN hospital service (see HospitalService): the doctor's daily reminder. */
package standin;

import static standin.HospitalService.day;
import static standin.HospitalService.reply;
import static standin.HospitalService.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reminders {

    static void register(HospitalService service) {
        // The doctor's notices for today ("doctor_notices"), counted by message: {"Result": count, "Message"}.
        service.method("Doctor_Notification", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : service.table("doctor_notices")) {
                JsonObject n = e.getAsJsonObject();
                if (s(n, "DrID").equals(r.getOrDefault("DrID", "").trim()) && day(n, "Day").equals(LocalDate.now())) {
                    counts.merge(s(n, "Message"), 1, Integer::sum);
                }
            }
            JsonArray rows = new JsonArray();
            counts.forEach((message, count) -> {
                JsonObject row = new JsonObject();
                row.addProperty("Result", count);
                row.addProperty("Message", message);
                rows.add(row);
            });
            return reply("Doctor_Notification", rows, "No Notifications");
        });
    }
}
