/*
 * Tests the patient's appointment screens, reached from home page tiles or the home page menu,
 * against the service's data, whose dates are relative to today. It covers the appointment list
 * and its legend, the booking flow with slot checks and validation, how a new check or date drops
 * a chosen slot, the doctors' availability search and date change, and English dates under another
 * locale. It also covers the contact intents of the call, reach-us and about-us screens. Shared
 * helpers open a screen from the home page under a fixed patient session, render adapter rows to
 * text, pick spinner items and set dates through the picker dialog.
 */
package com.lorrono.kongunaduhospital.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.AppHarness;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.patient.BookingInstraction;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.ConfirmNotification;
import com.lorrono.kongunaduhospital.patient.Doctors_Availability;
import com.lorrono.kongunaduhospital.patient.PatientAppointment;
import com.lorrono.kongunaduhospital.patient.PatientBookAnApptmnt;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The patient's appointments: the list and its legend, booking, and doctors' availability. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppHarness {

    private static String date(int days) {
        // Today plus days, in the service's dd-MMM-yyyy form with an English month. date(-5) is
        // five days back.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    /** The screen a home page tile opens, for patient 1001/24 (a returning user: no what's-new dialog). */
    private Activity fromHome(int tile) {
        patientSession("1001/24", "Ravi Kumar");
        // commit makes the flag stored before the home page is launched.
        KongunadHospitalApp.editorAlert.putInt("alert_flag", 1).commit();
        PatientHomePage home = launch(PatientHomePage.class);
        click(home, tile);
        return next(home);
    }

    /** The booking screen, as the appointment list's button opens it. */
    private PatientAppointment booking() {
        Activity list = fromHome(R.id.LayoutAppointment);
        click(list, R.id.button_appointment);
        return (PatientAppointment) next(list);
    }

    /** The texts of each row of a list, as its adapter draws them. */
    private static List<String> rows(AdapterView<? extends ListAdapter> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view draws a fresh row. Its texts are joined with " | ",
            // and a row with no text gives "".
            out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched on their exact toString. A missing item fails the test with
            // AssertionError.
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                // Settling lets the selection listener run, for instance loading the speciality's
                // doctors.
                settle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static String shownDate(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textViewCalendar)).getText().toString();
    }

    private void pickDate(Activity activity, int days) {
        click(activity, R.id.textViewCalendar);
        // The latest dialog must be the date picker the calendar text opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().plusDays(days);
        // Picker months count from zero, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // The positive button fires the date-set callback that the screen reacts to.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void tapRow(Activity activity, int listId, int row) {
        AdapterView<?> list = activity.findViewById(listId);
        // The row position is passed as the item id as well.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
    }

    @Test
    public void appointmentListShowsEachStatusAndARowOpensTheLegend() {
        Activity list = fromHome(R.id.LayoutAppointment);
        // Each row shows serial, doctor, date and time, and status. All five statuses come from
        // dates relative to today.
        assertEquals(Arrays.asList(
                "1 | Dr. Suresh Babu | " + date(8) + " 04:30 PM | Rescheduled",
                "2 | Dr. Meena Raj | " + date(5) + " 10:00 AM | Yet to Confirm",
                "3 | Dr. Suresh Babu | " + date(1) + " 04:00 PM | Confirmed",
                "4 | Dr. Suresh Babu | " + date(-5) + " 04:00 PM | Appointment Cancel",
                "5 | Dr. Meena Raj | " + date(-20) + " 09:30 AM | Confirmed"), rows(list.findViewById(R.id.listViewReport)));
        // Row index 2, the third row, opens BookingInstraction with the status legend.
        tapRow(list, R.id.listViewReport, 2);
        Activity legend = next(list);
        assertEquals(BookingInstraction.class, legend.getClass());
        assertTrue(texts(legend).contains("Legend"));
        assertTrue(texts(legend).stream().anyMatch(t -> t.startsWith("Rescheduled - Your appointment has been rescheduled")));
    }

    @Test
    public void bookingAFreeSlotShowsItsNumberThenTheListWithIt() {
        PatientAppointment booking = booking();
        // Booking starts on today's date.
        assertEquals(date(0), shownDate(booking));
        choose(booking, R.id.spinner_speciality, "Diabetology");
        // Choosing Diabetology selects its only doctor without a separate choice.
        assertEquals("Dr. Meena Raj", ((Spinner) booking.findViewById(R.id.spinner_doctor)).getSelectedItem());
        click(booking, R.id.imageViewCheckApp);
        // 09:30 is taken today; 10:30's booking was cancelled.
        assertEquals(Arrays.asList("10:00 AM |   to   | 10:30 AM", "10:30 AM |   to   | 11:00 AM", "11:00 AM |   to   | 11:30 AM"),
                rows(booking.findViewById(R.id.listView_check)));
        // Row 1 is the 10:30 AM slot.
        tapRow(booking, R.id.listView_check, 1);
        click(booking, R.id.imageView_booking);
        // The booking's result is shown as an alert, and pressing Ok goes on to the appointment
        // list.
        assertEquals("5009", alertMessage());
        press("Ok");
        Activity list = next(booking);
        assertEquals(PatientBookAnApptmnt.class, list.getClass());
        assertTrue(rows(list.findViewById(R.id.listViewReport)).contains(
                "4 | Dr. Meena Raj | " + date(0) + " 10:30 AM | Yet to Confirm"));

        click(list, R.id.button_appointment);
        PatientAppointment again = (PatientAppointment) next(list);
        choose(again, R.id.spinner_speciality, "Diabetology");
        click(again, R.id.imageViewCheckApp);
        // After the booking, 10:30 AM is no longer offered on a new check.
        assertEquals(Arrays.asList("10:00 AM |   to   | 10:30 AM", "11:00 AM |   to   | 11:30 AM"), rows(again.findViewById(R.id.listView_check)));
    }
    @Test
    public void bookingNamesWhatIsMissingAndRefusesAPastDate() {
        PatientAppointment booking = booking();
        click(booking, R.id.imageView_booking);
        // Each missing choice adds its own line ending in a newline, so with nothing chosen there
        // are two lines.
        assertEquals("Select a Speciality.\nSelect a Time Slot.\n", alertMessage());
        click(booking, R.id.imageViewCheckApp);
        assertEquals("Please Select a Speciality.", alertMessage());
        choose(booking, R.id.spinner_speciality, "Cardiology");
        click(booking, R.id.imageView_booking);
        assertEquals("Select a Time Slot.\n", alertMessage());
        // A past date only raises a toast, and the shown date stays today.
        pickDate(booking, -1);
        assertEquals("Please select a current/future date", ShadowToast.getTextOfLatestToast());
        assertEquals(date(0), shownDate(booking));
    }

    @Test
    public void aNewCheckOrDateForgetsTheSlotChosenBefore() {
        PatientAppointment booking = booking();
        choose(booking, R.id.spinner_speciality, "Diabetology");
        click(booking, R.id.imageViewCheckApp);
        // A slot is chosen, then the speciality changes and slots are checked again. Booking must
        // then report no slot chosen.
        tapRow(booking, R.id.listView_check, 1);
        choose(booking, R.id.spinner_speciality, "Cardiology");
        click(booking, R.id.imageViewCheckApp);
        click(booking, R.id.imageView_booking);
        assertEquals("Select a Time Slot.\n", alertMessage());
        // The slots checked for today are not offered for another day.
        tapRow(booking, R.id.listView_check, 0);
        // A slot tapped for today is cleared once another date is picked, together with the list
        // of slots.
        pickDate(booking, 3);
        assertEquals(0, booking.<AdapterView<?>>findViewById(R.id.listView_check).getCount());
        choose(booking, R.id.spinner_speciality, "Cardiology");
        click(booking, R.id.imageView_booking);
        assertEquals("Select a Time Slot.\n", alertMessage());
    }

    @Test
    public void aDayWithNoFreeSlotSaysSoAndClearsTheSlotsShown() {
        PatientAppointment booking = booking();
        choose(booking, R.id.spinner_speciality, "Diabetology");
        click(booking, R.id.imageViewCheckApp);
        // Three free Diabetology slots today, the same three the booking test sees.
        assertEquals(3, booking.<AdapterView<?>>findViewById(R.id.listView_check).getCount());
        // Both of Dr. Suresh Babu's slots tomorrow are booked.
        pickDate(booking, 1);
        assertEquals(date(1), shownDate(booking));
        choose(booking, R.id.spinner_speciality, "Cardiology");
        click(booking, R.id.imageViewCheckApp);
        assertEquals("Sorry there are no slots on the selected day, please try tomorrow or some other future date of your choice",
                alertMessage());
        // The no-slot alert also empties the list left from the earlier check.
        assertEquals(0, booking.<AdapterView<?>>findViewById(R.id.listView_check).getCount());
    }

    /** The groups and their doctors as the expandable list draws them. */
    private static List<String> availability(Activity screen) {
        ExpandableListView list = screen.findViewById(R.id.listViewReport);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A group header's texts are joined without a separator. Each child row follows,
            // indented by two spaces.
            out.add(String.join("", texts(adapter.getGroupView(g, true, null, list))));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.add("  " + String.join(" | ", texts(adapter.getChildView(g, c, false, null, list))));
            }
        }
        // Sorting puts the indented children, since a space sorts before letters, ahead of the
        // group names. The assertions therefore compare sorted lists, not the display order.
        out.sort(null);
        return out;
    }

    @Test
    public void doctorsAvailabilitySearchesBySpecialityOrNameAndTakesAnotherDate() {
        Activity screen = fromHome(R.id.LayourReachUs);
        assertEquals(Doctors_Availability.class, screen.getClass());
        List<String> all = Arrays.asList("  Dr. Meena Raj | 09:30AM - 11:30AM | First Floor",
                "  Dr. Suresh Babu | 04:00PM - 05:00PM | Ground Floor", "Cardiology", "Diabetology");
        assertEquals(all, availability(screen));
        // The search matches a speciality ("cardio" finds Cardiology) or a doctor's name
        // ("meena"), in either case. Clearing it restores every group.
        type(screen, R.id.editText_search, "cardio");
        assertEquals(Arrays.asList("  Dr. Suresh Babu | 04:00PM - 05:00PM | Ground Floor", "Cardiology"), availability(screen));
        type(screen, R.id.editText_search, "meena");
        assertEquals(Arrays.asList("  Dr. Meena Raj | 09:30AM - 11:30AM | First Floor", "Diabetology"), availability(screen));
        type(screen, R.id.editText_search, "");
        assertEquals(all, availability(screen));
        // Dr. Suresh Babu is on leave the day after tomorrow.
        pickDate(screen, 2);
        // Picking a date reloads the list for that day, when one doctor is away.
        assertEquals(date(2), shownDate(screen));
        assertEquals(Arrays.asList("  Dr. Meena Raj | 09:30AM - 11:30AM | First Floor", "Diabetology"), availability(screen));
    }

    @Test
    public void datesGoInEnglishWhateverTheDeviceLanguage() {
        Locale before = Locale.getDefault();
        // The default locale changes for the whole JVM, so the finally block restores it for the
        // tests that follow.
        Locale.setDefault(Locale.JAPAN);
        try {
            // Japanese writes March "3月", two characters.
            int days = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(LocalDate.now().getYear() + 1, 3, 3));
            Activity screen = fromHome(R.id.LayourReachUs);
            pickDate(screen, days);
            assertEquals(date(days), shownDate(screen));
            assertEquals(Arrays.asList("  Dr. Meena Raj | 09:30AM - 11:30AM | First Floor",
                    "  Dr. Suresh Babu | 04:00PM - 05:00PM | Ground Floor", "Cardiology", "Diabetology"), availability(screen));
            PatientAppointment booking = booking();
            pickDate(booking, days);
            assertEquals(date(days), shownDate(booking));
            choose(booking, R.id.spinner_speciality, "Cardiology");
            click(booking, R.id.imageViewCheckApp);
            // Cardiology's two afternoon slots are offered on that date, so the date reached the
            // service in a form it reads.
            assertEquals(Arrays.asList("04:00 PM |   to   | 04:30 PM", "04:30 PM |   to   | 05:00 PM"), rows(booking.findViewById(R.id.listView_check)));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void confirmNotificationShowsItsMessage() {
        patientSession("1001/24", "Ravi Kumar");
        // The MSG extra is what the screen shows in textView_result.
        Activity screen = launch(ConfirmNotification.class, new Intent().putExtra("MSG", "Your appointment is confirmed"));
        assertEquals("Your appointment is confirmed", ((TextView) screen.findViewById(R.id.textView_result)).getText().toString());
    }
    @Test
    public void callUsDialsEachIconsNumber() {
        Activity callUs = fromHome(R.id.LayoutCallUs);
        assertEquals(CallUs.class, callUs.getClass());
        int[] icons = {R.id.imageView_cal1, R.id.imageView_cal2, R.id.imageView_cal3, R.id.imageView_cal4, R.id.imageView_cal5,
                R.id.imageView_cal6, R.id.imageView_cal7, R.id.imageView_cal8, R.id.imageView_cal9, R.id.imageView_cal10,
                R.id.imageView_cal11, R.id.imageView_cal12};
        // The numbers pair with the icons by index, so reordering either array breaks the check.
        String[] numbers = {"05550100000", "05550100001", "05550100002", "05550100003", "05550100004", "5550100005",
                "5550100006", "05550100007", "5550100008", "05550100000", "5550100009", "5550100010"};
        for (int i = 0; i < icons.length; i++) {
            click(callUs, icons[i]);
            Intent dial = shadowOf(callUs).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + numbers[i], dial.getDataString());
        }
    }

    /** The screen a title of the home page's menu opens. */
    private Activity fromMenu(String title) {
        patientSession("1001/24", "Ravi Kumar");
        KongunadHospitalApp.editorAlert.putInt("alert_flag", 1).commit();
        PatientHomePage home = launch(PatientHomePage.class);
        click(home, R.id.img_menuicon);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) {
                // The menu's click listener is called directly with the item whose title matches
                // exactly.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        return next(home);
    }

    @Test
    public void reachUsPicturesOpenTheMapsAppOnTheirSites() {
        Activity reachUs = fromMenu("REACH US");
        // The reach-us screen hosts a MapFragment under R.id.map.
        assertTrue(reachUs.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);
        click(reachUs, R.id.imageView_one);
        Intent map = shadowOf(reachUs).getNextStartedActivity();
        // The first picture opens a geo URI aimed at the maps app's package.
        assertEquals("geo:11.018046,76.960542?q=11.018046,76.960542(Kongunad%20Hospital)", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        click(reachUs, R.id.imageView_three);
        assertEquals("geo:11.019654,76.960299?q=11.019654,76.960299(Kongunad%20MRI%20Centre)",
                shadowOf(reachUs).getNextStartedActivity().getDataString());
        // Without the maps app, the site opens in the browser.
        String web = "https://www.google.com/maps/search/?api=1&query=11.018847,76.96226";
        // With checkActivities on, starting an intent that nothing resolves fails, as the maps app
        // is not installed here. Only the web URL is given a resolving browser, so the fallback
        // must start it.
        shadowOf(reachUs.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(reachUs.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        click(reachUs, R.id.imageView_two);
        assertEquals(web, shadowOf(reachUs).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutUsMailAndPhoneLinksOpenTheMailAppAndTheDialer() {
        Activity aboutUs = fromMenu("ABOUT US");
        assertEquals(AboutUsActivity.class, aboutUs.getClass());
        click(aboutUs, R.id.textViewpara8);
        Intent chooser = shadowOf(aboutUs).getNextStartedActivity();
        // The mail link wraps an ACTION_SEND in a chooser, and the recipient is read from the
        // wrapped intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("md@hospital.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        click(aboutUs, R.id.textViewpara10);
        // The phone link opens the dialer with its tel URI.
        assertEquals("tel:5550100100", shadowOf(aboutUs).getNextStartedActivity().getDataString());
    }
}
