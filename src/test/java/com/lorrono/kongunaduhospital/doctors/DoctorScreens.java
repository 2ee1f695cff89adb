/*
 * Gives the doctor-screen tests a lifecycle close to the device's. Every activity launched is kept
 * by its Robolectric controller, so a test can destroy it on demand, and an @After destroys
 * whatever is still alive. back() presses back, then launches the one screen that press started,
 * so a test can keep following screens. rows() reads each list row through its adapter. day()
 * formats dates in dd-MMM-yyyy form with English month names.
 */
package com.lorrono.kongunaduhospital.doctors;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorrono.kongunaduhospital.AppHarness;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** What the doctor-care screen tests share: screens kept to be destroyed as Android would, back, list rows, dates. */
abstract class DoctorScreens extends AppHarness {

    /**
     * Every controller launched in the test, in launch order. Nothing is removed, so
     * destroyScreens can walk the whole list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setClass sets the component to the requested class, so an intent taken from a started
        // activity can be launched again against the application. setup() takes the screen through
        // create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        screens.add(c);
        c.setup();
        settle();
        return c.get();
    }

    /** Destroys a screen as Android does once it has finished. */
    protected void destroy(Activity activity) {
        for (ActivityController<?> c : screens) {
            // Matches the activity by identity and skips it once destroyed, so a screen a test has
            // already destroyed is not taken through the lifecycle again by destroyScreens.
            if (c.get() == activity && !activity.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> c : screens) {
            destroy(c.get());
        }
    }

    /** Presses back as the system does (the back key reaches onBackPressed), and opens the one screen it starts. */
    protected Activity back(Activity activity) {
        // Drains the queue of earlier started intents, so the intent read after onBackPressed can
        // only be one that back started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts, already followed or not of interest
        }
        activity.onBackPressed();
        settle();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("back started no screen", started);
        // peek leaves the queue as it is; any second start still queued fails the test.
        assertNull("back started a second screen", shadowOf(activity).peekNextStartedActivity());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return launch(screen, started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of each row the list's adapter gives. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter gives no rows. Each row is built with a null convertView, so
        // rows do not share a view.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Today plus days, as the service writes dates. */
    protected static String day(int days) {
        // Locale.ENGLISH keeps month abbreviations such as "Mar" whatever the default locale is.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }
}
