/*
 * Patient home screen: it counts launches to time a review prompt, sets the stored endpoint
 * selector, and shows a one-time notice before it checks the patient's status with the server. If
 * the account is active, the status task starts a profile request, which fills in the header name,
 * the last visit, and the next visit when that date is today or later. Each tile opens another
 * screen and closes this one. The three AsyncTasks share the outer fields service, flag and
 * dlgProgress. Each task reads the "flag" preference to pick its base URL and, on a reply that
 * does not parse, flips the preference and retries once.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.ViewPrescription;
import com.lorrono.kongunaduhospital.utils.DiagnosisSetting;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The inner AsyncTasks write to this activity's fields from their background and UI callbacks, so
 * those fields hold whatever the last task to run left there.
 */
public class PatientHomePage extends AppCompatActivity {
    /**
     * Each task's doInBackground replaces this with a new SoapService, so the field always refers
     * to the most recently started request.
     */
    public SoapService service;
    SharedPreferences sharedPreferences;
    Spinner spinner;
    TextView uname;
    /**
     * Set from each profile entry's PName in MyProfileAsync.onPostExecute and shown as the header
     * name.
     */
    String uname_str;
    LinearLayout layoutreport, layoutprescription, layoutappointment, layourreachUs, layoutFeedback, layoutsummary,
            LayoutTestAnalysis, LayoutCallUs;
    /**
     * Server strings from LastVisit and NextVisit. nxt_date must match "dd-MMM-yyyy hh:mm a" for
     * nextDateSet to display it.
     */
    String last_date, nxt_date;
    ImageView option;
    Activity mActivity;
    Context mContext;
    NetUtil netutil;
    /**
     * Shared by the status and diagnosis tasks, which each create a new non-cancelable spinner.
     * MyProfileAsync creates none but still dismisses this one if it is showing.
     */
    ProgressDialog dlgProgress;
    /**
     * Starts as "" and is replaced by the profile's Active string once MyProfileAsync succeeds.
     * The int local of the same name in PatientUserStatusAsync shadows it.
     */
    String active_status = "";
    /**
     * The "show_dia" launch count as read before this launch adds one to it.
     */
    int value;
    /**
     * Working copy of the stored endpoint selector. Every task reloads it from preferences at the
     * start of doInBackground, so a value left here by one task is never used by the next.
     */
    int flag, flagstar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patienthome);

        // Both point to this activity. Dialogs use mContext and the back callback uses mActivity.
        mContext = this;
        mActivity = this;
        uname = (TextView) findViewById(R.id.textView2);

        // Opens the "KONGUNAD_HOSPITAL" preference file in private mode. The reads below go
        // through KongunadHospitalApp's own preference objects instead.
        sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);

        netutil = new NetUtil(PatientHomePage.this);

        // The callback is created enabled, so it takes every back press away from the default
        // handling and sends it to the onBackPressed override below.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // This reaches the override further down, which only calls finish(), so back
                // closes this screen.
                mActivity.onBackPressed();
            }

        });
        // Each of these tiles gets a click listener below that starts a different screen.
        layoutreport = (LinearLayout) findViewById(R.id.LayoutReport);
        layourreachUs = (LinearLayout) findViewById(R.id.LayourReachUs);
        layoutappointment = (LinearLayout) findViewById(R.id.LayoutAppointment);
        layoutprescription = (LinearLayout) findViewById(R.id.LayoutPrescription);
        layoutFeedback = (LinearLayout) findViewById(R.id.LayoutFeedback);
        layoutsummary = (LinearLayout) findViewById(R.id.LayoutSummary);
        LayoutTestAnalysis = (LinearLayout) findViewById(R.id.LayoutTestAnalysis);
        LayoutCallUs = (LinearLayout) findViewById(R.id.LayoutCallUs);

        // The launch counter moves only when "splash" is 1. Resetting it to 0 first means a later
        // recreation of this activity, without a new write of 1, does not count again.
        if (KongunadHospitalApp.sharedPreferences.getInt("splash", 0) == 1) {

            KongunadHospitalApp.editor.putInt("splash", 0).commit();

            value = KongunadHospitalApp.sharedPreferences.getInt("show_dia", 0);
            System.out.println("$$ value" + value);

            // The count goes up by one. For example, a stored 19 is read into value, 20 is
            // written, and the equality test below then shows the review prompt.
            KongunadHospitalApp.editor.putInt("show_dia", value + 1).commit();

            boolean check = KongunadHospitalApp.sharedPreferences.getInt("show_dia", 0) >= 3;
            System.out.println("$$ check" + check);

            // This is an exact match, not a threshold. Choosing OK stores 21, and the count after
            // that only rises (22, 23...), so the prompt does not come back. Choosing Cancel
            // stores 0, so the prompt returns after another 20 counted launches.
            if (KongunadHospitalApp.sharedPreferences.getInt("show_dia", 0) == 20) {

                final AlertDialog.Builder sample_alert = new AlertDialog.Builder(PatientHomePage.this);
                // The dialog can be dismissed without pressing a button. In that case the count
                // stays at 20, the next counted launch writes 21, and the prompt is not shown
                // again.
                sample_alert.setCancelable(true);
                sample_alert
                        .setMessage("Thanks for using our mobile app. We Kindly request you take some time to leave a feedback for us on Google.");
                sample_alert.setTitle("MAPLEWOOD CLINICS");
                // The button labelled OK sits in the negative slot. It closes the dialog, stores
                // 21 so the prompt stops, and opens the map link in whatever app handles
                // ACTION_VIEW.
                sample_alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/maps?cid=10480289673575289798"));
                        KongunadHospitalApp.editor.putInt("show_dia", 21).commit();
                        startActivity(it);
                    }
                });

                // The button labelled Cancel sits in the positive slot. It resets the counter to
                // 0, which starts the 20-launch cycle again.
                sample_alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        KongunadHospitalApp.editor.putInt("show_dia", 0).commit();
                        dialog.dismiss();
                    }
                });
                sample_alert.show();
            }
        }

        // The separate OTP preference file is emptied every time this screen is created.
        KongunadHospitalApp.otpeditor.clear().commit();

        System.out.println("$$ flag_patient_home : " + KongunadHospitalApp.sharedPreferences.getInt("flag", 0));
        // The endpoint selector defaults to 0. Storing 1 means the first request after login reads
        // 1; the tasks below switch it to the other (2, or 1 from 2) when a reply fails to parse.
        if (KongunadHospitalApp.sharedPreferences.getInt("flag", 0) == 0) {
            KongunadHospitalApp.editor.putInt("flag", 1).commit();
        }
        System.out.println("@@ Alert Flag : " + KongunadHospitalApp.sharedPreferencesAlert.getInt("alert_flag", 0));
        // A positive "alert_flag" means the what's-new notice was already shown, so the status
        // check starts at once. Otherwise the check waits until the notice is acknowledged.
        if (KongunadHospitalApp.sharedPreferencesAlert.getInt("alert_flag", 0) > 0) {
            // check user status
            new PatientUserStatusAsync().execute();
        } else {
            // The flag is stored before the dialog appears, so the notice is not repeated even if
            // this screen closes while the dialog is up.
            KongunadHospitalApp.editorAlert.putInt("alert_flag", 1).commit();

            final AlertDialog.Builder sample_alert = new AlertDialog.Builder(mContext);
            // The dialog cannot be cancelled, so OK is the only way out of it. That guarantees the
            // status check below starts.
            sample_alert.setCancelable(false);
            sample_alert.setTitle("Maplewood Clinic");
            sample_alert.setMessage("Whats New!\n\n"
                    + "We have introduced the most requested feature - Profile switching.\nThose patients who have multiple family members using the app, if you have given the same phone number for all members then you can enjoy this option. To explore go into the top right side menu and select SWITCH PROFILE.");

            sample_alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // check user status
                    new PatientUserStatusAsync().execute();
                }
            });
            sample_alert.show();
        }

        // The top-right menu icon passes this activity and the icon view to the app-level
        // optionmenu method, with the icon as the anchor.
        option = (ImageView) findViewById(R.id.img_menuicon);

        option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KongunadHospitalApp.appContext.optionmenu(PatientHomePage.this, option);
            }
        });

        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.textView_diagonsis)).setText(R.string.head);

        new ClickUserName(PatientHomePage.this);

        ((TextView) findViewById(R.id.textView_diagonsis)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An AsyncTask instance can run only once, so each tap builds a new diagnosis
                // task.
                new Patient_DiagnosisAsync().execute();
            }
        });

        // Each tile starts its screen and then calls finish(), so this screen is not left beneath
        // the new one.
        layoutreport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // "R_Flag" is set to "0" in the shared preferences before the report screen opens,
                // and the next screen receives no extras.
                KongunadHospitalApp.editor.putString("R_Flag", "0").commit();
                startActivity(new Intent(getApplicationContext(), PatientReport.class));
                finish();
            }
        });

        layoutprescription.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), ViewPrescription.class));
                finish();
            }
        });

        layoutappointment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), PatientBookAnApptmnt.class));
                finish();
            }
        });

        layourreachUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Doctors_Availability.class));
                finish();
            }
        });

        layoutFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), Feedback.class));
                finish();
            }
        });

        layoutsummary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), DischargeSummary.class));
                finish();
            }
        });

        LayoutTestAnalysis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), PatientTestAnalysis_List.class));
                finish();
            }
        });

        LayoutCallUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), CallUs.class));
                finish();
            }
        });

        // PATIENT NOT ACTIVE, NAVIGATE TO LOGIN PAGE
        if (active_status.equalsIgnoreCase("0")) {
            // This does the same as the status task does for Active 0: it clears the main
            // preference file and sends the user to the login screen.
            KongunadHospitalApp.editor.clear().commit();

            startActivity(new Intent(getApplicationContext(), LoginPage.class));
            finish();
        }

    }

    /**
     * Overridden without calling super, so back only closes this activity.
     */
    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Handles clicks for the notification icon only. Views with other ids fall through and nothing
     * happens.
     */
    public void myClickHandler(View target) {

        if (target.getId() == R.id.img_notification) {

            startActivity(new Intent(PatientHomePage.this, Notification_List.class));
            finish();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. If no
     * app can handle the intent, a toast is shown instead of a crash.
     */
    protected void makeCall(String mobileno) {

        Log.i("Make call", "");

        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + mobileno));

        try {
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Shows next_date only when it is today or later. Today is built from Calendar fields as
     * unpadded "d-M-yyyy" and padded by DateFormate, while next_date loses its time in
     * DateFormateAm. Both are then parsed with the same pattern and compared at midnight. For
     * example, day 5 of month 3 becomes "5-3-yyyy", then "05-Mar-yyyy".
     */
    public void nextDateSet(String next_date) {

        // Locale.ENGLISH makes "MMM" read the English month abbreviations that both helpers write,
        // whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        try {
            // Calendar.MONTH counts from 0, so 1 is added to get the 1-based month that the
            // "dd-MM-yyyy" parse inside DateFormate expects.
            Date strDate = sdf.parse(DateFormate(
                    calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar
                            .get(Calendar.YEAR)));
            // If next_date does not match the AM/PM pattern, DateFormateAm returns "". Parsing ""
            // then throws, the catch below handles it, and the next-visit text stays unchanged.
            Date strDate1 = sdf.parse(DateFormateAm(next_date));

            // compareTo returns 0 on the same day and a negative number when today comes first. So
            // a next visit later today is still shown, and a past date leaves the field as it was.
            if (strDate.compareTo(strDate1) <= 0) {
                if (strDate.compareTo(strDate1) <= 0) {
                    ((TextView) findViewById(R.id.textView_nextDate)).setText(next_date);
                }

            }
        } catch (Exception e) {
            // Any failure here, including a parse error, only prints a stack trace, and the
            // next-visit text is not touched.
            e.printStackTrace();
        }
    }

    /**
     * Converts "dd-MM-yyyy" into "dd-MMM-yyyy" by formatting day, month and year separately and
     * joining them with hyphens. SimpleDateFormat is lenient by default and numeric fields accept
     * fewer digits, so an unpadded input such as "5-3-yyyy" parses and comes out as "05-Mar-yyyy".
     * Returns "" on a parse failure.
     */
    public String DateFormate(String dt_) {

        String fsdt = "";

        try {

            SimpleDateFormat fsdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            SimpleDateFormat dayFormate = new SimpleDateFormat("dd", Locale.ENGLISH);
            SimpleDateFormat monthFormate = new SimpleDateFormat("MMM", Locale.ENGLISH);
            SimpleDateFormat yearFormate = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            Date dt_old = fsdf.parse(dt_);
            String finaldayFormate = dayFormate.format(dt_old);
            String finalmonthFormate = monthFormate.format(dt_old);
            // English "MMM" abbreviations are exactly three letters, so this cut keeps the whole
            // abbreviation.
            finalmonthFormate = finalmonthFormate.substring(0, 3);
            String finalyearFormate = yearFormate.format(dt_old);
            System.out.println(
                    "@@ Finale Date : " + finaldayFormate + "-" + finalmonthFormate + "-" + finalyearFormate);
            fsdt = finaldayFormate + "-" + finalmonthFormate + "-" + finalyearFormate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fsdt;

    }

    /**
     * Does the same conversion as DateFormate in a single format call with "dd-MMM-yyyy". Returns
     * "" when the input is not "dd-MM-yyyy".
     */
    public String DateFormate_(String dt_) {

        String fsdt = "";

        try {

            SimpleDateFormat fsdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date dt_old = fsdf.parse(dt_);

            fsdt = format1.format(dt_old);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fsdt;

    }

    /**
     * Drops the time and AM/PM marker from "dd-MMM-yyyy hh:mm a" so only the day is compared. The
     * input is parsed and the output written with English month names. Returns ""
     * on a parse failure.
     */
    public String DateFormateAm(String dt_) {

        String fsdt = "";

        try {

            // "hh" is the 12-hour clock and "a" is the AM/PM marker. The English locale makes the
            // marker match "AM"/"PM".
            SimpleDateFormat fsdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            Date dt_old = fsdf.parse(dt_);

            fsdt = format2.format(dt_old);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fsdt;

    }

    /**
     * Asks the server whether this patient is still active. On Active 0 it clears the session and
     * goes to login, and otherwise it chains into MyProfileAsync. When the app reports being
     * offline, it opens NetworkActivity and closes this screen.
     */
    public class PatientUserStatusAsync extends AsyncTask<Void, Void, String> {

        /**
         * The default text is always replaced in doInBackground by mobisoap's return value, which
         * may be null.
         */
        String result = "Network Connection Error", d_user = "", d_pwd = "";
        JSONObject json;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Calling cancel(true) before the task body starts means doInBackground and
            // onPostExecute are skipped and only the cancellation path runs. from_activity 1 tells
            // NetworkActivity which caller sent it; the diagnosis task sends 2.
            if (!KongunadHospitalApp.appContext.isOnline(PatientHomePage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                // The spinner cannot be dismissed by the user. It closes only when a task's
                // onPostExecute finds it showing.
                dlgProgress = new ProgressDialog(PatientHomePage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            String methodName = "User_Status";

            service = new SoapService();

            // FLAG FROM SHARED PREFERENCE
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String URL = Utility.CheckConnection1(flag) + methodName;
            System.out.println("URL------>" + URL);
            SoapObject request = new SoapObject("http://tempuri.org/", methodName);

            // GET PATIENT ID AND DEVICE TOKEN
            String patient_id = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

            // The device token comes from the separate login preference file.
            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            System.out.print("@@ patient_id" + patient_id);
            System.out.print("-----dic_token--------->" + dic_token);

            request.addProperty("UserID", patient_id);
            request.addProperty("UserType", "Patient");
            request.addProperty("ScreenName", "Patient_Status");
            request.addProperty("Device_ID", dic_token);
            request.addProperty("DeviceType", "0");

            // The namespace plus the method name form the SOAP action, and the URL is the selected
            // base plus the method name.
            result = service.mobisoap(methodName, "http://tempuri.org/", URL,
                    "http://tempuri.org/" + methodName, request);

            // A reply that parses as a non-empty JSON array marks selector 1 as good. A reply that
            // does not parse switches the stored selector to the other one (2, or 1 from 2) and sends
            // the same request again once. The retried result is returned as it is, without parsing it again here.
            if (result != null) {
                try {

                    // A reply that is a JSON object or plain text throws here and leads to the
                    // retry.
                    JSONArray jsonarray = new JSONArray(result);

                    // VALID RESULT, KEEP THE PRIMARY URL
                    if (jsonarray.length() > 0) {
                        // An empty array neither marks selector 1 nor triggers the retry, so the
                        // stored selector stays as it was.
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }

                } catch (JSONException e) {

                    // IF RESULT WITH EXCEPTION, THEN RETRY WITH ALTERNATIVE URL
                    flag = flag == 2 ? 1 : 2;
                    // The flip also turns a stored 0 into 2, because only 2 maps back to 1.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));

                    String URL1 = Utility.CheckConnection1(flag) + methodName;

                    result = service.mobisoap(methodName, "http://tempuri.org/", URL1,
                            "http://tempuri.org/" + methodName, request);
                    e.printStackTrace();

                }
            } else {

                // The null is still returned, so onPostExecute takes its own null branch and shows
                // the same message again.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // MyProfileAsync uses the same guard, so dismissing a spinner that is already closed
            // or null does no harm.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            if (result != null) {

                try {
                    // A retried reply that still does not parse reaches the JSONException catch
                    // below and shows the network message.
                    JSONArray jb = new JSONArray(result);

                    for (int i = 0; i < jb.length(); i++) {

                        JSONObject json = jb.getJSONObject(i);
                        // getString throws when "Status" is missing, and that also ends in the
                        // JSONException catch.
                        String Patient_Status = json.getString("Status").toString();
                        // org.json's getInt accepts a number or a numeric string. This int local
                        // shadows the outer active_status String.
                        int active_status = json.getInt("Active");
                        System.out.println("@@active_status 11:" + active_status);

                        // Clearing the main preference file removes the stored patient id, the
                        // endpoint selector and the launch counters before the login screen opens.
                        if (active_status == 0) {
                            KongunadHospitalApp.editor.clear().commit();

                            startActivity(new Intent(getApplicationContext(), LoginPage.class));
                            finish();
                        } else {

                            // One profile task starts for every array element whose Active is not
                            // 0.
                            new MyProfileAsync().execute();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }

            } else {

                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * PATIENT PROFILE ASYNC TASK
     */
    public class MyProfileAsync extends AsyncTask<Void, Void, String> {

        String result = "Network Connection Error", name = "", date = "";
        JSONObject json;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            String methodName = "Patient_Profile";

            service = new SoapService();

            // FLAG FROM SHARED PREFERENCE
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String URL = Utility.CheckConnection1(flag) + methodName;

            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");

            // GET PATIENT ID
            String patient_id = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

            SoapObject request = new SoapObject("http://tempuri.org/", methodName);
            // The patient id is sent twice, as MRNo and as UserID.
            request.addProperty("MRNo", patient_id);
            request.addProperty("ScreenName", "Patient Profile");
            request.addProperty("UserID", patient_id);
            request.addProperty("UserType", "Patient");
            request.addProperty("Device_ID", dic_token);

            result = service.mobisoap(methodName, "http://tempuri.org/", URL,
                    "http://tempuri.org/" + methodName, request);

            if (result != null) {

                try {

                    // The selector handling and single retry are the same as in the status task.
                    JSONArray jsonarray = new JSONArray(result);

                    // VALID RESULT, KEEP THE PRIMARY URL
                    if (jsonarray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }

                } catch (JSONException e) {

                    // IF RESULT WITH EXCEPTION, THEN RETRY WITH ALTERNATIVE URL
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();

                    String URL1 = Utility.CheckConnection1(flag) + methodName;

                    result = service.mobisoap(methodName, "http://tempuri.org/", URL1,
                            "http://tempuri.org/" + methodName, request);
                    e.printStackTrace();

                }
            } else {

                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            String Status = "";

            if (result != null) {

                try {
                    // The expected shape is an array of objects, each with a Status. A "Success"
                    // object carries a PatientProfile array. Any other status is skipped without a
                    // message.
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);

                        Status = jObj.getString("Status").toString();

                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray patientProfile = jObj.getJSONArray("PatientProfile");

                            // Each entry overwrites the fields and preferences, so with several
                            // entries the last one decides what is shown and stored.
                            for (int j = 0; j < patientProfile.length(); j++) {
                                JSONObject json = patientProfile.getJSONObject(j);
                                uname_str = json.getString("PName").toString();
                                String pcode = json.getString("MRNo").toString();
                                String Mobile = json.getString("Mobile").toString();
                                last_date = json.getString("LastVisit").toString();
                                nxt_date = json.getString("NextVisit").toString();
                                // Active is kept here as a string, unlike the int read in the
                                // status task.
                                active_status = json.getString("Active").toString();

                                // SET VALUES TO SHARED PREFERENCE
                                KongunadHospitalApp.editor.putString("UNAME", uname_str);
                                KongunadHospitalApp.editor.putString("LastVisit", last_date);
                                KongunadHospitalApp.editor.putString("NextVisit", nxt_date);
                                KongunadHospitalApp.editor.putString("active_status",active_status);
                                KongunadHospitalApp.editor.commit();
                            }
                            ((TextView) findViewById(R.id.textHeaderName)).setText(uname_str);
                            ((TextView) findViewById(R.id.textView_Lastdate)).setText(last_date);

                            // Runs on the UI thread inside onPostExecute, so nextDateSet can
                            // update its TextView directly.
                            nextDateSet(nxt_date);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");

                } catch (NullPointerException e) {

                    e.printStackTrace();
                    // A NullPointerException is reported as missing data, while a JSON error is
                    // reported as a network problem.
                    Utility.showMyDialog(mContext, "No Data Found...");
                }

            } else {

                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * DIAGNOSIS
     */
    public class Patient_DiagnosisAsync extends AsyncTask<Void, Void, String> {

        String result = "Network Connection Error";
        JSONObject json;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientHomePage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 2));
                finish();
            } else {
                dlgProgress = new ProgressDialog(PatientHomePage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            String methodName = "Patient_Diagnosis";

            service = new SoapService();

            // FLAG FROM SHARED PREFERENCE
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String URL = Utility.CheckConnection1(flag) + methodName;

            SoapObject request = new SoapObject("http://tempuri.org/", methodName);

            // GET PATIENT ID
            String patient_id = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

            request.addProperty("MRNo", patient_id);
            request.addProperty("ScreenName", "Diagnosis");
            request.addProperty("UserID", patient_id);
            // Unlike the status and profile requests, this one carries no Device_ID.
            request.addProperty("UserType", "Patient");

            result = service.mobisoap(methodName, "http://tempuri.org/", URL,
                    "http://tempuri.org/" + methodName, request);

            if (result != null) {
                try {

                    // An object parse is tried first and its failure is only logged. The retry
                    // decision rests on the array parse below, so a JSON object reply still counts
                    // as unparseable there.
                    json = new JSONObject(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {

                    // The selector handling and single retry match the other two tasks.
                    JSONArray jsonarray = new JSONArray(result);

                    // VALID RESULT, KEEP THE PRIMARY URL
                    if (jsonarray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }

                } catch (JSONException e) {

                    // IF RESULT WITH EXCEPTION, THEN RETRY WITH ALTERNATIVE URL
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();

                    String URL1 = Utility.CheckConnection1(flag) + methodName;

                    result = service.mobisoap(methodName, "http://tempuri.org/", URL1,
                            "http://tempuri.org/" + methodName, request);
                    e.printStackTrace();

                }
            } else {

                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            String Status = "";

            if (result != null) {
                try {

                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jObj = jsonArray.getJSONObject(i);

                        Status = jObj.getString("Status").toString();

                        if (Status.equalsIgnoreCase("Success")) {
                            // A "Success" object carries a DiagnosisList array. Each entry is
                            // handled in turn.
                            JSONArray diagnosisList = jObj.getJSONArray("DiagnosisList");

                            for (int j = 0; j < diagnosisList.length(); j++) {
                                JSONObject json = diagnosisList.getJSONObject(j);
                                String FinalDiagnosis = json.getString("FinalDiagnosis").toString();
                                String ProvisionalDiagnosis = json.getString("ProvisionalDiagnosis").toString();

                                // The provisional diagnosis goes under "Message" and the final one
                                // under "Message2". Both are committed before DiagnosisSetting is
                                // constructed.
                                KongunadHospitalApp.editor.putString("Message", ProvisionalDiagnosis);
                                KongunadHospitalApp.editor.putString("Message2", FinalDiagnosis);
                                KongunadHospitalApp.editor.commit();

                                // A new DiagnosisSetting is built for every list entry, each after
                                // that entry's values have been committed.
                                new DiagnosisSetting(PatientHomePage.this);
                            }
                        } else {
                            // A dialog is shown for each array element whose Status is not
                            // "Success", so a reply with several such elements shows several
                            // dialogs.
                            Utility.showMyDialog(PatientHomePage.this, "No Diagnosis Found.");
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    // Parse failures, including a retried reply that is still not an array, are
                    // reported as no diagnosis rather than a network problem.
                    Utility.showMyDialog(mContext, "No Diagnosis Found.");

                } catch (NullPointerException e) {

                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Diagnosis Found...");
                }

            } else {

                // A null result, after the dialog already raised in doInBackground, leads here to
                // a second network message.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }
}
