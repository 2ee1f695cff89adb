/*
 * Shows the logged-in patient's profile on one screen. onCreate binds the views, shows the stored
 * user name and decodes the stored Base64 photo. It then starts MyProfileAsync, which checks
 * connectivity and sends a Patient_Profile SOAP request built from the stored MR number and device
 * token. On success it fills the text views from the returned PatientProfile rows and stores the
 * patient's active status. The preference key "flag" is shared between runs to pick which server
 * base URL to call, and it is switched when a response cannot be parsed. Back navigation goes to a
 * home screen chosen by the stored LoginStatus.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyProfile extends AppCompatActivity {
    Activity mActivity;
    Context mContext;
    ProgressDialog dlgProgress;
    Spinner spinner_pro_mrno;
    String str_mr_no;
    TextView textView_name, textView_phone, textView_mail, textView_dob, textView_age, textView_addrs,
            textView_mri, textView_help;
    /**
     * Filled from each profile row, so after several rows it holds the last row's value; it is
     * also saved under the "active_status" preference.
     */
    String active_status = "";
    ImageView imageview, option;
    int flag_k;
    public SoapService service;

    /**
     * Server selector passed to Utility.CheckConnection1 to build the base URL; it is read from
     * and written back to the "flag" preference so later requests reuse the last choice.
     */
    int flag;

    String URL1 = "";


    NetUtil netutil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        TextView textHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);
        textHeaderTitle.setText("My Profile");
        imageview = findViewById(R.id.imager);


        option = findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KongunadHospitalApp.appContext.optionmenu(MyProfile.this,option );
            }
        });

        netutil = new NetUtil(this);
        mContext = this;
        mActivity = this;

        // Sends every back event to this activity's onBackPressed override below, so the
        // LoginStatus-based navigation runs instead of the default back behaviour.
        OnBackPressedCallback callback_data = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback_data);

        textView_name = (TextView) findViewById(R.id.textView_pro_name);
        textView_phone = (TextView) findViewById(R.id.textView_pro_phone);
        textView_mri = (TextView) findViewById(R.id.textView_pro_mrno);
        textView_help = (TextView) findViewById(R.id.textView_help);
        textView_mail = (TextView) findViewById(R.id.textView_umailid);
        textView_dob = (TextView) findViewById(R.id.textView_pro_dob);
        textView_age = (TextView) findViewById(R.id.textView_pro_age);
        textView_addrs = (TextView) findViewById(R.id.textView_pro_adds);
        spinner_pro_mrno = (Spinner) findViewById(R.id.spinner_pro_mrno);
        String name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        String image = KongunadHospitalApp.sharedPreferences.getString("profile_photo", "");

        TextView headername = (TextView) findViewById(R.id.textHeaderName);
        headername.setText(name);

        textView_help.setText(Html.fromHtml("To update your Email/Mobile no, kindly contact our hospital - 0123 456 7890"));

        // The request runs while the photo below is still being decoded; its results reach the
        // views later, in onPostExecute.
        new MyProfileAsync().execute();

        // Keeps only the text after the first comma, so a stored value "prefix,payload" yields
        // "payload". When there is no comma, indexOf gives -1, the start index becomes 0 and the
        // whole string is decoded.
        String byteCode= image.substring(image.indexOf(",")+1);
        //convert byte code to bitmap
        byte[] decodedString = Base64.decode(byteCode,Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, and the ImageView
        // then shows no bitmap.
        Bitmap bmp=BitmapFactory.decodeByteArray(decodedString, 0,
                decodedString.length);

        //set bitmap in imageview
        imageview.setImageBitmap(bmp);

    }

    /**
     * Loads the profile off the UI thread and returns the raw response string, which onPostExecute
     * parses on the UI thread.
     */
    public class MyProfileAsync extends AsyncTask<Void, Void, String>{

        String result = "Network Connection Error";
        String returncode = "";
        String name = "";
        String date = "";
        JSONObject json;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, cancel(true) runs before doInBackground starts, so neither the request
            // nor onPostExecute happens. The extra value 1 tells NetworkActivity where to go on a
            // successful retry.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(MyProfile.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(),
                        NetworkActivity.class).putExtra("from_activity", 1));
                finish();
                return;
            }

            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // closes it.
            dlgProgress = new ProgressDialog(MyProfile.this);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
            dlgProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            service = new SoapService();

            // Re-read on each run so the server chosen by an earlier response is used first.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "Patient_Profile";

            String Mr_no = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String device_id = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN","");

            // The MR number is sent both as MRNo and as UserID, together with a fixed screen name,
            // the user type and the stored device token.
            SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Profile");
            request.addProperty("MRNo", Mr_no);
            request.addProperty("ScreenName", "Patient Profile");
            request.addProperty("UserID", Mr_no);
            request.addProperty("UserType", "Patient");
            request.addProperty("Device_ID", device_id);

            result = service.mobisoap("Patient_Profile", "http://tempuri.org/", url,
                    "http://tempuri.org/Patient_Profile", request);
            // A JSON array with at least one element stores flag 1. An empty array leaves the
            // stored flag unchanged.
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Response was not JSON: switch to the alternate server and retry once
                    flag = flag == 2 ? 1 : 2;
                    // Toggle: a stored 2 becomes 1, and anything else (0 or 1) becomes 2. For
                    // example, flag 0 retries with CheckConnection1(2). The retry's result is
                    // returned without being parsed here.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    String retryUrl = Utility.CheckConnection1(flag) + "Patient_Profile";
                    result = service.mobisoap("Patient_Profile", "http://tempuri.org/", retryUrl,
                            "http://tempuri.org/Patient_Profile", request);
                    e.printStackTrace();
                }
            }else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            // May be null; onPostExecute handles that case with the network-problem dialog.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Null-checked because the dialog is only created when the device was online in
            // onPreExecute.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            System.out.println("result"+result);
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    // Each top-level element is checked on its own. A "Success" element fills the
                    // views, and every other element shows "No Data Found.", so a mixed response
                    // can do both.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {

                            JSONArray jsonArray_data = jsonArray.getJSONObject(i).getJSONArray("PatientProfile");
                            // Every row overwrites the same views, so with several rows the last
                            // row is what stays on screen.
                            for (int j = 0; j < jsonArray_data.length(); j++) {

                                String name = jsonArray_data.getJSONObject(j).getString("PName").toString();
                                String mr_no = jsonArray_data.getJSONObject(j).getString("MRNo").toString();
                                String mobile = jsonArray_data.getJSONObject(j).getString("Mobile").toString();
                                String email = jsonArray_data.getJSONObject(j).getString("Email").toString();
                                String dob = jsonArray_data.getJSONObject(j).getString("DOB").toString();
                                String age = jsonArray_data.getJSONObject(j).getString("Age").toString();
                                String address = jsonArray_data.getJSONObject(j).getString("Address").toString();

                                active_status = jsonArray_data.getJSONObject(j).getString("Active").toString();

                                // commit writes the preference synchronously, once per row.
                                KongunadHospitalApp.editor.putString("active_status", active_status);
                                KongunadHospitalApp.editor.commit();

                                // The MR number spinner is hidden and the plain MR number text is
                                // shown in its place.
                                spinner_pro_mrno.setVisibility(View.GONE);
                                textView_mri.setVisibility(View.VISIBLE);

                                textView_mri.setText(mr_no);
                                textView_name.setText(name);
                                textView_phone.setText(mobile);
                                textView_mail.setText(email);
                                textView_dob.setText(dob);
                                textView_age.setText(age);
                                textView_addrs.setText(address);

                            }

                        } else {
                            Utility.showMyDialog(mContext, "No Data Found.");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Data Found.");
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Data Found...");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    protected void makeCall(String phoneNumber) {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            startActivity(phoneIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "Call faild, please try again later.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * List adapter that shows each DataList's getLogin_PID value in a myprofile_mrno_listitem row.
     * getItem and getItemId return fixed values, so items are reached only by position in
     * arrayList.
     */
    public class CustomListAdapterDate extends BaseAdapter {
        ArrayList<DataList> arrayList;
        Context context;
        LayoutInflater inflter;

        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arrayList) {
            this.context = applicationContext;
            this.arrayList = arrayList;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView textView = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            textView.setText(arrayList.get(i).getLogin_PID());
            return view;
        }
    }

    /**
     * Does not call super, so if LoginStatus is neither "Doctor" nor "Patient", back does nothing
     * and this screen stays open.
     */
    @Override
    public void onBackPressed() {
        String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        if (status.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(this, DoctorHomeActivity.class));
            finish();
        } else if (status.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(this, PatientHomePage.class));
            finish();
        }
    }
}
