/*
 * Receives Firebase data messages and turns each one into a system notification, choosing one of
 * three paths from the payload's type and user fields and the LoginStatus stored at login. A
 * logged-in doctor receiving a Diabetic message gets a notification that opens
 * DoctorDiabeticMangementListActivity, with the diabetic id handed over through shared
 * preferences. Every other message is first stored in Notification_table through DataProvider and
 * then shown with NotificationView as its tap target, carrying the message and type. setupChannels
 * depends on mNotificationManager, which onMessageReceived assigns before calling it;
 * getBitmapfromUrl is a standalone blocking download helper.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.NotificationView;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.database.DataProvider;
import com.lorrono.kongunaduhospital.doctors.DoctorDiabeticMangementListActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager mNotificationManager;
    private static final String ADMIN_CHANNEL_ID = "admin_channel";
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data payload is read, so a message with no msg key yields null text, which is
        // still stored and shown.
        String message = remoteMessage.getData().get("msg");
        String type = remoteMessage.getData().get("type");
        String diabeticId = remoteMessage.getData().get("diabetic_id");

        System.out.println("@@ message : "+message);
        System.out.println("@@ type : "+type);


        // Substituting "Type" keeps the equalsIgnoreCase calls below from running on null, and
        // "Type" is then the value that gets stored and passed on.
        if (type == null) {
            type = "Type";
        }
        String user_type = remoteMessage.getData().get("user");

        // A missing user field is treated as Patient, which never matches the doctor branches, so
        // such messages take the final path.
        if (user_type == null) {
            user_type = "Patient";
        } else if (user_type.equalsIgnoreCase(null)) {
            user_type = "Patient";
        }

        System.out.println("@@ message--->" + message);
        System.out.println("@@ type --->" + type);
        System.out.println("@@ user--->" + user_type);

        Random random = new Random();
        // A random value from 0 to 59999 serves as the notification id, so separate messages
        // usually stack; if two messages draw the same value, the later one replaces the earlier
        // notification.
        int number = random.nextInt(60000);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        try {

            mNotificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // LoginStatus holds the signed-in role. Its empty default fails at least one doctor
            // check in both branches, so a signed-out device always falls to the final path.
            String userType = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");


            // Case is ignored throughout, so a stored role of DOCTOR and a payload user of doctor
            // still match each other.
            if (userType.equalsIgnoreCase(user_type) && user_type.equalsIgnoreCase("Doctor") && type.equalsIgnoreCase("Diabetic")) {

                Intent intent = new Intent(this, DoctorDiabeticMangementListActivity.class);

                // The diabetic id travels through shared preferences instead of the intent, so the
                // activity sees only the id from the most recent message.
                KongunadHospitalApp.editor.putString("diabiatic_id", diabeticId).commit();

                // Request code 0 with FLAG_UPDATE_CURRENT makes every diabetic notification share
                // one PendingIntent, whose intent carries no extras of its own.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



                // On API 26 and up, a notification posted to a channel that does not exist is not
                // shown, so the channel is created first.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
                Bitmap idLogo = BitmapFactory.decodeResource(getResources(),R.drawable.notification_logo);

                notificationBuilder.setLargeIcon(idLogo)
                        .setSmallIcon(R.drawable.notification_logo);
                notificationBuilder.setColor(getResources().getColor(android.R.color.white));
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);



                // These chained setters run after the ones above, so DEFAULT_ALL replaces the
                // DEFAULT_VIBRATE set earlier.
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo))
                        .setSmallIcon(R.drawable.notification_logo)
                        .setContentTitle("Kongunad Hospital").setStyle(new NotificationCompat.BigTextStyle())
                        .setContentText(message)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(pendingIntent);

                mNotificationManager.notify(number, notificationBuilder.build());

            }  else if (userType.equalsIgnoreCase(user_type) && (user_type.equalsIgnoreCase("Doctor") || user_type.equalsIgnoreCase("DOCTOR"))) {

                // This branch covers doctor messages of any type other than Diabetic. The database
                // is opened directly only to log Notification_table's row count; the row itself is
                // inserted through DataProvider's content URI.
                SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);

                Cursor cursor = db.rawQuery("select * from Notification_table", null);
                System.out.println("@@ cursor_count" + cursor.getCount() + "========================== : select * from Notification_table");

                ContentValues values = new ContentValues();

                values.put("message", message);
                values.put("type", type);

                getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, values);

                System.out.println("@@ D Insert_value: " + values.toString());

                // Message and type travel as extras so that NotificationView can show this entry
                // when the notification is tapped.
                Intent intent1 = new Intent(this, NotificationView.class);
                intent1.putExtra("message", message);
                intent1.putExtra("type", type);

                // The notification's id is its PendingIntent's request code, so each opens with its
                // own message and type extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, number, intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
                Bitmap idLogo = BitmapFactory.decodeResource(getResources(),R.drawable.notification_logo);

                notificationBuilder.setLargeIcon(idLogo)
                        .setSmallIcon(R.drawable.small_header_icon);
                notificationBuilder.setColor(getResources().getColor(android.R.color.white));
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);


                    // setSmallIcon here replaces the small_header_icon set above. The vibrate
                    // pattern waits 1000 ms, vibrates for 1000 ms, then pauses for 1000 ms.
                    notificationBuilder
                            .setSmallIcon(getNotificationIcon())
                            .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                            .setContentTitle("Kongunad Hospital").setStyle(new NotificationCompat.BigTextStyle())
                            .setContentText(message)
                            .setVibrate(new long[] { 1000, 1000, 1000})
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setContentIntent(pendingIntent);

                mNotificationManager.notify(number, notificationBuilder.build());

                cursor.close();
                db.close();

            }
            else {

                // Fallback for patients, unmatched roles and signed-out devices: the same
                // store-then-notify steps as the branch above, without the count log.
                SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);

                Cursor cursor = db.rawQuery("select * from Notification_table", null);

                ContentValues values = new ContentValues();

                values.put("message", message);
                values.put("type", type);


                getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, values);


                Intent intent1 = new Intent(this, NotificationView.class);
                intent1.putExtra("message", message);
                intent1.putExtra("type", type);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, number, intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT);


                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
                Bitmap idLogo = BitmapFactory.decodeResource(getResources(),R.drawable.notification_logo);

                notificationBuilder.setLargeIcon(idLogo);
                notificationBuilder.setColor(getResources().getColor(android.R.color.white));
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo))
                        .setSmallIcon(getNotificationIcon())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setContentTitle("Kongunad Hospital").setStyle(new NotificationCompat.BigTextStyle())
                        .setContentText(message)
                        .setVibrate(new long[] { 1000, 1000, 1000})
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(pendingIntent);



                mNotificationManager.notify(number, notificationBuilder.build());



                cursor.close();
                db.close();
            }

        } catch (Exception e) {
            // Any failure above is only printed, so the message produces no notification and,
            // depending on where it failed, may or may not have been stored.
            e.printStackTrace();
        }
    }


    /**
     * Opens an HTTP connection and decodes the response body as a bitmap, returning null on any
     * exception. The call blocks, so it must run off the main thread, where Android rejects
     * network access.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

    }

    private int getNotificationIcon() {

        // Both branches pick notification_logo, so the same icon is returned on every SDK level.
        int useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.notification_logo : R.drawable.notification_logo;
        return useWhiteIcon;
    }

    /**
     * Defines the admin_channel used by every notification here: high importance, public on the
     * lock screen, red light, vibration and the default notification sound. Android keeps a
     * channel's sound and vibration settings once the channel exists, so later calls do not change
     * them. Nothing is created while mNotificationManager is still null.
     */
    private void setupChannels() {
        CharSequence adminChannelName = "Global channel";
        String adminChannelDescription = "Notifications sent from the app admin";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        adminChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(adminChannel);
        }
    }

}
