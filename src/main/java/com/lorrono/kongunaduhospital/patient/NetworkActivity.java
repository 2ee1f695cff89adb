/*
 * Shown when a screen finds the device offline. It offers two actions: go to the home screen for
 * the stored login role, or, once a connection is back, return to the screen named by the caller's
 * "from_activity" code. Back always closes this screen.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.doctors.DoctorDirectAppointment;

public class NetworkActivity extends AppCompatActivity {
    Context mContext;
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networkerror);
        mContext = this;
        mActivity= this;

        // Sends the system back event to this class's onBackPressed override.
        OnBackPressedCallback callback_data = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback_data);
    }

    /**
     * Dispatches on the clicked view's id; any id other than the two buttons does nothing.
     */
    public void citizenHomeClickHandler(View v) {
        switch (v.getId()) {

            case R.id.buttonHomePage:
                // With a LoginStatus other than "Doctor" or "Patient", no screen is started and
                // this one stays open.
                String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                if (status.equalsIgnoreCase("Doctor")) {
                    startActivity(new Intent(this, DoctorHomeActivity.class));
                    finish();
                } else if (status.equalsIgnoreCase("Patient")) {
                    startActivity(new Intent(this, PatientHomePage.class));
                    finish();
                }

                break;

            case R.id.buttonTryAgain:
                // While still offline nothing happens, and the user stays here to try again.
                if (KongunadHospitalApp.appContext.isOnline(mContext)) {
                    // Return to the screen that opened this one
                    int check = getIntent().getIntExtra("from_activity", 1);

                    // Codes map to screens as follows: 1 is the login page, 2 the patient home, 3
                    // booking, 4 and 5 both PatientAppointment, 6 DoctorDirectAppointment and 7
                    // the doctor home. A missing extra defaults to 1, so it opens the login page.
                    if (check == 1) {
                        Intent intent = new Intent(this, LoginPage.class);
                        startActivity(intent);
                        finish();
                    } else if (check == 2) {
                        Intent intent = new Intent(this, PatientHomePage.class);
                        startActivity(intent);
                        finish();
                    } else if (check == 3) {
                        Intent intent = new Intent(this, PatientBookAnApptmnt.class);
                        startActivity(intent);
                        finish();
                    } else if (check == 4) {
                        Intent intent = new Intent(this, PatientAppointment.class);
                        startActivity(intent);
                        finish();
                    } else if (check == 5) {
                        Intent intent = new Intent(this, PatientAppointment.class);
                        startActivity(intent);
                        finish();
                    } else if (check == 6) {
                        Intent intent = new Intent(this, DoctorDirectAppointment.class);
                        startActivity(intent);
                        finish();
                    } else if (check == 7) {
                        Intent intent = new Intent(this, DoctorHomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String status_check = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                        if (status_check.equalsIgnoreCase("Doctor")) {
                            startActivity(new Intent(this, DoctorHomeActivity.class));
                            finish();
                        } else if (status_check.equalsIgnoreCase("Patient")) {
                            startActivity(new Intent(this, PatientHomePage.class));
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * All three branches just finish, so back always closes this screen whatever the login status,
     * and the previous activity in the task shows again.
     */
    @Override
    public void onBackPressed() {
        String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        if (status.equalsIgnoreCase("Doctor")) {
            finish();
        } else if (status.equalsIgnoreCase("Patient")) {
            finish();
        } else {
            finish();
        }
    }
}
