/*
 * Shows a doctor's appointment menu whose four buttons are labelled with new-appointment counts
 * fetched from a SOAP service. onCreate fills in the header and starts DoctorAppCountAsync. The
 * task checks connectivity, shows a spinner, calls the service in the background with the doctor
 * id from shared preferences, and writes the counts onto the buttons. The choice of server is kept
 * in the "flag" preference and flipped when a reply can't be parsed. myClickHandler opens the
 * chosen list or menu target and finishes this screen, and back returns to the doctor home screen.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorrono.kongunaduhospital.utils.CountValue;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorInPatient extends AppCompatActivity {

    Context mContext;
    Activity mActivity;
    /**
     * Created in onPreExecute only when the device is online, so onPostExecute checks it for null
     * before dismissing.
     */
    ProgressDialog dlgProgress;
    public SoapService service;
    ArrayList<CountValue> countlist;
    CountValue obj;
    /**
     * Address used for the retry call after a failed first reply.
     */
    String URL1 = "";
    NetUtil netutil;
    /**
     * Server choice, read from and written back to the "flag" preference; Utility.CheckConnection1
     * turns it into the base address.
     */
    int flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorinpatient);
        mContext = this;
        mActivity = this;
        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Appointments");
        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        netutil = new NetUtil(this);
        countlist = new ArrayList<>();

        // The back gesture goes to this activity's onBackPressed override, which opens
        // DoctorHomeActivity and finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        // Name stored under "UNAME"; an empty string is shown if none was saved.
        String userName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderName)).setText(userName);

        // Counts are loaded each time the screen is created; until the reply arrives, the buttons
        // show their layout text.
        new DoctorAppCountAsync().execute();
    }

    public class DoctorAppCountAsync extends AsyncTask<Void, Void, String> {
        String returncode = "", date = "", result;
        JSONObject json;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            boolean isOnline = KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorInPatient.this);
            // When offline, the task is cancelled before its background step, so AsyncTask never
            // calls onPostExecute; the user is sent to NetworkActivity with from_activity 6 and
            // this screen closes.
            if (!isOnline) {
                cancel(true);
                Intent networkintent = new Intent(getApplicationContext(),
                        NetworkActivity.class);
                int networkflag = 6;
                networkintent.putExtra("from_activity", networkflag);
                startActivity(networkintent);
                finish();
                return;
            }


            // Touching outside or pressing back can't dismiss the spinner, so it stays until
            // onPostExecute dismisses it.
            dlgProgress = new ProgressDialog(mContext);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
            dlgProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            service = new SoapService();

            // 0 is the default when no flag has been saved yet.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String Url = Utility.CheckConnection1(flag) + "DoctorAppCount";

            SoapObject request = new SoapObject("http://tempuri.org/", "DoctorAppCount");
            // The doctor id is sent as both DoctorID and UserID, with ScreenName "IPD Screen" and
            // UserType "Doctor"; an empty string is sent if no DRID is stored.
            String getDoctorID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            request.addProperty("DoctorID", getDoctorID);
            request.addProperty("ScreenName", "IPD Screen");
            request.addProperty("UserID", getDoctorID);
            request.addProperty("UserType", "Doctor");
            System.out.println("Request-------->" + request.toString());

            result = service.mobisoap("DoctorAppCount", "http://tempuri.org/", Url, "http://tempuri.org/DoctorAppCount", request);
            System.out.println("result------------>" + result);

            // A response that isn't a JSON array switches to the fallback server and retries once
            try {
                JSONArray Jsonarray = new JSONArray(result);
                // A non-empty array stores flag 1; an empty array keeps the stored flag and isn't
                // retried.
                if (Jsonarray.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                // Flips the server choice: 2 becomes 1 and any other value becomes 2, so a stored
                // 0 or 1 retries with CheckConnection1(2). A null reply is caught here along with
                // parse errors.
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "DoctorAppCount";
                result = service.mobisoap("DoctorAppCount", "http://tempuri.org/", URL1, "http://tempuri.org/DoctorAppCount", request);
            }
            // Returns the first reply or, after a failure, the retry's reply, whether or not it
            // parses.
            return result;

        }

        @Override
        protected void onPostExecute(String result) {

            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("@@ result" + result);
            try {
                // The reply should be an array of objects with "Status"; each object whose Status
                // is "Success" carries a "DoctorAppointmentCount" array of AppType and COUNT
                // pairs.
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String Status = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (Status.equalsIgnoreCase("Success")) {
                        JSONArray innerJsonArray = jsonArray.getJSONObject(i).getJSONArray("DoctorAppointmentCount");

                        countlist.clear();
                        for (int j = 0; j < innerJsonArray.length(); j++) {
                            // Each known AppType relabels one button; unknown types are ignored,
                            // and that button keeps its layout text.
                            String AppType = innerJsonArray.getJSONObject(j).getString("AppType").toString();
                            String actual_count;
                            if (AppType.equalsIgnoreCase("Direct Appointments")) {
                                // For COUNT "3" the label reads "DIRECT APPOINTMENTS  ( 3 new )".
                                actual_count = innerJsonArray.getJSONObject(j).getString("COUNT").toString();
                                ((Button) findViewById(R.id.btndirectappointments)).setText("DIRECT APPOINTMENTS" + " " + " (" + " " + actual_count + " " + "new" + " " + ")");

                            } else if (AppType.equalsIgnoreCase("Daily Appointments")) {
                                actual_count = innerJsonArray.getJSONObject(j).getString("COUNT").toString();
                                ((Button) findViewById(R.id.btndailyapts)).setText("DAILY APPOINTMENTS" + " " + " (" + " " + actual_count + " " + "new" + " " + ")");

                            } else if (AppType.equalsIgnoreCase("Referal Appointments")) {
                                actual_count = innerJsonArray.getJSONObject(j).getString("COUNT").toString();
                                ((Button) findViewById(R.id.btnOneTimeRefferal)).setText("ONE TIME REFERRAL" + " " + " (" + " " + actual_count + " " + "new" + " " + ")");
                            } else if (AppType.equalsIgnoreCase("Urgent Appointments")) {
                                actual_count = innerJsonArray.getJSONObject(j).getString("COUNT").toString();
                                ((Button) findViewById(R.id.btnUrgentreferral)).setText("URGENT REFERRAL" + " " + " (" + " " + actual_count + " " + "new" + " " + ")");
                            }
                        }


                    }
                }
            } catch (JSONException e) {
                // A missing key or an unparsable reply lands here; buttons already relabelled keep
                // their new text.
                e.printStackTrace();

                Utility.showMyDialog(mContext, "No Data Found.");

            } catch (Exception e) {
                // Any other exception shows a slightly different message.
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Data Found...");
            }
        }
    }

    /**
     * Each navigation target finishes this activity after starting the next one, so back from that
     * screen doesn't return here.
     */
    public void myClickHandler(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.btndirectappointments:
                intent = new Intent(this, DoctorDirectAppointment.class);
                startActivity(intent);
                finish();
                break;

            case R.id.btndailyapts:
                intent = new Intent(this, DoctorDailyAppointment.class);
                startActivity(intent);
                finish();
                break;

            case R.id.btnOneTimeRefferal:
                intent = new Intent(this, DoctorViewOneTimeReferral.class);
                startActivity(intent);
                finish();
                break;

            case R.id.btnUrgentreferral:
                intent = new Intent(this, DoctorViewUrgentReferral.class);
                startActivity(intent);
                finish();
                break;

            case R.id.img_notification:
                startActivity(new Intent(this, Notification_List.class));
                finish();
                break;

            case R.id.img_menuicon:
                // The shared option menu is inflated and five of its items are removed; the
                // entries left are matched below.
                PopupMenu menu = new PopupMenu(this, view);
                menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());
                menu.getMenu().removeItem(R.id.item_bill);
                menu.getMenu().removeItem(R.id.item_myprofile);
                menu.getMenu().removeItem(R.id.item_log_out);
                menu.getMenu().removeItem(R.id.item_switch_profile);
                menu.getMenu().removeItem(R.id.item_feedback);

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are recognised by title, ignoring case; HELP calls
                        // KongunadHospitalApp.youTubeLoading and, unlike the others, doesn't
                        // finish this screen.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            startActivity(new Intent(DoctorInPatient.this, DoctorHomeActivity.class));
                            finish();

                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DoctorInPatient.this, AboutUsActivity.class));
                            finish();

                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DoctorInPatient.this, PatientReachus.class));
                            finish();

                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);

                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DoctorInPatient.this, CallUs.class));
                            finish();
                        }
                        // Returning false reports the click as not handled by this listener.
                        return false;
                    }
                });
                menu.show();
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back always lands on DoctorHomeActivity, whatever screen opened this one.
        Intent myIntent = new Intent(this, DoctorHomeActivity.class);
        startActivity(myIntent);
        finish();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; if no app
     * handles it, a toast is shown.
     */
    protected void makeCall(String phoneNumber) {
        Log.i("Make call", "");
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + phoneNumber));

        try {
            startActivity(call);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
