/*
 * Exercises the doctor's flows from a real login: the home and its daily reminder alarm, the
 * in-patient tile screen and its four appointment lists, the out-patient list, and the patient hub
 * with its tiles. Tests chain login(), open() and next() from screen to screen, then read lists
 * through rows(), which draws each adapter row and collects its texts. Marks, searches and picked
 * dates are checked by how the lists redraw, by the shared preferences a tapped row writes, and by
 * the tables the service records. Expected dates come from date(), relative to today and in the
 * default locale, so they match what the screens show.
 */
package com.lorrono.kongunaduhospital.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.google.gson.JsonElement;
import com.lorrono.kongunaduhospital.AlarmBroadcast;
import com.lorrono.kongunaduhospital.AppHarness;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.patient.DischargeSummary;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.ViewPrescription;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The doctor's home, appointment counts, patient lists and referrals, and the patient hub with its tiles. */
@RunWith(RobolectricTestRunner.class)
public class DoctorListsTest extends AppHarness {

    // ---- the doctor's home ----

    @Test
    public void homeShowsTheDoctorOpensItsListsAndSchedulesTheDailyReminder() {
        // drmeena is the diabetology doctor, so her home shows the DIABETIC MANAGEMENT tile.
        DoctorHomeActivity home = login("drmeena", "meena123");
        assertTrue(texts(home).containsAll(List.of("Dr. Meena Raj", "meena@example.com", "9700000001", "DIABETIC MANAGEMENT")));
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm should target AlarmBroadcast and repeat once a day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmBroadcast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // started() only reads which screen a click started, so the home stays current for the
        // following clicks.
        assertEquals(DoctorInPatient.class, started(home, R.id.btnInPatientList));
        assertEquals(DoctorOutPatient.class, started(home, R.id.btnOutPatientList));
        assertEquals(DoctorDiabeticMangementListActivity.class, started(home, R.id.btnDiabeticManagementList));
    }

