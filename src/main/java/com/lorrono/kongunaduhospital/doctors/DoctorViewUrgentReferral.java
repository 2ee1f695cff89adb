/*
 * Shows one doctor's urgent referrals for a single chosen date as a searchable list, opens a
 * patient's details on tap, and toggles a patient's visited star through a SOAP web service.
 * onCreate wires the views and starts a DoctorUrgentReferralAsync task, which reads the date from
 * txtcal_from, calls Doctor_Referral_Details, parses the JSON reply into refarrayList and binds a
 * fresh CheckListBaseAdapter. Picking a date in the picker writes a reformatted date into
 * txtcal_from and reloads the list the same way. A star tap sets ipd_no_visit and visit_count and
 * runs IPD_VisitTask, which posts Doctor_Consultation_Update, refetches the list through the
 * blocking DoctorUrgentReferralAsync() method and passes that reply to DoctorCheckDetail.
 * refarrayList is shared with the adapter, and every request here reads and may rewrite the "flag"
 * preference that picks the base URL.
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
import android.view.MenuInflater;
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

    /**
     * The activity owns all list state, and its inner tasks and adapter read and write its fields
     * directly instead of passing values between them.
     */
    public class DoctorViewUrgentReferral extends AppCompatActivity {

    ListView listview;
    /**
     * Holds the selected date as text, in dd-MMM-yyyy form once a date has been picked. Every
     * referral request reads its date from this view, so the view is the only record of the chosen
     * day.
     */
    TextView txtcal_from;
    /**
     * Holds the rows on screen. CheckListBaseAdapter keeps this same list object as its display
     * list, so filtering and reloads both change it in place.
     */
    ArrayList<ReferralData> refarrayList;
    /**
     * Points at the row being built during parsing. Each parsed entry gets a new instance before
     * it is added to refarrayList.
     */
    ReferralData rd;
    EditText txt_search;
    /**
     * Stays null until the first successful load. The search watcher checks for null, and
     * DoctorCheckDetail expects an adapter to exist already.
     */
    CheckListBaseAdapter adapter;
    /**
     * Holds the status of the last row parsed in onPostExecute. Each row's own status is also
     * stored on its ReferralData.
     */
    String status_arrival;

    /**
     * Sets the date the picker opens on. onCreate fills these from today's date, and nothing in
     * this file changes them afterwards.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    /**
     * Copies the date text that the latest referral request sent as both FromDate and ToDate.
     */
    String date_find_form="";
    public SoapService service;
    /**
     * Working copy of the "flag" preference, which Utility.CheckConnection1 turns into a base URL.
     * Each request reloads it from preferences before use.
     */
    int flag;
    Context mContext;
    /**
     * Spinner shared by both tasks. Each onPreExecute replaces it, and each onPostExecute
     * dismisses it if it is still showing.
     */
    ProgressDialog dlgProgress;
    Activity mActivity;
    /**
     * Holds the VisitID and the new IsVisited value ("0" or "1") for the pending star update. The
     * dialog's Yes handler sets both before IPD_VisitTask reads them on its background thread.
     */
    String ipd_no_visit = "",visit_count = "";
    /**
     * Holds the base URL plus method name used for the single retry after a reply that does not
     * parse.
     */
    String URL1 = "";
    NetUtil netutil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorview_referral);
        netutil = new NetUtil(this);
        mActivity = this;
        mContext = DoctorViewUrgentReferral.this;

        // Routes system back presses to the onBackPressed override below. That override does not
        // call super, so the dispatcher is not entered a second time, and back always leads to
        // DoctorInPatient.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        listview = (ListView) findViewById(R.id.listView_check);
        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
        refarrayList = new ArrayList<ReferralData>();
        txt_search = (EditText) findViewById(R.id.editText_search);
        ImageView imageNoti = (ImageView) findViewById(R.id.img_notification);
        imageNoti.setVisibility(View.VISIBLE);

        // The header shows the name stored under UNAME, or an empty string if none was saved.
        String name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textname = (TextView) findViewById(R.id.textHeaderName);
        textname.setText(name);
        TextView texttitle = (TextView) findViewById(R.id.textHeaderTitle);
        texttitle.setText("Urgent Referral");

        // Today's date seeds the picker through year, month and day. The month stays zero-based
        // here, as Calendar returns it, which is what DatePickerDialog expects.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        Intent intnt = getIntent();
        String lastdate = intnt.getStringExtra("LastDate");
        // Only the presence of the LastDate extra matters, not its value. When it is present, the
        // last requested date comes back from LAST_DATE. Otherwise the field keeps its layout
        // text, and that text goes into the first request.
        if(lastdate != null) {
            String last_date = KongunadHospitalApp.sharedPreferences.getString("LAST_DATE", "");
            txtcal_from.setText(last_date);
        }

        // The task reads its date from txtcal_from, so it must start only after the field has been
        // set above.
        new DoctorUrgentReferralAsync().execute();      //Get URGENT REFERRAL Details

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // position indexes refarrayList, which is the adapter's own display list, so it
                // matches the tapped row even while a search is narrowing the list.
                String pname = refarrayList.get(position).getP_name();
                String pdate = refarrayList.get(position).getP_date();
                String pid = refarrayList.get(position).getP_id();
                String pipdno = refarrayList.get(position).getP_ipdno();
                String main_doctor = refarrayList.get(position).getMain_doctor();
                String transaction_id = refarrayList.get(position).getTransaction_id();

                // The tapped row's details travel through shared preferences, not intent extras.
                // commit() writes them synchronously before the next activity starts.
                KongunadHospitalApp.editor.putString("ipdno", pipdno);
                KongunadHospitalApp.editor.putString("name", pname);
                KongunadHospitalApp.editor.putString("date", pdate);
                KongunadHospitalApp.editor.putString("MRI", pid);
                KongunadHospitalApp.editor.putString("listtype", "Urgent Referral");
                KongunadHospitalApp.editor.putString("doctor_main", main_doctor);
                KongunadHospitalApp.editor.putString("Trans_id", transaction_id);
                KongunadHospitalApp.editor.putString("Patient_id", refarrayList.get(position).getP_id());
                KongunadHospitalApp.editor.putString("Ipd_casetypeid", refarrayList.get(position).getIPDCaseType_ID());
                KongunadHospitalApp.editor.putString("Floor_id", refarrayList.get(position).getFloor_ID());
                KongunadHospitalApp.editor.commit();

                startActivity(new Intent(DoctorViewUrgentReferral.this, DoctorViewList.class));
            }
        });

        // text search coding
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Keeps the keyboard shown while the doctor types. The mode is reapplied on every
                // change.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                String text = txt_search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // Typing before the first load finishes has no effect, because no adapter exists
                // yet. onPostExecute builds a new adapter without applying the typed text.
                if (adapter != null) {
                    adapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }
        });
    }

    /**
     * Opens the date picker as the managed dialog with id 999. The method is public and takes a
     * View, so a view can use it as its click handler.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once and then reused, so this builds the picker on the first
        // showDialog(999) only, and later opens keep the picker's last position. Any other id
        // returns null.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Receives the picked date. DatePicker months are zero-based, while showDate expects 1 to 12,
     * so one is added: March arrives as 2 and is passed on as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2 + 1, arg3);

            int cal_len = String.valueOf(arg3).length();
            int cal_len_mon = String.valueOf(arg2+1).length();
        }
    };

    /**
     * Takes the month as 1 to 12, so the caller must already have added one. Day and month are
     * zero-padded to two digits. For example, day 7 and month 3 become "07-03-" followed by the
     * year, which DateFormate then turns into "07-Mar-" and the year.
     */
    private void showDate(int year, int month, int day) {
        String get_calledit_length = ""+day;
        if(get_calledit_length.length() == 1)
        {
            get_calledit_length = "0"+get_calledit_length;
        }
        String get_calledit_length_mon = ""+month;
        if(get_calledit_length_mon.length() == 1)
        {
            get_calledit_length_mon = "0"+get_calledit_length_mon;
        }
        // The field is set before the reload below because the task reads the new date back from
        // txtcal_from. If parsing fails, DateFormate returns "", and that empty text is what the
        // request sends.
        txtcal_from.setText(DateFormate(get_calledit_length + "-" + get_calledit_length_mon + "-"
                + year));

        new DoctorUrgentReferralAsync().execute();      //Date change Get Urgent Referral Details
    }

    @Override
    public void onBackPressed() {
        // Go back to the in-patient screen instead of the default back behaviour
        startActivity(new Intent(DoctorViewUrgentReferral.this,DoctorInPatient.class));
        // finish() removes this screen, so leaving the in-patient screen does not return here.
        finish();

    }

    // ----- view Holder for memory management------//
    static class ViewHolder {
        /**
         * Views of one inflated row, looked up once and kept in the row's tag so that recycled
         * rows skip findViewById. img is the visited star and newimg the new-entry badge.
         */
        TextView txt_sno, txt_name, txt_date, txt_type;
        ImageView img,newimg;
    }

    /**
     * Converts "dd-MM-yyyy" into day, short month name and year, joined by dashes. The month name
     * is English and is cut to its first three characters. A string that cannot be
     * parsed yields "", which then becomes the date field's text.
     */
    public String DateFormate(String calendar) {
        String final_date = "";
        try {
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            // parse the date string into Date object
            Date date = inputFormat.parse(calendar);

            DateFormat dfDay = new SimpleDateFormat("dd", Locale.ENGLISH);
            String date_Day = dfDay.format(date);
            DateFormat dfMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
            String date_Month = dfMonth.format(date);
            // English short month names are already three letters, so this cut leaves them
            // unchanged.
            date_Month = date_Month.substring(0, 3);
            DateFormat dfYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            String date_Year = dfYear.format(date);
            System.out.println("@@ Finale Date : " + date_Day + "-" + date_Month + "-" + date_Year);
            final_date = date_Day + "-" + date_Month + "-" + date_Year;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return final_date;
    }

    /**
     * Does the same conversion as DateFormate in one step, using the dd-MMM-yyyy pattern directly.
     * With day 7 and month 3 it also gives "07-Mar-" followed by the year. A parse failure is
     * logged and "" is returned.
     */
    public String DateFormate_(String calendar) {
        String final_date = "";
        try {
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            // parse the date string into Date object
            Date date = inputFormat.parse(calendar);
            // create the new date string with the desired format
            String formattedDate = outputFormat.format(date);

            final_date = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return final_date;
    }

    // View Doctor Detail parsing
    public void DoctorCheckDetail(String response) {
        // Parses a referral reply and refreshes the existing adapter in place, while onPostExecute
        // builds a new adapter instead. The reply is a JSON array of objects. Each object has a
        // Status field and, when the status is Success, a DoctorReferralList array of rows.
        try {
            JSONArray jArrayDoctor = new JSONArray(response);
            // Stores the size of the outer array, which counts status objects, not referral rows.
            KongunadHospitalApp.editor.putInt("array_length", jArrayDoctor.length()).commit();

            for (int i = 0; i < jArrayDoctor.length(); i++) {
                JSONObject jobj = jArrayDoctor.getJSONObject(i);
                // Each outer object is handled in turn. A Success object shows the list and any
                // other status hides it, so the last outer object decides what is visible.
                String str_result = jobj.getString("Status").toString();
                if (str_result.equalsIgnoreCase("Success")) {
                    JSONArray jarry_consultation = jobj.getJSONArray("DoctorReferralList");
                    // The list is cleared for each Success object, so if the array holds several,
                    // only the last one's rows remain.
                    refarrayList.clear();
                    for (int j = 0; j < jarry_consultation.length(); j++) {
                        // A missing key, or a VisitID or IsVisited that cannot be read as a
                        // number, throws JSONException and sends the whole reply to the no-data
                        // branch below.
                        String pid = jarry_consultation.getJSONObject(j).getString("Patient_ID").toString();
                        String pname = jarry_consultation.getJSONObject(j).getString("PatientName").toString();
                        String pipdno = jarry_consultation.getJSONObject(j).getString("IPDNo").toString();
                        String ptype = jarry_consultation.getJSONObject(j).getString("TYPE").toString();
                        String pdate = jarry_consultation.getJSONObject(j).getString("VisitDate").toString();
                        String ptime = jarry_consultation.getJSONObject(j).getString("VisitTime").toString();
                        String proom = jarry_consultation.getJSONObject(j).getString("Room_No").toString();
                        int pvisit = jarry_consultation.getJSONObject(j).getInt("VisitID");
                        int pisvisit = jarry_consultation.getJSONObject(j).getInt("IsVisited");
                        String main_doctor = jarry_consultation.getJSONObject(j).getString("MainDoctor").toString();

                        rd = new ReferralData();
                        // Serial numbers are 1-based positions in the server's order, so the first
                        // row gets "1".
                        rd.setP_sno("" + (j + 1));
                        rd.setP_id("" + pid);
                        rd.setP_name("" + pname);
                        rd.setP_ipdno("" + pipdno);
                        rd.setP_type("" + ptype);
                        rd.setP_date("" + pdate);
                        rd.setP_time("" + ptime);
                        rd.setP_room("" + proom);
                        // P_visited holds the VisitID, which the star toggle later sends back as
                        // VisitID. P_isvisit holds IsVisited, which picks the star image.
                        rd.setP_visited("" + pvisit);
                        rd.setP_isvisit("" + pisvisit);
                        rd.setMain_doctor("" + main_doctor);
                        rd.setTransaction_id(jarry_consultation.getJSONObject(j).getString("Transaction_ID"));
                        rd.setStatus(jarry_consultation.getJSONObject(j).getString("Status"));
                        rd.setIPDCaseType_ID(jarry_consultation.getJSONObject(j).getString("IPDCaseType_ID"));
                        rd.setFloor_ID(jarry_consultation.getJSONObject(j).getString("Floor_ID"));
                        refarrayList.add(rd);
                    }
                    // The search copy is retaken, so a later filter starts from the reloaded rows.
                    adapter.arraylist = new ArrayList<ReferralData>(refarrayList);
                    // The adapter displays refarrayList itself, so notifying it is enough to show
                    // the reloaded rows.
                    adapter.notifyDataSetChanged();
                    listview.setVisibility(View.VISIBLE);
                    TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                    txt_nodata.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                    txt_nodata.setVisibility(View.VISIBLE);
                    txt_nodata.setText("No Appointments Found");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listview.setVisibility(View.GONE);
            TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
            txt_nodata.setVisibility(View.VISIBLE);
            txt_nodata.setText("No Appointments Found");
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMyDialog(mContext, "No Appointments Found...");
        }
    }

    // Doctor Check Detail WebService
    public String DoctorUrgentReferralAsync() {
        // Sends the same request as DoctorUrgentReferralAsync.doInBackground, but on the calling
        // thread, and returns the raw reply. In this file it is called only from
        // IPD_VisitTask.doInBackground, so it never runs on the main thread here.
        service = new SoapService();

        // The flag defaults to 0 when no request has stored one yet.
        flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
        String url = Utility.CheckConnection1(flag) + "Doctor_Referral_Details";

        SoapObject request = new SoapObject("http://tempuri.org/", "Doctor_Referral_Details");
        String DoctorID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
        // FromDate and ToDate both carry the shown date, so the reply covers that one day.
        date_find_form = txtcal_from.getText().toString();
        // LAST_DATE is only staged on the shared editor here. It is written by the next commit on
        // that editor, such as the flag or array_length commits that follow.
        KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
        request.addProperty("DrID", DoctorID);
        request.addProperty("FromDate", date_find_form);
        request.addProperty("ToDate", date_find_form);
        // ScreenName, UserType and PatientType are fixed values for this screen, and DrID and
        // UserID both carry the stored doctor id.
        request.addProperty("ScreenName", "Urgent Referral");
        request.addProperty("UserID", DoctorID);
        request.addProperty("UserType", "Doctor");

        request.addProperty("PatientType", "Urgent Consult");
        String response = service.mobisoap(
                "Doctor_Referral_Details",
                "http://tempuri.org/", url, "http://tempuri.org/Doctor_Referral_Details", request);
        // A reply that parses as a non-empty JSON array stores flag 1, so later calls keep the
        // current base URL. A reply that does not parse stores the other flag (2, or 1 after 2) and
        // resends the same request once to the URL built for it. That second reply is returned
        // without any further check.
        try {
            // An empty array parses without error, so it neither pins flag 1 nor triggers the
            // retry, and flag keeps its stored value.
            JSONArray array = new JSONArray(response);
            if (array.length() > 0) {
                flag = 1;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
            }
        } catch (JSONException | NullPointerException e) {
            // Worked cases: a stored 0 becomes 2, 2 becomes 1, and 1 becomes 2.
            flag = flag == 2 ? 1 : 2;
            KongunadHospitalApp.editor.putInt("flag", flag).commit();
            URL1 = Utility.CheckConnection1(flag) + "Doctor_Referral_Details";
            // The retry reuses the same SoapObject, so it sends exactly the properties of the
            // first request.
            response = service.mobisoap(
                    "Doctor_Referral_Details",
                    "http://tempuri.org/", URL1, "http://tempuri.org/Doctor_Referral_Details", request);
            e.printStackTrace();
        }


        return response;
    }

    // Asynchronous Task Checking

    public class DoctorUrgentReferralAsync extends AsyncTask<Void, Void, String> {

        /**
         * Loads the referral list for the date in txtcal_from. onPreExecute checks connectivity
         * and shows the spinner, doInBackground makes the SOAP call with its URL fallback, and
         * onPostExecute rebuilds the list on the main thread.
         */
        String result, returncode = "";
        JSONObject json;
        String name = "";
        String date = "";
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When the device is offline, the task cancels itself before its work is queued, so
            // neither doInBackground nor onPostExecute runs. The user is sent to NetworkActivity
            // with from_activity 6, and this screen closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewUrgentReferral.this)) {
                this.cancel(true);
                startActivity(new Intent(getApplicationContext(),
                        NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            } else {
                dlgProgress = new ProgressDialog(DoctorViewUrgentReferral.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // setCancelable(false) keeps the back key from dismissing the spinner while the
                // request runs.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {

            service = new SoapService();

            flag = KongunadHospitalApp.sharedPreferences
                    .getInt("flag", 0);
            String url = Utility.CheckConnection1(flag)+ "Doctor_Referral_Details";

            SoapObject request = new SoapObject("http://tempuri.org/",
                    "Doctor_Referral_Details");
            String DoctorID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            // The date text is read when the background work begins, so the value shown at that
            // moment is what the server receives.
            date_find_form = txtcal_from.getText().toString();
            KongunadHospitalApp.editor.putString("LAST_DATE",txtcal_from.getText().toString());
            request.addProperty("DrID", DoctorID);
            request.addProperty("FromDate", date_find_form);
            request.addProperty("ToDate", date_find_form);
            request.addProperty("ScreenName", "Urgent Referral");
            request.addProperty("UserID", DoctorID);
            request.addProperty("UserType", "Doctor");
            request.addProperty("PatientType", "Urgent Consult");
            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap(
                    "Doctor_Referral_Details",
                    "http://tempuri.org/", url, "http://tempuri.org/Doctor_Referral_Details", request);
            System.out.println("result------------>" + result);
            // Same fallback as the blocking method. A non-empty array pins flag 1. Unparseable
            // text switches to the other flag and retries once. Because flag is saved in
            // preferences, the next request on any screen starts from the last URL that worked.
            try {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag)+ "Doctor_Referral_Details";
                result = service.mobisoap(
                        "Doctor_Referral_Details",
                        "http://tempuri.org/", URL1, "http://tempuri.org/Doctor_Referral_Details", request);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            try {
                // Handles the same reply shape and Success rules as DoctorCheckDetail, except that
                // each Success object gets a new adapter over refarrayList.
                jsonArray = new JSONArray(result);
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length()).commit();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str_result = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (str_result.equalsIgnoreCase("Success")) {
                        JSONArray jarry_consultation = jsonArray.getJSONObject(i).getJSONArray("DoctorReferralList");
                        refarrayList.clear();
                        for (int j = 0; j < jarry_consultation.length(); j++) {
                            String pid = jarry_consultation.getJSONObject(j).getString("Patient_ID").toString();
                            String pname = jarry_consultation.getJSONObject(j).getString("PatientName").toString();
                            String pipdno = jarry_consultation.getJSONObject(j).getString("IPDNo").toString();
                            String ptype = jarry_consultation.getJSONObject(j).getString("TYPE").toString();
                            String pdate = jarry_consultation.getJSONObject(j).getString("VisitDate").toString();
                            String ptime = jarry_consultation.getJSONObject(j).getString("VisitTime").toString();
                            String proom = jarry_consultation.getJSONObject(j).getString("Room_No").toString();
                            int pvisit = jarry_consultation.getJSONObject(j).getInt("VisitID");
                            int pisvisit = jarry_consultation.getJSONObject(j).getInt("IsVisited");
                            String main_doctor = jarry_consultation.getJSONObject(j).getString("MainDoctor").toString();
                            String trans_id = jarry_consultation.getJSONObject(j).getString("Transaction_ID").toString();
                            // status_arrival ends up holding the last row's status. The adapter
                            // reads the status stored on each row instead.
                            status_arrival = jarry_consultation.getJSONObject(j).getString("Status").toString();
                            String IPDCASETYPEID = jarry_consultation.getJSONObject(j).getString("IPDCaseType_ID").toString();
                            String floor_id = jarry_consultation.getJSONObject(j).getString("Floor_ID").toString();

                            rd = new ReferralData();
                            rd.setP_sno("" + (j + 1));
                            rd.setP_id("" + pid);
                            rd.setP_name("" + pname);
                            rd.setP_ipdno("" + pipdno);
                            rd.setP_type("" + ptype);
                            rd.setP_date("" + pdate);
                            rd.setP_time("" + ptime);
                            rd.setP_room("" + proom);
                            rd.setP_visited("" + pvisit);
                            rd.setP_isvisit("" + pisvisit);
                            rd.setMain_doctor("" + main_doctor);
                            rd.setTransaction_id("" + trans_id);
                            rd.setStatus("" + status_arrival);
                            rd.setIPDCaseType_ID(IPDCASETYPEID);
                            rd.setFloor_ID(floor_id);
                            refarrayList.add(rd);
                        }
                        // The new adapter keeps refarrayList itself as its display list and copies
                        // it into arraylist as the search base. Text already in the search box is
                        // not applied until it changes again.
                        adapter = new CheckListBaseAdapter(mContext, refarrayList);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.VISIBLE);
                        TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                        txt_nodata.setVisibility(View.GONE);
                    }
                    else
                    {
                        listview.setVisibility(View.GONE);
                        TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                        txt_nodata.setVisibility(View.VISIBLE);
                        txt_nodata.setText("No Appointments Found");
                    }
                }
            } catch (JSONException e) {
                // A non-JSON reply shows the no-data message. This includes any text returned by
                // the retry.
                e.printStackTrace();
                listview.setVisibility(View.GONE);
                TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                txt_nodata.setVisibility(View.VISIBLE);
                txt_nodata.setText("No Appointments Found");
            } catch (Exception e) {
                // Any other exception shows a dialog and leaves the list view as it was.
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }
        }
    }
    // Doctor PatientCheck List
    class CheckListBaseAdapter extends BaseAdapter {

        private LayoutInflater l_Inflater;
        /**
         * Display list. It is the same object as the activity's refarrayList and is narrowed in
         * place by filter().
         */
        private ArrayList<ReferralData> itemDetailsrrayList;
        /**
         * Unfiltered copy that filter() searches. DoctorCheckDetail replaces it after an in-place
         * reload.
         */
        private ArrayList<ReferralData> arraylist;

        public CheckListBaseAdapter(
                Context context,
                ArrayList<ReferralData> results
        ) {
            // results is kept by reference, not copied, so the activity and the adapter see the
            // same rows.
            this.itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
            this.arraylist = new ArrayList<ReferralData>();
            this.arraylist.addAll(results);
        }

        @Override
        public int getCount() {
            return itemDetailsrrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position serves as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows are inflated. Recycled rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = l_Inflater.inflate(
                        R.layout.referral_listitem,
                        null);
                holder = new ViewHolder();
                holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
                holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
                holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
                holder.txt_type = (TextView) convertView.findViewById(R.id.texttype);
                holder.img = (ImageView) convertView.findViewById(R.id.imageView_star);
                holder.newimg = (ImageView) convertView.findViewById(R.id.imageView_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The serial number comes from the server's order, so filtered rows keep their
            // original numbers: a row that was third still shows 3 when it is the only match.
            holder.txt_sno.setText("" +  itemDetailsrrayList.get(position).getP_sno());
            // Name, room and type pass through Html.fromHtml, so any markup in them is rendered,
            // not shown as text.
            holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_name()));
            // txt_date shows the room number, not the visit date.
            holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_room()));
            holder.txt_type.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_type()));

            // A status of OLD, in any letter case, hides the new badge. Every other status shows
            // it.
            if(itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD")){
                holder.newimg.setVisibility(View.GONE);
            }
            else
            {
                holder.newimg.setVisibility(View.VISIBLE);
            }

            // IsVisited "0" shows star1. Any other value shows star.
            if(itemDetailsrrayList.get(position).getP_isvisit().equalsIgnoreCase("0"))
            {
                holder.img.setImageResource(R.drawable.star1);
            }
            else
            {
                holder.img.setImageResource(R.drawable.star);
            }

            // The listener is set on every bind, so a recycled row's star acts on its current
            // position, not the position it was first built for.
            holder.img .setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // An IsVisited of 1 offers to clear the visit, and anything else offers to set
                    // it. Yes sets ipd_no_visit and visit_count before IPD_VisitTask starts,
                    // because the task reads those fields.
                    if(itemDetailsrrayList.get(position).getP_isvisit().equalsIgnoreCase("1"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorViewUrgentReferral.this);
                        builder.setMessage("Are you sure you want to mark as NOT VISITED?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // request the webservice and change the status.
                                holder.img.setImageResource(R.drawable.star1);
                                // The VisitID is read from refarrayList at this position, and that
                                // is the same list the adapter shows.
                                ipd_no_visit = refarrayList.get(position).getP_visited();
                                visit_count = "0";
                                new IPD_VisitTask().execute();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorViewUrgentReferral.this);
                        builder.setMessage("Are you sure you want to mark as VISITED?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // request the webservice and change the status.
                                ipd_no_visit = refarrayList.get(position).getP_visited();
                                // This branch also stages the VisitID on the shared editor under
                                // ipdno_visit_status.
                                KongunadHospitalApp.editor.putString("ipdno_visit_status", ipd_no_visit);
                                visit_count = "1";
                                new IPD_VisitTask().execute();
                                holder.img.setImageResource(R.drawable.star);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            });

            // Even positions get the first blue and odd ones the second, so rows 0 and 2 match and
            // row 1 differs. The colours follow on-screen position, so they shift when the list is
            // filtered.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#268BCF"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#3299DB"));
            }

            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            // The text is lowercased here again, so callers need not do it, and matching ignores
            // case on both sides.
            charText = charText.toLowerCase(Locale.getDefault());
            // The display list is rebuilt from arraylist on every call, so both narrowing and
            // widening the search start from the full set.
            itemDetailsrrayList.clear();
            if (charText.length() == 0) {
                itemDetailsrrayList.addAll(arraylist);
            } else
            {
                // A row is added if its name or its room contains the text. The else-if keeps a
                // row that matches both from being added twice. For example, "12" matches a room
                // such as "B12".
                for (ReferralData wp : arraylist)
                {
                    if (wp.getP_name().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        itemDetailsrrayList.add(wp);
                    }
                    else if (wp.getP_room().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        itemDetailsrrayList.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sends one visited or not-visited update for ipd_no_visit with the value visit_count. It then
     * reloads the referral list in the same background run, so the fresh rows are ready when the
     * update's answer is handled.
     */
    public class IPD_VisitTask extends AsyncTask<Void, Void, String> {

        String result;
        String returncode = "";
        String mr_no = "";
        JSONObject json;
        String DoctorDetail="";
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Handles being offline the same way as the referral task: it cancels, goes to
            // NetworkActivity and closes this screen.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewUrgentReferral.this)) {
                this.cancel(true);
                startActivity(new Intent(getApplicationContext(),
                        NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            } else {
                dlgProgress = new ProgressDialog(DoctorViewUrgentReferral.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {

            service = new SoapService();

            flag = KongunadHospitalApp.sharedPreferences
                    .getInt("flag", 0);
            String url = Utility.CheckConnection1(flag)+ "Doctor_Consultation_Update";

            SoapObject request = new SoapObject("http://tempuri.org/",
                    "Doctor_Consultation_Update");
            String DoctorID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            // VisitID and IsVisited come from the activity fields that the star dialog sets just
            // before execute(). Type is fixed at "2" on this screen.
            request.addProperty("VisitID", ipd_no_visit);
            request.addProperty("IsVisited", visit_count);
            request.addProperty("ScreenName", "Urgent Referral");
            request.addProperty("UserID", DoctorID);
            request.addProperty("UserType", "Doctor");
            request.addProperty("Type", "2");

            result = service.mobisoap(
                    "Doctor_Consultation_Update",
                    "http://tempuri.org/", url, "http://tempuri.org/Doctor_Consultation_Update", request);

            // Uses the same one-retry URL fallback as the referral requests, keyed on the update
            // reply.
            try {
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag)+ "Doctor_Consultation_Update";
                result = service.mobisoap(
                        "Doctor_Consultation_Update",
                        "http://tempuri.org/", URL1, "http://tempuri.org/Doctor_Consultation_Update", request);
                e.printStackTrace();
            }

            // The list is refetched even when the update failed, and onPostExecute applies it only
            // on Success. Fetching here keeps the second network call off the main thread.
            DoctorDetail = DoctorUrgentReferralAsync();

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            try {
                // The update reply is a JSON array of objects with a Status field. Each object's
                // status is shown as a toast, so several objects give several toasts.
                jsonArray = new JSONArray(result);
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length()).commit();

                for (int i = 0; i < jsonArray.length(); i++) {
                    String str_result = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (str_result.equalsIgnoreCase("Success")) {
                        Toast.makeText(getApplicationContext(),str_result,Toast.LENGTH_SHORT).show();
                        // Reuses the existing adapter, replacing its rows and its search copy with
                        // the refetched list.
                        DoctorCheckDetail(DoctorDetail);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),str_result,Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                // A non-JSON update reply shows a dialog, and the refetched list is not applied.
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found.");
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }
        }
    }
    /**
     * Handles taps on the menu icon and the notification icon, told apart by view id. Any other
     * view falls through and nothing happens.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {

            case R.id.img_menuicon:
                // Inflates the shared option menu and removes five entries this screen does not
                // offer before showing it.
                PopupMenu popup = new PopupMenu(this, v);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);
                popup.getMenu().removeItem(R.id.item_log_out);
                popup.getMenu().removeItem(R.id.item_switch_profile);
                popup.getMenu().removeItem(R.id.item_feedback);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by title text, ignoring case, and only ABOUT US is
                        // trimmed first. HELP is the only choice that keeps this screen open.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

                            Intent it = new Intent(DoctorViewUrgentReferral.this,DoctorHomeActivity.class);
                            startActivity(it);
                            finish();
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {

                            Intent it = new Intent(DoctorViewUrgentReferral.this,AboutUsActivity.class);
                            startActivity(it);
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {

                            startActivity(new Intent(DoctorViewUrgentReferral.this,PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {

                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {

                            startActivity(new Intent(DoctorViewUrgentReferral.this,CallUs.class));
                            finish();
                        }
                        // Returning false reports the click as not consumed, even though the
                        // listener has already acted on it.
                        return false;
                    }
                });
                popup.show();
                break;

            case R.id.img_notification:
                // Opening the notification list also closes this screen.
                startActivity(new Intent(DoctorViewUrgentReferral.this,Notification_List.class));
                finish();
                break;
        }
    }
}
