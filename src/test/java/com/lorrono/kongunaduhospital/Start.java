/*
 * Runs the app from its launcher intent and walks it through steps read from a system property,
 * printing each screen as it appears. It keeps the foreground activity in screen and the
 * activities beneath it in a stack. After each step it settles the main looper, follows any
 * activity the screen started, drops screens that finished, and prints the screen's texts, any
 * dialog and the latest toast. step always acts on screen, so screen must stay the foreground
 * activity. main runs the class through JUnitCore and exits with 0 on success and 1 otherwise.
 */
package com.lorrono.kongunaduhospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorrono.kongunaduhospital.patient.DischargeSummaryDetails;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app under Robolectric as Android starts it (the launcher intent to SplashScreen),
 * with the stand-in hospital service, and prints each screen that comes up. Optional steps, given
 * as -Dsteps="step; step; ...", act as a user would:
 *   type ID TEXT | otp ID | click ID | row LISTID N (a list's or spinner's, in the screen or its dialog) | press BUTTON-TEXT | menu TITLE | date YYYY-MM-DD (in the date picker shown) | back | wait SECONDS
 * (ID is a view id's name in R.id). Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppHarness {

    /**
     * The activity the next step acts on.
     */
    private Activity screen;
    /**
     * Screens beneath the current one. A screen is pushed when a step opens another and popped
     * back when the current one finishes.
     */
    private final Deque<Activity> below = new ArrayDeque<>();

    @Test
    public void run() {
        // The discharge summary reports are pointed at the same service. A URL ending in
        // "mobileapp.asmx?op=" becomes one ending in "DischargeSummaryReport/".
        DischargeSummaryDetails.SUMMARY_URL = service.url().replace("mobileapp.asmx?op=", "DischargeSummaryReport/");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        screen = launch(SplashScreen.class, launcher);
        show();
        // Three seconds of looper time let the splash's delayed switch run, and step then follows
        // it to the next screen.
        step("wait 3");
        // An unset property splits into one empty string, which the blank check skips, so only the
        // launch and the wait run.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                System.out.println("> " + step.trim());
                step(step.trim());
            }
        }
    }

    private void step(String step) {
        // At most three parts, so the text of a type step may hold spaces: "type
        // editText_UsernameP 1001/24" gives the word, the id name and the text.
        String[] w = step.split("\\s+", 3);
        // Only the second word is treated as an id name. getIdentifier returns 0 for a name that
        // is no id, such as the 3 of "wait 3".
        int id = w.length > 1 ? screen.getResources().getIdentifier(w[1], "id", screen.getPackageName()) : 0;
        switch (w[0]) {
            case "wait":
                // idleFor moves the looper clock forward and runs every post that falls due
                // meanwhile.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                break;
            case "type":
                // Typing returns early, so no screen change is followed and nothing is printed.
                type(screen, id, w.length > 2 ? w[2] : "");
                return;
            case "otp":
                // The OTP the login stored, as the patient reads it from the SMS.
                type(screen, id, KongunadHospitalApp.sharedPreferences.getString("OTP", ""));
                return;
            case "click":
                view(id).performClick();
                break;
            case "row":
                AdapterView<?> list = (AdapterView<?>) view(id);
                // The third word is the row index. A spinner only changes its selection, and the
                // listener fires on settle. A list gets a real item click with the adapter's view
                // for that row.
                int n = Integer.parseInt(w[2]);
                if (list instanceof Spinner) {
                    list.setSelection(n);
                } else {
                    list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
                }
                break;
            case "press":
                // "press " is six characters, so the rest, spaces included, is the button's text.
                press(step.substring(6).trim());
                break;
            case "menu":
                // "menu " is five characters; the rest is the item title.
                menu(step.substring(5).trim());
                break;
            case "date":
                LocalDate d = LocalDate.parse(w[1]);
                ((DatePickerDialog) dialog()).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
                break;
            case "back":
                screen.onBackPressed();
                break;
            default:
                // An unknown word fails the run instead of being skipped.
                throw new IllegalArgumentException("unknown step: " + step);
        }
        // Pending work runs first, so any activity the step started is visible below.
        settle();
        // Peeking leaves the started intent in place for next(screen).
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // An intent without a component (LoginPage's permission request) opens no screen of the app.
        if (next != null && next.getComponent() != null) {
            below.push(screen);
            screen = next(screen);
        }
        // A screen that finished without opening another gives way to the one below it, as on a device.
        while (screen.isFinishing() && !below.isEmpty()) {
            screen = below.pop();
        }
        show();
    }

    /** Clicks the item with that title in the popup menu this screen shows (android's or androidx's), or fails. */
    private void menu(String title) {
        // A popup's window is attached with its activity's window token, which tells this screen's
        // popups from others.
        IBinder token = screen.getWindow().getDecorView().getWindowToken();
        // WindowManagerGlobal lists every attached root view, including popup windows that are
        // outside the activity's own hierarchy.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!(window.getLayoutParams() instanceof WindowManager.LayoutParams)
                    || ((WindowManager.LayoutParams) window.getLayoutParams()).token != token) {
                continue;
            }
            for (View v : all(window)) {
                if (v instanceof ListView) {
                    ListView list = (ListView) v;
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        Object item = list.getAdapter().getItem(i);
                        // Titles are matched case-insensitively, and only adapter items that are
                        // MenuItems count.
                        if (item instanceof MenuItem && ((MenuItem) item).getTitle().toString().equalsIgnoreCase(title)) {
                            list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                            return;
                        }
                    }
                }
            }
        }
        throw new IllegalStateException("no menu item " + title + " shown on " + screen.getClass().getSimpleName());
    }

    /**
     * v and all its descendants, depth first, with parents before children. A view that is no
     * ViewGroup gives just itself.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>(Collections.singletonList(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The view with that id in the showing dialog, else in the screen. */
    private View view(int id) {
        // The showing dialog is searched first, so an id present in both resolves to the dialog's
        // view.
        Dialog d = dialog();
        View v = d == null ? null : d.findViewById(id);
        return v != null ? v : screen.findViewById(id);
    }

    private void show() {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("   " + String.join(" | ", texts(screen)));
        Dialog d = dialog();
        if (d != null) {
            // Only an AlertDialog has a message to read. Other dialogs print just their texts.
            String message = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
            System.out.println("   [dialog] " + message + " " + String.join(" | ", texts(d.getWindow().getDecorView())));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            // Resetting stops the same toast being printed again after the next step.
            ShadowToast.reset();
        }
    }

    public static void main(String[] args) {
        // Running through JUnitCore gives the Robolectric runner when the class is started as a
        // plain Java program.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
