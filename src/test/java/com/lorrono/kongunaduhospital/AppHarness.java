/*
 * Every test gets a new HospitalService with both app addresses pointed at it, the content
 * providers a device creates at process start, and an AsyncTask executor that counts the tasks
 * still running. Tests drive screens through launch, click and press, which all end in settle, and
 * next turns the last started Intent into a live activity. Sessions are written straight into
 * KongunadHospitalApp's preferences, so a test can begin on any screen already logged in.
 */
package com.lorrono.kongunaduhospital;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.lorrono.kongunaduhospital.database.DataProvider;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import standin.HospitalService;

/**
 * What the tests and the start share: the stand-in hospital service with the app's settings pointed
 * at it, the host steps a device takes at process start, and driving screens as a user would.
 */
public abstract class AppHarness {

    protected HospitalService service;
    /**
     * Counts the AsyncTask commands handed to the pool that have not yet finished; settle waits
     * for it to reach zero.
     */
    private final AtomicInteger running = new AtomicInteger();
    /**
     * A cached pool starts a thread for each task at once, so one blocking request never holds up
     * another.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    @Before
    public void start() throws IOException {
        // The providers a device creates when the process starts (Robolectric creates none).
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lorrono.kongunaduhospital.firebaseinitprovider");
        Robolectric.setupContentProvider(DataProvider.class, "com.lorrono.kongunaduhospital.database.DataProvider");
        // As on a device, the public Downloads folder lies in the external storage the FileProvider offers.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        service = new HospitalService(0);
        // Both addresses reach the same service, so whichever one the flag preference selects
        // works. Tests that want the second address down overwrite KONGU_URL_I after this.
        Utility.KONGU_URL = service.url();
        Utility.KONGU_URL_I = service.url();
        // AsyncTasks run on real threads; counting them lets settle() wait for their replies.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // Counted before queuing, so settle cannot see zero in the gap before the thread
            // starts.
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    command.run();
                } finally {
                    // In finally so a task that throws still counts as done; otherwise settle
                    // would run into its time limit and fail.
                    running.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stop() {
        service.stop();
        pool.shutdownNow();
    }

    /** The stores as a patient's login through the OTP leaves them (patients are in stubs/standin/data). */
    protected void patientSession(String mrNo, String name) {
        // commit writes synchronously, so the values are in place before the test launches a
        // screen. MRI and MRNo both hold the MR number.
        KongunadHospitalApp.editor.putString("LoginStatus", "Patient").putString("MRI", mrNo).putString("MRNo", mrNo)
                .putString("UNAME", name).putInt("flag", 1).commit();
    }

    /** The stores as a doctor's login leaves them. */
    protected void doctorSession(String drId, String name, String department) {
        KongunadHospitalApp.editor.putString("LoginStatus", "Doctor").putString("DRID", drId).putString("UNAME", name)
                .putString("Department", department).putInt("flag", 1).commit();
    }

    /** Runs the main looper and waits for background tasks until both are quiet. */
    protected void settle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        // Needs three quiet passes in a row, about 5 ms apart. A finished task posts its result to
        // the main looper, and running that result can start another task, so a single quiet check
        // could land in that gap.
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (System.currentTimeMillis() > end) {
                fail("background work did not finish");
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setClass points the Intent at screen whatever component it named before. setup() takes
        // the activity through create, start and resume, and settle then waits for the requests
        // those steps start.
        T activity = Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** The screen `from` started last, started as Android would start it. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The dialog shown last, if it is still showing. */
    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the latest dialog after it is dismissed, so the isShowing check is
        // what lets a test assert that nothing is on screen.
        return d != null && d.isShowing() ? d : null;
    }

    /** The message of the alert dialog shown last. */
    protected String alertMessage() {
        // Unlike dialog(), this reads the latest alert even once it is dismissed, so its message
        // can be checked after the screen has moved on. The cast fails if that dialog is not an
        // AlertDialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Presses the button of the showing alert dialog that carries text. */
    protected void press(String text) {
        AlertDialog d = (AlertDialog) dialog();
        assertNotNull("no dialog showing", d);
        // Tries the three standard buttons in this order and presses the first whose label matches
        // exactly.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (d.getButton(which) != null && text.contentEquals(d.getButton(which).getText())) {
                d.getButton(which).performClick();
                settle();
                return;
            }
        }
        fail("no button " + text);
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view ends the walk for its whole subtree, so text inside a hidden
        // container is never collected. The rest is gathered depth-first in child order, skipping
        // empty labels.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
