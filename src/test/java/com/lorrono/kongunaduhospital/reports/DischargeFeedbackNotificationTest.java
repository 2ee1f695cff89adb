/*
 * Exercises the discharge-summary list and viewer, the feedback form and the stored-notification
 * screens end to end under Robolectric. Each test starts a patient or doctor session through the
 * inherited harness, opens a screen from the home page or a doctor hub, and checks the rows,
 * dialogs, toasts and started intents it leads to. The harness's `service` both feeds the screens
 * their data and records what they send, so feedback tests read its `feedback` table after
 * submitting. Notifications are inserted straight through the app's content provider before their
 * list is launched. A @Before step points the summary viewer's static URL at the local service so
 * PDF links resolve there.
 */
package com.lorrono.kongunaduhospital.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.HospitalService.format;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.NotificationView;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.database.DataProvider;
import com.lorrono.kongunaduhospital.doctors.DoctorInPatient;
import com.lorrono.kongunaduhospital.doctors.DoctorViewList;
import com.lorrono.kongunaduhospital.patient.DischargeSummary;
import com.lorrono.kongunaduhospital.patient.DischargeSummaryDetails;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

/** Discharge summaries (patient and doctor), feedback, and the stored notifications. */
@RunWith(RobolectricTestRunner.class)
public class DischargeFeedbackNotificationTest extends PatientScreens {

    @Before
    public void summariesFromTheStandIn() {
        // SUMMARY_URL is static and is read by the viewer when it opens, so it must be reset
        // before each test; replacing the trailing "mobileapp.asmx?op=" with
        // "DischargeSummaryReport/" turns the service's operation URL into the folder the summary
        // PDFs are served from.
        DischargeSummaryDetails.SUMMARY_URL = service.url().replace("mobileapp.asmx?op=", "DischargeSummaryReport/");
    }

