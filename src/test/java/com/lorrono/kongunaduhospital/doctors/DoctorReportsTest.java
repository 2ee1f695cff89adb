/*
 * Tests a patient's lab reports and test analysis, both reached by tapping a tile on
 * DoctorViewList. The report list is checked unfiltered, then narrowed with the from and to date
 * pickers. A refused to-date must be rejected and not kept. Report details are stepped through
 * with arrows and with a fling, and each step is checked through the HTML its web view last
 * loaded. The analysis list leads to a line chart of one test's results over time. Helpers turn
 * lists into flat strings and drive the date picker and row taps, and every screen change is
 * followed with next() or back().
 */
package com.lorrono.kongunaduhospital.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonElement;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.utils.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A patient's lab reports and test analysis, from the doctor's patient details (DoctorViewList). */
@RunWith(RobolectricTestRunner.class)
public class DoctorReportsTest extends DoctorScreens {

    /**
     * Commits the admission keys before each test. Unlike the message tests, no case type or floor
     * is stored.
     */
    @Before
    public void choosePatient() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        // What a tap on Ravi Kumar's admission in a doctor's patient list stores before DoctorViewList.
        KongunadHospitalApp.editor.putString("MRI", "1001/24").putString("Patient_id", "1001/24").putString("ipdno", "IP/24/0101")
                .putString("Trans_id", "T9101").putString("listtype", "Daily").commit();
    }

    /**
     * Launches the patient details screen, taps the given tile and returns the screen that tap
     * started.
     */
    private Activity fromDetails(int tile) {
        DoctorViewList details = launch(DoctorViewList.class);
        click(details, tile);
        return next(details);
    }

    /**
     * Joins each row's texts with spaces, for example "1 HbA1c <date> IPD".
     */
    private static List<String> shown(Activity screen, int listId) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(screen.findViewById(listId))) {
            out.add(String.join(" ", row));
        }
        // When the list is not VISIBLE, the result is the single no-data text instead, so an empty
        // result and a filled one are compared in the same way.
        return screen.findViewById(listId).getVisibility() == View.VISIBLE ? out
                : Arrays.asList(((TextView) screen.findViewById(R.id.textView_nodata)).getText().toString());
    }

    /**
     * days is an offset from today, and settle() runs after OK so the reload is done before
     * anything is asserted.
     */
    private void pickDate(Activity report, int label, int days) {
        click(report, label);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        LocalDate d = LocalDate.now().plusDays(days);
        // DatePickerDialog counts months from zero while LocalDate counts from one, so month 3 is
        // passed as 2.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Activity open(Activity screen, int listId, int row) {
        ListView list = screen.findViewById(listId);
        // Builds the row's view from the adapter, because performItemClick needs one, and passes
        // the position as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(screen);
    }

    private static String html(Activity details, int view) {
        // Reads, through the Robolectric shadow, the HTML most recently passed to
        // loadDataWithBaseURL on that web view.
        return shadowOf((CustomWebView) details.findViewById(view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void reportsOfTheAdmissionForARangeAndForOneWithNone() {
        Activity report = fromDetails(R.id.imageView_report);
        // Without a picked date, all three reports are listed, numbered from 1.
        assertEquals(Arrays.asList("1 HbA1c " + day(-2) + " IPD", "2 Urine Routine " + day(-2) + " IPD", "3 USG Abdomen " + day(-3) + " IPD"),
                shown(report, R.id.listView_patientReport));
        pickDate(report, R.id.textViewCalendar, -2);
        pickDate(report, R.id.textViewCalendarto, 0);
        // A range from two days ago to today drops the ultrasound from three days ago.
        assertEquals(Arrays.asList("1 HbA1c " + day(-2) + " IPD", "2 Urine Routine " + day(-2) + " IPD"), shown(report, R.id.listView_patientReport));
        pickDate(report, R.id.textViewCalendar, -1);
        // With from moved to yesterday and to still today, both remaining reports (from two days
        // ago) fall outside, leaving only the no-data text.
        assertEquals(Arrays.asList("No Investigations Found"), shown(report, R.id.listView_patientReport));
        assertEquals(DoctorViewList.class, back(report).getClass());
    }

    @Test
    public void aToDateBeforeTheFromDateIsRefusedAndNotKept() {
        Activity report = fromDetails(R.id.imageView_report);
        pickDate(report, R.id.textViewCalendar, -2);
        pickDate(report, R.id.textViewCalendarto, -3);
        // The to-date, three days ago, is earlier than the from-date, two days ago, so a toast
        // refuses it.
        assertEquals("Please select a after date", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) report.findViewById(R.id.textViewCalendarto)).getText().toString());
        // The to label stays empty, and the list keeps the two rows of the from-date filter alone.
        assertEquals(2, shown(report, R.id.listView_patientReport).size());
    }

    @Test
    public void detailsShowTheObservationsAndMoveByArrowsAndFling() {
        Activity details = open(fromDetails(R.id.imageView_report), R.id.listView_patientReport, 0);
        String hba1c = html(details, R.id.webView1);
        // The HbA1c result 7.2 must appear styled red. The HTML itself is the failure message, to
        // help diagnosis.
        assertTrue(hba1c, hba1c.contains("Glycated Haemoglobin") && hba1c.contains("7.2") && hba1c.contains("color:red"));

        // The right arrow moves to the next report in the list, the urine report with "Pale
        // yellow".
        click(details, R.id.imageViewrightarrow);
        details = next(details);
        assertTrue(html(details, R.id.webView1).contains("Pale yellow"));

        // A leftward fling moves to the next report: the radiology text, in the second view.
        CustomWebView view = details.findViewById(R.id.webView1);
        long t = SystemClock.uptimeMillis();
        // Down at x=400, a move to 300 and up at 100 within 20 ms give a 300-pixel leftward swipe
        // at a constant y, which the web view handles as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        details = next(details);
        // The radiology report is shown in webView22, while webView1 is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.webView1).getVisibility());
        assertTrue(html(details, R.id.webView22).contains("<b>Liver:</b> normal in size"));

        // The left arrow steps back from the third report to the urine report.
        click(details, R.id.imageViewleftarrow);
        details = next(details);
        assertTrue(html(details, R.id.webView1).contains("Pale yellow"));
        // Back from report details returns to the report list screen.
        assertEquals(DoctorViewReport.class, back(details).getClass());
    }

    @Test
    public void analysisListsNumericTestsAndChartsOneOverTime() {
        // A result the service sends with spaces around it is still that number.
        for (JsonElement test : service.table("lab_tests")) {
            if (test.getAsJsonObject().get("Test_ID").getAsString().equals("T5121")) {
                test.getAsJsonObject().getAsJsonArray("Observations").get(0).getAsJsonObject().addProperty("Resultvalue", " 7.6 ");
            }
        }
        Activity list = fromDetails(R.id.imageView_testanalysis);
        assertEquals(Arrays.asList("1 BIOCHEMISTRY HbA1c", "2 BIOCHEMISTRY Blood Sugar Fasting", "3 BIOCHEMISTRY Lipid Profile"),
                shown(list, R.id.listView));
        Activity chart = open(list, R.id.listView, 0);
        assertEquals("HbA1c", ((TextView) chart.findViewById(R.id.textHeaderTitle)).getText().toString());
        LineData data = ((LineChart) chart.findViewById(R.id.linechart)).getData();
        // X values are the four result dates, oldest first.
        assertEquals(Arrays.asList(day(-150), day(-118), day(-30), day(-2)), data.getXVals());
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < data.getDataSets().get(0).getEntryCount(); i++) {
            values.add(data.getDataSets().get(0).getEntryForIndex(i).getVal());
        }
        // Entries follow the same order; the padded result appears as 7.6f at the date thirty days
        // ago.
        assertEquals(Arrays.asList(8.9f, 8.1f, 7.6f, 7.2f), values);

        // Back from the chart returns to the analysis list, and back again returns to patient
        // details.
        list = back(chart);
        assertEquals(DoctorTestAnalysis_List.class, list.getClass());
        assertEquals(DoctorViewList.class, back(list).getClass());
    }
}