    @Test
    public void homeOfAnotherDepartmentHasNoDiabeticManagementAndAnInactiveAccountIsLoggedOut() {
        // A doctor of another department gets no diabetic tile.
        assertFalse(texts(login("drsuresh", "suresh123")).contains("DIABETIC MANAGEMENT"));
        // An inactive account is sent back to the login page, the home finishes, and LoginStatus
        // is reset so the next launch does not skip the login.
        DoctorHomeActivity inactive = login("drkavin", "kavin123");
        assertEquals(LoginPage.class.getName(), shadowOf(inactive).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inactive.isFinishing());
        assertEquals("", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", ""));
    }

    @Test
    public void backFromHomeLeavesTheAppOnce() {
        DoctorHomeActivity home = login("drmeena", "meena123");
        // Back from the home should finish it without starting any other screen.
        back(home);
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- appointments: counts and the four lists ----

    @Test
    public void appointmentTilesCountTodaysNewOnesAndOpenTheirLists() {
        Activity appointments = open(login("drmeena", "meena123"), R.id.btnInPatientList);
        // Each tile label carries its count of today's new appointments in the form "NAME  ( n new
        // )".
        assertTrue(texts(appointments).containsAll(List.of("DIRECT APPOINTMENTS  ( 1 new )", "DAILY APPOINTMENTS  ( 0 new )",
                "ONE TIME REFERRAL  ( 1 new )", "URGENT REFERRAL  ( 1 new )")));
        assertEquals(DoctorDirectAppointment.class, started(appointments, R.id.btndirectappointments));
        assertEquals(DoctorDailyAppointment.class, started(appointments, R.id.btndailyapts));
        assertEquals(DoctorViewOneTimeReferral.class, started(appointments, R.id.btnOneTimeRefferal));
        assertEquals(DoctorViewUrgentReferral.class, started(appointments, R.id.btnUrgentreferral));
        back(appointments);
        // Back from the tile screen should start the home again.
        assertEquals(DoctorHomeActivity.class, next(appointments).getClass());
    }

    @Test
    public void directAppointmentsForADaySearchedAndMarkedVisitedKeepTheMarkAndTheRowsIds() {
        Activity direct = appointmentList(R.id.btndirectappointments);
        // The columns are serial number, patient name and room.
        assertEquals(List.of(List.of("1", "Ravi Kumar", "204"), List.of("2", "Murugan Selvam", "305")), rows(direct));
        assertTrue(starred(row(direct, 0)));
        assertFalse(starred(row(direct, 1)));
        // The search matches names regardless of case ("MUR") and also room numbers ("204"). An
        // empty search brings back every row.
        type(direct, R.id.editText_search, "MUR");
        assertEquals(List.of(List.of("2", "Murugan Selvam", "305")), rows(direct));
        type(direct, R.id.editText_search, "204");
        assertEquals(List.of(List.of("1", "Ravi Kumar", "204")), rows(direct));
        type(direct, R.id.editText_search, "");

        row(direct, 1).findViewById(R.id.imageView_star).performClick();
        // Marking asks for confirmation, and after "Yes" the Success toast shows and the star is
        // redrawn.
        assertEquals("Are you sure you want to mark as VISITED?", alertMessage());
        press("Yes");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(starred(row(direct, 1)));
        tapRow(direct, 1);
        // Tapping a row stores that patient's ids in preferences for the hub to read.
        assertEquals(List.of("T9102", "1", "3"), prefs("Trans_id", "Ipd_casetypeid", "Floor_id"));

        back(direct);
        // After back, next(direct) is the tile screen. Reopening the list must still show the
        // mark, so the mark is reloaded rather than held in the old screen.
        Activity again = open(next(direct), R.id.btndirectappointments);
        assertTrue(starred(row(again, 1)));
        pickDate(again, -30);
        assertEquals("No Appointments Found", text(again, R.id.textView_nodata));
        // A day with no appointments hides the list and shows the no-data text instead.
        assertEquals(View.GONE, again.findViewById(R.id.listView_check).getVisibility());
    }

    @Test
    public void dailyAppointmentsForADayWithADischargedPatientAndAVisitShownInTheHistory() {
        Activity daily = appointmentList(R.id.btndailyapts);
        assertEquals(List.of(List.of("1", "Kavitha Sundar", "112")), rows(daily));
        // Day -4 has a second patient, not on today's list.
        pickDate(daily, -4);
        assertEquals(date(-4), text(daily, R.id.textViewCalendar));
        assertEquals(List.of(List.of("1", "Kavitha Sundar", "112"), List.of("2", "Senthil Nathan", "118")), rows(daily));
        pickDate(daily, 0);
        row(daily, 0).findViewById(R.id.imageView_star).performClick();
        press("Yes");
        assertTrue(starred(row(daily, 0)));

        tapRow(daily, 0);
        Activity hub = next(daily);
        Activity history = open(hub, R.id.imageView_visitStatus);
        List<String> expected = new ArrayList<>();
        // d runs from -5 to 0. The serial is d + 6, e.g. d = -5 gives "1" and d = 0 gives "6".
        // Days -3, -1 and 0 are Visited, day 0 being the mark just made.
        for (int d = -5; d <= 0; d++) {
            expected.addAll(List.of(String.valueOf(d + 6), date(d), d == -3 || d == -1 || d == 0 ? "Visited" : "Yet to Visit"));
        }
        List<String> shown = new ArrayList<>();
        for (List<String> r : rows(history)) {
            shown.addAll(r.subList(0, 3));
        }
        assertEquals(expected, shown);
        // The fourth column is the visit time. Row 2 is day -3, visited at 09:50, and an unvisited
        // day shows "-".
        assertEquals(date(-3) + " 09:50", rows(history).get(2).get(3));
        assertEquals("-", rows(history).get(0).get(3));
        back(history);
        assertEquals(DoctorViewList.class, next(history).getClass());
    }

    @Test
    public void oneTimeReferralsMarkedVisitedRedrawTheirRowsAndKeepTheAdmissionIds() {
        Activity referrals = appointmentList(R.id.btnOneTimeRefferal);
        // The columns are serial, patient, referral type and room.
        assertEquals(List.of(List.of("1", "Prakash Rajan", "Routine Consult", "410"),
                List.of("2", "Meera Krishnan", "Routine Consult", "415")), rows(referrals));
        // Before any mark, the "new" badge is hidden on row 0 and shown on row 1.
        assertEquals(View.GONE, row(referrals, 0).findViewById(R.id.imageView_new).getVisibility());
        assertEquals(View.VISIBLE, row(referrals, 1).findViewById(R.id.imageView_new).getVisibility());
        type(referrals, R.id.editText_search, "415");
        assertEquals(1, rows(referrals).size());
        type(referrals, R.id.editText_search, "");

        row(referrals, 0).findViewById(R.id.imageView_star).performClick();
        press("Yes");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(starred(row(referrals, 0)));
        // After the mark the badge of the redrawn row stays hidden.
        assertEquals(View.GONE, row(referrals, 0).findViewById(R.id.imageView_new).getVisibility());
        tapRow(referrals, 0);
        // A referral row also stores listtype, here "One Time Referral".
        assertEquals(List.of("T9105", "3", "4", "One Time Referral"), prefs("Trans_id", "Ipd_casetypeid", "Floor_id", "listtype"));
        assertEquals(DoctorViewList.class, next(referrals).getClass());

        pickDate(referrals, -30);
        assertEquals("No Appointments Found", text(referrals, R.id.textView_nodata));
        back(referrals);
        assertEquals(DoctorInPatient.class, next(referrals).getClass());
    }

    @Test
    public void urgentReferralsForADayMarkedNotVisitedRedrawTheirRows() {
        Activity urgent = appointmentList(R.id.btnUrgentreferral);
        assertEquals(List.of(List.of("1", "Meera Krishnan", "Urgent Consult", "415")), rows(urgent));
        pickDate(urgent, -1);
        // Day -1 holds a row already marked visited, so the star tap asks to mark it NOT VISITED
        // and the star clears.
        assertEquals(List.of(List.of("1", "Prakash Rajan", "Urgent Consult", "410")), rows(urgent));
        assertTrue(starred(row(urgent, 0)));
        row(urgent, 0).findViewById(R.id.imageView_star).performClick();
        assertEquals("Are you sure you want to mark as NOT VISITED?", alertMessage());
        press("Yes");
        assertFalse(starred(row(urgent, 0)));
        tapRow(urgent, 0);
        assertEquals(List.of("T9105", "3", "4"), prefs("Trans_id", "Ipd_casetypeid", "Floor_id"));
        pickDate(urgent, -30);
        assertEquals("No Appointments Found", text(urgent, R.id.textView_nodata));
    }

    @Test
    public void aSearchAfterAVisitMarkShowsTheReloadedRows() {
        Activity appointments = open(login("drmeena", "meena123"), R.id.btnInPatientList);
        // Each of the four lists toggles row 0 and then clears the search, which refilters the
        // rows. The star must show the toggled state, so the search works on reloaded rows and not
        // on those loaded when the screen opened.
        for (int button : new int[]{R.id.btndirectappointments, R.id.btndailyapts, R.id.btnOneTimeRefferal, R.id.btnUrgentreferral}) {
            Activity list = open(appointments, button);
            boolean visited = starred(row(list, 0));
            row(list, 0).findViewById(R.id.imageView_star).performClick();
            press("Yes");
            type(list, R.id.editText_search, "");
            // The list's class name is the failure message, so a failure names the screen.
            assertEquals(list.getClass().getSimpleName(), !visited, starred(row(list, 0)));
        }
    }

    @Test
    public void aVisitMarkCarriesTheDateOfTheTapNotOfTheScreensOpening() {
        // The default zone is saved so the finally block can restore it for the other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // The screens open at GMT-12, and the default then moves to GMT+14, 26 hours ahead, so
            // the local date read later differs from the one at opening.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            Activity appointments = open(login("drmeena", "meena123"), R.id.btnInPatientList);
            List<Activity> lists = List.of(open(appointments, R.id.btndirectappointments), open(appointments, R.id.btndailyapts));
            // The clock the screens read moves on a day or more, as for a doctor who marks the visits after midnight.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            for (Activity list : lists) {
                // The last row is marked on each list: T9102 on the direct list and T9103 on the
                // daily one.
                row(list, rows(list).size() - 1).findViewById(R.id.imageView_star).performClick();
                press("Yes");
            }
            List<String> marks = new ArrayList<>();
            for (JsonElement v : service.table("doctor_visits")) {
                marks.add(v.getAsJsonObject().get("Transaction_ID").getAsString() + " " + v.getAsJsonObject().get("Day").getAsString());
            }
            // Both marks must carry Day "0". The whole list is the failure message.
            assertTrue(marks.toString(), marks.containsAll(List.of("T9102 0", "T9103 0")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDatePickedInAnotherLanguageIsAskedForInEnglishOnEachList() {
        Locale locale = Locale.getDefault();
        try {
            // The default locale changes, so each screen must still format its date label in
            // English.
            Locale.setDefault(Locale.JAPAN); // whose short name of March has two characters
            // 5 March of last year, reached by a negative day offset from today.
            LocalDate march = LocalDate.now().minusYears(1).withMonth(3).withDayOfMonth(5);
            DoctorHomeActivity home = login("drmeena", "meena123");
            Activity appointments = open(home, R.id.btnInPatientList);
            List<Activity> screens = new ArrayList<>(List.of(open(home, R.id.btnOutPatientList), open(home, R.id.btnDiabeticManagementList)));
            for (int button : new int[]{R.id.btndirectappointments, R.id.btndailyapts, R.id.btnOneTimeRefferal, R.id.btnUrgentreferral}) {
                screens.add(open(appointments, button));
            }
            for (Activity screen : screens) {
                pickDate(screen, (int) ChronoUnit.DAYS.between(LocalDate.now(), march));
                // The label must read like "05-Mar-yyyy" in English whatever the default locale.
                assertEquals(march.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)), text(screen, R.id.textViewCalendar));
                assertEquals(screen.getClass().getSimpleName(), View.VISIBLE, screen.findViewById(R.id.textView_nodata).getVisibility());
                // No dialog should stay open once the date is picked.
                assertNull(dialog());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void outPatientsForADayOpenTheHubAsAnAppointmentAndBackKeepsTheDay() {
        Activity outPatients = open(login("drmeena", "meena123"), R.id.btnOutPatientList);
        // Out-patients use listView_checkout. Their rows carry serial, name, and appointment date
        // with time.
        assertEquals(date(0), text(outPatients, R.id.textViewCalendar));
        assertEquals(List.of(List.of("1", "Lakshmi Devi", date(0) + " 10:30 AM"), List.of("2", "Arun Prakash", date(0) + " 11:15 AM")),
                rows(outPatients, R.id.listView_checkout));
        pickDate(outPatients, -30);
        assertEquals("No Appointments Found", text(outPatients, R.id.textView_nodata));
        pickDate(outPatients, -7);
        assertEquals(List.of(List.of("1", "Ravi Kumar", date(-7) + " 09:45 AM")), rows(outPatients, R.id.listView_checkout));

        // Left from the in-patient opened last, whose conversation has messages.
        KongunadHospitalApp.editor.putString("Trans_id", "T9101").commit();
        ListView list = outPatients.findViewById(R.id.listView_checkout);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity hub = next(outPatients);
        assertTrue(texts(hub).containsAll(List.of("1001/24", "Ravi Kumar", "56", "Doctor", "Dr. Meena Raj", "Appointment Date",
                date(-7) + " 09:45 AM")));
        for (int tile : new int[]{R.id.layoutRoomDetails, R.id.imageView_visitStatus, R.id.imageView_Remark, R.id.imageView_dischargesummary}) {
            // The room, visit status, remark and discharge tiles are hidden for an appointment.
            assertEquals(View.GONE, hub.findViewById(tile).getVisibility());
        }
        back(hub);
        // The list started again by back must still show the picked day -7, not today.
        assertEquals(date(-7), text(next(hub), R.id.textViewCalendar));
        click(hub, R.id.imageView_messages);
        // The messages screen shows no messages, so the leftover T9101 conversation was not used.
        assertEquals(0, next(hub).<ListView>findViewById(R.id.listMessage).getCount());
    }

    // ---- the patient hub ----

    @Test
    public void hubOfAnInPatientShowsTheAdmissionAndEachTileOpensItsScreen() {
        Activity direct = appointmentList(R.id.btndirectappointments);
        tapRow(direct, 0);
        Activity hub = next(direct);
        assertTrue(texts(hub).containsAll(List.of("Patient Details", "1001/24", "Ravi Kumar", "56", "12 Gandhi Road, Erode", "9800000001",
                "Main Doctor", "Dr. Meena Raj", "Admit Date/Time", date(-3) + " 09:15 AM", "204")));
        Object[][] tiles = {{R.id.imageView_diagn, DoctorViewDiagnosis.class}, {R.id.imageView_presc, ViewPrescription.class},
                {R.id.imageView_visitStatus, DoctorVisitStatus.class}, {R.id.imageView_Remark, DoctorRemarks.class},
                {R.id.imageView_report, DoctorViewReport.class}, {R.id.imageView_testanalysis, DoctorTestAnalysis_List.class},
                {R.id.imageView_dischargesummary, DischargeSummary.class}, {R.id.imageView_messages, DoctorMessageActivity.class}};
        for (Object[] tile : tiles) {
            // Each tile must start its screen; started() reads the class without entering it.
            assertEquals(tile[1], started(hub, (Integer) tile[0]));
        }
        // After the tile clicks the hub is finishing.
        assertTrue(hub.isFinishing());
        // Launched on its own, the hub's back must finish it without starting a list.
        Activity again = launch(DoctorViewList.class);
        back(again);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void diagnosisShowsTheFinalAndProvisionalDiagnosisOrThatThereIsNone() {
        Activity daily = appointmentList(R.id.btndailyapts);
        tapRow(daily, 0);
        Activity diagnosis = open(next(daily), R.id.imageView_diagn);
        // Para1 holds the final diagnosis and para2 the provisional one, for today's daily
        // patient.
        assertEquals("Diabetic foot ulcer, grade 2", text(diagnosis, R.id.textView_para1));
        assertEquals("Foot ulcer", text(diagnosis, R.id.textView_para2));
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.first).getVisibility());
        back(diagnosis);
        assertEquals(DoctorViewList.class, next(diagnosis).getClass());

        pickDate(daily, -4);
        // Row 1 on day -4 is the patient with no diagnosis, so the block is hidden and the no-data
        // text shows.
        tapRow(daily, 1);
        Activity none = open(next(daily), R.id.imageView_diagn);
        assertEquals(View.GONE, none.findViewById(R.id.first).getVisibility());
        assertEquals("No Diagnosis Found", text(none, R.id.textView_nodata));
    }

    @Test
    public void remarksRefuseAnEmptyRemarkCountCharactersAndSendOne() {
        Activity daily = appointmentList(R.id.btndailyapts);
        tapRow(daily, 0);
        Activity remarks = open(next(daily), R.id.imageView_Remark);
        // The counter starts at the 1000-character limit.
        assertEquals("Characters Remaining : 1000", text(remarks, R.id.txt_count));
        click(remarks, R.id.button_submit);
        assertEquals("Please enter the Remarks.\n", alertMessage());
        // The refused empty remark must leave the remarks table empty.
        assertTrue(service.table("doctor_remarks").isEmpty());

        type(remarks, R.id.editfeedback, "Sugar stable");
        // "Sugar stable" has 12 characters, so 1000 - 12 = 988. The leading space comes from the
        // screen's own text.
        assertEquals(" Characters Remaining : 988", text(remarks, R.id.txt_count));
        // The service of the last call (flag 2) is down now: the remark goes to the other one.
        KongunadHospitalApp.editor.putInt("flag", 2).commit();
        // Port 1 on the loopback address takes no connections, so the call to this service fails.
        Utility.KONGU_URL_I = "http://127.0.0.1:1/";
        click(remarks, R.id.button_submit);
        assertEquals("Your Remarks has been successfully submitted", alertMessage());
        press("Ok");
        assertEquals(DoctorViewList.class, next(remarks).getClass());
        // The regex cuts off the Day field and everything after it, leaving the fields of the
        // remark itself.
        assertEquals("{\"Transaction_ID\":\"T9103\",\"UserID\":\"D01\",\"Employee_ID\":\"E101\",\"Remarks\":\"Sugar stable\"",
                service.table("doctor_remarks").get(0).toString().replaceAll(",\"Day\".*", ""));
    }

    // ---- helpers ----

    /** The doctor's login as the app opens it: the login page, the doctor's tab, user name and password. */
    private DoctorHomeActivity login(String user, String password) {
        LoginPage login = launch(LoginPage.class);
        shadowOf(login).getNextStartedActivity(); // the permission request
        // Picks the doctor tab, whose fields hold the user name and password.
        click(login, R.id.layoutDoctor);
        type(login, R.id.editText_usernameD, user);
        type(login, R.id.editText_pwdD, password);
        click(login, R.id.button_login_doctor);
        return (DoctorHomeActivity) next(login);
    }

    private Activity appointmentList(int button) {
        // Logs in as drmeena, opens the in-patient tiles, then the list under the given tile.
        return open(open(login("drmeena", "meena123"), R.id.btnInPatientList), button);
    }

    /** A back press as the system gives it, through the screen's back dispatcher. */
    private void back(Activity screen) {
        ((ComponentActivity) screen).getOnBackPressedDispatcher().onBackPressed();
        // Lets posted work and started screens settle before the caller checks them.
        settle();
    }

    private Activity open(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    /** The screen that a click on view id started. */
    private Class<?> started(Activity from, int id) {
        click(from, id);
        try {
            return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an assertion failure, so the test fails rather than throwing
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    private void pickDate(Activity screen, int daysFromToday) {
        LocalDate d = LocalDate.now().plusDays(daysFromToday);
        click(screen, R.id.textViewCalendar);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Months are zero-based in DatePickerDialog, so LocalDate's month is lowered by one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String date(int daysFromToday) {
        // Uses the default locale, matching the labels of screens under the test's locale.
        return LocalDate.now().plusDays(daysFromToday).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.getDefault()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> prefs(String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys) {
            // A missing key gives null in the list, so an unwritten id shows in the assertion.
            out.add(KongunadHospitalApp.sharedPreferences.getString(key, null));
        }
        return out;
    }

    private static List<List<String>> rows(Activity screen) {
        return rows(screen, R.id.listView_check);
    }

    /** Each shown row's texts, drawn by the list's adapter. */
    private static List<List<String>> rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        List<List<String>> out = new ArrayList<>();
        // A hidden list, or one with no adapter, yields no rows, so rows left over from an earlier
        // load are never read.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listView_check);
        // With no view to reuse, the adapter draws the row again from its current data. A row read
        // after a mark shows the mark.
        return list.getAdapter().getView(position, null, list);
    }

    private void tapRow(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listView_check);
        // The position also serves as the row id passed to the click listener.
        list.performItemClick(row(screen, position), position, position);
        settle();
    }

    private static boolean starred(View row) {
        // Compares the resource the star's drawable was made from, as recorded by the Robolectric
        // shadow, with R.drawable.star.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView_star)).getDrawable()).getCreatedFromResId() == R.drawable.star;
    }
}
