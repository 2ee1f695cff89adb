/*
 * Shows a doctor's one time referral patients for a single chosen day, loaded from a SOAP service
 * whose JSON reply fills a searchable list with visit stars and a menu. onCreate wires the views
 * and starts DoctorOneTimeReferralTask, which sends the date label's text as both the from and to
 * date, parses the reply into refarrayList and binds a CheckListBaseAdapter over that same list;
 * picking a new date reruns the task. Tapping a star asks for confirmation, stores the row's visit
 * ID and new state in ipd_no_visit and visit_count, and runs IPD_VisitTask, which sends the
 * update, reloads the list synchronously and redraws it through DoctorCheckDetail. Each server
 * call reads and rewrites the shared "flag" preference that picks the base URL, and tapping a row
 * saves its fields to shared preferences before opening DoctorViewList.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lorrono.kongunaduhospital.utils.ReferralData;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorViewOneTimeReferral extends AppCompatActivity {

    /**
     * Both hold this activity once onCreate has run; dialogs, toasts and the back callback use
     * them as their context.
     */
    Context mContext;
    Activity mActivity;

    private Calendar calendar;
    /**
     * Today's date, captured in onCreate and used as the date picker's starting date; showDate's
     * parameters of the same names hide these fields, so picking a date does not change them.
     */
    private int year, month, day;
    /**
     * Rows parsed from the last successful reply. The adapter built in onPostExecute shows this
     * same list object, so clearing, reloading or filtering it changes what the row and star click
     * handlers read by position.
     */
    ArrayList<ReferralData> refarrayList;
    /**
     * Scratch reference for the row being built; each parse step makes a new ReferralData before
     * adding it, so earlier rows are not overwritten.
     */
    ReferralData rd;
    ListView listview;
    CheckListBaseAdapter adapter;
    public SoapService service;
    /**
     * Date label text captured when a request is built; it is sent as both FromDate and ToDate, so
     * each query covers one day.
     */
    String date_find_form = "";
    NetUtil netutil;
    TextView txtcal_from;
    EditText txt_search;
    /**
     * Hand-off from the star dialog to IPD_VisitTask: the tapped row's visit ID and "1" for
     * visited or "0" for not visited.
     */
    String ipd_no_visit="", visit_count="";
    /**
     * Selects the base URL through Utility.CheckConnection1; it is reloaded from preferences
     * before each call and may be saved back after it.
     */
    int flag;
    String URL1 = "";
    /**
     * Row status from the most recent parse in onPostExecute; the adapter hides the new badge when
     * a row's status is "OLD".
     */
    String status_arrival;
    /**
     * Shared by both tasks; each onPostExecute dismisses whichever dialog was created last.
     */
    ProgressDialog dlgProgress;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(DoctorViewOneTimeReferral.this, DoctorInPatient.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorview_referral);
        netutil = new NetUtil(this);

        mActivity = this;
        mContext = this;

        // Forwards each back press from the dispatcher to onBackPressed above, so both routes end
        // the same way.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        listview = findViewById(R.id.listView_check);
        txtcal_from = findViewById(R.id.textViewCalendar);
        refarrayList = new ArrayList<>();
        txt_search = findViewById(R.id.editText_search);
        ImageView img_notification = findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        // Defaults to an empty string, so the header is blank if no name was stored.
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView txtname = findViewById(R.id.textHeaderName);
        txtname.setText(uname);
        TextView txt_header_title = findViewById(R.id.textHeaderTitle);
        txt_header_title.setText("One Time Referral");

        // Month from Calendar is 0-based, which is the form DatePickerDialog expects, so it is
        // stored without adding 1.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        Intent in=getIntent();
        // Any non-null "LastDate" extra restores the label from the LAST_DATE preference that each
        // fetch stages, so the first load repeats the previous day; otherwise the label keeps its
        // layout text.
        if (in.getStringExtra("LastDate")!=null){
            String LAST_DATE = KongunadHospitalApp.sharedPreferences.getString("LAST_DATE", "");
            txtcal_from.setText(LAST_DATE);
        }

        // First load. Its result is delivered on the main thread, which is busy until onCreate
        // returns, so the listeners below are set before the list is filled.
        new DoctorOneTimeReferralTask().execute();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {

                // Position indexes refarrayList, which is the adapter's visible list, so after a
                // search the position still matches the tapped row.
                String name = refarrayList.get(position).getP_name();
                String date = refarrayList.get(position).getP_date();
                String ipdno = refarrayList.get(position).getP_id();
                String caseno = refarrayList.get(position).getP_ipdno();
                String trans_id = refarrayList.get(position).getTransaction_id();
                String main_doctor = refarrayList.get(position).getMain_doctor();
                // Both "MRI" and "Patient_id" receive the patient ID while "ipdno" gets the IPD
                // number; commit runs before startActivity, so the values are saved before the
                // next screen starts.
                KongunadHospitalApp.editor.putString("ipdno", caseno);
                KongunadHospitalApp.editor.putString("name", name);
                KongunadHospitalApp.editor.putString("date", date);
                KongunadHospitalApp.editor.putString("MRI", ipdno);
                KongunadHospitalApp.editor.putString("listtype", "One Time Referral");
                KongunadHospitalApp.editor.putString("doctor_main", main_doctor);
                KongunadHospitalApp.editor.putString("Trans_id", trans_id);
                KongunadHospitalApp.editor.putString("Patient_id", refarrayList.get(position).getP_id());
                KongunadHospitalApp.editor.putString("Ipd_casetypeid", refarrayList.get(position).getIPDCaseType_ID());
                KongunadHospitalApp.editor.putString("Floor_id", refarrayList.get(position).getFloor_ID());
                KongunadHospitalApp.editor.commit();
                startActivity(new Intent(DoctorViewOneTimeReferral.this, DoctorViewList.class));
            }
        });
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Keeps the soft keyboard shown while the user types a search.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                String text = txt_search.getText().toString()
                        .toLowerCase(Locale.getDefault());

                // The adapter stays null until the first successful load, so text typed earlier is
                // only applied on the next change.
                if (adapter != null) {
                    adapter.filter(text);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });


    }
