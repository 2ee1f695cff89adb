/*
 * Part of the STAND-IN hospital service (see HospitalService): lab results and their analysis,
 * discharge summaries (with their files, served over GET) and the app's feedback.
 */
package standin;

import static standin.HospitalService.day;
import static standin.HospitalService.format;
import static standin.HospitalService.parse;
import static standin.HospitalService.pick;
import static standin.HospitalService.reply;
import static standin.HospitalService.s;
import static standin.HospitalService.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Reports {

    private static final String[] LAB_RESULT = {"TYPE", "LabNo", "labObservation_ID", "Investigation_ID", "Transaction_ID",
        "ResultDate", "ApprovedDate", "ObservationName", "Resultvalue", "DisplayReading", "ReadingFormat", "PS_Dept", "PS_Inves",
        "PS_Obser", "ReportType", "InvestigationName", "Test_ID", "Departmentname", "STATUS", "appro"};
    private static final String[] ANALYSIS = {"TYPE", "LabNo", "Departmentname", "Test_ID", "Investigation_ID", "InvestigationName",
        "ResultDate", "ApprovedDate", "labObservation_ID", "ObservationName", "Resultvalue", "DisplayReading", "ReadingFormat", "STATUS"};

    static void register(HospitalService service) {
        // Patients and doctors alike send the patient's MRNo; a doctor may add the admission (IPDNo).
        service.method("GetPatientLabResult", r -> {
            String from = r.getOrDefault("FromDate", "").trim(), to = r.getOrDefault("ToDate", "").trim();
            LocalDate first = from.isEmpty() ? LocalDate.MIN : parse(from), last = to.isEmpty() ? LocalDate.MAX : parse(to);
            JsonArray rows = new JsonArray();
            List<JsonObject> tests = tests(service, r);
            tests.sort(Comparator.comparing((JsonObject t) -> day(t, "Day")).reversed());
            for (JsonObject t : tests) {
                if (!day(t, "Day").isBefore(first) && !day(t, "Day").isAfter(last)) {
                    observations(t, rows, LAB_RESULT);
                }
            }
            return reply("LabResult", rows, "No Data Found");
        });
        // Every result of the patient, oldest first, as the trend charts draw them.
        service.method("GetPatientLabResultAnalysisReport", r -> {
            JsonArray rows = new JsonArray();
            List<JsonObject> tests = tests(service, r);
            tests.sort(Comparator.comparing((JsonObject t) -> day(t, "Day")));
            for (JsonObject t : tests) {
                observations(t, rows, ANALYSIS);
            }
            return reply("LabResultAnalysis", rows, "No Data Found");
        });
        service.method("Discharge_Summary_List", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : service.table("discharge_summaries")) {
                JsonObject d = e.getAsJsonObject();
                if (s(d, "MRNo").equalsIgnoreCase(r.getOrDefault("PatientID", "").trim())) {
                    JsonObject row = pick(d, "Transaction_id", "IPDNo", "EntryBy", "Status", "DStatus", "ApprovedBy");
                    row.addProperty("DATE", format(day(d, "DischargeDay"), "dd-MMM-yyyy"));
                    row.addProperty("DateOfDischarge", format(day(d, "DischargeDay"), "dd-MMM-yyyy"));
                    row.addProperty("DateOfAdmition", format(day(d, "AdmitDay"), "dd-MMM-yyyy"));
                    rows.add(row);
                }
            }
            return reply("DischargeSummaryList", rows, "No Data Found");
        });
        service.method("Discharge_Summary_Report", r -> {
            JsonObject d = summary(service, r.get("IPDNo"));
            if (d == null || !s(d, "Status").equalsIgnoreCase(r.getOrDefault("Status", ""))) {
                return status("No Data Found");
            }
            JsonObject o = new JsonObject();
            o.addProperty("Status", "Success");
            o.addProperty("IPDNO", s(d, "IPDNo"));
            o.addProperty("DischargeStatus", s(d, "DStatus"));
            o.addProperty("FileName", fileName(d));
            JsonArray a = new JsonArray();
            a.add(o);
            return a;
        });
        service.files("/mobileapp/DischargeSummaryReport/", name -> {
            for (JsonElement e : service.table("discharge_summaries")) {
                if (fileName(e.getAsJsonObject()).equals(name)) {
                    return summaryPdf(e.getAsJsonObject(), Accounts.patient(service, s(e.getAsJsonObject(), "MRNo")));
                }
            }
            return null;
        });
        service.method("MobileApp_Feedback", r -> {
            String text = r.getOrDefault("Feedback", "");
            if (text.isBlank()) {
                return status("Please enter the Feedback");
            }
            if (Accounts.patient(service, r.get("UserID")) == null) {
                return status("Failure");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserID", r.get("UserID"));
            row.addProperty("UserType", r.getOrDefault("UserType", ""));
            row.addProperty("Feedback", text);
            row.addProperty("Day", "0");
            service.table("feedback").add(row);
            return status("Success");
        });
    }

    /** The lab tests of the request's patient (MRNo), of one admission when IPDNo is given. */
    private static List<JsonObject> tests(HospitalService service, Map<String, String> r) {
        String mrNo = r.getOrDefault("MRNo", "").trim(), ipdNo = r.getOrDefault("IPDNo", "").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : service.table("lab_tests")) {
            JsonObject t = e.getAsJsonObject();
            if (s(t, "MRNo").equalsIgnoreCase(mrNo) && (ipdNo.isEmpty() || s(t, "IPDNo").equalsIgnoreCase(ipdNo))) {
                out.add(t);
            }
        }
        return out;
    }

    /** Adds one row per observation of test t: the test's fields with the observation's, cut to fields. */
    private static void observations(JsonObject t, JsonArray rows, String[] fields) {
        String date = format(day(t, "Day"), "dd-MMM-yyyy");
        int n = 0;
        for (JsonElement e : t.getAsJsonArray("Observations")) {
            JsonObject row = pick(t, "TYPE", "LabNo", "Transaction_ID", "Test_ID", "Investigation_ID", "InvestigationName", "Departmentname");
            e.getAsJsonObject().entrySet().forEach(f -> row.add(f.getKey(), f.getValue()));
            row.addProperty("ResultDate", date);
            row.addProperty("ApprovedDate", date);
            row.addProperty("PS_Dept", "1");
            row.addProperty("PS_Inves", "1");
            row.addProperty("PS_Obser", String.valueOf(++n));
            row.addProperty("ReportType", s(row, "Resultvalue").length() > 15 ? "Text" : "Value");
            row.addProperty("appro", "1");
            rows.add(pick(row, fields));
        }
    }

    private static JsonObject summary(HospitalService service, String ipdNo) {
        return Accounts.find(service.table("discharge_summaries"), "IPDNo", ipdNo);
    }

    private static String fileName(JsonObject summary) {
        return "DS_" + s(summary, "IPDNo") + ".pdf";
    }

    /** The summary's file: a PDF made from its record. */
    private static byte[] summaryPdf(JsonObject d, JsonObject patient) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Document doc = new Document();
            PdfWriter.getInstance(doc, out);
            doc.open();
            doc.add(new Paragraph("Discharge Summary"));
            doc.add(new Paragraph("Patient: " + (patient == null ? "" : s(patient, "PName")) + " (" + s(d, "MRNo") + ")"));
            doc.add(new Paragraph("IPD No: " + s(d, "IPDNo") + "   Admitted: " + format(day(d, "AdmitDay"), "dd-MMM-yyyy")
                    + "   Discharged: " + format(day(d, "DischargeDay"), "dd-MMM-yyyy") + " (" + s(d, "DStatus") + ")"));
            doc.add(new Paragraph("Diagnosis: " + s(d, "Diagnosis")));
            doc.add(new Paragraph("Treatment: " + s(d, "Treatment")));
            doc.add(new Paragraph("Approved by: " + s(d, "ApprovedBy")));
            doc.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
