/*
 * Shows a legend screen that explains four appointment status labels, each as HTML text with the
 * label in bold. onCreate fills the header with a fixed title and the stored user name, and wires
 * the menu icon to the shared option menu. It also routes the back gesture through onBackPressed,
 * so back opens the booking screen instead of popping the stack. myClickHandler opens the
 * notification list for the notification icon.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;

public class BookingInstraction extends AppCompatActivity{

    Context mContext;
    Activity mActivity;
    TextView textView2, textView3, textView4,textView5;
    ImageView option;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookinginstraction);
        mContext = this;
        mActivity = this;
        // The callback is enabled from creation and forwards every back gesture to the overridden
        // onBackPressed below. Gesture and button navigation therefore take the same route to the
        // booking screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(
        /* enabled by default */ true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        TextView header_tv = findViewById(R.id.textHeaderTitle);
        header_tv.setText("Legend");


        // With an empty-string default, a missing stored name leaves the header name blank instead
        // of null.
        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ImageView img_notification = findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        option = findViewById(R.id.img_menuicon);
        option.setOnClickListener(view -> {
            KongunadHospitalApp.appContext.optionmenu(BookingInstraction.this,option);
        });
        // Constructed only for its side effect: when LoginStatus is Patient, it makes the header
        // name open the profile screen.
        ClickUserName clickUserName = new ClickUserName(this);
        TextView txt_uname = findViewById(R.id.textHeaderName);
        txt_uname.setText(username);
        // Html.fromHtml renders the <b> tag, so each status label appears bold before its plain
        // explanation.
        textView2.setText(Html.fromHtml("<b>Yet To Confirm -</b> Your appointment request has been received on our system, " +
                "please wait till we confirm,following which you will be notified."));
        textView3.setText(Html.fromHtml("<b>Confirmed - </b> Your appointment is confirmed from our end, if you need any " +
                "modifications please call us at 0555-0100000."));
        textView4.setText(Html.fromHtml("<b>Rescheduled -</b> Your appointment has been rescheduled from our end due to " +
                "change in the doctor schedule, if any clarification please call us at 0555-0100000"));
        textView5.setText(Html.fromHtml("<b>Cancelled - </b>Sorry the Date and Time you have requested is not available for that doctor, so please consider changing"));

    }
    @Override
    public void onBackPressed() {
        // Starts the booking screen and finishes this one, so the legend is not left behind it on
        // the back stack.
        Intent i = new Intent(getApplicationContext(), PatientBookAnApptmnt.class);
        startActivity(i);
        finish();
    }
    /**
     * Only the notification icon id is acted on, and any other view passed in is ignored.
     * Finishing after the start keeps this screen off the back stack.
     */
    public void myClickHandler(View view) {

        if (view.getId() == R.id.img_notification) {
            Intent i = new Intent(BookingInstraction.this, Notification_List.class);
            startActivity(i);
            finish();
        }
    }
}