//--------------------------------------------------DATE------------------------------------------

    public void setDate(View view) {
        // Asks for the managed dialog with id 999, the only id onCreateDialog answers.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id gets null, so no dialog is shown.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * The picker reports a 0-based month, so 1 is added before formatting.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Pads day and month to two digits, then reformats and refetches. Example: day 5 and month 3
     * become "05" and "03", and DateFormate turns "05-03-" plus the year into "05-Mar-" plus the
     * year.
     */
    private void showDate(int year, int month, int day) {
        String pday = day + "";
        if (pday.length() == 1) {
            pday = "0" + pday;
        }
        String pmonth = month + "";
        if (pmonth.length() == 1) {
            pmonth = "0" + pmonth;
        }
        // If parsing fails, DateFormate returns "", so the label empties and the next fetch sends
        // empty dates.
        txtcal_from.setText(DateFormate(pday + "-" + pmonth + "-" + year));
        new DoctorOneTimeReferralTask().execute();

    }

    /**
     * Parses dd-MM-yyyy in English and rebuilds the date as dd-MMM-yyyy, keeping the first three
     * characters of the English month name. It returns "" if parsing fails.
     */
    public String DateFormate(String Idate1) {
        SimpleDateFormat dateformat = null;

        String FinaleDate = "";
        dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        SimpleDateFormat outputformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        SimpleDateFormat date_output = new SimpleDateFormat("dd", Locale.ENGLISH);
        SimpleDateFormat month_output = new SimpleDateFormat("MMM", Locale.ENGLISH);
        SimpleDateFormat year_output = new SimpleDateFormat("yyyy", Locale.ENGLISH);

        try {

            Date inputName = dateformat.parse(Idate1);

            String dd = date_output.format(inputName);
            String mm = month_output.format(inputName);

            // English short month names have three letters, so this cut keeps them whole.
            mm = mm.substring(0, 3);
            String yy = year_output.format(inputName);

            System.out.println("@@ Finale Date : " + dd + "-" + mm + "-" + yy);

            FinaleDate = dd + "-" + mm + "-" + yy;

        } catch (ParseException e) {
            // On a parse failure FinaleDate stays "", which the caller writes into the label.
            e.printStackTrace();
        }
        return FinaleDate;
    }

    /**
     * Same dd-MM-yyyy to dd-MMM-yyyy conversion done in one format call, for example "05-03-" plus
     * a year becomes "05-Mar-" plus that year; it returns "" if parsing fails.
     */
    public String DateFormate_(String Idate1) {
        SimpleDateFormat dateformat = null;

        String FinaleDate = "";
        dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        SimpleDateFormat outputformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        try {

            Date inputName = dateformat.parse(Idate1);
            FinaleDate = outputformat.format(inputName);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return FinaleDate;
    }

    //---------------------------------Task1-----------Check_PatientDetail-----------------------------

    public String DoctorOneTimeReferralTask() {
        // Runs the same referral query as the task's doInBackground, but on the caller's thread;
        // IPD_VisitTask calls it from its background work. It shares its name with the nested
        // AsyncTask class: "new DoctorOneTimeReferralTask()" builds the task, while a plain call
        // runs this method.
        service = new SoapService();
        // The stored "flag" picks the base URL through Utility.CheckConnection1. Any non-empty
        // JSON array saves 1. A reply that is not a JSON array saves the other flag (2, or 1 after
        // 2) and retries once against that URL. An empty array leaves the flag unchanged.
        flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
        String URL = Utility.CheckConnection1(flag) + "Doctor_Referral_Details";

        SoapObject request = new SoapObject(
                "http://tempuri.org/", "Doctor_Referral_Details");
        String DRID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
        // LAST_DATE is only staged on the shared editor here; it reaches storage when a later
        // commit on that editor runs.
        date_find_form = txtcal_from.getText().toString();
        KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
        request.addProperty("DrID", DRID);
        request.addProperty("FromDate", date_find_form);
        request.addProperty("ToDate", date_find_form);
        request.addProperty("ScreenName", "One Time Referral");
        request.addProperty("UserID", DRID);
        request.addProperty("UserType", "Doctor");
        request.addProperty("PatientType", "Routine Consult");
        String response = service.mobisoap("Doctor_Referral_Details",
                "http://tempuri.org/",
                URL, "http://tempuri.org/Doctor_Referral_Details",
                request);

        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                flag = 1;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
            }
        } catch (JSONException | NullPointerException e1) {
            // Example: a stored flag of 2 becomes 1, while 0 or 1 becomes 2, so each failure
            // switches to the other base URL.
            flag = flag == 2 ? 1 : 2;
            KongunadHospitalApp.editor.putInt("flag", flag).commit();
            URL1 = Utility.CheckConnection1(flag) + "Doctor_Referral_Details";
            response = service.mobisoap("Doctor_Referral_Details",
                    "http://tempuri.org/",
                    URL1, "http://tempuri.org/Doctor_Referral_Details",
                    request);
            e1.printStackTrace();

        }


        // After a retry the second reply is returned without being checked, so the caller must
        // handle any string.
        return response;
    }


    /**
     * This refills refarrayList in place and refreshes the existing adapter instead of building a
     * new one.
     */
    public void DoctorCheckDetail(String response) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(response);
            // array_length records the count of top-level objects, not of patient rows.
            KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
            KongunadHospitalApp.editor.commit();
            for (int i = 0; i < jsonArray.length(); i++) {

                // Each top-level object needs a "Status" key; a missing key throws JSONException
                // and shows the no-data view.
                String status = jsonArray.getJSONObject(i).getString("Status").toString();

                if (status.equalsIgnoreCase("Success")){

                    JSONArray refaftermed = jsonArray.getJSONObject(i).getJSONArray("DoctorReferralList");

                    // The list is cleared per Success object, so if several arrive only the last
                    // object's rows remain.
                    refarrayList.clear();

                    // Any row missing one of the keys below throws JSONException, which hides the
                    // list and leaves refarrayList partly filled.
                    for (int j = 0; j <refaftermed.length(); j++) {
                        String P_ID = refaftermed.getJSONObject(j).getString("Patient_ID").toString();
                        String P_Name = refaftermed.getJSONObject(j).getString("PatientName").toString();
                        String P_IPDNO = refaftermed.getJSONObject(j).getString("IPDNo").toString();
                        String Type = refaftermed.getJSONObject(j).getString("TYPE").toString();
                        String VisitDate = refaftermed.getJSONObject(j).getString("VisitDate").toString();
                        String VisitTime = refaftermed.getJSONObject(j).getString("VisitTime").toString();
                        String Room_No = refaftermed.getJSONObject(j).getString("Room_No").toString();
                        int VisitID = refaftermed.getJSONObject(j).getInt("VisitID");
                        int IsVisited = refaftermed.getJSONObject(j).getInt("IsVisited");
                        String MainDoctor = refaftermed.getJSONObject(j).getString("MainDoctor").toString();

                        rd = new ReferralData();
                        // Serial numbers are 1-based positions in the reply: j = 0 shows "1".
                        rd.setP_sno("" + (j + 1));
                        rd.setP_id(P_ID);
                        rd.setP_name(P_Name);
                        rd.setP_ipdno(P_IPDNO);
                        rd.setP_type(Type);
                        rd.setP_date(VisitDate);
                        rd.setP_time(VisitTime);
                        rd.setP_room(Room_No);
                        // VisitID is stored as text in the visited field; the star dialog later
                        // sends it back as the update's VisitID.
                        rd.setP_visited(""+VisitID);
                        rd.setP_isvisit(""+IsVisited);
                        rd.setMain_doctor(MainDoctor);
                        rd.setTransaction_id(refaftermed.getJSONObject(j).getString("Transaction_ID"));
                        rd.setStatus(refaftermed.getJSONObject(j).getString("Status"));
                        rd.setIPDCaseType_ID(refaftermed.getJSONObject(j).getString("IPDCaseType_ID"));
                        rd.setFloor_ID(refaftermed.getJSONObject(j).getString("Floor_ID"));
                        refarrayList.add(rd);

                    }
                    // adapter is set only by a successful initial load. If it is still null, the
                    // exception lands in the generic catch below, which shows a dialog. Its search
                    // copy is retaken, so a later filter starts from the reloaded rows.
                    adapter.arraylist = new ArrayList<ReferralData>(refarrayList);
                    adapter.notifyDataSetChanged();
                    listview.setVisibility(View.VISIBLE);
                    TextView nodata = findViewById(R.id.textView_nodata);
                    nodata.setVisibility(View.GONE);

                } else {
                    // A non-success status hides the list. An empty top-level array skips the loop
                    // and leaves the current view unchanged.
                    listview.setVisibility(View.GONE);
                    TextView nodata = findViewById(R.id.textView_nodata);
                    nodata.setVisibility(View.VISIBLE);
                    TextView txt_nodata = findViewById(R.id.textView_nodata);
                    txt_nodata.setText("No Appointments Found");
                }
            }
        } catch (JSONException json)
        {
            json.printStackTrace();
            listview.setVisibility(View.GONE);
            TextView nodata = findViewById(R.id.textView_nodata);
            nodata.setVisibility(View.VISIBLE);
            TextView txt_nodata = findViewById(R.id.textView_nodata);
            txt_nodata.setText("No Appointments Found");
        }catch (Exception e) {
            // Reached by non-JSON failures such as the null adapter described above; it shows a
            // dialog instead of the no-data view.
            e.printStackTrace();
            Utility.showMyDialog(mContext,"No Appointments Found...");
        }

    }

    //---------------------------------ASYNC TASK----------------------------------

    public class DoctorOneTimeReferralTask extends AsyncTask<Void, Void, String> {
        JSONObject json;
        String result;
        JSONArray jsonArray;
        String returncode = "";
        String name ="";
        String date="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, the task is cancelled before doInBackground starts, so onPostExecute
            // does not run; the user goes to NetworkActivity with from_activity 6 and this screen
            // closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewOneTimeReferral.this)) {
                this.cancel(true);
                startActivity(new Intent(getApplicationContext(),
                        NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            }else {
                // The spinner cannot be dismissed by touch or back, so it stays until
                // onPostExecute dismisses it.
                dlgProgress = new ProgressDialog(mContext);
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
            // Builds the same request as the DoctorOneTimeReferralTask method, reading the label
            // text from this background thread.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "Doctor_Referral_Details";
            SoapObject request = new SoapObject(
                    "http://tempuri.org/", "Doctor_Referral_Details");
            String DRID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            date_find_form = txtcal_from.getText().toString();
            KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
            request.addProperty("DrID", DRID);
            request.addProperty("FromDate", date_find_form);
            request.addProperty("ToDate", date_find_form);
            request.addProperty("ScreenName", "One Time Referral");
            request.addProperty("UserID", DRID);
            request.addProperty("UserType", "Doctor");
            request.addProperty("PatientType", "Routine Consult");
            // Request and reply are printed to standard output.
            System.out.println("Request-------->" +request.toString());
            result = service.mobisoap("Doctor_Referral_Details",
                    "http://tempuri.org/",
                    URL, "http://tempuri.org/Doctor_Referral_Details",
                    request);
            System.out.println("result------------>"+result);
            try {
                JSONArray jsonArray_ret = new JSONArray(result);
                // Only a non-empty array saves flag 1; an empty array keeps the stored flag.
                if (jsonArray_ret.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e1) {
                // Same switch as in the synchronous method: 2 becomes 1, anything else becomes 2,
                // then one retry with the new URL.
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "Doctor_Referral_Details";
                result = service.mobisoap("Doctor_Referral_Details",
                        "http://tempuri.org/",
                        URL1, "http://tempuri.org/Doctor_Referral_Details",
                        request);
                e1.printStackTrace();

            }

            return result;

        }

        @Override
        protected void onPostExecute(String response1) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }

            try {
                // Parses like DoctorCheckDetail, but ends by building a new adapter over
                // refarrayList itself.
                jsonArray = new JSONArray(response1);
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {

                    String status = jsonArray.getJSONObject(i).getString("Status").toString();

                    if (status.equalsIgnoreCase("Success")) {

                        JSONArray refaftermed = jsonArray.getJSONObject(i).getJSONArray("DoctorReferralList");

                        refarrayList.clear();

                        for (int j = 0; j < refaftermed.length(); j++) {
                            String P_ID = refaftermed.getJSONObject(j).getString("Patient_ID").toString();
                            String P_Name = refaftermed.getJSONObject(j).getString("PatientName").toString();
                            String P_IPDNO = refaftermed.getJSONObject(j).getString("IPDNo").toString();
                            String Type = refaftermed.getJSONObject(j).getString("TYPE").toString();
                            String VisitDate = refaftermed.getJSONObject(j).getString("VisitDate").toString();
                            String VisitTime = refaftermed.getJSONObject(j).getString("VisitTime").toString();
                            String Room_No = refaftermed.getJSONObject(j).getString("Room_No").toString();
                            int VisitID = refaftermed.getJSONObject(j).getInt("VisitID");
                            int IsVisited = refaftermed.getJSONObject(j).getInt("IsVisited");
                            // Kept in a field as well as on the row; the adapter reads it through
                            // getStatus.
                            status_arrival = refaftermed.getJSONObject(j).getString("Status").toString();
                            String MainDoctor = refaftermed.getJSONObject(j).getString("MainDoctor").toString();
                            String Transaction_ID = refaftermed.getJSONObject(j).getString("Transaction_ID").toString();
                            String IPDCaseType_ID = refaftermed.getJSONObject(j).getString("IPDCaseType_ID").toString();
                            String Floor_ID = refaftermed.getJSONObject(j).getString("Floor_ID").toString();

                            rd = new ReferralData();
                            rd.setP_sno("" + (j + 1));
                            rd.setP_id(P_ID);
                            rd.setP_name(P_Name);
                            rd.setP_ipdno(P_IPDNO);
                            rd.setP_type(Type);
                            rd.setP_date(VisitDate);
                            rd.setP_time(VisitTime);
                            rd.setP_room(Room_No);
                            rd.setP_visited("" + VisitID);
                            rd.setP_isvisit("" + IsVisited);
                            rd.setMain_doctor(MainDoctor);
                            rd.setTransaction_id(Transaction_ID);
                            rd.setStatus(status_arrival);
                            rd.setIPDCaseType_ID(IPDCaseType_ID);
                            rd.setFloor_ID(Floor_ID);
                            refarrayList.add(rd);

                        }
                        // A new adapter takes a fresh search copy of the rows at this point, and
                        // the list view is pointed at it.
                        adapter = new CheckListBaseAdapter(mContext, refarrayList);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.VISIBLE);
                        TextView nodata = findViewById(R.id.textView_nodata);
                        nodata.setVisibility(View.GONE);

                    } else {
                        listview.setVisibility(View.GONE);
                        TextView nodata = findViewById(R.id.textView_nodata);
                        nodata.setVisibility(View.VISIBLE);
                        TextView txt_nodata = findViewById(R.id.textView_nodata);
                        txt_nodata.setText("No Appointments Found");
                    }
                }
            } catch (JSONException json) {
                json.printStackTrace();
                // Reached when the reply is not a JSON array or a key is missing; it shows the
                // no-data text instead of a dialog.
                listview.setVisibility(View.GONE);
                TextView nodata = findViewById(R.id.textView_nodata);
                nodata.setVisibility(View.VISIBLE);
                TextView txt_nodata = findViewById(R.id.textView_nodata);
                txt_nodata.setText("No Appointments Found");
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }
        }
    }


