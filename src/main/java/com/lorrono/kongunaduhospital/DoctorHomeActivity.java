/*
 * Runs the doctor's home screen. onCreate fills the header with the name, email and mobile number
 * stored in KongunadHospitalApp.sharedPreferences and shows the diabetic management button only
 * for the diabetology department. It then schedules a daily 6:00 alarm that delivers to
 * AlarmBroadcast and starts Doctor_UserStatusAsync. That task asks the User_Status SOAP service
 * about the doctor's account, and when an entry reports Active 0 it clears the stored preferences
 * and opens LoginPage. myClickHandler routes the header, menu and list buttons to other screens,
 * and finishes this one whenever it starts another activity itself. The server base follows the
 * shared "flag" preference, which onCreate sets to 1 when it is 0 and the task may flip.
 */
package com.lorrono.kongunaduhospital;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.doctors.DoctorDiabeticMangementListActivity;
import com.lorrono.kongunaduhospital.doctors.DoctorInPatient;
import com.lorrono.kongunaduhospital.doctors.DoctorOutPatient;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorHomeActivity extends AppCompatActivity {


    Context mContext;
    private Calendar calendar;
    private int year, month, day;
    String select_date = "";
    int flag;
    NetUtil netutil;
    public SoapService service;
    /**
     * Spinner shown while the status request runs; it is only created in onPreExecute when the
     * device is online.
     */
    ProgressDialog dlgProgress;
    Activity mActivity;
    /**
     * Doctor id read from the DRID preference and sent as UserID.
     */
    String drid="";
    /**
     * URL used for the single retry against the other server.
     */
    String URL1="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorhome);
        mContext = DoctorHomeActivity.this;
        mActivity = DoctorHomeActivity.this;
        netutil = new NetUtil(mContext);

        // Routes system back through onBackPressed, which here calls finishAffinity; because the
        // override does not call super, this callback is not entered again.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        // Shows the stored UNAME, the same name AlarmBroadcast sends to the availability service.
        String userName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView tv_name = findViewById(R.id.textHeaderName);
        tv_name.setText(userName);
        ImageView img_notification = findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Builds today's date as zero-padded dd-MM-yyyy in the same way as AlarmBroadcast;
        // Calendar months are 0-based, hence the +1.
        String date = "" + day;
        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthname = "" + (month + 1);
        if (monthname.length() == 1) {
            monthname = "0" + monthname;
        }
        select_date = date + "-" + monthname + "-" + year;


        String mobileNo = KongunadHospitalApp.sharedPreferences.getString("MOBILE", "");
        String EMAIL = KongunadHospitalApp.sharedPreferences.getString("EMAIL", "");
        TextView t2=findViewById(R.id.textView_mail);
        t2.setText(EMAIL);
        TextView t3=findViewById(R.id.textView_mobile);
        t3.setText(mobileNo);

        System.out.println("Service  Running....in Notification On");
        System.out.println("Service Started");

        System.out.println("$$ flag_doctor_home : "+KongunadHospitalApp.sharedPreferences.getInt("flag",0));

        // A value of 0, which is also what getInt returns when the key is absent, becomes 1, so
        // the first request uses base 1.
        if(KongunadHospitalApp.sharedPreferences.getInt("flag",0)==0){
            KongunadHospitalApp.editor.putInt("flag",1).commit();
        }

        // Either spelling of the department, in any case, shows the button; for any other value
        // the button keeps the visibility set in the layout.
        if(KongunadHospitalApp.sharedPreferences.getString("Department","").equalsIgnoreCase("Diabetologist") ||
                KongunadHospitalApp.sharedPreferences.getString("Department","").equalsIgnoreCase("Diabetology")){
            LinearLayout l1=findViewById(R.id.btnDiabeticManagementList);
            l1.setVisibility(View.VISIBLE);
        }

        // The alarm is set before the status check starts, so it is scheduled even when the check
        // later sends the user to the login or network screen.
        check();

        Doctor_UserStatusAsync task=new Doctor_UserStatusAsync();
        task.execute();
    }

    /**
     * Schedules AlarmBroadcast every 24 hours starting at 6:00 today local time; if 6:00 has
     * already passed, AlarmManager delivers the first one straight away. Request code 2 with this
     * intent identifies the alarm, so each visit replaces it rather than adding another. Any
     * exception is swallowed.
     */
    public void check() {
        try {
            Intent intent1 = new Intent(DoctorHomeActivity.this, AlarmBroadcast.class);
            PendingIntent sender = PendingIntent.getBroadcast(DoctorHomeActivity.this, 2, intent1, 0);
            AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, 6);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, sender);
            setBroadcastReceiver(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the app's NotificationView component to the given state; DONT_KILL_APP keeps the
     * running process alive through the change.
     */
    public void setBroadcastReceiver(int state) {
        /***Toggle BroadcastReceiver***/
        ComponentName receiver = new ComponentName(DoctorHomeActivity.this, NotificationView.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(
                receiver,
                state,
                PackageManager.DONT_KILL_APP
        );
    }

    /**
     * Dispatches on the clicked view's id; each branch that starts an activity also finishes this
     * one, so pressing back on the new screen does not return here.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_notification:
                startActivity(new Intent(DoctorHomeActivity.this, Notification_List.class));
                finish();
                break;
            case R.id.img_menuicon:
                PopupMenu popupMenu = new PopupMenu(DoctorHomeActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu, popupMenu.getMenu());
                // Drops five entries from the shared option menu. The items that remain are
                // matched by their title text, ignoring case and with ABOUT US also trimmed, so
                // changing a title in the menu resource means its branch no longer matches.
                popupMenu.getMenu().removeItem(R.id.item_bill);
                popupMenu.getMenu().removeItem(R.id.item_myprofile);
                popupMenu.getMenu().removeItem(R.id.item_log_out);
                popupMenu.getMenu().removeItem(R.id.item_switch_profile);
                popupMenu.getMenu().removeItem(R.id.item_feedback);

                popupMenu.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                                    // Starts a fresh DoctorHomeActivity, which runs onCreate
                                    // again, including the alarm set-up and the status check.
                                    startActivity(new Intent(DoctorHomeActivity.this, DoctorHomeActivity.class));
                                    finish();
                                }
                                else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                                    startActivity(new Intent(DoctorHomeActivity.this, AboutUsActivity.class));
                                    finish();
                                }
                                else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                                    startActivity(new Intent(DoctorHomeActivity.this, PatientReachus.class));
                                    finish();
                                }
                                else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                                    // HELP leaves this screen open.
                                    KongunadHospitalApp.youTubeLoading(mActivity);
                                }
                                else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                                    startActivity(new Intent(DoctorHomeActivity.this, CallUs.class));
                                    finish();

                                }
                                // Returning false reports the click as not consumed by this
                                // listener.
                                return false;
                            }
                        });
                popupMenu.show();
                break;

            case R.id.btnInPatientList:
                startActivity(new Intent(DoctorHomeActivity.this, DoctorInPatient.class));
                finish();
                break;
            case R.id.btnOutPatientList:
                startActivity(new Intent(DoctorHomeActivity.this, DoctorOutPatient.class));
                finish();
                break;
            case R.id.btnDiabeticManagementList:
                startActivity(new Intent(DoctorHomeActivity.this, DoctorDiabeticMangementListActivity.class));
                finish();
                break;

        }
    }


    /**
     * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself, so
     * no call permission is needed. A device without a dialer gets a short toast instead.
     */
    protected void makeCall(String phoneNumber) {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts dd-MM-yyyy to dd-MMM-yyyy, e.g. "05-03-…" becomes "05-Mar-…". The output month name
     * is English. Returns "" if parsing fails.
     */
    public String DateFormate(String time) {
        String aDate = "";
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat dayFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat month_date = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat year = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            Date newDate = dateFormat.parse(time);
            String s_date = dayFormat.format(newDate);
            // In the English locale MMM already gives three letters, so the substring leaves them
            // unchanged.
            String s_month = month_date.format(newDate).substring(0, 3);
            String s_year = year.format(newDate);
            aDate = s_date + "-" + s_month + "-" + s_year;
            System.out.println("@@ Finale Date : " + s_date + "-" + s_month + "-" + s_year);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aDate;
    }

    /**
     * Gives the same dd-MMM-yyyy text as DateFormate using a single target pattern, and "" when
     * the input does not parse.
     */
    public String DateFormate_(String time) {
        String aDate = "";
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date newDate = dateFormat.parse(time);
            aDate = targetFormat.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aDate;
    }


    /**
     * Closes this activity and the ones below it in the task that share its affinity, instead of
     * returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    /**
     * Checks the doctor account's status on the server behind a blocking spinner, then handles the
     * reply on the main thread.
     */
    public class Doctor_UserStatusAsync extends AsyncTask<Void, Void, String> {
        String result;
        JSONArray jsonArray;
        String returncode = "";
        String otp = "";
        String d_user = "";
        String d_pwd = "";
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, cancelling here makes AsyncTask call onCancelled instead of
            // onPostExecute, and NetworkActivity opens with from_activity set to 1.
            if (!KongunadHospitalApp.appContext.isOnline(mContext)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // Set after show(); back cannot dismiss the spinner, so only onPostExecute closes
                // it.
                dlgProgress.setCancelable(false);
            }
        }


        protected String doInBackground(Void... arg0) {

            service = new SoapService();
            // Uses the same flag-driven server choice as AlarmBroadcast, read fresh for this call.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "User_Status";
            String METHOD_NAME = "User_Status";
            String NAMESPACE = "http://tempuri.org/";
            // Create request
            SoapObject _requestNamespace = new SoapObject(NAMESPACE, METHOD_NAME);
            // The request carries the DRID preference and the device token from
            // LoginsharedPreferences, together with fixed UserType, ScreenName and DeviceType
            // values.
            d_user = KongunadHospitalApp.sharedPreferences.getString("Dr_uname", "");
            d_pwd = KongunadHospitalApp.sharedPreferences.getString("Dr_pwd", "");
            drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String DiviceToken= KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            _requestNamespace.addProperty("UserID", drid);
            _requestNamespace.addProperty("UserType", "Doctor");
            _requestNamespace.addProperty("ScreenName", "Doctor_Status");
            _requestNamespace.addProperty("Device_ID", DiviceToken);
            _requestNamespace.addProperty("DeviceType", "0");

            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, NAMESPACE
                    + METHOD_NAME, _requestNamespace);

            // Same server fallback as in AlarmBroadcast. A non-JSON reply (or none) switches to the
            // other flag (2, or 1 from 2), persists it and retries once against that base.
            try {
                JSONArray login_json_array = new JSONArray(result);
                if (login_json_array.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "User_Status";
                result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, NAMESPACE
                        + METHOD_NAME, _requestNamespace);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the spinner before any navigation or dialog.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            try {
                // Each entry needs Status and an integer Active. A reply that is not an array, or
                // a missing key, raises JSONException; a null reply raises NullPointerException;
                // both show the same network dialog.
                JSONArray statusArray = new JSONArray(result);
                for (int i = 0; i < statusArray.length(); i++) {
                    String Status = statusArray.getJSONObject(i).getString("Status").toString();
                    int isActive=statusArray.getJSONObject(i).getInt("Active");
                    if (isActive==0) {
                        // Clears everything held through KongunadHospitalApp.editor, and commit
                        // writes it synchronously before LoginPage is started.
                        KongunadHospitalApp.editor.clear().commit();
                        startActivity(new Intent(getApplicationContext(), LoginPage.class));
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }
}