    @Test
    public void dischargeSummaryListedShownAndDownloaded() throws Exception {
        // fromHome logs the patient in and taps the summary tile, returning whichever screen that
        // tap started.
        Activity list = fromHome("1001/24", "Ravi Kumar", R.id.LayoutSummary);
        // A row reads as its texts joined by spaces: serial number, doctor, admission date and IP
        // number; the date is computed from today because the service's records are dated relative
        // to it.
        assertEquals(Collections.singletonList("1 Dr. Meena Raj " + format(LocalDate.now().minusDays(114), "dd-MMM-yyyy") + " IP24-0057"),
                rows(list, R.id.listView_patientReport));
        Activity details = openRow(list, R.id.listView_patientReport, 0);
        String file = DischargeSummaryDetails.SUMMARY_URL + "DS_IP24-0057.pdf";
        // The viewer loads the PDF through the embedded Google Docs viewer, and the file name is
        // "DS_" plus the row's IP number plus ".pdf" under SUMMARY_URL.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + file, shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());

        click(details, R.id.button_download);
        // getRequest(0) is the first request queued with the shadow DownloadManager, here the one
        // the button enqueued.
        DownloadManager.Request request = shadowOf((DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(file, shadowOf(request).getUri().toString());
        // Only the end of the destination is checked, since the storage root before it depends on
        // the environment.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/RiverbendCare/DS_IP24-0057.pdf"));
        // Fetching the same URL proves the service really serves a PDF: its first four bytes, read
        // as ISO-8859-1 so each byte becomes one character, must be "%PDF".
        try (InputStream in = new URL(file).openStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), "ISO-8859-1"));
        }
        details.onBackPressed();
        // next() gives the activity the back press started, so the viewer returns to the summary
        // list rather than simply finishing.
        assertEquals(DischargeSummary.class, next(details).getClass());
    }

    @Test
    public void aPatientWithoutSummariesIsToldSo() {
        // Patient 1003/24 has no summaries in the service's data, so the list is hidden and the
        // empty-state text shown.
        Activity list = fromHome("1003/24", "Arun Prakash", R.id.LayoutSummary);
        assertEquals(View.GONE, list.findViewById(R.id.listView_patientReport).getVisibility());
        assertEquals("No Discharge Summary Found", ((TextView) list.findViewById(R.id.textView_nodata)).getText().toString());
    }

    @Test
    public void theDoctorsPatientHubShowsTheChosenPatientsSummaries() {
        doctorSession("D02", "Dr. Suresh Babu", "CARDIOLOGY");
        // The hub takes its patient from the "MRI" preference, so it is committed before the
        // launch.
        KongunadHospitalApp.editor.putString("MRI", "1002/24").putString("listtype", "Daily").commit();
        DoctorViewList hub = launch(DoctorViewList.class);
        click(hub, R.id.imageView_dischargesummary);
        Activity list = next(hub);
        assertEquals(Collections.singletonList("1 Dr. Suresh Babu " + format(LocalDate.now().minusDays(36), "dd-MMM-yyyy") + " IP24-0088"),
                rows(list, R.id.listView_patientReport));
        list.onBackPressed();
        assertEquals(DoctorViewList.class, next(list).getClass());
    }

    @Test
    public void feedbackIsSentAndThanked() {
        Activity feedback = fromHome("1001/24", "Ravi Kumar", R.id.LayoutFeedback);
        type(feedback, R.id.editfeedback, "Quick service at the lab");
        // "Quick service at the lab" is 24 characters, so the counter shows 1000 - 24 = 976, with
        // the leading space kept as the screen writes it.
        assertEquals(" Characters Remaining : 976", ((TextView) feedback.findViewById(R.id.txt_count)).getText().toString());
        ((RatingBar) feedback.findViewById(R.id.ratingbar_default)).setRating(4);
        click(feedback, R.id.button_submit);
        // With four stars the alert only thanks the user, and its Ok button returns to the home
        // page.
        assertEquals("Thank you for your valuable feedback", alertMessage());
        press("Ok");
        Activity home = next(feedback);
        assertEquals(PatientHomePage.class, home.getClass());
        // The first stored row must carry the patient's number and the exact text typed.
        JsonObject kept = service.table("feedback").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("1001/24", "Quick service at the lab"), Arrays.asList(kept.get("UserID").getAsString(), kept.get("Feedback").getAsString()));

        // Five stars ask for a review on the hospital's map page.
        click(home, R.id.LayoutFeedback);
        feedback = next(home);
        type(feedback, R.id.editfeedback, "Excellent care");
        ((RatingBar) feedback.findViewById(R.id.ratingbar_default)).setRating(5);
        click(feedback, R.id.button_submit);
        assertTrue(alertMessage().startsWith("Thanks for using our mobile app."));
        press("Ok");
        // The five-star path starts its review page for a result, so it is read from the
        // started-for-result queue rather than through next().
        Intent review = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals("http://www.google.com/maps?cid=10480289673575289798", review.getDataString());
        // The five-star feedback is stored too, before the review page opens.
        assertEquals(2, service.table("feedback").size());
    }

    @Test
    public void anEmptyFeedbackOrOneWithoutStarsIsRefused() {
        Activity feedback = fromHome("1001/24", "Ravi Kumar", R.id.LayoutFeedback);
        // The empty-text check runs before the rating check, so with nothing typed the feedback
        // message comes first.
        click(feedback, R.id.button_submit);
        // The trailing newline is part of the message the screen shows.
        assertEquals("Please enter the Feedback.\n", alertMessage());
        type(feedback, R.id.editfeedback, "Good");
        click(feedback, R.id.button_submit);
        assertEquals("Kindly Select a star for rating before submitting your feedback. Thank you.", alertMessage());
        // Blanks pass the screen's check; the service refuses them, and the screen shows its answer.
        type(feedback, R.id.editfeedback, "   ");
        ((RatingBar) feedback.findViewById(R.id.ratingbar_default)).setRating(3);
        click(feedback, R.id.button_submit);
        // The service's refusal comes back as a toast, not an alert.
        assertEquals("Please enter the Feedback", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts reached the feedback table.
        assertEquals(0, service.table("feedback").size());
    }

    /** Stores a notification as the push services do. */
    private static void store(String message, String type) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("type", type);
        // The row goes through the app's content resolver under NOTIFICATIONVIEW_URI, the same
        // store the notification list reads.
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, values);
    }

    @Test
    public void theNewestNotificationsAreListedAndOneOpens() {
        // Six notifications are stored oldest first; only the sixth is of type "Report", the rest
        // "Appointment".
        for (int i = 1; i <= 6; i++) {
            store("Message " + i, i == 6 ? "Report" : "Appointment");
        }
        patientSession("1001/24", "Ravi Kumar");
        Activity home = launch(PatientHomePage.class);
        click(home, R.id.img_notification);
        Notification_List list = (Notification_List) next(home);
        // The list keeps only the five newest, newest first, so Message 1 is left out.
        assertEquals(Arrays.asList("1 Message 6", "2 Message 5", "3 Message 4", "4 Message 3", "5 Message 2"),
                rows(list, R.id.listview));
        NotificationView view = (NotificationView) openRow(list, R.id.listview, 0);
        assertEquals("Message 6", ((TextView) view.findViewById(R.id.textView_result)).getText().toString());
        // For a "Report" notification the appointment button is hidden and the report button leads
        // to the patient's reports.
        assertEquals(View.GONE, view.findViewById(R.id.buttonAppnt).getVisibility());
        click(view, R.id.buttonReport);
        assertEquals(PatientReport.class, next(view).getClass());
    }

    @Test
    public void aDoctorGetsTheDoctorsAction() {
        store("New admission in your ward", "Appointment");
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        NotificationView view = (NotificationView) openRow(launch(Notification_List.class), R.id.listview, 0);
        // In a doctor session the patient's button row is hidden and the doctor's own button is
        // used.
        assertEquals(View.GONE, view.findViewById(R.id.layoutButton).getVisibility());
        click(view, R.id.buttonApntDoctor);
        // The target is checked through the started intent's component class name instead of
        // moving on to that activity.
        assertEquals(DoctorInPatient.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
