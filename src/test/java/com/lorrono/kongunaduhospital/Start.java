package com.lorrono.kongunaduhospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.lorrono.kongunaduhospital.patient.DischargeSummaryDetails;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android starts it (the launcher intent to SplashScreen),
 * with the stand-in hospital service, and prints each screen that comes up. Optional steps, given
 * as -Dsteps="step; step; ...", act as a user would:
 *   type ID TEXT | click ID | row LISTID N | press BUTTON-TEXT | menu TITLE | back | wait SECONDS
 * (ID is a view id's name in R.id). Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppHarness {

    private Activity screen;

    @Test
    public void run() {
        DischargeSummaryDetails.SUMMARY_URL = service.url().replace("mobileapp.asmx?op=", "DischargeSummaryReport/");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        screen = launch(SplashScreen.class, launcher);
        show();
        step("wait 3");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                System.out.println("> " + step.trim());
                step(step.trim());
            }
        }
    }

    private void step(String step) {
        String[] w = step.split("\\s+", 3);
        int id = w.length > 1 ? screen.getResources().getIdentifier(w[1], "id", screen.getPackageName()) : 0;
        switch (w[0]) {
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                break;
            case "type":
                type(screen, id, w.length > 2 ? w[2] : "");
                return;
            case "click":
                screen.findViewById(id).performClick();
                break;
            case "row":
                AdapterView<?> list = screen.findViewById(id);
                int n = Integer.parseInt(w[2]);
                list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
                break;
            case "press":
                press(step.substring(6).trim());
                break;
            case "menu":
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                String title = step.substring(5).trim();
                for (int i = 0; i < menu.getMenu().size(); i++) {
                    MenuItem item = menu.getMenu().getItem(i);
                    if (item.getTitle().toString().equalsIgnoreCase(title)) {
                        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                    }
                }
                break;
            case "back":
                screen.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
        Intent next = shadowOf(screen).peekNextStartedActivity();
        if (next != null) {
            screen = next(screen);
        }
        show();
    }

    private void show() {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("   " + String.join(" | ", texts(screen)));
        Dialog d = dialog();
        if (d != null) {
            String message = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
            System.out.println("   [dialog] " + message + " " + String.join(" | ", texts(d.getWindow().getDecorView())));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
