/*
 * Shows a doctor one patient's details and links to that patient's clinical screens. onCreate
 * reads the selected patient's values from shared preferences, styles the header for an admitted
 * or appointment patient, hides some tiles for checked-out lists, and wires each tile to open its
 * screen and close this one. In parallel, MyProfileAsync fetches the patient profile over SOAP,
 * retrying once on the other server when the reply does not parse, then fills the profile text
 * views. The "flag" preference chooses the server and is shared with later calls, and liststatus
 * decides both which tiles show and where Back goes.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.DischargeSummary;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.patientdoctorsprescription.ViewPrescription;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Patient-detail menu screen for a doctor; most navigation from here replaces this activity rather
 * than stacking on it.
 */
public class DoctorViewList extends AppCompatActivity {
    /**
     * Tile images that each open one patient screen; three of them are hidden when the list type
     * is CheckOut.
     */
    ImageView img_diagnosis,img_prescribtion,img_report,img_remarks,img_visitStatus,imageView_dischargesummary,imageView_messages
            , imageView_testanalysis;
    /**
     * Created anew in each doInBackground run and reused there for the retry call.
     */
    public SoapService service;
    Context mContext;
    NetUtil netutil;
    Activity mActivity;
    /**
     * Server selector passed to Utility.CheckConnection1; loaded from and written back to the
     * "flag" preference by the background task.
     */
    int flag;
    /**
     * liststatus comes from the "listtype" preference and drives tile visibility and
     * onBackPressed; URL1 holds the fallback URL built on retry.
     */
    String liststatus ="",URL1 = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorviewlist);
        img_report = (ImageView)findViewById(R.id.imageView_report);
        img_diagnosis = (ImageView)findViewById(R.id.imageView_diagn);
        img_prescribtion = (ImageView)findViewById(R.id.imageView_presc);
        img_visitStatus = (ImageView)findViewById(R.id.imageView_visitStatus);
        img_remarks = (ImageView)findViewById(R.id.imageView_Remark);
        imageView_dischargesummary = (ImageView)findViewById(R.id.imageView_dischargesummary);
        imageView_messages = (ImageView)findViewById(R.id.imageView_messages);
        imageView_testanalysis = (ImageView)findViewById(R.id.imageView_testanalysis);
        // Logged-in user's name, shown in the header; empty string when the preference is absent.
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME","");
        ((ImageView)findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textHeaderTitle)).setText("Patient Details");
        ((TextView)findViewById(R.id.textHeaderName)).setText(uname);
        netutil = new NetUtil(this);
        mContext = this;
        mActivity = this;
        // Routes system Back through this class's own onBackPressed override, so the liststatus
        // rules below apply instead of the default pop.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        // Starts the profile fetch before liststatus is read; the task does not use liststatus, so
        // the order is harmless.
        new MyProfileAsync().execute();
        String ipdno = KongunadHospitalApp.sharedPreferences.getString("ipdno","");
        String date = KongunadHospitalApp.sharedPreferences.getString("date","");
        liststatus = KongunadHospitalApp.sharedPreferences.getString("listtype","");
        String MainDoctor = KongunadHospitalApp.sharedPreferences.getString("doctor_main","");
        // A non-empty IPD number means an admitted patient: room details are shown, labels read
        // "Main Doctor" and "Admit Date/Time", and the two header colours are swapped relative to
        // the appointment case.
        if(ipdno.length()>0){
            ((LinearLayout)findViewById(R.id.layoutRoomDetails)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.textView_maindoctor)).setText("Main Doctor");
            ((TextView)findViewById(R.id.textView_dop1)).setText("Admit Date/Time");
            ((LinearLayout)findViewById(R.id.layoutone)).setBackgroundColor(Color.parseColor("#3299DB"));
            ((LinearLayout)findViewById(R.id.layouttwo)).setBackgroundColor(Color.parseColor("#268BCF"));
            ((LinearLayout)findViewById(R.id.layout_main)).setBackgroundColor(Color.parseColor("#3299DB"));
            ((TextView)findViewById(R.id.txt_maindoctor)).setText(MainDoctor);
            ((TextView)findViewById(R.id.txt_time)).setText(date);
        }
        else{
            ((LinearLayout)findViewById(R.id.layoutRoomDetails)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.textView_maindoctor)).setText("Doctor");
            ((TextView)findViewById(R.id.textView_dop1)).setText("Appointment Date");
            ((LinearLayout)findViewById(R.id.layoutone)).setBackgroundColor(Color.parseColor("#268BCF"));
            ((LinearLayout)findViewById(R.id.layouttwo)).setBackgroundColor(Color.parseColor("#3299DB"));
            ((LinearLayout)findViewById(R.id.layout_main)).setBackgroundColor(Color.parseColor("#268BCF"));
            ((TextView)findViewById(R.id.txt_maindoctor)).setText(MainDoctor);
            ((TextView)findViewById(R.id.txt_time)).setText(date);
        }
        // Checked-out patients get no visit status, remarks or discharge summary tiles; every
        // other list type shows all three.
        if(liststatus.equalsIgnoreCase("CheckOut")){
            img_visitStatus.setVisibility(View.GONE);
            img_remarks.setVisibility(View.GONE);
            imageView_dischargesummary.setVisibility(View.GONE);
        }
        else{
            img_visitStatus.setVisibility(View.VISIBLE);
            img_remarks.setVisibility(View.VISIBLE);
            imageView_dischargesummary.setVisibility(View.VISIBLE);
        }
        // Each tile listener starts its target screen and calls finish(), so this activity leaves
        // the back stack and the target must reopen it to return.
        img_diagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),DoctorViewDiagnosis.class));
                finish();
            }
        });
        img_prescribtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),ViewPrescription.class));
                finish();
            }
        });
        img_visitStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),DoctorVisitStatus.class));
                finish();
            }
        });
        img_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),DoctorRemarks.class));
                finish();
            }
        });
        img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),DoctorViewReport.class));
                finish();
            }
        });
        imageView_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DoctorMessageActivity.class));
                finish();
            }
        });
        imageView_testanalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DoctorTestAnalysis_List.class));
                finish();
            }
        });
        imageView_dischargesummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DischargeSummary.class));
                finish();
            }
        });
    }

    /**
     * Fetches the patient profile off the main thread, returning the raw SOAP result string to
     * onPostExecute, which parses it and updates the views.
     */
    public class MyProfileAsync extends AsyncTask<Void, Void, String> {
        String result;
        JSONArray jsonArray;
        JSONObject json;
        String returncode = "";
        String name ="";
        String date = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            service = new SoapService();
            // Defaults to 0 when no server has been chosen yet.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            // The endpoint is the base address for the current flag with the method name appended.
            String url = Utility.CheckConnection1(flag)+"Patient_Profile";
            String MRI = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String DRID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            // Request under the tempuri.org namespace carrying the patient MR number, the doctor's
            // id, the fixed screen name and user type, and the stored device token.
            SoapObject request = new SoapObject("http://tempuri.org/",
                    "Patient_Profile");
            request.addProperty("MRNo", MRI);
            request.addProperty("ScreenName", "Patient Profile");
            request.addProperty("UserID", DRID);
            request.addProperty("UserType", "Doctor");
            request.addProperty("Device_ID", token);
            result = service.mobisoap("Patient_Profile",
                    "http://tempuri.org/", url,
                    "http://tempuri.org/Patient_Profile", request);
          // A parse that succeeds with at least one element pins flag to 1 and persists it; an
          // empty array parses without error, so it keeps the current flag and triggers no retry.
          try{
                JSONArray jsonArray = new JSONArray(result);
                if(jsonArray.length()>0){
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                }
            }
            catch (JSONException | NullPointerException e){
                // Unparseable reply: switch to the alternate server and retry once
                flag = flag == 2 ? 1 : 2;
                // Example: a stored flag of 0 or 1 becomes 2, and 2 becomes 1; committing it first
                // makes later screens start on the same server.
                KongunadHospitalApp.editor.putInt("flag",flag).commit();
                URL1 = Utility.CheckConnection1(flag)+"Patient_Profile";
                // The retry result is returned as-is without being checked, so it may still be
                // null or unparseable.
                result = service.mobisoap("Patient_Profile",
                        "http://tempuri.org/", URL1,
                        "http://tempuri.org/Patient_Profile", request);
                e.printStackTrace();
            }

             // May be null; onPostExecute turns that into the network-problem dialog.
             return result;

        }

        @Override
        protected void onPostExecute(String s) {
            // Defaults used until a Success entry supplies values; if none arrives, the views keep
            // their layout text.
            String PName="",MRNo="",DOB="",Mobile="",Room="",NextVisit="",Address="",age="";
            try {
                // A null string raises NullPointerException (network message below), while
                // malformed JSON or a missing key raises JSONException ("No Patient Details
                // Found").
                jsonArray = new JSONArray(s);
                // Each outer element carries its own Status, so a reply with several elements can
                // show a dialog for each one that is not Success.
                for (int i = 0; i < jsonArray.length(); i++) {
                    returncode = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (returncode.equalsIgnoreCase("Success")){
                        // Every profile entry overwrites the same text views, so with several
                        // entries the last one is what stays on screen.
                        JSONArray jsonArray_List = jsonArray.getJSONObject(i).getJSONArray("PatientProfile");
                        for (int j = 0; j < jsonArray_List.length(); j++) {
                            PName = jsonArray_List.getJSONObject(j).getString("PName").toString();
                            MRNo = jsonArray_List.getJSONObject(j).getString("MRNo").toString();
                            DOB = jsonArray_List.getJSONObject(j).getString("DOB").toString();
                            Address = jsonArray_List.getJSONObject(j).getString("Address").toString();
                            Mobile = jsonArray_List.getJSONObject(j).getString("Mobile").toString();
                            Room = jsonArray_List.getJSONObject(j).getString("Room").toString();
                            NextVisit = jsonArray_List.getJSONObject(j).getString("NextVisit").toString();
                            age = jsonArray_List.getJSONObject(j).getString("Age").toString();
                            ((TextView)findViewById(R.id.txt_mrino)).setText(MRNo);
                            ((TextView)findViewById(R.id.txt_name)).setText(PName);
                            ((TextView)findViewById(R.id.txt_dop)).setText(age);
                            ((TextView)findViewById(R.id.txt_address)).setText(Address);
                            ((TextView)findViewById(R.id.txt_mob)).setText(Mobile);
                            ((TextView)findViewById(R.id.txt_room)).setText(Room);
                        }
                    } else {
                        // A Status other than Success (any case) means the server found no
                        // profile.
                        Utility. showMyDialog(mContext,"No Patient Details Found.");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext,"No Patient Details Found.");
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
                Utility.showMyDialog(mContext,"Network Problem Please try again later.");
            }

        }
    }
    /**
     * Does not call super, so Back only leaves the screen for the listed types: Direct, Daily and
     * both referral types just finish, and CheckOut reopens DoctorOutPatient with LastDate "1".
     * Any other value, including an empty liststatus, leaves the screen open.
     */
    @Override
    public void onBackPressed() {
         if(liststatus.equalsIgnoreCase("Direct")){
              finish();
         }else if(liststatus.equalsIgnoreCase("Daily")){
             finish();
         }else if(liststatus.equalsIgnoreCase("CheckOut")){
             startActivity(new Intent(this, DoctorOutPatient.class).putExtra("LastDate","1"));
             finish();
         }
        else if(liststatus.equalsIgnoreCase("One Time Referral")){
             finish();
         }else if(liststatus.equalsIgnoreCase("Urgent Referral")){
             finish();
         }

    }
    /**
     * Click handler chosen by view id for the header menu icon and the notification icon; other
     * ids fall through the switch without effect.
     */
    public void myClickHandler(View v){
        switch (v.getId()){
            case R.id.img_menuicon:
                // Builds the shared option menu and strips five items that do not apply on this
                // screen before showing it.
                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu, popupMenu.getMenu());
                popupMenu.getMenu().removeItem(R.id.item_bill);
                popupMenu.getMenu().removeItem(R.id.item_myprofile);
                popupMenu.getMenu().removeItem(R.id.item_log_out);
                popupMenu.getMenu().removeItem(R.id.item_switch_profile);
                popupMenu.getMenu().removeItem(R.id.item_feedback);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Items are matched by their visible title, compared ignoring case, so
                        // renaming a menu title in resources breaks the matching; only the ABOUT
                        // US title is trimmed before the comparison.
                        if (menuItem.getTitle().toString().equalsIgnoreCase("HOME")) {
                            startActivity(new Intent(DoctorViewList.this, DoctorHomeActivity.class));
                            finish();
                        }
                        else if (menuItem.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DoctorViewList.this, AboutUsActivity.class));
                            finish();
                        }
                        else if (menuItem.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DoctorViewList.this, PatientReachus.class));
                            finish();
                        }
                        else if (menuItem.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP opens the help video without finishing, so this screen stays
                            // underneath.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if (menuItem.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DoctorViewList.this, CallUs.class));
                            finish();
                        }
                        // Returning false reports the click as unhandled; the branches above have
                        // already acted on it.
                        return false;
                    }
                });
                popupMenu.show();
                break;
            // Opens the notification list and finishes this screen, like the tile navigation.
            case R.id.img_notification:
                startActivity(new Intent(this, Notification_List.class));
                finish();
                break;
        }
    }

}
