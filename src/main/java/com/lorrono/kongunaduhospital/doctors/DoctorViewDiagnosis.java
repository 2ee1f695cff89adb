/*
 * Shows a doctor the final and provisional diagnosis for the patient whose MRN is stored in shared
 * preferences. onCreate fills the header and starts Patient_DiagnosisAsync. That task checks
 * connectivity, calls the Patient_Diagnosis SOAP method off the main thread, and then fills two
 * text views or shows a no-data message. The saved "flag" preference picks the connection base
 * URL. It is rewritten after each request, so later screens reuse whichever connection last
 * answered. Back navigation and the popup menu replace this screen with another activity and
 * finish it.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorViewDiagnosis extends AppCompatActivity {

    TextView txt_finaldiagonsis, txt_provisionaldiagonsis;
    ProgressDialog dlgProgress;
    NetUtil netutil;
    Context mContext;
    Activity mActivity;
    /**
     * Holds the alternate URL built only on the retry path in doInBackground.
     */
    String URL1 = "";
    public SoapService service;
    /**
     * Working copy of the "flag" preference; the background task reads it, changes it and writes
     * it back.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorviewdiagnosis);

        mActivity = DoctorViewDiagnosis.this;

        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Diagnosis");
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderName)).setText(uname);
        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

        mContext = DoctorViewDiagnosis.this;
        netutil = new NetUtil(this);
        // The registered callback forwards to the overridden onBackPressed, so both dispatcher and
        // legacy back events end in the same navigation to DoctorViewList.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        txt_finaldiagonsis = findViewById(R.id.textView_para1);
        txt_provisionaldiagonsis = findViewById(R.id.textView_para2);
        // Started last, after both text views are bound, because onPostExecute writes into them.
        Patient_DiagnosisAsync diagAsync = new Patient_DiagnosisAsync();
        diagAsync.execute();
    }


    @Override
    public void onBackPressed() {
        Intent rs = new Intent(DoctorViewDiagnosis.this, DoctorViewList.class);
        startActivity(rs);
        finish();
    }

    /**
     * Handles the notification and menu-icon views; any other view id falls through the switch and
     * does nothing.
     */
    public void myClickHandler(View v) {
        Intent rs;
        switch (v.getId()) {
            case R.id.img_notification:
                rs = new Intent(DoctorViewDiagnosis.this, Notification_List.class);
                startActivity(rs);
                finish();
                break;

            case R.id.img_menuicon:
                // Inflates the shared option menu and strips five items that do not apply here.
                // Only the remaining titles are matched below.
                PopupMenu popupMenu = new PopupMenu(DoctorViewDiagnosis.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu, popupMenu.getMenu());
                popupMenu.getMenu().removeItem(R.id.item_bill);
                popupMenu.getMenu().removeItem(R.id.item_myprofile);
                popupMenu.getMenu().removeItem(R.id.item_log_out);
                popupMenu.getMenu().removeItem(R.id.item_switch_profile);
                popupMenu.getMenu().removeItem(R.id.item_feedback);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Intent rs_;
                        // Items are matched by visible title, case-insensitively, so a title that
                        // matches none of these strings does nothing. Only "ABOUT US" is trimmed
                        // before comparison.
                        if (menuItem.getTitle().toString().equalsIgnoreCase("HOME")) {
                            rs_ = new Intent(DoctorViewDiagnosis.this, DoctorHomeActivity.class);
                            startActivity(rs_);
                            finish();

                        } else if (menuItem.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            rs_ = new Intent(DoctorViewDiagnosis.this, AboutUsActivity.class);
                            startActivity(rs_);
                            finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            rs_ = new Intent(DoctorViewDiagnosis.this, PatientReachus.class);
                            startActivity(rs_);
                            finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP stays on this screen, unlike the other items, which start an
                            // activity and finish this one.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            rs_ = new Intent(DoctorViewDiagnosis.this, CallUs.class);
                            startActivity(rs_);
                            finish();
                        }
                        // Returning false reports the click as not consumed for every item.
                        return false;
                    }
                });
                popupMenu.show();
                break;
        }
    }


    /**
     * Inner task that shares the activity's dialog, service and flag fields. It runs the
     * connectivity check, then the SOAP call with a single retry, then renders the result.
     */
    public class Patient_DiagnosisAsync extends AsyncTask<Void, Void, String> {
        JSONArray jsonArray;
        JSONObject json;
        String returncode = "";
        String message = "", message2 = "";
        String p_status = "";
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task is cancelled before its background work is queued, and
            // AsyncTask then skips onPostExecute. The network screen receives 13 as
            // "from_activity".
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewDiagnosis.this)) {
                this.cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 13));
                finish();

            } else {
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // The dialog cannot be dismissed by the user; only onPostExecute closes it.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            service = new SoapService();
            // A missing preference yields 0, which is passed to CheckConnection1 like any other
            // value.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String sp_URL1 = (Utility.CheckConnection1(flag) + "Patient_Diagnosis");

            // The request identifies the patient by the stored "MRI" value and the caller by
            // "DRID", tagged as a doctor viewing the Diagnosis screen.
            SoapObject sp = new SoapObject("http://tempuri.org/", "Patient_Diagnosis");
            String mrn_No = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String user_ID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            sp.addProperty("MRNo", mrn_No);
            sp.addProperty("ScreenName", "Diagnosis");
            sp.addProperty("UserID", user_ID);
            sp.addProperty("UserType", "Doctor");

            result = service.mobisoap("Patient_Diagnosis", "http://tempuri.org/", sp_URL1, "http://tempuri.org/Patient_Diagnosis", sp);

            try {
                JSONArray jsonArray = new JSONArray(result);
                // A non-empty array pins flag to 1. An empty but valid array leaves flag as it was
                // and triggers no retry.
                if (jsonArray.length() > 0) {

                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();

                }

            } catch (JSONException | NullPointerException e) {
                // Response was not valid JSON: switch to the alternate connection and retry
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();

                URL1 = (Utility.CheckConnection1(flag) + "Patient_Diagnosis");

                // The retry result is returned without being parsed here; any failure in it
                // surfaces in onPostExecute.
                result = service.mobisoap("Patient_Diagnosis", "http://tempuri.org/", URL1, "http://tempuri.org/Patient_Diagnosis", sp);
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            // The null check covers the path where no dialog was created in this run.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            try {

                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {

                    // p_status is overwritten on each pass, so after the loop it holds the last
                    // array element's status, and that status alone decides what is shown.
                    p_status = jsonArray.getJSONObject(i).getString("Status").toString();

                    if (p_status.equalsIgnoreCase("Success")) {
                        JSONArray jsonArray_Diagnosis = jsonArray.getJSONObject(i).getJSONArray("DiagnosisList");
                        // Each entry overwrites both messages, so only the last DiagnosisList
                        // entry survives. For example, entries {A,B} then {C,D} display C as final
                        // and D as provisional.
                        for (int j = 0; j < jsonArray_Diagnosis.length(); j++) {
                            message2 = jsonArray_Diagnosis.getJSONObject(j).getString("FinalDiagnosis").toString();
                            message = jsonArray_Diagnosis.getJSONObject(j).getString("ProvisionalDiagnosis").toString();
                        }
                        // Only the provisional text is persisted, under "Message"; the final
                        // diagnosis is not saved.
                        KongunadHospitalApp.editor.putString("Message", message);
                        KongunadHospitalApp.editor.commit();
                    }

                }

                // An empty outer array leaves p_status as "", which takes the no-data branch.
                if (p_status.equalsIgnoreCase("Success")) {
                    txt_finaldiagonsis.setText(message2);
                    txt_provisionaldiagonsis.setText(message);
                    findViewById(R.id.first).setVisibility(View.VISIBLE);
                    findViewById(R.id.second).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.second).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Diagnosis Found");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                findViewById(R.id.first).setVisibility(View.GONE);
                findViewById(R.id.second).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textView_nodata)).setText("No Diagnosis Found");
            } catch (NullPointerException e) {
                // A null-pointer failure during parsing shows a dialog rather than the inline
                // no-data text, and leaves the views as they were.
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Diagnosis Found...");
            }
        }
    }
}
