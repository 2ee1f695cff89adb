/*
 * Shows the splash layout, requests the device's Firebase messaging token in the background, and
 * moves on after three seconds. Once the token arrives it is saved twice: as "DIV_TOKEN" through
 * KongunadHospitalApp.logineditor and under Constants.FIREBASE_TOKEN in the default preferences.
 * Navigation does not wait for the token; a stored login status leads to LoginPage, and none leads
 * to Introduction.
 */
package com.lorrono.kongunaduhospital;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.lorrono.kongunaduhospital.patient.Introduction;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        //Fetching device token from firebase cloud
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed fetch only logs; nothing is stored, and navigation proceeds
                        // anyway.
                        if (!task.isSuccessful()) {
                            System.out.println("@@ Fetching FCM registration token failed" + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log and store the token
                        System.out.println("@@ FCM Registration Token: "+ token);
                        KongunadHospitalApp.logineditor.putString("DIV_TOKEN", token);
                        KongunadHospitalApp.logineditor.commit();

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(Constants.FIREBASE_TOKEN, token).apply();
                    }
                });

        // The Handler is bound to the main thread here, and the runnable fires after 3000 ms
        // whether or not the token has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String getLoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                // Records that the splash has been shown; written on every launch before
                // branching.
                KongunadHospitalApp.editor.putInt("splash",1).commit();
                // Any non-empty status, Doctor or Patient, goes to LoginPage. Both branches reset
                // "flag" to 0, so the next SOAP call starts from the URL that
                // Utility.CheckConnection1 gives for 0.
                if (getLoginStatus.length() > 0) {

                    KongunadHospitalApp.editor.putInt("flag",0).commit();
                    startActivity(new Intent(SplashScreen.this, LoginPage.class));
                    finish();
                    }
                else {
                        //not logged in. show the introduction
                    KongunadHospitalApp.editor.putInt("flag",0).commit();
                    startActivity(new Intent(SplashScreen.this, Introduction.class));
                    finish();

                }


            }
        }, 3000);
    }
}
