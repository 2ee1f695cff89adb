/*
 * Checks the lab-report list and its date filter, the report viewer with its arrow and swipe
 * navigation, PDF download and notification, and the test-analysis chart, all reached from the
 * home page of patient 1001/24. pickDate drives the platform date picker the way a user does, and
 * html reads back the markup a CustomWebView last loaded, so assertions are made on what the
 * screens render. Moving between reports starts a new activity each time, so tests reassign
 * `details` from next(). One test changes the default locale and restores it in a finally block so
 * later tests are unaffected.
 */
package com.lorrono.kongunaduhospital.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.HospitalService.format;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.patient.PatientTestAnalysis_Details;
import com.lorrono.kongunaduhospital.utils.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Lab reports by date, their details, and the test analysis chart, from the patient's home page. */
@RunWith(RobolectricTestRunner.class)
public class LabReportsTest extends PatientScreens {

    /**
     * Every test here uses the same patient.
     */
    private Activity fromHome(int tile) {
        return fromHome("1001/24", "Ravi Kumar", tile);
    }

    private void pickDate(Activity report, int label, LocalDate date) {
        click(report, label);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so one is subtracted; March, for example, is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Pressing the positive button fires the screen's date listener, and settle() lets the
        // reload it starts finish before the caller reads the list.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String html(CustomWebView view) {
        // Returns the data of the last loadDataWithBaseURL call, which is how the detail screen
        // fills its web views.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void reportsBetweenTwoDatesAndForARangeWithNone() {
        Activity report = fromHome(R.id.LayoutReport);
        // Before any date is chosen the screen lists all eight of the patient's reports.
        assertEquals(8, rows(report, R.id.listView_patientReport).size());
        LocalDate today = LocalDate.now();
        // From ten days ago to today leaves three reports: two dated two days ago and one dated
        // three days ago.
        pickDate(report, R.id.textViewCalendar, today.minusDays(10));
        pickDate(report, R.id.textViewCalendarto, today);
        String day2 = format(today.minusDays(2), "dd-MMM-yyyy");
        assertEquals(Arrays.asList("1 HbA1c " + day2 + " IPD", "2 Urine Routine " + day2 + " IPD",
                "3 USG Abdomen " + format(today.minusDays(3), "dd-MMM-yyyy") + " IPD"),
                rows(report, R.id.listView_patientReport));

        // The range from 100 to 60 days ago holds no report, so an alert is shown, the list is
        // hidden and the empty-state text appears.
        pickDate(report, R.id.textViewCalendar, today.minusDays(100));
        pickDate(report, R.id.textViewCalendarto, today.minusDays(60));
        assertEquals("There is no investigation done for you to show on the selected date.", alertMessage());
        assertEquals(View.GONE, report.findViewById(R.id.listView_patientReport).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.textView_nodata).getVisibility());
    }

    @Test
    public void eachAcceptedFromDateReloads() {
        Activity report = fromHome(R.id.LayoutReport);
        pickDate(report, R.id.textViewCalendar, LocalDate.now().minusDays(100));
        pickDate(report, R.id.textViewCalendarto, LocalDate.now());
        // Narrowing the from-date after a to-date is set reloads at once, and only the two reports
        // from two days ago remain.
        pickDate(report, R.id.textViewCalendar, LocalDate.now().minusDays(2));
        assertEquals(2, rows(report, R.id.listView_patientReport).size());
    }

    @Test
    public void aToDateBeforeTheFromDateIsRefused() {
        Activity report = fromHome(R.id.LayoutReport);
        pickDate(report, R.id.textViewCalendar, LocalDate.now().minusDays(2));
        // A to-date earlier than the from-date is refused with a toast and its label is cleared.
        pickDate(report, R.id.textViewCalendarto, LocalDate.now().minusDays(10));
        assertEquals("Please select a after date", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) report.findViewById(R.id.textViewCalendarto)).getText().toString());
        // The list keeps the two rows loaded for the from-date alone, so the refused pick caused
        // no reload.
        assertEquals(2, rows(report, R.id.listView_patientReport).size());
    }

    @Test
    public void datesGoInEnglishWhateverTheDeviceLanguage() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            // Japanese writes March "3月", two characters.
            LocalDate march = LocalDate.of(LocalDate.now().getYear() - 1, 3, 3);
            Activity report = fromHome(R.id.LayoutReport);
            pickDate(report, R.id.textViewCalendar, march);
            pickDate(report, R.id.textViewCalendarto, LocalDate.now());
            // Both labels must match the helper's dd-MMM-yyyy text while the default locale is
            // Japanese.
            assertEquals(format(march, "dd-MMM-yyyy"), ((TextView) report.findViewById(R.id.textViewCalendar)).getText().toString());
            assertEquals(format(LocalDate.now(), "dd-MMM-yyyy"), ((TextView) report.findViewById(R.id.textViewCalendarto)).getText().toString());
            // All eight reports still load, so the dates sent with the request are read correctly
            // in that locale.
            assertEquals(8, rows(report, R.id.listView_patientReport).size());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void detailsShowTheObservationsAndMoveByArrowsAndFling() {
        Activity details = openRow(fromHome(R.id.LayoutReport), R.id.listView_patientReport, 0);
        String first = html(details.findViewById(R.id.webView1));
        // The HTML is passed as the failure message, so a failing check prints what the page
        // showed; the first report is HbA1c, 7.2 against a range of 4.0 - 6.0.
        assertTrue(first, first.contains("Glycated Haemoglobin") && first.contains("7.2") && first.contains("4.0 - 6.0"));

        // The right arrow opens the next report in the list, the urine routine.
        click(details, R.id.imageViewrightarrow);
        details = next(details);
        String urine = html(details.findViewById(R.id.webView1));
        assertTrue(urine, urine.contains("Colour") && urine.contains("Pale yellow") && urine.contains("Sugar"));

        // A leftward fling on the report moves to the next one: the long radiology text in the second view.
        CustomWebView view = details.findViewById(R.id.webView1);
        long t = SystemClock.uptimeMillis();
        // Down at x 400, through 300, up at 100 within 20 ms: a fast leftward movement that the
        // view's gesture handling reads as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        details = next(details);
        // The radiology report is shown in the second web view, and the first one is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.webView1).getVisibility());
        assertTrue(html(details.findViewById(R.id.webView22)).contains("<b>Liver:</b> normal in size"));

        // The left arrow steps back to the urine report.
        click(details, R.id.imageViewleftarrow);
        details = next(details);
        assertTrue(html(details.findViewById(R.id.webView1)).contains("Pale yellow"));
    }

    @Test
    public void downloadWritesThePdfAndOffersIt() throws Exception {
        Activity details = openRow(fromHome(R.id.LayoutReport), R.id.listView_patientReport, 0);
        click(details, R.id.button_download);
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("Report Saved: "));
        // The toast ends with the saved file's path, so the file is read back from there and must
        // start with the PDF header.
        File pdf = new File(saved.substring("Report Saved: ".length()));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        NotificationManager manager = (NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download posts notification id 1, whose pending intent opens the file.
        Notification shown = shadowOf(manager).getNotification(1);
        Intent view = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("application/pdf", view.getType());
        // The intent points at the file through the app's provider URI under
        // Download/KongunadHospital rather than a file path, ending in the saved file's name.
        assertEquals("content://com.lorrono.kongunaduhospital.provider/external_files/Download/KongunadHospital/" + pdf.getName(),
                view.getData().toString());
    }

    @Test
    public void testAnalysisListsNumericTestsAndChartsOneOverTime() {
        Activity list = fromHome(R.id.LayoutTestAnalysis);
        // Three biochemistry tests are listed here.
        assertEquals(Arrays.asList("1 BIOCHEMISTRY HbA1c", "2 BIOCHEMISTRY Blood Sugar Fasting", "3 BIOCHEMISTRY Lipid Profile"),
                rows(list, R.id.listView));
        PatientTestAnalysis_Details chart = (PatientTestAnalysis_Details) openRow(list, R.id.listView, 0);
        LineChart lineChart = chart.findViewById(R.id.linechart);
        LineData data = lineChart.getData();
        // HbA1c was measured on four reports, so the chart has four x labels; its values run from
        // 8.9 down to 7.2, the latest result.
        assertEquals(4, data.getXValCount());
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < data.getDataSets().get(0).getEntryCount(); i++) {
            values.add(data.getDataSets().get(0).getEntryForIndex(i).getVal());
        }
        assertEquals(Arrays.asList(8.9f, 8.1f, 7.6f, 7.2f), values);
        assertEquals(View.VISIBLE, lineChart.getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.textView_nodata).getVisibility());

        // A tap on the last point, once drawn, selects that value.
        lineChart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        lineChart.layout(0, 0, 800, 600);
        lineChart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        // The last point sits at the content's right edge, the width minus right padding minus the
        // screen's extra right offset; a tap 40 dp in from the padding selects it as long as it
        // falls within half the spacing between points, a sixth of the content width for four
        // points.
        float x = 800 - lineChart.getPaddingRight() - 40 * chart.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        lineChart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        // Down then up at the same spot 50 ms apart is a single tap, which runs the chart's
        // selection.
        lineChart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 300, 0));
        settle();
        // The screen's selection listener logs the chosen value and its x index under the tag
        // "Entry selected"; index 3 is the fourth point.
        assertEquals("value 7.2 at x 3", ShadowLog.getLogsForTag("Entry selected").get(0).msg);
    }

    @Test
    public void aNegativeResultIsChartedWithItsSign() {
        // deepCopy keeps the stored row untouched while the copy gets a new test, investigation id
        // and name and a first result of -2.5.
        JsonObject gas = service.table("lab_tests").get(0).getAsJsonObject().deepCopy();
        gas.addProperty("Test_ID", "T5141");
        gas.addProperty("Investigation_ID", "50");
        gas.addProperty("InvestigationName", "Base Excess");
        gas.getAsJsonArray("Observations").get(0).getAsJsonObject().addProperty("Resultvalue", "-2.5");
        service.table("lab_tests").add(gas);
        Activity list = fromHome(R.id.LayoutTestAnalysis);
        // The row is found by its text; indexOf gives -1 if the new test is not listed, and
        // openRow would then fail.
        int row = rows(list, R.id.listView).indexOf("3 BIOCHEMISTRY Base Excess");
        LineChart lineChart = openRow(list, R.id.listView, row).findViewById(R.id.linechart);
        // A delta of zero demands exactly -2.5, so the minus sign must survive parsing.
        assertEquals(-2.5f, lineChart.getData().getDataSets().get(0).getEntryForIndex(0).getVal(), 0f);
    }
}
