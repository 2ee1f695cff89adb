/*
 * Drives the diabetic management screens as the diabetology doctor D01: the chart list reached
 * from the doctor home, its status and date filters, the update screen a row opens, its insulin
 * rows, and the history screen. Rows are named by "patient date" strings. records() builds them
 * from the list and open() finds a row by one, so each test walks from list() to open() to the
 * checks. Dates are relative to today through day(n), so the expected rows hold on any run date.
 */
package com.lorrono.kongunaduhospital.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Diabetic management: the chart list, the insulin update, the patient's history, back from each. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDiabeticTest extends DoctorScreens {

    /**
     * Runs before every test, so each launch of the doctor home finds a diabetology doctor signed
     * in.
     */
    @Before
    public void diabetologist() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
    }

    /**
     * Goes through the home's button rather than launching the list directly, so the list starts
     * from the home the way a user reaches it.
     */
    private Activity list() {
        DoctorHomeActivity home = launch(DoctorHomeActivity.class);
        click(home, R.id.btnDiabeticManagementList);
        return next(home);
    }

    /** Patient name and date of each row shown. */
    private static List<String> records(Activity list) {
        // Column 1 of a row is the patient name and column 0 the date, joined name first, e.g.
        // "Ravi Kumar " + day(0).
        List<String> out = new ArrayList<>();
        ListView view = list.findViewById(R.id.listView_check);
        for (List<String> row : rows(view)) {
            out.add(row.get(1) + " " + row.get(0));
        }
        // A hidden list gives a one-element list holding the no-data text, so one assertEquals
        // covers both a filled and an empty result.
        return view.getVisibility() == View.VISIBLE ? out : Arrays.asList(((TextView) list.findViewById(R.id.textView_nodata)).getText().toString());
    }

    private void select(Spinner spinner, String text) {
        // Every matching item is selected in turn, so the last match wins. With no match the
        // selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
            }
        }
        // Lets the selection listener run before the caller reads the screen.
        settle();
    }

    private void pickDate(Activity screen, int days) {
        click(screen, R.id.textViewCalendar);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        LocalDate d = LocalDate.now().plusDays(days);
        // DatePickerDialog counts months from 0 and LocalDate from 1, so March (3) is passed as 2.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Activity open(Activity list, String patientAndDate) {
        ListView view = list.findViewById(R.id.listView_check);
        // The row index comes from records(), so it matches the adapter position only while the
        // list is visible and the string is present.
        int row = records(list).indexOf(patientAndDate);
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
        return next(list);
    }

    /** The insulin rows of the update screen: spinner, value. */
    private static List<View> insulinRows(Activity update) {
        // The rows are the children of this container, read in order on every call. Callers read
        // them again after btnAdd so the new row is included.
        LinearLayout rows = update.findViewById(R.id.expenseList);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(rows.getChildAt(i));
        }
        return out;
    }

    private void fill(View row, String type, String value) {
        select(row.findViewById(R.id.TypeofInsulin), type);
        ((EditText) row.findViewById(R.id.editValueInsulin)).setText(value);
    }

    private static String shown(View row) {
        // An empty value leaves a trailing space, e.g. "Select a Insulin Type " for the untouched
        // first row of a new record.
        return ((Spinner) row.findViewById(R.id.TypeofInsulin)).getSelectedItem() + " " + ((EditText) row.findViewById(R.id.editValueInsulin)).getText();
    }

    @Test
    public void listShowsTheDoctorsRecordsByStatusAndDate() {
        Activity list = list();
        // With no filter, all of the doctor's records show. OPEN keeps today's two, and CLOSED
        // with day -1 keeps the one closed record of that day.
        assertEquals(Arrays.asList("Ravi Kumar " + day(0), "Ravi Kumar " + day(-1), "Ravi Kumar " + day(-3), "Ravi Kumar " + day(-5),
                "Lakshmi Devi " + day(0)), records(list));
        Spinner status = list.findViewById(R.id.spinner_correction);
        select(status, "OPEN");
        assertEquals(Arrays.asList("Ravi Kumar " + day(0), "Lakshmi Devi " + day(0)), records(list));
        select(status, "CLOSED");
        pickDate(list, -1);
        assertEquals(Arrays.asList("Ravi Kumar " + day(-1)), records(list));
        pickDate(list, -2);
        // CLOSED on day -2 matches nothing, so the no-data text is what records() returns.
        assertEquals(Arrays.asList("No Diabetic Management Found"), records(list));
    }

    @Test
    public void insulinSavedClosesTheRecordAndIsShownAgain() {
        Activity update = open(list(), "Ravi Kumar " + day(0));
        assertTrue(texts(update).containsAll(Arrays.asList("Fasting Blood Sugar", "212", "204/2", "OPEN")));
        List<View> rows = insulinRows(update);
        assertEquals(Arrays.asList("Select a Insulin Type "), Arrays.asList(shown(rows.get(0))));
        fill(rows.get(0), "Actrapid", "8");
        // Adds a second insulin row, which is why the rows are read again on the next line.
        click(update, R.id.btnAdd);
        fill(insulinRows(update).get(1), "Lantus", "12");
        click(update, R.id.textUpdate);
        assertEquals("Insulin details saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());

        // The update screen has finished, and the same record is opened again from the list it
        // returns to. The record should now be CLOSED, with the saved insulin shown both as a
        // summary with double spaces and as restored rows.
        Activity list = next(update);
        update = open(list, "Ravi Kumar " + day(0));
        assertTrue(texts(update).containsAll(Arrays.asList("CLOSED", "Actrapid  8, Lantus  12")));
        List<String> shown = new ArrayList<>();
        for (View row : insulinRows(update)) {
            shown.add(shown(row));
        }
        assertEquals(Arrays.asList("Actrapid 8", "Lantus 12"), shown);
    }

    @Test
    public void aRepeatedInsulinTypeAnEmptyValueAndNoTypeAreRefused() {
        Activity update = open(list(), "Ravi Kumar " + day(0));
        click(update, R.id.btnAdd);
        List<View> rows = insulinRows(update);
        fill(rows.get(1), "Lantus", "12");
        // The first row picks the type the second already has: that first row goes back to no type.
        fill(rows.get(0), "Lantus", "4");
        assertEquals("Type of insulin you selected is already added", alertMessage());
        // The refused duplicate resets only the type of the first row. The value 4 typed there
        // stays.
        assertEquals(Arrays.asList("Select a Insulin Type 4", "Lantus 12"), Arrays.asList(shown(rows.get(0)), shown(rows.get(1))));
        click(update, R.id.textUpdate);
        assertEquals("Please select a insulin type", alertMessage());

        // An empty value before a filled row is refused too, not dropped from the save.
        fill(rows.get(0), "Actrapid", "");
        click(update, R.id.textUpdate);
        assertEquals("Please enter the insulin value ", alertMessage());

        // Removing a row needs the "Yes" of the confirmation before the row count drops to one.
        rows.get(0).findViewById(R.id.ImageRemove).performClick();
        press("Yes");
        assertEquals(1, insulinRows(update).size());
        // Three rows are expected, so none of the refused saves added to the table.
        assertEquals(3, service.table("insulinDetails").size());
    }

    @Test
    public void historyShowsThePatientsFourDaysUpToADate() {
        Activity update = open(list(), "Ravi Kumar " + day(0));
        click(update, R.id.textViewREsult);
        Activity history = next(update);
        ListView view = history.findViewById(R.id.listView_check);
        // The default date is today. Rows show the reading time, the sugar value and the insulin
        // given, when there is any. The rows cover day 0 back to day -3.
        assertEquals(Arrays.asList(Arrays.asList(day(0) + " 07:30 AM", "212"), Arrays.asList(day(-1) + " 01:00 PM", "265", "Actrapid  8"),
                Arrays.asList(day(-3) + " 07:30 AM", "190", "Actrapid  6")), rows(view));
        // Picking day -2 moves the four-day window to days -2 to -5, which drops day 0 and day -1
        // and brings in day -5.
        pickDate(history, -2);
        assertEquals(day(-2), ((TextView) history.findViewById(R.id.textViewCalendar)).getText().toString());
        assertEquals(Arrays.asList(Arrays.asList(day(-3) + " 07:30 AM", "190", "Actrapid  6"), Arrays.asList(day(-5) + " 07:30 AM", "240", "Lantus  10")),
                rows(view));
    }

    @Test
    public void backLeadsToOneScreenOnceFromEach() {
        Activity list = list();
        Activity update = open(list, "Lakshmi Devi " + day(0));
        click(update, R.id.textViewREsult);
        Activity history = next(update);
        assertEquals(UpdateDiabeticManagementActivity.class, back(history).getClass());
        assertEquals(DoctorDiabeticMangementListActivity.class, back(update).getClass());
        assertEquals(DoctorHomeActivity.class, back(list).getClass());
    }
}
