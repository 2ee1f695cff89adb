/*
 * Robolectric tests that feed push intents shaped like Firebase and GCM deliveries into the app's
 * messaging services, then check what came out: posted notifications, the screen each one opens,
 * the stored message list and stored tokens. The helpers build a push from key/value pairs and
 * drive a service through creation and handleIntent. For GCM they use onStartCommand plus its
 * worker looper instead. Results are read back through the NotificationManager shadow and through
 * the texts of a freshly launched Notification_List. Each test first sets a patient or doctor
 * session through AppHarness, because the services route and filter pushes by the stored role.
 */
package com.lorrono.kongunaduhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.ServiceStarter;
import com.lorrono.kongunaduhospital.database.DataProvider;
import com.lorrono.kongunaduhospital.doctors.DoctorDiabeticMangementListActivity;
import com.lorrono.kongunaduhospital.notification.MyFirebaseMessagingService;
import com.lorrono.kongunaduhospital.notification.MyFirebaseMessagingServiceNew;
import com.lorrono.kongunaduhospital.patient.Notification_List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Push messages as Firebase and GCM deliver them: stored, notified, listed; the tokens they bring. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppHarness {

    /**
     * The application Robolectric created for the current test. The services, preferences and
     * notification manager all hang off it.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<Notification> posted() {
        // Every notification posted so far in this test, in the shadow's order, so get(0) is the
        // first push handled.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The screen a notification opens when tapped. */
    private static Intent opens(Notification notification) {
        // Reads the Intent saved inside the notification's PendingIntent, so a test can check or
        // launch the screen a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A push as Firebase and GCM deliver it (extras in pairs). */
    private static Intent push(String... extras) {
        // The receive action Firebase and GCM use for data messages.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come in key, value pairs: push("msg", "Hi", "type", "Report") puts two extras. An
        // odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Creates the service and hands it the intent, as Firebase Messaging's service start does. */
    private static void firebase(Class<? extends FirebaseMessagingService> service, Intent intent) {
        // handleIntent runs on the calling thread, so the service has stored and notified before
        // this returns. No looper needs idling.
        Robolectric.buildService(service, intent).create().get().handleIntent(intent);
    }

    /** Hands GCMIntentService an intent as the GCM client's receiver does, and waits for its worker. */
    private static void gcm(Intent intent) {
        // startCommand goes through onStartCommand, as a receiver-started service would.
        GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        // The service's private mServiceLooper is read by reflection and idled, so the queued
        // intent is handled before the assertions. Renaming that field breaks this helper.
        shadowOf((Looper) ReflectionHelpers.getField(gcm, "mServiceLooper")).idle();
    }

    private List<String> listed() {
        // Launching the list screen reads back whatever the services stored, not what they
        // notified.
        return texts(launch(Notification_List.class));
    }

    @Test
    public void patientPushGoesToTheDeclaredServiceAndIsStoredNotifiedAndListed() {
        // The session decides the role the service checks against the push's "user" extra.
        patientSession("1001/24", "Ravi Kumar");
        // Firebase's own start: it resolves the one service declared for MESSAGING_EVENT.
        ServiceStarter starter = ReflectionHelpers.callStaticMethod(ServiceStarter.class, "getInstance");
        // startMessagingService resolves the target service from the manifest, so this checks the
        // app's declaration rather than naming the class.
        starter.startMessagingService(app(), push("msg", "Your lab report is ready", "type", "Report", "user", "Patient"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingServiceNew.class.getName(), started.getComponent().getClassName());
        // getMessagingEvent hands back the intent the starter held for the service, so the service
        // receives exactly what Firebase's start would give it.
        firebase(MyFirebaseMessagingServiceNew.class, ReflectionHelpers.callInstanceMethod(starter, "getMessagingEvent"));

        Notification notification = posted().get(0);
        assertEquals("Your lab report is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // Launching NotificationView with the notification's own intent follows the tap path end
        // to end. The Report type is what brings the VIEW REPORT button.
        Activity view = launch(NotificationView.class, opens(notification));
        assertTrue(texts(view).contains("Your lab report is ready"));
        assertTrue(texts(view).contains("VIEW REPORT"));
        assertTrue(listed().contains("Your lab report is ready"));
    }

    @Test
    public void olderServiceStoresAndNotifiesADoctorsAndAPatientsPush() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        // A doctor's push first, then a patient's push under a new session. Both must be stored
        // and notified by the older service.
        firebase(MyFirebaseMessagingService.class, push("msg", "Ward 3 patient needs review", "type", "Message", "user", "Doctor"));
        patientSession("1002/24", "Lakshmi Devi");
        firebase(MyFirebaseMessagingService.class, push("msg", "Appointment confirmed", "type", "Appointment"));

        // Two pushes, two notifications. Every one of them must open NotificationView whatever the
        // role.
        assertEquals(2, posted().size());
        for (Notification notification : posted()) {
            assertEquals(NotificationView.class.getName(), opens(notification).getComponent().getClassName());
        }
        assertTrue(listed().containsAll(Arrays.asList("Ward 3 patient needs review", "Appointment confirmed")));
    }

    @Test
    public void diabeticPushForADoctorOpensTheDiabeticListAndIsNotStored() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        Intent diabetic = push("msg", "Sugar chart updated", "type", "Diabetic", "user", "Doctor", "diabetic_id", "7");
        firebase(MyFirebaseMessagingService.class, diabetic);
        // The older service writes the push's diabetic_id under the key spelled "diabiatic_id".
        // The assertion has to use that exact key.
        assertEquals("7", KongunadHospitalApp.sharedPreferences.getString("diabiatic_id", ""));
        // The same intent goes to the newer service, so both services' diabetic routing is checked
        // with one push.
        firebase(MyFirebaseMessagingServiceNew.class, diabetic);

        assertEquals(2, posted().size());
        for (Notification notification : posted()) {
            assertEquals(DoctorDiabeticMangementListActivity.class.getName(), opens(notification).getComponent().getClassName());
        }
        // Neither service may store a Diabetic push for a doctor, so it never reaches the list.
        assertFalse(listed().contains("Sugar chart updated"));
    }

    @Test
    public void newServiceTakesTheNotificationBodyAndDropsAMessageWithoutText() {
        patientSession("1002/24", "Lakshmi Devi");
        // "gcm.n.e" set to 1 marks a notification payload, so Firebase exposes "gcm.n.body" as the
        // notification body. The newer service uses that body when there is no "msg" extra.
        firebase(MyFirebaseMessagingServiceNew.class, push("gcm.n.e", "1", "gcm.n.body", "Appointment confirmed", "type", "Appointment"));
        // A push with neither "msg" nor a body posts nothing. That is why the count below is 1,
        // not 2.
        firebase(MyFirebaseMessagingServiceNew.class, push("type", "Appointment"));

        assertEquals(1, posted().size());
        assertEquals("Appointment", opens(posted().get(0)).getStringExtra("type"));
        assertTrue(listed().contains("Appointment confirmed"));
    }

    @Test
    public void eachNotificationOpensItsOwnMessage() {
        patientSession("1001/24", "Ravi Kumar");
        // Both services get two pushes each, four notifications in all.
        for (Class<? extends FirebaseMessagingService> service : List.of(MyFirebaseMessagingServiceNew.class, MyFirebaseMessagingService.class)) {
            firebase(service, push("msg", "Your lab report is ready", "type", "Report"));
            firebase(service, push("msg", "Appointment confirmed", "type", "Appointment"));
        }
        assertEquals(4, posted().size());
        for (Notification notification : posted()) {
            // Each notification's shown text must equal the "message" extra its tap intent
            // carries. A PendingIntent that ended up with another push's extras fails here.
            assertEquals(notification.extras.getString(Notification.EXTRA_TEXT), opens(notification).getStringExtra("message"));
        }
    }

    @Test
    public void theFileOfAnOlderVersionIsReplacedAndAPushIsStoredInIt() {
        // Marking the open database as version 1 and closing it makes the recreated provider meet
        // an older file. The push must then still be stored in the file that replaces it.
        DataProvider.myDataBase.setVersion(1);
        DataProvider.myDataBase.close();
        // Setting up the provider again reopens DataProvider's database against the altered file.
        Robolectric.setupContentProvider(DataProvider.class, "com.lorrono.kongunaduhospital.database.DataProvider");
        patientSession("1001/24", "Ravi Kumar");
        firebase(MyFirebaseMessagingServiceNew.class, push("msg", "Your lab report is ready", "type", "Report"));
        assertTrue(listed().contains("Your lab report is ready"));
    }

    @Test
    public void newTokenGoesToTheDeclaredServiceAndIsStored() {
        // Firebase's own start of a token refresh: it resolves the service declared for MESSAGING_EVENT.
        ServiceStarter starter = ReflectionHelpers.callStaticMethod(ServiceStarter.class, "getInstance");
        // A token refresh carries the new token in the "token" extra.
        starter.startMessagingService(app(), new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingServiceNew.class.getName(), started.getComponent().getClassName());
        firebase(MyFirebaseMessagingServiceNew.class, ReflectionHelpers.callInstanceMethod(starter, "getMessagingEvent"));
        // The token ends up under DIV_TOKEN in the login preferences, the same key GCM
        // registration uses below.
        assertEquals("fcm-token-1", KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", ""));
    }

    @Test
    public void gcmRegistrationStoresTheTokenAndAMessageIsStoredAndNotified() {
        // GCM registration delivers the token as "registration_id" and must land in the same
        // DIV_TOKEN key as the Firebase token.
        gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-reg-1"));
        assertEquals("gcm-reg-1", KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", ""));

        patientSession("1001/24", "Ravi Kumar");
        // A patient-typed push under a patient session is notified, opens NotificationView with
        // its text and is stored.
        gcm(push("msg", "Appointment at 10 AM", "type", "Appointment"));
        Intent open = opens(posted().get(0));
        assertEquals(NotificationView.class.getName(), open.getComponent().getClassName());
        assertEquals("Appointment at 10 AM", open.getStringExtra("message"));
        assertTrue(listed().contains("Appointment at 10 AM"));
    }

    @Test
    public void gcmMessageForAnotherRoleIsDropped() {
        doctorSession("D01", "Dr. Meena Raj", "DIABETOLOGY");
        // A Report push reaching a doctor's session must be neither notified nor stored.
        gcm(push("msg", "Your report is ready", "type", "Report"));
        assertTrue(posted().isEmpty());
        assertFalse(listed().contains("Your report is ready"));
    }
}
