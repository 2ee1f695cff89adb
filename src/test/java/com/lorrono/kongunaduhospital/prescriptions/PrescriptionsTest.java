/*
 * Tests the medicine screens under ViewPrescription: prescribed and issued medicines for a patient
 * session, and in-patient medicines for a doctor session. Each flow opens a list of dates from a
 * button, taps a date to reach its medicine list, and taps a medicine to reach its details. Date
 * pickers narrow the lists. Other tests cover a second service address that does not answer, a
 * Japanese default locale, an empty result, and a prescription inserted through DataProvider that
 * joins the service's rows. Helpers read rows only from a visible list, so a hidden list reads as
 * empty.
 */
package com.lorrono.kongunaduhospital.prescriptions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.kongunaduhospital.AppHarness;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.database.DataProvider;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.IpMedicineList;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.IpMedicines;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.IpMedicinesDetails;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.IssuedMedicineList;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.IssuedMedicinesDetails;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.PrescribedMedicineList;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.PrescribedMedicines;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.PrescribedMedicinesDetails;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.ViewPrescription;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Prescribed, issued and in-patient medicines, from ViewPrescription to each details screen. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsTest extends AppHarness {

    /**
     * Numeric day-month-year form, unlike DoctorScreens.day(), which uses a short English month
     * name.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Each row of the list, as the texts it shows. */
    private static List<List<String>> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<List<String>> out = new ArrayList<>();
        // A list that is not visible counts as no rows, and its adapter is then never read.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Taps row n through its adapter-built view, lets work settle, and returns the screen the tap
     * started.
     */
    private Activity tapRow(Activity activity, int listId, int n) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        settle();
        return next(activity);
    }

    /**
     * Presses back through the OnBackPressedDispatcher, so the screen must be a ComponentActivity.
     * Unlike DoctorScreens.back, this checks neither finishing nor a single start.
     */
    private Activity back(Activity activity) {
        ((androidx.activity.ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        return next(activity);
    }

    /**
     * Launches ViewPrescription, taps one of its buttons and returns the screen that button
     * opened.
     */
    private Activity open(int button) {
        ViewPrescription prescription = launch(ViewPrescription.class);
        click(prescription, button);
        return next(prescription);
    }

    /**
     * Picks a date offset from today into the from field, textViewCalendar.
     */
    private void pickDate(Activity activity, int offset) {
        pickDate(activity, R.id.textViewCalendar, LocalDate.now().plusDays(offset));
    }

    private void pickDate(Activity activity, int field, LocalDate d) {
        click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is passed zero-based: March, which LocalDate numbers 3, goes in as 2.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void prescribedMedicinesByDateToDetails() {
        patientSession("1001/24", "Ravi Kumar");
        Activity dates = open(R.id.btnPrescription1);
        assertEquals(PrescribedMedicines.class, dates.getClass());
        // Dates are numbered from 1, the most recent first.
        assertEquals(List.of(List.of("1", "Dr. Meena Raj", day(-2)), List.of("2", "Dr. Suresh Babu", day(-30))),
                rows(dates, R.id.listView_patientReport));

        Activity list = tapRow(dates, R.id.listView_patientReport, 0);
        assertEquals(PrescribedMedicineList.class, list.getClass());
        assertEquals(List.of(List.of("1", "Metformin 500 mg"), List.of("2", "Glimepiride 1 mg")), rows(list, R.id.listView_doct_list));

        Activity details = tapRow(list, R.id.listView_doct_list, 1);
        assertEquals(PrescribedMedicinesDetails.class, details.getClass());
        assertEquals(List.of("Glimepiride 1 mg", "30", day(-2), "Dr. Meena Raj"),
                List.of(text(details, R.id.txt_medici), text(details, R.id.txt_quantity), text(details, R.id.txt_date), text(details, R.id.txt_drname)));
        // Three backs walk from details to the medicine list, then to the dates, then to
        // ViewPrescription.
        assertEquals(ViewPrescription.class, back(back(back(details))).getClass());
    }

    @Test
    public void aDatePickEmptiesThePrescribedRowsShown() {
        patientSession("1001/24", "Ravi Kumar");
        Activity list = tapRow(open(R.id.btnPrescription1), R.id.listView_patientReport, 0);
        pickDate(list, 0);
        // The tapped date's medicines were prescribed two days ago, so picking today leaves the
        // list with no items.
        assertEquals(0, list.<ListView>findViewById(R.id.listView_doct_list).getCount());
    }

    @Test
    public void prescribedMedicinesAskTheFirstAddressWhenTheStoredSecondIsDown() {
        patientSession("1001/24", "Ravi Kumar");
        // Stores flag 2 and points KONGU_URL_I at a local port where nothing answers. Both date
        // rows still load, so the screen gets its data from the first address.
        KongunadHospitalApp.editor.putInt("flag", 2).commit();
        Utility.KONGU_URL_I = "http://127.0.0.1:1/mobileapp/mobileapp.asmx?op=";
        assertEquals(2, rows(open(R.id.btnPrescription1), R.id.listView_patientReport).size());
    }

    @Test
    public void issuedMedicinesByDateToDetails() {
        patientSession("1001/24", "Ravi Kumar");
        Activity dates = open(R.id.btnPrescription2);
        assertEquals(List.of(List.of("1", "Dr. Meena Raj", day(-2)), List.of("2", "Dr. Suresh Babu", day(-30))),
                rows(dates, R.id.listView_patientReport));

        // The second date row, from thirty days ago, opens an issued list with one medicine and
        // its quantity.
        Activity list = tapRow(dates, R.id.listView_patientReport, 1);
        assertEquals(IssuedMedicineList.class, list.getClass());
        assertEquals(List.of(List.of("1", "Atorvastatin 10 mg", "30")), rows(list, R.id.listView_doct_list));

        Activity details = tapRow(list, R.id.listView_doct_list, 0);
        assertEquals(IssuedMedicinesDetails.class, details.getClass());
        // Issued details also show the patient id and the visit type.
        assertEquals(List.of("Atorvastatin 10 mg", "30", day(-30), "Dr. Suresh Babu", "1001/24", "OPD"),
                List.of(text(details, R.id.txt_medici), text(details, R.id.txt_quantity), text(details, R.id.txt_date),
                        text(details, R.id.txt_drname), text(details, R.id.txt_pid), text(details, R.id.txt_type)));
    }

    @Test
    public void aPickedToDateEndsTheIssuedMedicines() {
        patientSession("1001/24", "Ravi Kumar");
        Activity dates = open(R.id.btnPrescription2);
        pickDate(dates, R.id.textViewCalendarto, LocalDate.now().minusDays(3));
        // A to-date three days ago drops the date from two days ago and keeps only the one from
        // thirty days ago.
        assertEquals(List.of(List.of("1", "Dr. Suresh Babu", day(-30))), rows(dates, R.id.listView_patientReport));
    }

    /** On a phone in Japanese ("3月" for March) each screen's date pick still shows and sends English dates. */
    @Test
    public void aJapanesePhonePicksMarchInEnglish() {
        // Saves the default locale and sets Japan. The finally block restores it, so later tests
        // run in their usual locale.
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            LocalDate march = LocalDate.of(2020, 3, 5);
            patientSession("1001/24", "Ravi Kumar");
            Activity issued = open(R.id.btnPrescription2);
            pickDate(issued, R.id.textViewCalendar, march);
            // The label shows the English short month even though the default locale is Japanese.
            assertEquals("05-Mar-2020", text(issued, R.id.textViewCalendar));
            // A from-date this far back still keeps both date rows, so the picked date reached the
            // list as a usable value.
            assertEquals(2, rows(issued, R.id.listView_patientReport).size());
            Activity issuedList = tapRow(issued, R.id.listView_patientReport, 0);
            pickDate(issuedList, R.id.textViewCalendar, march);
            assertEquals("05-Mar-2020", text(issuedList, R.id.textViewCalendar));
            Activity prescribedList = tapRow(open(R.id.btnPrescription1), R.id.listView_patientReport, 0);
            pickDate(prescribedList, R.id.textViewCalendar, march);
            assertEquals("05-Mar-2020", text(prescribedList, R.id.textViewCalendar));

            // Switches to a doctor session in the same test, and launches IpMedicines directly
            // with only MRI stored.
            doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
            KongunadHospitalApp.editor.putString("MRI", "1001/24").commit();
            Activity ip = launch(IpMedicines.class);
            pickDate(ip, R.id.textViewCalendar, march);
            assertEquals("05-Mar-2020", text(ip, R.id.textViewCalendar));
            assertEquals(2, rows(ip, R.id.listView_patientReport).size());
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void doctorsIpMedicinesByDateToDetails() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        KongunadHospitalApp.editor.putString("MRI", "1001/24").putString("listtype", "Daily").commit();
        Activity dates = open(R.id.btnipmedici);
        assertEquals(IpMedicines.class, dates.getClass());
        // Both in-patient dates come from the session doctor, one day and four days ago.
        assertEquals(List.of(List.of("1", "Dr. Meena Raj", day(-1)), List.of("2", "Dr. Meena Raj", day(-4))),
                rows(dates, R.id.listView_patientReport));

        Activity list = tapRow(dates, R.id.listView_patientReport, 0);
        assertEquals(IpMedicineList.class, list.getClass());
        // In this list the third column is the quantity.
        assertEquals(List.of(List.of("1", "Insulin Glargine 100 IU/ml", "1"), List.of("2", "Pantoprazole 40 mg", "2")),
                rows(list, R.id.listView_doct_list));

        Activity details = tapRow(list, R.id.listView_doct_list, 1);
        assertEquals(IpMedicinesDetails.class, details.getClass());
        assertEquals(List.of("Pantoprazole 40 mg", "2", day(-1), "Dr. Meena Raj", "1001/24", "IPD"),
                List.of(text(details, R.id.txt_medici), text(details, R.id.txt_qty), text(details, R.id.txt_date),
                        text(details, R.id.txt_drname), text(details, R.id.txt_p_id), text(details, R.id.txt_type)));
        // Back from the in-patient details shows the medicine list again, and one more back shows
        // the dates.
        Activity listAgain = back(details);
        assertEquals(IpMedicineList.class, listAgain.getClass());
        assertEquals(IpMedicines.class, back(listAgain).getClass());
    }

    @Test
    public void aPatientOrADateWithNoMedicinesShowsNoMedicinesFound() {
        patientSession("1003/24", "Arun Prakash");
        Activity none = open(R.id.btnPrescription1);
        // This patient has no prescriptions, so the list is hidden, reads as empty, and the
        // no-data text shows.
        assertEquals(List.of(), rows(none, R.id.listView_patientReport));
        assertEquals(View.VISIBLE, none.findViewById(R.id.textView_nodata).getVisibility());

        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        KongunadHospitalApp.editor.putString("MRI", "1001/24").commit();
        Activity ip = launch(IpMedicines.class);
        // A picked date reloads from that day on, replacing the rows of the earlier load.
        pickDate(ip, -2);
        // From two days ago on, the date one day ago stays and the date four days ago drops out.
        assertEquals(List.of(List.of("1", "Dr. Meena Raj", day(-1))), rows(ip, R.id.listView_patientReport));
        // A from-date of tomorrow leaves no rows and shows "No Medicines Found".
        pickDate(ip, 1);
        assertEquals(List.of(), rows(ip, R.id.listView_patientReport));
        assertEquals("No Medicines Found", text(ip, R.id.textView_nodata));
    }

    @Test
    public void issuedListDateFilterKeepsTheMedicinesOfThePickedDate() {
        patientSession("1001/24", "Ravi Kumar");
        Activity list = tapRow(open(R.id.btnPrescription2), R.id.listView_patientReport, 0);
        // The tapped issued date is two days ago: picking it keeps its two medicines, and picking
        // three days ago leaves none.
        pickDate(list, -2);
        assertEquals(2, rows(list, R.id.listView_doct_list).size());
        assertEquals(View.GONE, list.findViewById(R.id.textView_nodata).getVisibility());
        pickDate(list, -3);
        assertEquals(View.VISIBLE, list.findViewById(R.id.textView_nodata).getVisibility());
    }

    @Test
    public void aLocalPrescriptionShowsItsDoseDaysTimesAndMeal() {
        patientSession("1001/24", "Ravi Kumar");
        // Inserts a prescription through DataProvider.PRESCRIPTION_URI. Its pre_id is the session
        // patient's id, and it is dated seven days ago.
        ContentValues row = new ContentValues();
        row.put("pre_id", "1001/24");
        row.put("medicine_name", "Amlodipine 5 mg");
        row.put("no_of_days", "10");
        row.put("no_times_day", "2");
        row.put("dose", "1 tablet");
        row.put("order_quantity", "20");
        row.put("date", day(-7));
        row.put("meal", "After food");
        row.put("drname", "Dr. Suresh Babu");
        KongunadHospitalApp.appContext.getContentResolver().insert(DataProvider.PRESCRIPTION_URI, row);

        Activity dates = open(R.id.btnPrescription1);
        // The inserted prescription follows the two service dates as a third row, numbered 3.
        assertEquals(List.of("3", "Dr. Suresh Babu", day(-7)), rows(dates, R.id.listView_patientReport).get(2));
        Activity list = tapRow(dates, R.id.listView_patientReport, 2);
        // Its medicine row has a third column holding the times-a-day value "2", where the service
        // rows above show only two columns.
        assertEquals(List.of(List.of("1", "Amlodipine 5 mg", "2")), rows(list, R.id.listView_doct_list));
        Activity details = tapRow(list, R.id.listView_doct_list, 0);
        // The details show dose, days, times a day, meal and order quantity exactly as inserted.
        assertEquals(List.of("1 tablet", "10", "2", "After food", "20"),
                List.of(text(details, R.id.txt_does), text(details, R.id.txt_days), text(details, R.id.txt_time),
                        text(details, R.id.txt_meal), text(details, R.id.txt_quantity)));
    }
}
