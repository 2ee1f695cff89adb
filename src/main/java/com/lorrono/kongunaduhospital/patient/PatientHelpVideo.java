/*
 * Plays one of two help videos: each button stores a fixed YouTube link in Url and calls
 * loadingVideo. loadingVideo pulls out the video id, tries the YouTube app's URI scheme first, and
 * falls back to the web watch page. Back navigation goes to the patient home page or the
 * introduction screen, depending on the stored LoginStatus.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;

public class PatientHelpVideo extends AppCompatActivity {

    Button btntamil, btnenglish;
    Activity mActivity;
    /**
     * Set by a button click just before loadingVideo reads it.
     */
    String Url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpvideo);
         mActivity = this;
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        };

        getOnBackPressedDispatcher().addCallback(PatientHelpVideo.this, onBackPressedCallback);


        btntamil = (Button)findViewById(R.id.buttonhelp1);
        btnenglish = (Button)findViewById(R.id.buttonhelp2);

        btntamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url = "https://youtu.be/jnM6w3cWKkk";
                loadingVideo();
            }
        });

        btnenglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Url = "https://youtu.be/aZA0jOrS6w8";
                loadingVideo();
            }
        });
    }

    void loadingVideo(){
        String id;
        if(Url.contains("v=")){
            Uri uri = Uri.parse(Url);
            id = uri.getQueryParameter("v");
        } else if (Url.contains("youtu.be/")){
            int index = Url.lastIndexOf("/");
            id = Url.substring(index+1);
        } else {
            id = Url;
        }
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id));
        // The vnd.youtube scheme needs an app that handles it; if none resolves,
        // ActivityNotFoundException leads to the browser watch URL.
        try {
            startActivity(webIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(intent);
        }
    }

    /**
     * Treats an 11-character Url as a bare id and anything else as a full link. If the YouTube app
     * is installed the intent is pinned to it; otherwise it is replaced by a store-page intent.
     */
    void loadingVideo_(){
        Intent intent;
        PackageManager pm = getPackageManager();

        if (Url.length() == 11)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + Url));
        else
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));

        try {
            PackageInfo info = pm.getPackageInfo("com.google.android.youtube", 0);
            if (info != null)
                intent.setPackage("com.google.android.youtube");

        } catch (PackageManager.NameNotFoundException e) {
            // YouTube app is not installed, so open its store page instead.
            try {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.youtube&hl=en"));
            } catch (ActivityNotFoundException ex2) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en"));
            }
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // Only "Patient" (any case) leads to the patient home page; any other value, including the
        // empty default, goes to Introduction.
        String loginstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        if(loginstatus.equalsIgnoreCase("Patient")){
            Intent intent = new Intent(PatientHelpVideo.this,  PatientHomePage.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(PatientHelpVideo.this,  Introduction.class);
            startActivity(intent);
            finish();
        }

    }
}
