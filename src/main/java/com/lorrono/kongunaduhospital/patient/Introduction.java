/*
 * Shows the intro screen: it turns on Firebase Cloud Messaging auto-init, starts an asynchronous
 * fetch of the device's registration token, and then asks for any runtime permissions not yet
 * granted. The token is stored in two preference stores, and the "DIV_TOKEN" copy is the one the
 * login tasks in LoginPasswordOTP later send as Device_ID. The Skip label opens LoginPage and
 * closes this screen, and the help label passes the activity to
 * KongunadHospitalApp.youTubeLoading. Nothing here waits for the token or for the permission
 * answers, so the user can leave before either finishes.
 */
package com.lorrono.kongunaduhospital.patient;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorrono.kongunaduhospital.Constants;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class Introduction extends AppCompatActivity {
    TextView textViewSkip,textViewHelp;
    Context mContext;
    Activity mactivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        mContext=Introduction.this;
        mactivity=Introduction.this;
        // Auto-init is enabled first; getToken then returns a Task at once, and the listener below
        // runs later, possibly after the user has already pressed Skip.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Get the FCM registration token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>( )
                {
                    @Override
                    public void onComplete( Task<String> task )
                    {
                        // On failure the token is only logged and nothing new is stored, so an
                        // earlier token, or the empty default the login tasks use, stays in
                        // effect.
                        if( !task.isSuccessful( ) )
                        {
                            System.out.println( "@@ Fetching FCM registration token failed" + task.getException( ) );
                            return;
                        }

                        String token = task.getResult( );

                        System.out.println( "@@ FCM Registration Token received" );

                        // The token is written twice: commit stores the "DIV_TOKEN" copy
                        // synchronously for the login tasks, and apply below stores the
                        // Constants.FIREBASE_TOKEN copy in the default preferences in the
                        // background.
                        KongunadHospitalApp.logineditor.putString("DIV_TOKEN",token);
                        KongunadHospitalApp.logineditor.commit();

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( getApplicationContext( ) );
                        SharedPreferences.Editor editor = preferences.edit( );
                        editor.putString( Constants.FIREBASE_TOKEN, token );
                        editor.apply( );
                    }
                });
        textViewSkip=findViewById(R.id.textViewSkip);
        textViewHelp=findViewById(R.id.textView_help);
        // The check runs on every launch, and the buttons below are wired whatever the user
        // answers.
        checkAndRequestPermissions();

        textViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes the intro from the back stack, so Back from LoginPage does not
                // come back here.
                startActivity(new Intent(Introduction.this,LoginPage.class));
                finish();
            }
        });

        textViewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KongunadHospitalApp.youTubeLoading(mactivity);
            }
        });
    }

    /**
     * Checks six permissions and asks only for those not granted, all in one system request with
     * code 1. It returns true when every permission was already granted and false when a request
     * was made. For example, if only the two location permissions are missing, a two-element array
     * is requested and false is returned.
     */
    private boolean checkAndRequestPermissions( ) {

        int permissionReadStorage=ContextCompat.checkSelfPermission(Introduction.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteStorage=ContextCompat.checkSelfPermission(Introduction.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionFineLocation = ContextCompat.checkSelfPermission(Introduction.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoorseLocation = ContextCompat.checkSelfPermission(Introduction.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionPhoneState=ContextCompat.checkSelfPermission(Introduction.this, Manifest.permission.READ_PHONE_STATE);
        int permissionPostNotifications=ContextCompat.checkSelfPermission(Introduction.this, Manifest.permission.POST_NOTIFICATIONS);

        List<String> listPermissionsNeeded = new ArrayList <String>();
        if(permissionReadStorage!= PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(permissionWriteStorage!= PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCoorseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionPostNotifications != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        // An empty list means there is nothing to ask for, so no system dialog appears.
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }
}
