/*
 * Handles Firebase Messaging token refreshes by storing each new token twice: under DIV_TOKEN
 * through the app's shared login editor, committed synchronously, and under
 * Constants.FIREBASE_TOKEN in default shared preferences, applied asynchronously.
 * MyFirebaseMessagingServiceNew extends this class and inherits this handling.
 */
package com.lorrono.kongunaduhospital.notification;

import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.lorrono.kongunaduhospital.Constants;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";



    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        KongunadHospitalApp.logineditor.putString("DIV_TOKEN",s);
        KongunadHospitalApp.logineditor.commit();
        PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putString(Constants.FIREBASE_TOKEN, s)
                .apply();

    }
}
