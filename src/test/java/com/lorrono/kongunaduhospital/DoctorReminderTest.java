/*
 * Each test writes a doctor session into the preferences, triggers AlarmBroadcast either through
 * DoctorHomeActivity or by calling it directly, and then reads the alarms Robolectric's
 * AlarmManager recorded to see when the Notify_AlarmBroadCast reminder is set. Alarms are found by
 * the receiver class named in their saved Intent. They are fired by calling onReceive with that
 * Intent, so no real time has to pass. The service's doctor_schedules table supplies the time
 * string the lookup reads.
 */
package com.lorrono.kongunaduhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrono.kongunaduhospital.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The doctor's daily reminder: AlarmBroadcast looks up today's time, Notify_AlarmBroadCast shows the notices. */
@RunWith(RobolectricTestRunner.class)
public class DoctorReminderTest extends AppHarness {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The alarm set for receiver, or null. */
    private static ScheduledAlarm alarm(Class<? extends BroadcastReceiver> receiver) {
        // Scans every scheduled alarm and returns the first one whose PendingIntent targets
        // receiver; any later alarm for the same receiver is not seen.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Hands the receiver the broadcast its alarm carries, as Android does when the alarm goes off. */
    private void fire(ScheduledAlarm alarm, BroadcastReceiver receiver) {
        // Runs onReceive on the test thread with the alarm's own Intent; settle then waits for any
        // request the receiver starts.
        receiver.onReceive(app(), shadowOf(alarm.operation).getSavedIntent());
        settle();
    }

    /** The time of day the alarm is set for (the day is today's: Calendar.getInstance()). */
    private static LocalTime at(ScheduledAlarm alarm) {
        // Only nanoseconds are dropped, so comparing with LocalTime.of(h, 0) also requires the
        // alarm to fall on zero seconds.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.triggerAtTime), ZoneId.systemDefault()).toLocalTime().withNano(0);
    }

    @Test
    public void dailyAlarmSetsTheReminderAnHourBeforeTheDoctorsTimeAndItShowsTodaysNotices() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        launch(DoctorHomeActivity.class);
        ScheduledAlarm daily = alarm(AlarmBroadcast.class);
        // Launching the doctor's home alone sets the daily lookup for 06:00, repeating every day.
        assertEquals(LocalTime.of(6, 0), at(daily));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        fire(daily, new AlarmBroadcast());
        // Dr. Meena Raj sits from 09:30 AM today.
        ScheduledAlarm reminder = alarm(Notify_AlarmBroadCast.class);
        // Worked case: a 09:30 AM start gives an 08:00 reminder, one hour before the start hour,
        // with the minutes dropped.
        assertEquals(LocalTime.of(8, 0), at(reminder));
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);

        fire(reminder, new Notify_AlarmBroadCast());
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1337);
        assertEquals("News Received!", notification.tickerText.toString());
        // Each count line ends with two newlines, the last one included.
        assertEquals("2 Lab reports to review\n\n1 New referrals\n\n", notification.extras.getString(Notification.EXTRA_TEXT));
        // Opening the notification's saved Intent shows the same text in NotificationView.
        Activity view = launch(NotificationView.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(texts(view).contains("2 Lab reports to review\n\n1 New referrals\n\n"));
    }

    @Test
    public void reminderHourIsAnHourBeforeTheStartOfTheTimeGiven() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        // Each pair is a schedule text and the expected reminder hour. 12:30PM gives 11 and 1:00PM
        // gives 12 (13 minus one); 12:00AM wraps to 23 and 01:00AM to 0. A space before AM/PM or a
        // trailing range makes no difference.
        String[][] cases = {{"10:00AM - 12:00PM", "9"}, {"11:00AM", "10"}, {"12:30PM - 2:30PM", "11"}, {"1:00PM - 3:00PM", "12"},
                {"12:00AM", "23"}, {"01:00AM", "0"}, {"04:00PM - 05:00PM", "15"}, {"04:00 PM - 05:00 PM", "15"}, {"1:00 PM", "12"}};
        for (String[] c : cases) {
            // Dr. Meena Raj's time today (the first schedule in the stand-in), then the daily alarm goes off.
            service.table("doctor_schedules").get(0).getAsJsonObject().addProperty("AvailableTime", c[0]);
            new AlarmBroadcast().onReceive(app(), new Intent(app(), AlarmBroadcast.class));
            settle();
            // The schedule text is the failure message, so a failing case names the string that
            // broke.
            assertEquals(c[0], LocalTime.of(Integer.parseInt(c[1]), 0), at(alarm(Notify_AlarmBroadCast.class)));
        }
    }

    @Test
    public void aStoredSecondAddressThatIsDownGivesWayToTheFirst() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        // Flag 2 selects the second address, which is made unreachable here. Every request below
        // must still succeed through the first address.
        Utility.KONGU_URL_I = "http://127.0.0.1:1/mobileapp/mobileapp.asmx?op=";
        KongunadHospitalApp.editor.putInt("flag", 2).commit();
        launch(DoctorHomeActivity.class);
        // No dialog means the home screen's request failed over without showing the user an error.
        assertNull(dialog());
        // Stored again before each step so every entry point starts from the second address, not
        // from whatever the previous step left behind.
        KongunadHospitalApp.editor.putInt("flag", 2).commit();
        new AlarmBroadcast().onReceive(app(), new Intent(app(), AlarmBroadcast.class));
        settle();
        assertEquals(LocalTime.of(8, 0), at(alarm(Notify_AlarmBroadCast.class)));
        KongunadHospitalApp.editor.putInt("flag", 2).commit();
        new Notify_AlarmBroadCast().onReceive(app(), new Intent(app(), Notify_AlarmBroadCast.class));
        settle();
        assertNotNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1337));
    }

    @Test
    public void reminderIsSetOnADeviceInJapanese() {
        Locale before = Locale.getDefault();
        // Under a Japanese default locale the same 09:30 AM schedule must still give 08:00, so
        // reading the AM/PM text cannot depend on the default locale.
        Locale.setDefault(Locale.JAPAN);
        try {
            doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
            new AlarmBroadcast().onReceive(app(), new Intent(app(), AlarmBroadcast.class));
            settle();
            assertEquals(LocalTime.of(8, 0), at(alarm(Notify_AlarmBroadCast.class)));
        } finally {
            // Restored in finally so later tests in the same JVM do not run in Japanese.
            Locale.setDefault(before);
        }
    }

    @Test
    public void unreachableServiceSetsNoReminderAndDoesNotCrash() throws Exception {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        service.stop();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on a background thread would not otherwise fail the test, so this handler
        // records it for the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            new AlarmBroadcast().onReceive(app(), new Intent(app(), AlarmBroadcast.class));
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash.get());
        // A failed lookup must leave no reminder set, rather than one set at some default hour.
        assertNull(alarm(Notify_AlarmBroadCast.class));
    }
}
