/*
 * Part of the STAND-IN hospital service (see HospitalService): doctors' availability, free slots,
 * booking, and the patient's appointments. A doctor sits on every day except his days of leave
 * ("doctor_leaves"), with the time, floor and slots of his row in "doctor_schedules"; a slot is
 * taken by an appointment on that day that is not cancelled (STATUS "3").
 */
package standin;

import static standin.HospitalService.day;
import static standin.HospitalService.format;
import static standin.HospitalService.parse;
import static standin.HospitalService.reply;
import static standin.HospitalService.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Appointments {

    static void register(HospitalService service) {
        service.method("Doctor_Availability", r -> {
            LocalDate date = parse(r.getOrDefault("Date", ""));
            String name = r.getOrDefault("DrName", "").trim();
            Map<String, JsonArray> bySpeciality = new LinkedHashMap<>();
            for (JsonElement e : service.table("doctors")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject schedule = schedule(service, s(d, "DrID"), date);
                if (schedule != null && (name.isEmpty() || name.equalsIgnoreCase(s(d, "DrName")))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("DrName", s(d, "DrName"));
                    row.addProperty("AvailableTime", s(schedule, "AvailableTime"));
                    row.addProperty("FloorName", s(schedule, "FloorName"));
                    row.addProperty("DoctorID", s(d, "DrID"));
                    bySpeciality.computeIfAbsent(s(d, "Speciality"), k -> new JsonArray()).add(row);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : bySpeciality.entrySet()) {
                list.add(speciality(e.getKey(), e.getValue()));
            }
            return reply("List", list, "No Doctors Available");
        });
        service.method("CheckAnAppointment", r -> {
            LocalDate date = parse(r.getOrDefault("Date", ""));
            return reply("Timeslots", freeSlots(service, r.getOrDefault("DoctorID", ""), date), "No Slots Available");
        });
        service.method("BookAppointment", r -> {
            LocalDate date = parse(r.getOrDefault("Date", ""));
            JsonArray rows = new JsonArray();
            boolean free = false;
            for (JsonElement e : freeSlots(service, r.getOrDefault("DoctorID", ""), date)) {
                free |= s(e.getAsJsonObject(), "FromSlot").equals(r.get("FromSlot"))
                        && s(e.getAsJsonObject(), "ToSlot").equals(r.get("ToSlot"));
            }
            if (free && !date.isBefore(LocalDate.now()) && Accounts.patient(service, r.get("MRNo")) != null) {
                int last = 0;
                for (JsonElement e : service.table("appointments")) {
                    last = Math.max(last, Integer.parseInt(s(e.getAsJsonObject(), "AppNo")));
                }
                JsonObject booking = new JsonObject();
                booking.addProperty("AppNo", String.valueOf(last + 1));
                booking.addProperty("MRNo", r.get("MRNo").trim());
                booking.addProperty("DrID", r.get("DoctorID"));
                booking.addProperty("Day", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), date)));
                booking.addProperty("FromSlot", r.get("FromSlot"));
                booking.addProperty("ToSlot", r.get("ToSlot"));
                booking.addProperty("STATUS", "0");
                service.table("appointments").add(booking);
                JsonObject row = new JsonObject();
                row.addProperty("AppNo", s(booking, "AppNo"));
                rows.add(row);
            }
            return reply("Appointment", rows, "Slot Not Available");
        });
        service.method("Patient_Appointment_list", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : service.table("appointments")) {
                if (s(e.getAsJsonObject(), "MRNo").equalsIgnoreCase(r.getOrDefault("MRNo", "").trim())) {
                    mine.add(e.getAsJsonObject());
                }
            }
            // The latest first.
            mine.sort(Comparator.comparing((JsonObject a) -> day(a, "Day")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject a : mine) {
                JsonObject row = new JsonObject();
                row.addProperty("DName", s(Accounts.find(service.table("doctors"), "DrID", s(a, "DrID")), "DrName"));
                row.addProperty("AppDate", format(day(a, "Day"), "dd-MMM-yyyy") + " " + s(a, "FromSlot"));
                row.addProperty("STATUS", s(a, "STATUS"));
                rows.add(row);
            }
            return reply("AppointmentList", rows, "No Appointments Found");
        });
    }

    private static JsonObject speciality(String name, JsonArray doctors) {
        JsonObject o = new JsonObject();
        o.addProperty("Speciality", name);
        o.add("Dr_List", doctors);
        return o;
    }

    /** The schedule of an active doctor who sits on that date, or null. */
    private static JsonObject schedule(HospitalService service, String drId, LocalDate date) {
        JsonObject doctor = Accounts.find(service.table("doctors"), "DrID", drId);
        if (doctor == null || !"1".equals(s(doctor, "Active"))) {
            return null;
        }
        for (JsonElement e : service.table("doctor_leaves")) {
            if (s(e.getAsJsonObject(), "DrID").equals(s(doctor, "DrID")) && day(e.getAsJsonObject(), "Day").equals(date)) {
                return null;
            }
        }
        return Accounts.find(service.table("doctor_schedules"), "DrID", s(doctor, "DrID"));
    }

    /** The doctor's slots on that date that no appointment holds, as {FromSlot, ToSlot}. */
    private static JsonArray freeSlots(HospitalService service, String drId, LocalDate date) {
        JsonArray free = new JsonArray();
        JsonObject schedule = schedule(service, drId, date);
        if (schedule == null) {
            return free;
        }
        for (JsonElement slot : schedule.getAsJsonArray("Slots")) {
            boolean taken = false;
            for (JsonElement e : service.table("appointments")) {
                JsonObject a = e.getAsJsonObject();
                taken |= s(a, "DrID").equals(s(schedule, "DrID")) && day(a, "Day").equals(date) && !"3".equals(s(a, "STATUS"))
                        && s(a, "FromSlot").equals(s(slot.getAsJsonObject(), "FromSlot"));
            }
            if (!taken) {
                free.add(slot);
            }
        }
        return free;
    }
}
