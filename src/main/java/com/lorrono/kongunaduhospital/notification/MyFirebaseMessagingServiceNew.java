/*
 * Receives Firebase messages and shows each as a notification on one high-importance channel,
 * creating that channel once if it is missing. The text comes from the data msg field when
 * present, otherwise from the notification body, and a message with neither is dropped. A
 * signed-in Doctor receiving a Doctor Diabetic message is sent to
 * DoctorDiabeticMangementListActivity with the diabetic id as an extra, while any other message is
 * saved to Notification_table through DataProvider and opens NotificationView. Because it extends
 * MyFirebaseInstanceIDService, token refreshes are stored the same way.
 */
package com.lorrono.kongunaduhospital.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.NotificationView;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.database.DataProvider;
import com.lorrono.kongunaduhospital.doctors.DoctorDiabeticMangementListActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingServiceNew extends MyFirebaseInstanceIDService {

    private static final String CHANNEL_ID = "admin_channel";

    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // title actually holds the notification's body and serves as the fallback text: body "A"
        // with data msg "B" shows "B", while body "A" with no msg shows "A".
        String title = "";
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getBody();
        }
        String body = title;

        String type = "";
        String user = "";
        String diabeticId = "";


        // Missing keys leave type, user and diabeticId as empty strings, which match none of the
        // comparisons below.
        Map<String, String> data = remoteMessage.getData();

        if (data != null) {

            if (data.containsKey("msg")) {
                body = data.get("msg");
            }
            if (data.containsKey("type")) {
                type = data.get("type");
            }
            if (data.containsKey("user")) {
                user = data.get("user");
            }
            if (data.containsKey("diabetic_id")) {
                diabeticId = data.get("diabetic_id");
            }
        }


        // With no text from either source, nothing is saved or shown.
        if (body == null || body.isEmpty()) {
            return;
        }

        // Create a notification channel if running on Android Oreo (API 26) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        // Determine the intent for the notification
        Intent intent;

        String userType = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        // All three tests ignore case; every other combination, including an empty LoginStatus on
        // a signed-out device, takes the else path.
        if (userType.equalsIgnoreCase("Doctor") && user.equalsIgnoreCase("Doctor") && type.equalsIgnoreCase("Diabetic")) {
            intent = new Intent(this, DoctorDiabeticMangementListActivity.class);
            intent.putExtra("diabiatic_id", diabeticId);
        } else {
            intent = new Intent(this, NotificationView.class);
            intent.putExtra("message", body);
            intent.putExtra("type", type);

            // Only the NotificationView path is saved, so diabetic alerts never reach
            // Notification_table.
            saveNotificationToDB(body, type); // Save to DB

        }
        // Each notification's id is its PendingIntent's request code, so each opens with its own
        // extras.
        int notificationId = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Create the notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_logo)
                .setContentTitle("Kongunad Hospital")
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);

        // Display the notification
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Inserts one row with message and type through DataProvider's content URI. Exceptions are
     * printed and swallowed, so a failed save still lets the notification be shown.
     */
    private void saveNotificationToDB(String message, String type) {

        try {

            SQLiteDatabase db = openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);

            ContentValues values = new ContentValues();
            values.put("message", message);
            values.put("type", type);

            getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, values);

            String updatedSelectQuery = "SELECT * FROM Notification_table";
            Cursor updatedCursor = db.rawQuery(updatedSelectQuery, null);

            updatedCursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the channel only on API 26 and up, and only when CHANNEL_ID does not exist yet, so
     * its light, vibration and sound settings are fixed by the first call.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Looks up its own manager, so it does not depend on the field having been set.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (notificationManager.getNotificationChannel(CHANNEL_ID) != null) {
            return; // Notification channel already exists
        }

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Global Notifications", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("Notifications from Kongunad Hospital");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);

        notificationManager.createNotificationChannel(notificationChannel);
    }
}