//-------------------------------------IPDVISIT--------------------------------------------------

    public class IPD_VisitTask extends AsyncTask<Void, Void, String> {

        JSONObject json;
        String result;
        JSONArray jsonArray;
        String returncode = "";
        String DoctorDetail = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewOneTimeReferral.this)) {
                this.cancel(true);
                startActivity(new Intent(getApplicationContext(),
                        NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            }else {
                dlgProgress = new ProgressDialog(mContext);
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
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "Doctor_Consultation_Update";
            SoapObject request = new SoapObject(
                     "http://tempuri.org/", "Doctor_Consultation_Update");
            String DRID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            // ipd_no_visit and visit_count are set by the star dialog just before execute; Type is
            // always "1".
            request.addProperty("VisitID", ipd_no_visit);
            request.addProperty("IsVisited", visit_count);
            request.addProperty("ScreenName", "Onetime Referral");
            request.addProperty("UserID", DRID);
            request.addProperty("UserType", "Doctor");
            request.addProperty("Type", "1");
            result = service.mobisoap("Doctor_Consultation_Update",
                    "http://tempuri.org/",
                    URL, "http://tempuri.org/Doctor_Consultation_Update",
                    request);

            try {
                JSONArray jsonArray_ret = new JSONArray(result);
                // Same flag rule as the list fetch, applied to the update reply.
                if (jsonArray_ret.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e1) {
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "Doctor_Consultation_Update";
                result = service.mobisoap("Doctor_Consultation_Update",
                        "http://tempuri.org/",
                        URL1, "http://tempuri.org/Doctor_Consultation_Update",
                        request);
                e1.printStackTrace();

            }

            // Runs the list query synchronously here on the worker thread whatever the update
            // returned; its reply waits in DoctorDetail for onPostExecute.
            DoctorDetail = DoctorOneTimeReferralTask();

            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }


            try {
                // Parses the update reply, not the list. Each Success object shows a toast and
                // redraws from DoctorDetail; any other status only shows a toast, so the list
                // keeps its old rows and the star keeps the image set in the dialog.
                jsonArray = new JSONArray(response);
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {

                    String status = jsonArray.getJSONObject(i).getString("Status").toString();

                    if (status.equalsIgnoreCase("Success")) {
                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                        DoctorCheckDetail(DoctorDetail);

                    } else {
                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException json) {
                json.printStackTrace();

                // An unparsable update reply shows a dialog and skips the redraw.
                Utility.showMyDialog(mContext, "No Appointments Found.");
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }
        }
    }

//----------------------------------ListView Items-----------------------------------

    class CheckListBaseAdapter extends BaseAdapter
    {
        /**
         * This is the list passed in, not a copy; for the adapter built in onPostExecute it is
         * refarrayList, so filter reshapes that list directly.
         */
        private ArrayList<ReferralData> itemDetailsrrayList;

        private LayoutInflater l_Inflater;
        /**
         * This is a full copy of the rows taken when the adapter is built and again when
         * DoctorCheckDetail reloads them. filter() always searches this copy, never the visible
         * list.
         */
        private ArrayList<ReferralData> arraylist;

        public CheckListBaseAdapter(Context context, ArrayList<ReferralData> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
            // Copy taken at construction, so clearing the visible list during a search does not
            // lose rows.
            this.arraylist = new ArrayList<ReferralData>();
            this.arraylist.addAll(itemDetailsrrayList);

        }

        public int getCount() {
            // Counts the visible list, so a search shrinks the count.
            return itemDetailsrrayList.size();
        }

        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }

        public long getItemId(int position) {
            // Ids are plain positions, so they change as the filter changes the visible list.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Inflates and caches the child views only when no recycled view is given; otherwise
            // the cached holder is reused.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.referral_listitem, null);
                holder = new ViewHolder();

                holder.txt_sno = convertView.findViewById(R.id.textSno1);
                holder.txt_name = convertView.findViewById(R.id.textName1);
                holder.txt_date = convertView.findViewById(R.id.textTime1);
                holder.txt_type = convertView.findViewById(R.id.texttype);
                holder.img = convertView.findViewById(R.id.imageView_star);
                holder.newimg = convertView.findViewById(R.id.imageView_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Name, room and type are rendered as HTML; the room goes into the view stored as
            // txt_date.
            holder.txt_sno.setText("" + itemDetailsrrayList.get(position).getP_sno());
            holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_name()));
            holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_room()));
            holder.txt_type.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_type()));

            // Only a status of "OLD" (any case) hides the new badge; every other value shows it.
            if (itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD")){
                holder.newimg.setVisibility(View.GONE);
            }else {
                holder.newimg.setVisibility(View.VISIBLE);
            }

            // "0" shows star1; any other value shows star.
            if (itemDetailsrrayList.get(position).getP_isvisit().equalsIgnoreCase("0")) {
                holder.img.setImageResource(R.drawable.star1);
            } else {
                holder.img.setImageResource(R.drawable.star);
            }
            // A new listener is set on each bind so it captures this row's position and holder,
            // since recycled views move between rows.
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A row whose value is "1" is offered NOT VISITED; any other value is offered
                    // VISITED.
                    if (itemDetailsrrayList.get(position).getP_isvisit().equalsIgnoreCase("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorViewOneTimeReferral.this);
                        builder.setMessage("Are you sure you want to mark as NOT VISITED?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The image changes at once, before the server answers; if the
                                // update fails it stays until the row is redrawn.
                                holder.img.setImageResource(R.drawable.star1);
                                // Reads refarrayList by position, which is the adapter's visible
                                // list, so it matches the tapped row.
                                ipd_no_visit = refarrayList.get(position).getP_visited();
                                visit_count = "0";

                                new IPD_VisitTask().execute();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorViewOneTimeReferral.this);
                        builder.setMessage("Are you sure you want to mark as VISITED?");
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {

                                        ipd_no_visit = refarrayList.get(position).getP_visited();
                                        // Staged on the editor without a commit of its own.
                                        KongunadHospitalApp.editor.putString("ipdno_visit_status", ipd_no_visit);
                                        visit_count = "1";
                                        new IPD_VisitTask().execute();
                                        holder.img.setImageResource(R.drawable.star);
                                    }
                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }

                                });
                        builder.create().show();


                    }

                }
            });
            // Rows alternate colours by position in the visible list: even positions get #268BCF
            // and odd ones #3299DB, so colours shift when a search changes the list.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#268BCF"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#3299DB"));
            }

            return convertView;
        }

        //-----SEARCH ON LISTITEMS----

        public void filter(String charText) {
            // An empty query restores every row from the full copy.
            charText = charText.toLowerCase(Locale.getDefault());
            itemDetailsrrayList.clear();
            if (charText.length() == 0) {
                itemDetailsrrayList.addAll(arraylist);

            } else {

                // Name is tested first and room only if the name fails, so a row matching both is
                // added once; for example "12" matches a room value "A-12".
                for (ReferralData td : arraylist) {
                    if (td.getP_name().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        itemDetailsrrayList.add(td);
                    } else if (td.getP_room().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        itemDetailsrrayList.add(td);
                    }
                }
            }

            // Redraws the list view from the rebuilt visible list.
            notifyDataSetChanged();

        }
    }

    /**
     * Holds one item's child views so getView can skip repeated findViewById calls.
     */
    static class ViewHolder {

        TextView txt_sno;
        TextView txt_name;
        TextView txt_date;
        TextView txt_type;
        ImageView img;
        ImageView newimg;
    }

    /**
     * Handles the header menu icon and the notification icon.
     */
    public void myClickHandler(View v) {

        switch (v.getId()) {
            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());

                // Five entries are removed from the shared menu before it is shown.
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);
                popup.getMenu().removeItem(R.id.item_log_out);
                popup.getMenu().removeItem(R.id.item_switch_profile);
                popup.getMenu().removeItem(R.id.item_feedback);


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Entries are matched by their title text, case-insensitively, and only
                        // "ABOUT US" is trimmed first; HELP keeps this screen open, while the
                        // other choices finish it.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            startActivity(new Intent(DoctorViewOneTimeReferral.this, DoctorHomeActivity.class));
                            finish();
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DoctorViewOneTimeReferral.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DoctorViewOneTimeReferral.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DoctorViewOneTimeReferral.this, CallUs.class));
                            finish();

                        }

                        // Returns false whichever entry was chosen.
                        return false;
                    }
                });
                popup.show();
                break;
            case R.id.img_notification:
                // Opens the notification list and closes this screen.
                startActivity(new Intent(this, Notification_List.class));
                finish();
            default:
                break;
        }

    }
}
