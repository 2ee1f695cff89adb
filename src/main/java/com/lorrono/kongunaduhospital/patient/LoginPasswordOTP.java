/*
 * Checks the one-time password for a patient login and lets the user ask for a new one. onCreate
 * loads the expected OTP, the MR number and any prefilled code from the app-wide preferences. The
 * login button compares the typed code with the stored one, then records the login in
 * "KONGUNAD_HOSPITAL" and opens PatientHomePage. Resend runs LoginPatientMrNoAsync directly, or
 * first runs LoginMobileNoAsync, which lists the patients found for the stored phone number and
 * chains into LoginPatientMrNoAsync once one is picked. Both tasks share the progress dialog
 * field, the SOAP service and the saved server flag that selects the base URL.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LoginPasswordOTP extends AppCompatActivity {
    Button button_otp;
    EditText otp_txt;
    Context mContext;
    Activity mActivity;
/**
 * otp_valu is the expected code, mr_no is the patient number used for resend, and str_otp is a
 * code that may already be waiting in OtpsharedPreferences under "otp_msg". All three are read
 * once, in onCreate.
 */
String errormessage="",otp_valu="",mr_no="",str_otp="";
    SharedPreferences sharedPreferences;
    NetUtil netutil;
    ProgressDialog dlgProgress;
    public SoapService service;
    /**
     * Server selector, loaded from and saved back to the "flag" preference; each task passes it to
     * Utility.CheckConnection1 to get the base URL.
     */
    int flag;
    ArrayList<DataList> list;
    CustomListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);
        mContext=LoginPasswordOTP.this;
        mActivity=this;
        netutil=new NetUtil(this);
        // Back is routed to the overridden onBackPressed below, so it always opens LoginPage and
        // finishes rather than just closing this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        otp_txt=findViewById(R.id.editText_OTPpwd);
        button_otp=findViewById(R.id.button_login_Otp);
        sharedPreferences=getSharedPreferences("KONGUNAD_HOSPITAL",MODE_PRIVATE);
        otp_valu=KongunadHospitalApp.sharedPreferences.getString("OTP","");
        list=new ArrayList <DataList>();
        mr_no=KongunadHospitalApp.sharedPreferences.getString("MRI","");
        str_otp=KongunadHospitalApp.OtpsharedPreferences.getString("otp_msg","");

        TextView txt_resend=findViewById(R.id.txt_resend);
        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "/" marks mr_no as an MR number, so "12/345" goes straight to Patient_Login;
                // any other value goes through the phone-number lookup first.
                if(mr_no.contains("/")){
                    new LoginPatientMrNoAsync().execute();
                }else{
                    new LoginMobileNoAsync().execute();
                }

            }
        });

        otp_txt.setText(str_otp);
        // When a code was prefilled, the login button is tapped in code so the code is submitted
        // without user input; with an empty field nothing happens.
        if(otp_txt.length()>0){
            button_otp.performClick();
        }
    }


    /**
     * Handles the login button. Empty input shows the val message. Input that matches the stored
     * OTP, ignoring case, saves "LoginStatus" as "Patient" and opens PatientHomePage. Any other
     * input shows a retry dialog. For example, with "4821" stored, typing "4821" logs in, but
     * typing "482" does not.
     */
    public void ClickMe(View v)
    {
        if(v.getId()==R.id.button_login_Otp)
        {
            errormessage=val();
            if (errormessage.length() > 0) {
                Utility.showMyDialog(this, errormessage);
            } else {
                String otpnumber;
                otpnumber=otp_txt.getText().toString();
                if(otp_valu.equalsIgnoreCase(otpnumber))
                {
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("LoginStatus","Patient");
                    // commit writes synchronously, so the status is saved before PatientHomePage
                    // starts.
                    editor.commit();
                    Intent it=new Intent(getApplicationContext(),PatientHomePage.class);
                    startActivity(it);
                    finish();
                }
                else
                {
                    Utility.showMyDialog(this,"Please enter the Correct OTP Number");
                }
            }
        }
    }


    /**
     * Returns an empty string when the field has text, so callers treat length 0 as valid. This
     * also keeps an empty entry from matching an empty stored OTP.
     */
    public String val()
    {
        String msg="";
        if(otp_txt.getText().toString().length()<=0)
        {
            msg="Please enter the OTP Number.";
        }
        return msg;
    }

    @Override
    public void onBackPressed() {
        Intent i=new Intent(LoginPasswordOTP.this,LoginPage.class);
        startActivity(i);
        finish();
    }
    /**
     * Asks for an OTP for mr_no through the Patient_Login SOAP call. onPreExecute runs on the UI
     * thread, doInBackground makes the network call, and onPostExecute parses the JSON array
     * reply.
     */
    public class LoginPatientMrNoAsync extends AsyncTask<Void, Void, String> {
        String result = "Network Connection Error";
        JSONObject json;
        JSONArray jsonArray;
        String returncode = "";
        String p_otp="", Status="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boolean isConnectedToServer = KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPasswordOTP.this);
            // Cancelling here means onPostExecute is not called. The user is sent to
            // NetworkActivity with from_activity 1, and this screen closes.
            if (!isConnectedToServer) {
                cancel(true);
                Intent intent = new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1);
                startActivity(intent);
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPasswordOTP.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // The dialog cannot be dismissed by the user while the request runs; only
                // onPostExecute dismisses it.
                dlgProgress.setCancelable(false);
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            service=new SoapService();
            // A missing flag defaults to 0. The URL is the base for that flag followed by the
            // method name.
            flag= KongunadHospitalApp.sharedPreferences.getInt("flag",0);
            String Url_type= Utility.CheckConnection1(flag);
            final String METHOD_NAME = "Patient_Login";
            String NAMESPACE = "http://tempuri.org/";
            String URL = Url_type+METHOD_NAME;
            String SOAP_ACTION = "http://tempuri.org/Patient_Login";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String DEVICE_TOKEN = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN","");
            request.addProperty("MRNo", mr_no);
            // On this MR-number path, MobileNo is sent as a single space rather than an empty
            // string, and DeviceType is the literal "0".
            request.addProperty("MobileNo", " ");
            request.addProperty("Device_ID", DEVICE_TOKEN);
            request.addProperty("DeviceType", "0");
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            if (result != null) {
                try {
                    JSONArray json_h = new JSONArray(result);
                    // A reply that parses as a non-empty array sets the flag to 1; an empty array
                    // parses but leaves the flag unchanged.
                    if(json_h.length()>0){
                        flag=1;
                        KongunadHospitalApp.editor.putInt("flag",flag).commit();
                    }
                } catch (JSONException e) {
                    // Not JSON: switch to the alternate server and retry once
                    flag = flag == 2 ? 1 : 2;
                    // The toggle maps 2 to 1, and both 0 and 1 to 2. It is saved before the retry
                    // so later calls start on the new server, and the retry's reply is returned
                    // without being parsed here.
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                    String NewWebURL= Utility.CheckConnection1(flag);
                    URL = NewWebURL+METHOD_NAME;
                    result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        /**
         * Runs on the UI thread; the spinner is dismissed first so it never stays on screen over
         * the result or error dialogs.
         */
        @Override
        protected void onPostExecute(String s) {
            if (null != dlgProgress && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            // A null reply, or one that is still not a JSON array after the retry, ends in the
            // network-problem dialog.
            if (s != null) {
                try {
                    jsonArray = new JSONArray(s);
                    // Each element of the reply carries its own Status, so a reply with several
                    // elements can open several dialogs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray nodeArray = jsonArray.getJSONObject(i).getJSONArray("PatientLogin");
                            String s_mrno = "";
                            String profile_photo = "";
                            // Every child overwrites the same "OTP", "profile_photo" and "MRI"
                            // keys, so when there are several children the last one wins.
                            for (int g = 0; g < nodeArray.length(); g++) {
                                JSONObject json_child = nodeArray.getJSONObject(g);
                                s_mrno=json_child.getString("MRNo").toString();
                                profile_photo=json_child.getString("PatientPhoto").toString();
                                p_otp=json_child.getString("OTP").toString();
                                KongunadHospitalApp.editor.putString("OTP",p_otp);
                                KongunadHospitalApp.editor.putString("profile_photo",profile_photo);
                                KongunadHospitalApp.editor.putString("MRI",s_mrno);
                                KongunadHospitalApp.editor.commit();
                            }

                            AlertDialog.Builder builder=new AlertDialog.Builder(LoginPasswordOTP.this);
                            builder.setCancelable(true);
                            builder.setMessage("We have sent a OTP to the mobile number you have given during registration in hospital, Please enter the OTP once received, If any delay in receiving OTP kindly check your mobile number with us by calling 0400-5550100");
                            builder.setTitle("RIVERSIDE HOSPITALS");
                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Restarting this activity makes onCreate read "OTP" and "MRI"
                                    // again, which is how the new code becomes the one ClickMe
                                    // compares against.
                                    startActivity(new Intent(getApplicationContext(),LoginPasswordOTP.class));
                                    finish();
                                }
                            });
                            builder.show();


                        } else {
                            Utility.showMyDialog(LoginPasswordOTP.this, "Please enter the Correct MR/Phone Number");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later....");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }

    }

    /**
     * Looks up the patients registered to the stored "phone_no" through PatientDetailByMobileNo.
     * It shares the offline check, progress dialog and single server retry of
     * LoginPatientMrNoAsync, and differs only in the request it sends and in what a Success reply
     * does.
     */
    public class LoginMobileNoAsync extends AsyncTask<Void, Void, String> {
        String result = "Network Connection Error";
        JSONObject json;
        JSONArray jsonArray;
        String returncode = "";
        String Status="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boolean isConnectedToServer = KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPasswordOTP.this);
            if (!isConnectedToServer) {
                cancel(true);
                Intent intent = new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1);
                startActivity(intent);
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPasswordOTP.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            service=new SoapService();
            flag= KongunadHospitalApp.sharedPreferences.getInt("flag",0);
            String Url_type= Utility.CheckConnection1(flag);
            final String METHOD_NAME = "PatientDetailByMobileNo";
            String NAMESPACE = "http://tempuri.org/";
            String URL = Url_type+METHOD_NAME;
            String SOAP_ACTION = "http://tempuri.org/PatientDetailByMobileNo";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String DEVICE_TOKEN = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN","");
            // No MRNo is sent on this path, and a missing "phone_no" is sent as an empty string.
            request.addProperty("MobileNo", KongunadHospitalApp.sharedPreferences.getString("phone_no",""));
            request.addProperty("Device_ID",DEVICE_TOKEN);
            request.addProperty("DeviceType","0");
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            if (result != null) {
                try {
                    JSONArray json_h = new JSONArray(result);
                    if(json_h.length()>0){
                        flag=1;
                        KongunadHospitalApp.editor.putInt("flag",flag).commit();
                    }
                } catch (JSONException e) {
                    // Not JSON: switch to the alternate server and retry once
                    flag = flag == 2 ? 1 : 2;
                    // Same toggle and single retry as in the MR-number task, so both tasks move
                    // the shared flag.
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                    String NewWebURL= Utility.CheckConnection1(flag);
                    URL = NewWebURL+METHOD_NAME;
                    result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before any branch, so the spinner goes away whether the reply is usable or
            // not.
            if (null != dlgProgress && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            if (s != null) {
                try {
                    jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        // Only a Success status has any effect here; any other status shows
                        // nothing on this path.
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray nodeArray = jsonArray.getJSONObject(i).getJSONArray("PatientDetail");
                            // Cleared first so repeated resends do not add duplicate rows; the
                            // list then feeds both the picker and the stored copy.
                            list.clear();
                            for (int g = 0; g < nodeArray.length(); g++) {
                                JSONObject json_child = nodeArray.getJSONObject(g);
                                String s_patient_no = json_child.getString("Patient_ID").toString();
                                String s_phoneno = json_child.getString("PhoneNo").toString();
                                String s_Patient_name = json_child.getString("PatientName").toString();
                                String s_dateno = json_child.getString("DateEnrolled").toString();

                                DataList data = new DataList();
                                data.setLogin_PID(s_patient_no);
                                data.setLogin_patient_name(s_Patient_name);
                                data.setLogin_phone_no(s_phoneno);
                                data.setLogin_date_enrolled(s_dateno);
                                list.add(data);
                            }

                            // The picker is a full dialog built from the activity_mobileno layout,
                            // and CustomListAdapter draws one DataList row per patient found.
                            final Dialog dialog_no=new Dialog(mContext,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
                            dialog_no.setContentView(R.layout.activity_mobileno);
                            ListView list_no=dialog_no.findViewById(R.id.listview_mobileno);
                            adapter=new CustomListAdapter(mContext,list);
                            list_no.setAdapter(adapter);
                            // Picking a row replaces mr_no with that patient's ID and runs the
                            // MR-number task, which fetches the OTP for that patient; the picker
                            // closes right after the task starts.
                            list_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                   mr_no= list.get(position).getLogin_PID();
                                    new LoginPatientMrNoAsync().execute();
                                    dialog_no.cancel();
                                }
                            });

                            // The whole list is saved as JSON under "loginlist" with Gson before
                            // the picker is shown.
                            Gson gsonObj = new Gson();
                            String jsonStr = gsonObj.toJson(list);
                            KongunadHospitalApp.editor.putString("loginlist",jsonStr);
                            KongunadHospitalApp.editor.commit();
                            dialog_no.show();

                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later....");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }

    }
}
