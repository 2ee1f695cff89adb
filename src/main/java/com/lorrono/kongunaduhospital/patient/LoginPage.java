/*
 * Runs the login screen for two kinds of user: a doctor signs in with username and password, and a
 * patient with either an MR number or a mobile number. Each choice starts an AsyncTask that sends
 * a ksoap2 SOAP request and parses the JSON array that comes back. Tapping doctorLayout or
 * patientLayout swaps which inputs are visible, and ClickMe validates them, copies them into
 * d_user, d_pwd or mr_no, and starts the matching task. A mobile-number lookup lists the matching
 * patients, and picking one feeds its Patient_ID into the MR-number task, which stores the OTP and
 * starts MyProfileAsync before moving on to LoginPasswordOTP. All tasks share the persisted "flag"
 * preference, which picks the server base and switches servers when a reply is not JSON, and they
 * share dlgProgress for the spinner.
 */
package com.lorrono.kongunaduhospital.patient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LoginPage extends AppCompatActivity {

    Button log_doctor, log_patient;
    /**
     * ClickMe copies the inputs into these fields before a task starts, and doInBackground reads
     * them from there, so the copy must happen first. mr_no holds either an MR number or a mobile
     * number, and it is overwritten with a Patient_ID when a patient is picked from the mobile
     * lookup list.
     */
    String errormessage = "", mr_no = "", d_user = "", d_pwd = "";
    public SoapService service;
    String    URL              = "";
    /**
     * Picks the server base through Utility.CheckConnection1. Every task reloads it from the
     * stored "flag" preference at the start of doInBackground, then writes back 1 after a
     * non-empty JSON reply or the toggled value after a reply that is not JSON.
     */
    int       flag             = 0;
    EditText  doctorusertxt,   doctorpwdtxt, patientusertxt;
    /**
     * Shared by all tasks: each login task creates a new spinner in onPreExecute, and every
     * onPostExecute, including MyProfileAsync's, dismisses the current instance if it is showing.
     */
    ProgressDialog dlgProgress;
    LinearLayout   doctorLayout, patientLayout;
    SharedPreferences sharedPreferences;
    /**
     * Holds the retry address built by LoginPatientMrNoAsync; the other tasks keep their retry
     * address in a local variable.
     */
    String URL1 = "";
    Context mContext;
    Activity mActivity;
    /**
     * Static list of DataList rows from the mobile-number lookup. It backs the CustomListAdapter,
     * and the item click handler reads Patient_ID from it by position. It is recreated in onCreate
     * and cleared on the MR path in ClickMe.
     */
    public static ArrayList<DataList> list;
    CustomListAdapter adapter;
    /**
     * Looks up otp_msg in KongunadHospitalApp.OtpsharedPreferences for any intent whose action
     * contains "otp"; onPause unregisters it through LocalBroadcastManager.
     */
    private BroadcastReceiver receiver;
    NetUtil netutil;



    /**
     * Inflates the layout, finds the views, installs the back callback and the two tab listeners,
     * and then asks for any missing runtime permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mri_login);
        mContext = this;
        mActivity = this;
        netutil = new NetUtil(LoginPage.this);
        // The callback forwards to this activity's own onBackPressed override, so the back gesture
        // always goes to Introduction and finishes this screen instead of popping the back stack.
        OnBackPressedCallback callback =
                new OnBackPressedCallback(true /* enabled by default */) {
                    @Override
                    public void handleOnBackPressed() {
                        // Handle the back button event
                        mActivity.onBackPressed();
                    }
                };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Private preferences file that onResume reads to decide whether a user is already logged
        // in.
        sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", Context.MODE_PRIVATE);

        doctorusertxt = (EditText) findViewById(R.id.editText_usernameD);
        doctorpwdtxt = (EditText) findViewById(R.id.editText_pwdD);
        patientusertxt = (EditText) findViewById(R.id.editText_UsernameP);
        log_doctor = (Button) findViewById(R.id.button_login_doctor);
        log_patient = (Button) findViewById(R.id.button_login_patient);
        doctorLayout = (LinearLayout) findViewById(R.id.layoutDoctor);
        patientLayout = (LinearLayout) findViewById(R.id.layoutPatient);

        // A fresh empty list each time the activity is created; the static field is then shared
        // with the tasks and the adapter.
        list = new ArrayList<>();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().contains("otp")){
                    KongunadHospitalApp.OtpsharedPreferences.getString("otp_msg", "");
                }
            }
        };

        // Doctor mode shows the username and password fields and the doctor button, hides the
        // patient field and button, and gives the doctor tab the highlight colour while the
        // patient tab gets the base colour.
        doctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctorusertxt.setVisibility(View.VISIBLE);
                doctorpwdtxt.setVisibility(View.VISIBLE);
                log_doctor.setVisibility(View.VISIBLE);
                patientusertxt.setVisibility(View.GONE);
                log_patient.setVisibility(View.GONE);
                doctorLayout.setBackgroundColor(Color.parseColor("#27B056"));
                patientLayout.setBackgroundColor(Color.parseColor("#17528E"));

            }

        });

        // Mirror image of the doctor listener: the patient controls become visible and the
        // highlight colour moves to the patient tab.
        patientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctorusertxt.setVisibility(View.GONE);
                doctorpwdtxt.setVisibility(View.GONE);
                log_doctor.setVisibility(View.GONE);
                patientusertxt.setVisibility(View.VISIBLE);
                log_patient.setVisibility(View.VISIBLE);
                patientLayout.setBackgroundColor(Color.parseColor("#27B056"));
                doctorLayout.setBackgroundColor(Color.parseColor("#17528E"));
            }

        });

        checkAndRequestPermissions();


    }

    /**
     * Gathers every one of the six permissions that checkSelfPermission reports as not granted and
     * requests them all in one call with request code 1. It returns true only when none are
     * missing. For example, with only READ_PHONE_STATE denied, the array has one entry and the
     * method returns false.
     */
    private  boolean checkAndRequestPermissions() {
        int read_ext = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_ext = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int loc_fine = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int loc_coarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int read_phone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int permission_post_notification = ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS);

        List<String> list = new ArrayList<>();
        if (read_ext != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_ext != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (loc_fine != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (loc_coarse != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (read_phone != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permission_post_notification != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Sends the user to Introduction and finishes this screen; both the hardware back key and the
     * dispatcher callback end up here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Introduction.class));
        finish();
    }

    /**
     * Handler for both login buttons, chosen by view id. It validates the visible inputs, copies
     * them into the fields the tasks read, raises a stored flag of 0 to 1, and starts the matching
     * task.
     */
    public void ClickMe(View view) {

        switch (view.getId()) {

            case R.id.button_login_doctor:

                errormessage = val();
                if (errormessage.length() > 0) {
                    Utility.showMyDialog(this, errormessage);
                    return;
                }

                d_user = doctorusertxt.getText().toString();
                d_pwd = doctorpwdtxt.getText().toString();
                // A stored flag of 0 becomes 1, while an existing 1 or 2 is kept, so a server
                // switched to after an earlier reply that was not JSON stays in use.
                if(KongunadHospitalApp.sharedPreferences.getInt("flag", 0) == 0) {
                    KongunadHospitalApp.editor.putInt("flag", 1).commit();
                }

                new LoginDoctorAsync().execute();

                break;

            case R.id.button_login_patient:

                errormessage = val2();
                if (errormessage.length() > 0) {
                    Utility.showMyDialog(this, errormessage);
                    return;
                }
                mr_no = patientusertxt.getText().toString();
                // A slash in the entry is what marks an MR number; anything else, such as a plain
                // ten-digit number, goes to the mobile-number lookup.
                if (mr_no.contains("/")) {
                    if(KongunadHospitalApp.sharedPreferences.getInt("flag", 0) == 0) {
                        KongunadHospitalApp.editor.putInt("flag", 1).commit();
                    }

                    // The MR path empties the shared list and stores it under loginlist as an
                    // empty JSON array, so a list saved by an earlier mobile lookup does not
                    // remain.
                    list.clear();
                    Gson gson = new Gson();
                    String json = gson.toJson(list);
                    KongunadHospitalApp.editor.putString("loginlist", json);
                    KongunadHospitalApp.editor.commit();
                    new LoginPatientMrNoAsync().execute();

                } else {
                    if(KongunadHospitalApp.sharedPreferences.getInt("flag", 0) == 0) {
                        KongunadHospitalApp.editor.putInt("flag", 1).commit();
                    }
                    new LoginMobileNoAsync().execute();
                }
                break;
        }

    }

    /**
     * Adds one message for each empty doctor field. With both fields empty it returns the username
     * line, a newline, then the password line; with both filled it returns an empty string, which
     * ClickMe treats as valid.
     */
    public String val() {
        String msg = "";
        if (doctorusertxt.getText().toString().length() <= 0) {
            msg = "Please enter the Username." + "\n";
        }

        if (doctorpwdtxt.getText().toString().length() <= 0) {
            msg += "Please enter the Password.";
        }
        return msg;
    }

    /**
     * Returns a prompt only when the patient field is empty; any non-empty text, including only
     * spaces, passes.
     */
    public String val2() {
        String msg = "";
        if (patientusertxt.getText().toString().length() <= 0) {
            msg = "Enter your MR/Phone Number.";
        }
        return msg;
    }


    /**
     * Skips the login screen when a user is already signed in. The preferences must hold at least
     * one entry and LoginStatus must be Patient or Doctor; any other value, including the default
     * empty string, leaves this screen showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        String status = sharedPreferences.getString("LoginStatus", "");
        Map<String, ?> prefsMap = getSharedPreferences(
                "KONGUNAD_HOSPITAL", Context.MODE_PRIVATE).getAll();

        if(!prefsMap.isEmpty()){
            if (status.equals("Patient")) {
                startActivity(new Intent(this, PatientHomePage.class));
                finish();
            } else if (status.equals("Doctor")) {
                startActivity(new Intent(this, DoctorHomeActivity.class));
                finish();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    /*Doctor Login Async*/
    public class LoginDoctorAsync extends AsyncTask<Void, Void, String> {
        /**
         * result begins as a placeholder and is replaced by the SOAP reply in doInBackground;
         * onPostExecute receives whatever doInBackground returns.
         */
        JSONObject json;
        String result = "Network Connection Error";

        /**
         * When isOnlineNoDlg reports no connection, the task is cancelled before it runs, so
         * neither doInBackground nor onPostExecute is called. The user is then sent to
         * NetworkActivity with from_activity 1 and this screen finishes. Otherwise a spinner that
         * cannot be cancelled is stored in dlgProgress for onPostExecute to dismiss.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Creates a new SoapService for each call and stores it in the shared public field.
            service = new SoapService();

            // Reads the stored flag, which ClickMe has already raised to at least 1, and builds
            // the endpoint by appending the method name to the base that CheckConnection1 returns
            // for that flag.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag);

            URL = URL + "Doctor_Login";

            // The request carries the typed credentials, the stored DIV_TOKEN (empty if none was
            // saved) and DeviceType "0"; the same SoapObject is reused for the retry below.
            SoapObject request = new SoapObject("http://tempuri.org/", "Doctor_Login");

            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");

            request.addProperty("UserName", d_user);
            request.addProperty("Password", d_pwd);
            request.addProperty("Device_ID", dic_token);
            request.addProperty("DeviceType", "0");

            result = service.mobisoap("Doctor_Login", "http://tempuri.org/", URL,"http://tempuri.org/Doctor_Login", request);

            if (result == null) {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            } else{
                try {
                    // A reply that parses as an array with at least one element sets flag to 1
                    // even if it was 2. An empty array parses but leaves the flag unchanged.
                    JSONArray jsonArray = new JSONArray(result);
                    if(jsonArray.length()>0){
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Response was not JSON: retry against the alternate server
                    flag = flag == 2 ? 1 : 2;
                    // The toggle maps 2 to 1 and any other value to 2, so from flag 1 the retry
                    // goes to the flag-2 base and from 2 it goes back to flag 1. The new flag is
                    // committed before the retry so later tasks start from it. Only one retry is
                    // made, and its reply is returned as is.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    URL = Utility.CheckConnection1(flag)+"Doctor_Login";
                    result = service.mobisoap("Doctor_Login", "http://tempuri.org/", URL,"http://tempuri.org/Doctor_Login", request);
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the spinner first, so every outcome below, whether a dialog or navigation,
            // appears without it.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result"+result);
            // Each element of the array is checked on its own: a Success element stores the
            // doctor's details and opens DoctorHomeActivity, and any other status shows the
            // wrong-credentials dialog. A reply that is not a JSON array, or that lacks Status or
            // DoctorLogin, ends in the JSONException branch with the network message.
            if (result != null){
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if(jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {
                            JSONArray jsonDoctorList = jsonArray.getJSONObject(i).getJSONArray("DoctorLogin");
                            for (int j = 0; j < jsonDoctorList.length(); j++) {
                                String DrID = jsonDoctorList.getJSONObject(j).getString("DrID").toString();
                                String Mobile = jsonDoctorList.getJSONObject(j).getString("Mobile").toString();
                                String Email = jsonDoctorList.getJSONObject(j).getString("Email").toString();
                                String UName = jsonDoctorList.getJSONObject(j).getString("DrName").toString();
                                String EmployeeID = jsonDoctorList.getJSONObject(j).getString("EmployeeID").toString();
                                String DepartmentID = jsonDoctorList.getJSONObject(j).getString("DepartmentID").toString();
                                String department = jsonDoctorList.getJSONObject(j).getString("Department").toString();


                                // Every field of a doctor row goes into one editor batch, together
                                // with the typed username and password and LoginStatus Doctor, the
                                // value onResume looks for. Because the keys are fixed, a second
                                // row would overwrite the first.
                                KongunadHospitalApp.editor.putString("DRID", DrID);
                                KongunadHospitalApp.editor.putString("MOBILE", Mobile);
                                KongunadHospitalApp.editor.putString("EMAIL", Email);
                                KongunadHospitalApp.editor.putString("UNAME", UName);
                                KongunadHospitalApp.editor.putString("employeeid", EmployeeID);
                                KongunadHospitalApp.editor.putString("Dr_uname", d_user);
                                KongunadHospitalApp.editor.putString("Dr_pwd", d_pwd);
                                KongunadHospitalApp.editor.putString("LoginStatus", "Doctor");
                                KongunadHospitalApp.editor.putString("DepartmentID", DepartmentID);
                                KongunadHospitalApp.editor.putString("Department", department);
                                KongunadHospitalApp.editor.commit();

                            }
                            // Navigation happens after the inner loop, once for each Success
                            // element, and finishing this activity keeps it off the back stack.
                            startActivity(new Intent(getApplicationContext(), DoctorHomeActivity.class));
                            finish();
                        }else {
                            Utility.showMyDialog(LoginPage.this, "Please enter the Correct Username and Password");
                        }
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }
            }else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }
    }

    /*MRNo Login Async*/

    public class LoginPatientMrNoAsync extends AsyncTask<Void, Void, String> {
        JSONObject json;
        JSONArray jsonArray;
        /**
         * p_otp and Status keep the last values parsed in onPostExecute, and p_otp is also saved
         * under the OTP key.
         */
        String result = "Network Connection Error",p_otp = "",Status = "";

        /**
         * Uses the same connectivity gate as the doctor task: with no connection it cancels, opens
         * NetworkActivity and finishes; otherwise it shows the shared spinner.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();

            // Targets Patient_Login with the stored flag. MobileNo is sent empty because this path
            // identifies the patient by mr_no alone, which is either the typed MR number or a
            // Patient_ID picked from the mobile lookup.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String URL = Utility.CheckConnection1(flag);
            URL = URL + "Patient_Login";
            System.out.println("URL--->"+URL);
            SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Login");

            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            System.out.println("dic_token id---->" + dic_token);
            request.addProperty("MRNo", mr_no);
            request.addProperty("MobileNo", "");
            request.addProperty("Device_ID", dic_token);
            request.addProperty("DeviceType", "0");

            System.out.println("mr no -->" + mr_no);
            System.out.println("Device_ID -->" + dic_token);
            System.out.println("@@ Request-------->" + request.toString());
            result = service.mobisoap("Patient_Login", "http://tempuri.org/", URL, "http://tempuri.org/Patient_Login",request);

            if (result == null) {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }  else{
                try {
                    // Uses the same flag rule as the doctor task: a non-empty array sets flag to
                    // 1.
                    JSONArray jsonArray = new JSONArray(result);
                    if(jsonArray.length()>0){
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Response was not JSON: retry against the alternate server
                    flag = flag == 2 ? 1 : 2;
                    // The retry address goes into the URL1 field rather than a local; the toggle
                    // and single retry follow the doctor task's rule, for example flag 1 becomes
                    // 2.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    URL1 = Utility.CheckConnection1(flag)+"Patient_Login";
                    result = service.mobisoap("Patient_Login", "http://tempuri.org/", URL1, "http://tempuri.org/Patient_Login",request);
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            if (result != null) {

                // For each Success element, the PatientLogin rows are saved, the profile fetch is
                // started, and an information dialog appears whose Ok button opens
                // LoginPasswordOTP and finishes this screen. A non-Success element shows the
                // wrong-number dialog.
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray jsonprofileList = jsonArray.getJSONObject(i).getJSONArray("PatientLogin");
                            for (int j = 0; j < jsonprofileList.length(); j++) {
                                String MRNo = jsonprofileList.getJSONObject(j).getString("MRNo").toString();
                                String PatientPhoto = jsonprofileList.getJSONObject(j).getString("PatientPhoto").toString();
                                p_otp = jsonprofileList.getJSONObject(j).getString("OTP").toString();


                                // MyProfileAsync builds its request from the MRI key, so it is
                                // started only after this commit.
                                KongunadHospitalApp.editor.putString("OTP", p_otp );
                                KongunadHospitalApp.editor.putString("profile_photo", PatientPhoto);
                                KongunadHospitalApp.editor.putString("MRI", MRNo);
                                KongunadHospitalApp.editor.commit();
                            }
                            // Runs while the dialog below is showing; it stores its results in
                            // preferences and shows a dialog only when it fails.
                            new MyProfileAsync().execute();
                            // The dialog can be cancelled, so dismissing it with back leaves the
                            // user on this screen; only the Ok button moves on to
                            // LoginPasswordOTP.
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginPage.this);
                            builder.setCancelable(true);
                            builder.setMessage("We have sent a OTP to the mobile number you have given during registration in hospital, Please enter the OTP once received, If any delay in receiving OTP kindly check your mobile number with us by calling 0400-1234567");
                            builder.setTitle("SUNRISE CLINIC");
                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    startActivity(new Intent(getApplicationContext(), LoginPasswordOTP.class));
                                    finish();
                                }
                            });
                            builder.show();

                        } else {
                            Utility.showMyDialog(LoginPage.this, "Please enter the Correct MR/Phone Number");
                        }
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later....");
                }
            }else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }

    }

    /*MobileNo Login Async*/
    public class LoginMobileNoAsync extends AsyncTask<Void, Void, String> {
        JSONObject json;
        JSONArray jsonArray;
        /**
         * Status keeps the last element's status, and a non-Success status text is shown as a
         * toast.
         */
        String result = "Network Connection Error", returncode = "", p_otp = "",Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();

            // Targets PatientDetailByMobileNo with mr_no, which on this path holds the typed
            // mobile number.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String URL = Utility.CheckConnection1(flag);
            URL = URL + "PatientDetailByMobileNo";

            SoapObject request = new SoapObject("http://tempuri.org/", "PatientDetailByMobileNo");

            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");

            request.addProperty("MobileNo", mr_no);
            request.addProperty("Device_ID", dic_token);
            request.addProperty("DeviceType", "0");

            System.out.println("@@ Request-------->" + request.toString());
            result = service.mobisoap("PatientDetailByMobileNo", "http://tempuri.org/", URL,"http://tempuri.org/PatientDetailByMobileNo", request);

            System.out.println("@@ Result------------>" + result);

            if (result == null) {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }  else{
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if(jsonArray.length()>0){
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Response was not JSON: retry against the alternate server
                    flag = flag == 2 ? 1 : 2;
                    // Uses the same single toggle-and-retry as the other tasks: flag 2 becomes 1,
                    // and anything else becomes 2.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    URL = Utility.CheckConnection1(flag)+"PatientDetailByMobileNo";
                    result = service.mobisoap("PatientDetailByMobileNo", "http://tempuri.org/", URL,"http://tempuri.org/PatientDetailByMobileNo", request);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            if (result != null) {

                // A Success element rebuilds the shared list from its PatientDetail rows and opens
                // a dialog listing them; any other status text is shown as it is in a toast.
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if(Status.equalsIgnoreCase("Success")) {
                            JSONArray jsonprofileList = jsonArray.getJSONObject(i).getJSONArray("PatientDetail");
                            // Cleared before filling so the adapter shows only this reply's
                            // patients; if there are several Success elements, the last one's rows
                            // remain.
                            list.clear();
                            for (int j = 0; j < jsonprofileList.length(); j++) {
                                String Patient_ID = jsonprofileList.getJSONObject(j).getString("Patient_ID").toString();
                                String PhoneNo = jsonprofileList.getJSONObject(j).getString("PhoneNo").toString();
                                String PatientName = jsonprofileList.getJSONObject(j).getString("PatientName").toString();
                                String DateEnrolled = jsonprofileList.getJSONObject(j).getString("DateEnrolled").toString();

                               // phone_no is committed for each row, so after the loop it holds
                               // the last row's number.
                               KongunadHospitalApp.editor.putString("phone_no", PhoneNo).commit();

                                DataList datalist = new DataList();
                                datalist.setLogin_PID(Patient_ID);
                                datalist.setLogin_patient_name(PatientName);
                                datalist.setLogin_phone_no(PhoneNo);
                                datalist.setLogin_date_enrolled(DateEnrolled);
                                list.add(datalist);

                            }

                            // A plain Dialog with the device default no-action-bar theme hosts the
                            // list, built on mContext, which is this activity.
                            final Dialog dialog_no = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
                            dialog_no.setContentView(R.layout.activity_mobileno);
                            ListView listview = (ListView) dialog_no.findViewById(R.id.listview_mobileno);
                            adapter = new CustomListAdapter(mContext, list);
                            listview.setAdapter(adapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                                    // The picked row's Patient_ID becomes mr_no and the MR-number
                                    // task runs with it, so a mobile lookup always ends in the
                                    // same Patient_Login flow as a typed MR number. The dialog is
                                    // cancelled right after the task starts.
                                    mr_no = list.get(position).getLogin_PID();
                                    new LoginPatientMrNoAsync().execute();
                                    dialog_no.cancel();

                                }
                            });
                            System.out.println("@@ List Size : " + list.size());

                            // The same list is saved under loginlist as Gson JSON before the
                            // dialog shows; the MR path in ClickMe resets this key to an empty
                            // array.
                            Gson gson = new Gson();
                            String json = gson.toJson(list);
                            KongunadHospitalApp.editor.putString("loginlist", json);
                            KongunadHospitalApp.editor.commit();
                            dialog_no.show();

                        }else {
                            Toast.makeText(mContext, Status, Toast.LENGTH_LONG).show();
                        }
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later....");
                }
            }else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }

    }

    /*Patient Profile */
    public class MyProfileAsync extends AsyncTask<Void, Void, String> {
        JSONObject json;
        JSONArray jsonArray;
        String result = "Network Connection Error", returncode = "", name = "", date = "";

        /**
         * Has no spinner or connectivity check of its own; LoginPatientMrNoAsync starts it after a
         * successful MR login.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();


            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag);

            URL = URL +  "Patient_Profile";

            // MRI comes from preferences rather than from a field, and an empty string is sent if
            // it is missing. The MR number also serves as UserID, with UserType Patient and
            // ScreenName Patient Profile.
            String MRI = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");

            SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Profile");

            request.addProperty("MRNo", MRI);
            request.addProperty("ScreenName", "Patient Profile");
            request.addProperty("UserID", MRI);
            request.addProperty("UserType", "Patient");
            request.addProperty("Device_ID", dic_token);


            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap("Patient_Profile", "http://tempuri.org/", URL, "http://tempuri.org/Patient_Profile",request);

            System.out.println("result------------>" + result);

            if (result == null) {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }  else{
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Uses the same flag bookkeeping as the login tasks: a non-empty array sets
                    // flag to 1.
                    if(jsonArray.length()>0){
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Response was not JSON: retry against the alternate server
                    flag = flag == 2 ? 1 : 2;
                    // Makes one retry on the toggled server, as the login tasks do.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    URL = Utility.CheckConnection1(flag)+"Patient_Profile";
                    result = service.mobisoap("Patient_Profile", "http://tempuri.org/", URL, "http://tempuri.org/Patient_Profile",request);
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // By this point the MR task has normally dismissed the spinner already, so this check
            // usually finds nothing to close.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            if (result != null) {

                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Saves the name, visit dates and MR number from each PatientProfile row,
                        // and skips non-Success elements without a message. UNAME is the same key
                        // the doctor login fills, so it holds whichever user logged in last.
                        // Mobile is read but not stored, so a row without it still throws
                        // JSONException and ends in the error dialog.
                        if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {
                            JSONArray jsonprofileList = jsonArray.getJSONObject(i).getJSONArray("PatientProfile");
                            for (int j = 0; j < jsonprofileList.length(); j++) {

                                String PName = jsonprofileList.getJSONObject(j).getString("PName").toString();
                                String MRNo = jsonprofileList.getJSONObject(j).getString("MRNo").toString();
                                jsonprofileList.getJSONObject(j).getString("Mobile").toString();
                                String LastVisit = jsonprofileList.getJSONObject(j).getString("LastVisit").toString();
                                String NextVisit = jsonprofileList.getJSONObject(j).getString("NextVisit").toString();

                                KongunadHospitalApp.editor.putString("UNAME", PName);
                                KongunadHospitalApp.editor.putString("LastVisit", LastVisit);
                                KongunadHospitalApp.editor.putString("NextVisit", NextVisit);
                                KongunadHospitalApp.editor.putString("MRNo", MRNo);
                                KongunadHospitalApp.editor.commit();
                            }
                        }
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Data Found...");
                }
            }else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }

    }

}
