/*
 * Makes the header user name open the profile screen, finishing the current activity, but only
 * when LoginStatus is Patient. It looks up the header view, so construct it after setContentView.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;

public class ClickUserName {


    public ClickUserName(Activity mActivity){

        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (login_status.equalsIgnoreCase("Patient")) {

            TextView txt_uname = mActivity.findViewById(R.id.textHeaderName);

            txt_uname.setOnClickListener(view -> {
                mActivity.startActivity(new Intent(mActivity, MyProfile.class));
                mActivity.finish();
            });
        }
    }
}
