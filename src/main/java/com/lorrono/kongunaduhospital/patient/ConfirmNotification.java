/*
 * Displays one notification message, taken from the MSG extra of the launching intent, under the
 * shared header with the user name and option menu. Back, whether button or gesture, opens the
 * patient home page and finishes this screen.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;

public class ConfirmNotification extends AppCompatActivity{
    TextView  txt_result;
    ImageView option;
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmnotify);

        mActivity = this;
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(
        /* enabled by default */ true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        TextView header_tv = findViewById(R.id.textHeaderTitle);
        header_tv.setText("Notification");
        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView txt_uname = findViewById(R.id.textHeaderName);
        txt_uname.setText(username);


       txt_result = findViewById(R.id.textView_result);

        // The launching intent is expected to carry extras with an MSG string; a missing MSG key
        // gives null text, which shows as empty.
        Bundle extras=getIntent().getExtras();
        String result = extras.getString("MSG");
        txt_result.setText(result);
        option = findViewById(R.id.img_menuicon);
        option.setOnClickListener(view -> {
            KongunadHospitalApp.appContext.optionmenu(ConfirmNotification.this,option);

        });

    }

    @Override
    public void onBackPressed() {
        // Starting the home page and then finishing means home is shown even when this screen was
        // opened from a notification.
        startActivity(new Intent(this, PatientHomePage.class));
        finish();
    }
}
