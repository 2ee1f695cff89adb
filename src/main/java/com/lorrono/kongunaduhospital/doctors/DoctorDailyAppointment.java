/*
 * Shows a doctor's in-patient list for one chosen day and lets the doctor mark each patient as
 * visited or not visited. Opening the screen, or picking a from date, starts
 * DoctorDailyAppointmentAsync, which sends the In_Patient_List_WithDate SOAP request and fills
 * arrcheckpatientlist. That is the same list object that CheckListBaseAdapter shows and filters.
 * Confirming a row's star starts IPD_VisitAsyncTask, which sends
 * AdmittingUnit_Consultation_Update, fetches the list again in the same background step and
 * redraws it through DoctorCheckDetail. Values pass between steps through KongunadHospitalApp's
 * shared preferences, such as DRID, MRI, Trans_id and the "flag" that picks the base URL, and
 * tapping a row stores its fields there before DoctorViewList opens.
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
import android.widget.LinearLayout;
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
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.PatientClass;
import com.lorrono.kongunaduhospital.utils.Utility;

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
 * Both list requests read the from date straight out of txtcal_from, so whatever that view shows
 * is the date sent to the server.
 */
public class DoctorDailyAppointment extends AppCompatActivity {

    /**
     * These views hold the chosen dates as "dd-MMM-yyyy" text, written by showDate and showDate1;
     * each list request reads txtcal_from's text back for its FromDate property.
     */
    TextView txtcal_from, txtcal_to;
    EditText txt_search;
    /**
     * Null until the first successful load builds it, which is why the search watcher checks it
     * before filtering.
     */
    CheckListBaseAdapter adapter;
    /**
     * visit_count holds "1" or "0" for the next IPD_VisitAsyncTask, which sends it as IsVisited;
     * URL1 keeps the fallback URL used by the last retried request.
     */
    String date_find_form = "", date_find_to = "", ipdno_visit = "", ipd_no_visit = "", visit_count = "", URL1 = "";
    Context mContext;
    /**
     * Both calendars start at the moment the screen opens, and their year, month and day fields
     * seed the from and to date pickers, with month zero-based as Calendar returns it.
     */
    private Calendar calendar, calendar2;
    private int year, month, day, year1, month1, day1;
    /**
     * Shared by both tasks: each task creates a new dialog in onPreExecute, and its onPostExecute
     * dismisses whichever dialog this field holds at that moment.
     */
    ProgressDialog dlgProgress;
    NetUtil netutil;
    public SoapService service;
    /**
     * Working copy of the "flag" preference; each request reloads it before choosing a base URL
     * and writes it back when the connection fallback changes it.
     */
    int flag;
    ListView list;
    /**
     * Scratch reference to the row being built while a reply is parsed; every parsed row gets a
     * new object.
     */
    PatientClass obj;
    /**
     * arrcheckpatientlist is handed to the adapter as its visible list, so a search filters this
     * same list and row-click positions index the filtered rows.
     */
    ArrayList<PatientClass> arrcheckpatientlist, hcList;
    Activity activity;
    String currentTime, formattedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctordirect_dailyapt);
        // mContext and activity both point to this activity; the listeners and inner tasks use
        // them for dialogs, back handling and navigation.
        mContext = this;
        activity = DoctorDailyAppointment.this;
        arrcheckpatientlist = new ArrayList<>();
        hcList = new ArrayList<>();

        // The callback forwards to the overridden onBackPressed, so the system back gesture also
        // leads to DoctorInPatient instead of just closing this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                activity.onBackPressed();
            }
        });

        /*---------- Xml Id Initialize Here----------*/

        ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);

        TextView txt_header = (TextView) findViewById(R.id.textHeaderTitle);
        txt_header.setText("Daily Appointment");

        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
        txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);
        txt_search = (EditText) findViewById(R.id.editText_search);
        list = (ListView) findViewById(R.id.listView_check);

        // The header shows the logged-in name saved under "UNAME", or stays empty when nothing is
        // stored.
        String header_txt = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView txt_headername = (TextView) findViewById(R.id.textHeaderName);
        txt_headername.setText(header_txt);

        netutil = new NetUtil(this);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar2 = Calendar.getInstance();
        year1 = calendar2.get(Calendar.YEAR);
        month1 = calendar2.get(Calendar.MONTH);
        day1 = calendar2.get(Calendar.DAY_OF_MONTH);

        // Only the presence of the "LastDate" extra matters; its value is not read. When present,
        // the from date saved by the previous list request is restored before the first load, so
        // returning here reloads the same day.
        if (getIntent().getStringExtra("LastDate") != null) {
            String lastdate = KongunadHospitalApp.sharedPreferences.getString("LAST_DATE", "");
            txtcal_from.setText(lastdate);
        }

        // The first load starts before the listeners below are attached and sends whatever
        // txtcal_from shows at this point.
        DoctorDailyAppointmentAsync dd = new DoctorDailyAppointmentAsync();
        dd.execute();

        // Captured when the screen opens. The visit update takes them again when it runs and sends
        // them as SpecialistDate and SpecialistTime, so a visit carries the time of the tap.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        currentTime = df.format(c.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        formattedDate = sdf.format(c.getTime());

        /*---------- List Item Click Start Here ----------*/

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // position indexes arrcheckpatientlist, which is the adapter's own list, so after
                // a search it still points at the tapped visible row.
                String name = arrcheckpatientlist.get(position).getName();
                String date = arrcheckpatientlist.get(position).getDate_time();
                String mrd_no = arrcheckpatientlist.get(position).getP_id();
                String ipd_no = arrcheckpatientlist.get(position).getIpd_no();
                String Trans_id = arrcheckpatientlist.get(position).getTrans_id();
                String doctor_main = arrcheckpatientlist.get(position).getMain_doctor();


                // These keys carry the tapped patient's fields; commit writes them synchronously,
                // so they are stored before the next screen starts.
                KongunadHospitalApp.editor.putString("ipdno", ipd_no);
                KongunadHospitalApp.editor.putString("name", name);
                KongunadHospitalApp.editor.putString("date", date);
                KongunadHospitalApp.editor.putString("MRI", mrd_no);
                KongunadHospitalApp.editor.putString("Trans_id", Trans_id);
                KongunadHospitalApp.editor.putString("listtype", "Daily");
                KongunadHospitalApp.editor.putString("doctor_main", doctor_main);
                KongunadHospitalApp.editor.putString("Patient_id", arrcheckpatientlist.get(position).getP_id());
                KongunadHospitalApp.editor.putString("Ipd_casetypeid", arrcheckpatientlist.get(position).getIPDCaseType_ID());
                KongunadHospitalApp.editor.putString("Floor_id", arrcheckpatientlist.get(position).getFloor_ID());
                KongunadHospitalApp.editor.commit();
                Intent view_details = new Intent(DoctorDailyAppointment.this, DoctorViewList.class);
                startActivity(view_details);
            }
        });


        /*---------- Search functionality Start Here ----------*/

        txt_search.addTextChangedListener(new TextWatcher() {

            // Runs after every edit, deletions included, so clearing the box brings back every row
            // of the adapter's search copy.
            public void afterTextChanged(Editable s) {
                // Keeps the keyboard shown while the user types in the search box.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // The query is lowercased here and again inside filter; until a load has built the
                // adapter, typing leaves the list as it is.
                String text = txt_search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                if (adapter != null)
                    adapter.filter(text);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Always leaves for DoctorInPatient and finishes, whichever screen opened this one.
        Intent i = new Intent(DoctorDailyAppointment.this, DoctorInPatient.class);
        startActivity(i);
        finish();
    }

    /*---------- Date Dialog ----------*/

    public void setDate(View view) {
        // 999 and 998 are dialog ids that onCreateDialog maps to the from and to pickers.
        // Activity.showDialog builds each dialog once and reuses it, so a reopened picker shows
        // the last date picked in it.
        showDialog(999);
    }

    public void setDate1(View view) {
        showDialog(998);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The picker opens on the date captured in onCreate, the day the screen was opened.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }

        else if (id == 998) {
            return new DatePickerDialog(this, myDateListener1, year1, month1, day1);
        }
        // Any other id gets no dialog.
        return null;
    }

    /**
     * Handles the from picker: it writes the picked date into txtcal_from and then reloads the
     * list for that date.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

            // DatePicker months are zero-based, so arg2 + 1 gives the calendar month; picking 5
            // March 2024 arrives as (2024, 2, 5) and is shown as "05-Mar-2024".
            showDate(arg1, arg2 + 1, arg3);

            String date = arg3 + "";
            String mon = arg2 + 1 + "";

            if (date.length() == 1) {
                date = "0" + arg3;
            }
            if (mon.length() == 1) {
                mon = "0" + (arg2 + 1);
            }

            // A new task is created for each pick because an AsyncTask instance can run only once;
            // it reads the text showDate has just written.
            DoctorDailyAppointmentAsync ddasync = new DoctorDailyAppointmentAsync();
            ddasync.execute();
        }
    };

    /**
     * Handles the to picker; it only writes txtcal_to and starts no request, so the list is not
     * reloaded from here.
     */
    private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

            showDate1(arg1, arg2 + 1, arg3);
            String date = arg3 + "";
            String mon = arg2 + 1 + "";

            if (date.length() == 1) {
                date = "0" + arg3;
            }
            if (mon.length() == 1) {
                mon = "0" + (arg2 + 1);
            }
        }
    };


    /**
     * Zero-pads day and month before reformatting. For example, day 5, month 3, year 2024 becomes
     * "05-03-2024" and then "05-Mar-2024".
     */
    private void showDate(int year, int month, int day) {

        String date = day + "";
        if (date.length() == 1) {
            date = "0" + day;
        }

        String _month = month + "";
        if (_month.length() == 1) {
            _month = "0" + month;
        }
        // If DateFormate cannot parse the built string it returns "", and the from field becomes
        // blank.
        txtcal_from.setText(DateFormate(date + "-" + _month + "-" + year).toString());
    }

    private void showDate1(int year1, int month1, int day1) {
        // Day and month are not padded here; SimpleDateFormat parsing accepts one-digit fields
        // between the dashes, so 5 March 2024 passed as "5-3-2024" still shows as "05-Mar-2024".
        txtcal_to.setText(DateFormate(day1 + "-" + month1 + "-" + year1).toString());
    }

    /**
     * Sends the same In_Patient_List_WithDate request as the list task, but synchronously on the
     * calling thread, and returns the raw reply instead of drawing it. IPD_VisitAsyncTask calls it
     * from its background step, and DoctorCheckDetail parses the reply later on the main thread.
     */
    public String DoctorDailyAppointmentAsync() {

        String result = "";
        service = new SoapService();
        flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
        String c = Utility.CheckConnection1(flag);
        String URL = c + "In_Patient_List_WithDate";
        String METHOD_NAME = "In_Patient_List_WithDate";
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        String drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
        date_find_form = txtcal_from.getText().toString();
        date_find_to = txtcal_to.getText().toString();

        // The from date is saved as LAST_DATE for the next "LastDate" open of this screen. It is
        // only staged here and reaches storage with the next commit on the shared editor, such as
        // the flag commit below.
        KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());

        request.addProperty("DrID", drid);
        request.addProperty("FromDate", date_find_form);
        request.addProperty("ToDate", date_find_form);
        request.addProperty("ScreenName", "Daily Appointment");
        request.addProperty("UserID", drid);
        request.addProperty("UserType", "Doctor");
        request.addProperty("PatientType", "2");
        request.addProperty("Type", "Daily Appointments");

        System.out.println("Request-------->" + request.toString());

        // The reply is expected to be a JSON array of status objects, which the check below tests
        // for.
        result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
        System.out.println("result------------>" + result);
        // The base URL comes from the stored "flag". A non-empty JSON array stores flag 1. A reply
        // that is not a JSON array (or no reply) stores the other flag (2, or 1 after 2) and repeats
        // the same request once against that flag's URL. An empty array leaves the flag as it was.
        // The retried reply is returned without being parsed here.
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                flag = 1;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            flag = flag == 2 ? 1 : 2;
            KongunadHospitalApp.editor.putInt("flag", flag).commit();
            String c1 = Utility.CheckConnection1(flag);
            String URL2 = c1 + "In_Patient_List_WithDate";
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL2, SOAP_ACTION, request);
        }
        return result;
    }

    /**
     * Redraws the list from a reply fetched elsewhere, reusing the current adapter instead of
     * building a new one. Because the adapter holds arrcheckpatientlist itself, clearing and
     * refilling that list changes the visible rows directly.
     */
    public void DoctorCheckDetail(String result) {
        try {
            int i;
            JSONArray jsonarray = new JSONArray(result);
            // "array_length" records how many status objects the reply held, not how many patients
            // it listed.
            KongunadHospitalApp.editor.putInt("array_length", jsonarray.length());
            KongunadHospitalApp.editor.commit();
            for (i = 0; i < jsonarray.length(); i++) {

                // Each element of the reply carries its own Status, and only "Success" elements
                // (in any case) have their INPatientList read. When several elements arrive, the
                // last one decides whether the list or the empty message ends up shown.
                if (jsonarray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {

                    JSONArray jarray = jsonarray.getJSONObject(i).getJSONArray("INPatientList");

                    // Rows from the earlier load are dropped first, so a reload never appends
                    // duplicates.
                    arrcheckpatientlist.clear();

                    for (int j = 0; j < jarray.length(); j++) {
                        String name = jarray.getJSONObject(j).getString("PName").toString();
                        String date_time = jarray.getJSONObject(j).getString("DateOfAdmission").toString();
                        String date_time_discharge = jarray.getJSONObject(j).getString("DateOfDischarge").toString();
                        String p_id = jarray.getJSONObject(j).getString("Patient_ID").toString();
                        String ipd_no = jarray.getJSONObject(j).getString("IPDNo").toString();
                        String Room_No = jarray.getJSONObject(j).getString("Room_No").toString();
                        String Main_Doctor = jarray.getJSONObject(j).getString("MainDoctor").toString();
                        String Transaction_ID = jarray.getJSONObject(j).getString("Transaction_ID").toString();
                        String VisitStatus = jarray.getJSONObject(j).getString("VisitStatus").toString();
                        String Status = jarray.getJSONObject(j).getString("Status").toString();
                        String IPDCaseType_ID = jarray.getJSONObject(j).getString("IPDCaseType_ID").toString();
                        String Floor_Id = jarray.getJSONObject(j).getString("Floor_ID").toString();

                        // Sino is the one-based position in the reply, so the first patient shows
                        // as 1 and each row keeps its number when a search hides others.
                        obj = new PatientClass();

                        obj.setSino(j + 1);
                        obj.setName(name);
                        obj.setDate_time(date_time);
                        obj.setP_id(p_id);
                        obj.setIpd_no(ipd_no);
                        obj.setRoomno(Room_No);
                        obj.setTrans_id(Transaction_ID);
                        obj.setVisit_status(VisitStatus);
                        obj.setStatus(Status);
                        obj.setDate_discharge(date_time_discharge);
                        obj.setMain_doctor(Main_Doctor);
                        obj.setIPDCaseType_ID(IPDCaseType_ID);
                        obj.setFloor_ID(Floor_Id);
                        arrcheckpatientlist.add(obj);

                    }

                    // The search copy is retaken, so a later filter starts from the reloaded rows.
                    adapter.arraylist = new ArrayList<PatientClass>(arrcheckpatientlist);
                    adapter.notifyDataSetChanged();
                    list.setVisibility(View.VISIBLE);
                    TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                    txt_nodata.setVisibility(View.GONE);

                } else {
                    // A non-success element hides the list and shows "No Appointments Found" in
                    // its place.
                    list.setVisibility(View.GONE);
                    TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                    txt_nodata.setVisibility(View.VISIBLE);
                    txt_nodata.setText("No Appointments Found");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMyDialog(mContext, "No Appointments Found.");
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMyDialog(mContext, "No Appointments Found...");
        }
    }

    /**
     * Click handler for the menu and notification icons, switching on the id of the tapped view.
     */
    public void myClickHandler(View v) {

        switch (v.getId()) {
            case R.id.img_menuicon:

                PopupMenu popup = new PopupMenu(DoctorDailyAppointment.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

                // The shared option menu is trimmed of five items before the popup is shown.
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);
                popup.getMenu().removeItem(R.id.item_log_out);
                popup.getMenu().removeItem(R.id.item_switch_profile);
                popup.getMenu().removeItem(R.id.item_feedback);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their title text, ignoring case, not by id; only
                        // the "ABOUT US" comparison trims spaces first.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME"))

                        {
                            // HOME chooses the home screen by the saved LoginStatus; any value
                            // other than "Doctor" or "Patient" does nothing.
                            String Login_Status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (Login_Status.equalsIgnoreCase("Doctor")) {
                                Intent doctor_home = new Intent(DoctorDailyAppointment.this, DoctorHomeActivity.class);
                                startActivity(doctor_home);
                                finish();
                            }

                            else if (Login_Status.equalsIgnoreCase("Patient")) {
                                Intent patient_home = new Intent(DoctorDailyAppointment.this, PatientHomePage.class);
                                startActivity(patient_home);
                                finish();
                            }
                        }

                        else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
                        {
                            Intent about = new Intent(DoctorDailyAppointment.this, AboutUsActivity.class);
                            startActivity(about);
                            finish();
                        }

                        else if (item.getTitle().toString().equalsIgnoreCase("REACH US"))
                        {
                            Intent reach = new Intent(DoctorDailyAppointment.this, PatientReachus.class);
                            startActivity(reach);
                            finish();
                        }

                        else if (item.getTitle().toString().equalsIgnoreCase("HELP"))
                        {
                            // HELP keeps this screen open, while the other handled items start
                            // their screen and finish this one.
                            KongunadHospitalApp.youTubeLoading(activity);
                        }

                        else if (item.getTitle().toString().equalsIgnoreCase("CALL US"))
                        {
                            Intent callUs = new Intent(DoctorDailyAppointment.this, CallUs.class);
                            startActivity(callUs);
                            finish();
                        }

                        // Returns false for every item, including the ones handled above.
                        return false;
                    }
                });
                popup.show();
                break;

            case R.id.img_notification:
                // Opening notifications finishes this screen, so going back from there does not
                // return here.
                Intent Notification = new Intent(DoctorDailyAppointment.this, Notification_List.class);
                startActivity(Notification);
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Turns "dd-MM-yyyy" into "dd-MMM-yyyy". The month name is English, and the
     * result is "" when the input does not parse.
     */
    public String DateFormate(String date) {
        // This initial "" is what the method returns on a parse failure, so callers get an empty
        // string rather than null.
        String finale_date = "";
        SimpleDateFormat mmddyyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat mmddyyyy_dum = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        SimpleDateFormat dd = new SimpleDateFormat("dd", Locale.ENGLISH);
        SimpleDateFormat mm = new SimpleDateFormat("MMM", Locale.ENGLISH);
        SimpleDateFormat yy = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String dateInString = date;
        Date datee;
        try {
            // Parsing is lenient by default, so an out-of-range day rolls over: "31-02-2024" gives
            // "02-Mar-2024" instead of an error.
            datee = mmddyyyy.parse(dateInString);
            String day = dd.format(datee);
            // With the English locale "MMM" yields three letters such as "Mar", so the substring
            // keeps the value unchanged.
            String month = mm.format(datee).toString().substring(0, 3);
            String year = yy.format(datee);

            System.out.println("@@ Finale Date : " + day + "-" + month + "-" + year);

            finale_date = day + "-" + month + "-" + year;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finale_date;
    }

    /**
     * Same conversion as DateFormate done with a single format call: "07-11-2023" becomes
     * "07-Nov-2023", and input that does not parse gives "".
     */
    public String DateFormate_(String date) {
        String finale_date = "";
        SimpleDateFormat mmddyyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat mmddyyyy_dum = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String dateInString = date;
        Date datee;
        try {
            datee = mmddyyyy.parse(dateInString);
            finale_date = mmddyyyy_dum.format(datee);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finale_date;
    }


    /**
     * Caches one row's views, so getView looks them up once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {
        ImageView img, newimg;
        TextView txt_name, txt_sno, txt_date;
        LinearLayout linearbg;
    }

    /**
     * The constructor keeps the list it is given as the visible list and a separate copy as the
     * search source, so the activity's arrcheckpatientlist changes whenever filter runs.
     */
    class CheckListBaseAdapter extends BaseAdapter // list adapter for the appointment list
    {
        private ArrayList<PatientClass> itemDetailsrrayList;

        private LayoutInflater l_Inflater;
        private ArrayList<PatientClass> arraylist;

        public CheckListBaseAdapter(Context context, ArrayList<PatientClass> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
            // This snapshot is taken here and again by DoctorCheckDetail after a reload, and
            // filter always rebuilds the visible list from it. An empty query restores every row
            // in this snapshot.
            this.arraylist = new ArrayList<PatientClass>();
            this.arraylist.addAll(itemDetailsrrayList);
        }

        public int getCount() {
            // The count follows the filtered list, so the ListView shows only the matching rows.
            return itemDetailsrrayList.size();
        }

        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row of the visible list, reusing a recycled view and its holder when the
         * ListView supplies one.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                // A row is inflated only when there is no recycled view; recycled rows carry their
                // ViewHolder as the tag.
                convertView = l_Inflater.inflate(R.layout.directapt_listitem, null);
                holder = new ViewHolder();
                holder.linearbg = (LinearLayout) convertView.findViewById(R.id.linear);
                holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
                holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
                holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
                holder.img = (ImageView) convertView.findViewById(R.id.imageView_star);
                holder.newimg = (ImageView) convertView.findViewById(R.id.imageView_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_sno.setText(itemDetailsrrayList.get(position).getSino() + "");
            // Name and room pass through Html.fromHtml, so markup in these fields shows as
            // formatting; the room number goes into the view held as txt_date.
            holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getName()));
            holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getRoomno()));
            holder.newimg.setImageResource(R.drawable.new_status);

            // The "new" badge is hidden only for Status "OLD" in any case; every other value, an
            // empty one included, shows it.
            if(itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD"))
            {
               holder.newimg.setVisibility(View.GONE);
            }
            else
            {
                holder.newimg.setVisibility(View.VISIBLE);
            }


            // VisitStatus "0" draws the star1 image and any other value draws star, while the
            // click handler below treats only "1" as visited.
            if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("0")) {
                holder.img.setImageResource(R.drawable.star1);
            } else {
                holder.img.setImageResource(R.drawable.star);
            }

            // A new listener is attached on every bind, capturing this position and holder, so a
            // recycled row acts on the row it currently shows.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_patient" + itemDetailsrrayList.get(position).getIpd_no(), -1);

                    // A visited row asks whether to undo the mark; any other status asks whether
                    // to mark it as visited.
                    if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("1")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDailyAppointment.this);

                        builder.setMessage("Are you sure you want to mark as NOT VISITED? ");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The star changes before the server answers; if the update
                                // reports a failure, the image stays changed until the list is
                                // redrawn.
                                holder.img.setImageResource(R.drawable.star1);
                                String p_id = itemDetailsrrayList.get(position).getP_id();
                                String Trans_id = itemDetailsrrayList.get(position).getTrans_id();
                                // Only MRI and Trans_id are passed on; IPD_VisitAsyncTask reads
                                // them from preferences in its background step and sends
                                // visit_count "0" as IsVisited.
                                KongunadHospitalApp.editor.putString("MRI", p_id);
                                KongunadHospitalApp.editor.putString("Trans_id", Trans_id);
                                KongunadHospitalApp.editor.commit();
                                visit_count = "0";
                                IPD_VisitAsyncTask ipd = new IPD_VisitAsyncTask();
                                ipd.execute();

                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDailyAppointment.this);

                        builder.setMessage("Are you sure you want to mark as VISITED?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                    // arrcheckpatientlist and itemDetailsrrayList are the same
                                    // list object, so this IPD number belongs to the confirmed
                                    // row.
                                    ipd_no_visit = arrcheckpatientlist.get(position).getIpd_no();
                                    String p_id = itemDetailsrrayList.get(position).getP_id();
                                    String Trans_id = itemDetailsrrayList.get(position).getTrans_id();
                                    KongunadHospitalApp.editor.putString("MRI", p_id);
                                    KongunadHospitalApp.editor.putString("Trans_id", Trans_id);
                                    // The IPD number is also stored under "ipdno_visit_status",
                                    // and a key made of "Flag_patient" plus the IPD number is set
                                    // to 1 after the task starts; the not-visited path writes
                                    // neither.
                                    KongunadHospitalApp.editor.putString("ipdno_visit_status", ipd_no_visit);
                                    KongunadHospitalApp.editor.commit();
                                    visit_count = "1";
                                    IPD_VisitAsyncTask ipd = new IPD_VisitAsyncTask();
                                    ipd.execute();

                                    holder.img.setImageResource(R.drawable.star);
                                    KongunadHospitalApp.editor.putInt("Flag_patient" + itemDetailsrrayList.get(position).getIpd_no(), 1);
                                    KongunadHospitalApp.editor.commit();


                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                }
            });


            // Rows alternate by position: even ones (0, 2, 4) get #268BCF and odd ones #3299DB,
            // set on every bind because views are recycled.
            String bgcolor = (position % 2 == 0) ? "#268BCF" : "#3299DB";
            convertView.setBackgroundColor(Color.parseColor(bgcolor));
            return convertView;
        }

        // Filter by patient name or room number
        public void filter(String charText) {
            // The search source stays untouched; only the visible list is cleared and rebuilt from
            // it.
            charText = charText.toLowerCase(Locale.getDefault());
            itemDetailsrrayList.clear();
            if (charText.length() == 0) {
                itemDetailsrrayList.addAll(arraylist);
            } else {
                for (PatientClass wp : arraylist) {

                    // A row is added at most once, since the room number is checked only when the
                    // name does not match; the query "12" keeps a row with room "B-12" even when
                    // the name has no "12".
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        itemDetailsrrayList.add(wp);
                    } else if (wp.getRoomno().toLowerCase(Locale.getDefault()).contains(charText)) {
                        itemDetailsrrayList.add(wp);
                    }

                }
            }

            notifyDataSetChanged();
        }
    }


    /*---------- To Store Doctor Visit Status Asyntask ----------*/

    public class IPD_VisitAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * result holds the update reply, and DoctorDetail holds the list reply fetched right after
         * it, which is parsed only when the update succeeds.
         */
        String result;
        JSONArray jsonArray;
        JSONObject json;
        String returncode = "", DoctorDetail = "";


        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, the task is cancelled before its background step, so neither
            // doInBackground nor onPostExecute runs; NetworkActivity opens with from_activity 6
            // and this screen closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDailyAppointment.this)) {
                cancel(true);
                Intent i = new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 6);
                startActivity(i);
                finish();
            }

            else {
                // The user cannot dismiss the spinner; onPostExecute closes it.
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            service = new SoapService();
            // The update uses the same flag-based base URL and the same single retry as the list
            // requests.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String c = Utility.CheckConnection1(flag);
            String URL = c + "AdmittingUnit_Consultation_Update";
            String METHOD_NAME = "AdmittingUnit_Consultation_Update";
            String NAMESPACE = "http://tempuri.org/";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            String strMRD_NO = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String strTransaction_id = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");
            String strDRID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String employeeID = KongunadHospitalApp.sharedPreferences.getString("employeeid", "");

            // The date and time of the marking.
            Date now = new Date();
            formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(now);
            currentTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now);

            // Patient and transaction come from the preferences the star click committed before
            // execute, not from the row itself.
            request.addProperty("Patient_ID", strMRD_NO);
            request.addProperty("Transaction_ID", strTransaction_id);
            request.addProperty("SpecialistID", strDRID);
            request.addProperty("SpecialistDate", formattedDate);
            request.addProperty("SpecialistTime", currentTime);
            request.addProperty("IsVisited", visit_count);
            request.addProperty("ScreenName", "InPatientList");
            request.addProperty("UserID", strDRID);
            request.addProperty("UserType", "Doctor");
            request.addProperty("Type", "Daily Appointments");
            request.addProperty("EmployeeID", employeeID);
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            // A non-empty reply array stores flag 1, and a reply that is not a JSON array switches
            // the flag and sends the update once more.
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                c = Utility.CheckConnection1(flag);
                URL1 = c + "AdmittingUnit_Consultation_Update";
                result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, SOAP_ACTION, request);
            }

            // The list is fetched again on this background thread after the update, so
            // onPostExecute can redraw it with the new visit status without starting another task.
            DoctorDetail = DoctorDailyAppointmentAsync();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (dlgProgress != null) {
                if (dlgProgress.isShowing())
                    dlgProgress.dismiss();
            }

            try {

                jsonArray = new JSONArray(result);
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Every element's Status is shown as a toast, and a "Success" element also
                    // redraws the rows from DoctorDetail.
                    String statuscode = jsonArray.getJSONObject(i).getString("Status").toString();

                    if (statuscode.equalsIgnoreCase("Success")) {

                        Toast.makeText(getApplicationContext(), statuscode, Toast.LENGTH_SHORT).show();
                        DoctorCheckDetail(DoctorDetail);
                    } else {
                        Toast.makeText(getApplicationContext(), statuscode, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // A reply that is not a JSON array shows a dialog, and the list keeps its rows and
                // star images.
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Data Found.");
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Data Found...");
            }
        }


    }


    /*---------- Daily Appointment List Load Asyntask ----------*/

    public class DoctorDailyAppointmentAsync extends AsyncTask<Void, Void, String> {
        String result;
        JSONArray jsonArray;
        JSONObject json;
        String returncode = "";
        String name = "";
        String date = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same offline handling as the visit task: cancel, open NetworkActivity with
            // from_activity 6, and close this screen.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDailyAppointment.this)) {
                cancel(true);
                Intent i = new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 6);
                startActivity(i);
                finish();
            }

            else {
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String c = Utility.CheckConnection1(flag);
            String URL = c + "In_Patient_List_WithDate";
            String METHOD_NAME = "In_Patient_List_WithDate";
            String NAMESPACE = "http://tempuri.org/";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


            String drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            date_find_form = txtcal_from.getText().toString();
            date_find_to = txtcal_to.getText().toString();

            // LAST_DATE is only staged here; the array_length commit in onPostExecute, or a flag
            // commit, writes it to storage.
            KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());

            request.addProperty("DrID", drid);
            request.addProperty("FromDate", date_find_form);
            request.addProperty("ToDate", date_find_form);
            request.addProperty("ScreenName", "Daily Appointment");
            request.addProperty("UserID", drid);
            request.addProperty("UserType", "Doctor");
            request.addProperty("PatientType", "2");
            request.addProperty("Type", "Daily Appointments");

            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            // Same connection fallback as the other requests: flag 1 after a non-empty array, the
            // other flag and one retry after unparsable output. The stored flag also picks the base
            // URL for later requests.
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                c = Utility.CheckConnection1(flag);
                URL1 = c + "In_Patient_List_WithDate";
                result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, SOAP_ACTION, request);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing())
                    dlgProgress.dismiss();
            }
            try {

                // An empty reply array runs no loop iteration, so the screen keeps whatever it
                // showed before, and no adapter exists yet on a first load.
                jsonArray = new JSONArray(result);
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {

                    String statuscode = jsonArray.getJSONObject(i).getString("Status").toString();

                    if (statuscode.equalsIgnoreCase("Success")) {

                        JSONArray jarray = jsonArray.getJSONObject(i).getJSONArray("INPatientList");

                        // The rows are rebuilt in the list the new adapter below receives, so the
                        // activity and the adapter share them from the start.
                        arrcheckpatientlist.clear();

                        for (int j = 0; j < jarray.length(); j++) {
                            String name = jarray.getJSONObject(j).getString("PName").toString();
                            String date_time = jarray.getJSONObject(j).getString("DateOfAdmission").toString();
                            String date_time_discharge = jarray.getJSONObject(j).getString("DateOfDischarge").toString();
                            String p_id = jarray.getJSONObject(j).getString("Patient_ID").toString();
                            String ipd_no = jarray.getJSONObject(j).getString("IPDNo").toString();
                            String Room_No = jarray.getJSONObject(j).getString("Room_No").toString();
                            String Main_Doctor = jarray.getJSONObject(j).getString("MainDoctor").toString();
                            String Transaction_ID = jarray.getJSONObject(j).getString("Transaction_ID").toString();
                            String VisitStatus = jarray.getJSONObject(j).getString("VisitStatus").toString();
                            String Status = jarray.getJSONObject(j).getString("Status").toString();
                            String IPDCaseType_ID = jarray.getJSONObject(j).getString("IPDCaseType_ID").toString();
                            String Floor_Id = jarray.getJSONObject(j).getString("Floor_ID").toString();

                            obj = new PatientClass();

                            obj.setSino(j + 1);
                            obj.setName(name);
                            obj.setDate_time(date_time);
                            obj.setP_id(p_id);
                            obj.setIpd_no(ipd_no);
                            obj.setRoomno(Room_No);
                            obj.setTrans_id(Transaction_ID);
                            obj.setVisit_status(VisitStatus);
                            obj.setStatus(Status);
                            obj.setDate_discharge(date_time_discharge);
                            obj.setMain_doctor(Main_Doctor);
                            obj.setIPDCaseType_ID(IPDCaseType_ID);
                            obj.setFloor_ID(Floor_Id);
                            arrcheckpatientlist.add(obj);

                        }

                        // A new adapter is made on each load, so its search copy is taken from
                        // these fresh rows.
                        adapter = new CheckListBaseAdapter(mContext, arrcheckpatientlist);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        list.setVisibility(View.VISIBLE);
                        TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                        txt_nodata.setVisibility(View.GONE);
                    } else {
                        // As in DoctorCheckDetail, a non-success element hides the list and shows
                        // the empty message.
                        list.setVisibility(View.GONE);
                        TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
                        txt_nodata.setVisibility(View.VISIBLE);
                        txt_nodata.setText("No Appointments Found");

                    }
                }
            } catch (JSONException e) {
                // Reply and key errors end in a dialog; the number of trailing dots tells the two
                // catch paths apart.
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found.");
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }

        }


    }

}
