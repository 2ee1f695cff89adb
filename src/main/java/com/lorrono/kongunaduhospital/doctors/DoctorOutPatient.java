/*
 * Shows a doctor's out-patient appointments for one day and lets the doctor open one patient's
 * details. onCreate fills the header and sets the date label to today, or to the stored last date
 * when the intent carries "LastDate". It then starts DoctorOutPatientAsyns, which reads that
 * label, calls the Out_Patient_List_WithDate SOAP method and fills the list through
 * CheckListBaseAdapter. Picking a date rewrites the label and runs the task again. Tapping a row
 * stores that patient's fields in shared preferences, then opens DoctorViewList and closes this
 * screen.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lorrono.kongunaduhospital.utils.PatientClass;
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

public class DoctorOutPatient extends AppCompatActivity {

    NetUtil netutil;
    Context mContext;
    Activity mActivity;
    /**
     * Start date for the picker. onCreate sets these once from the current calendar, so month is
     * zero-based as Calendar gives it.
     */
    private int year, month, day;
    private Calendar calendar;
    TextView txtcal;
    /**
     * Rows behind both the adapter and the item click handler. The adapter holds this same list,
     * so a clicked position indexes the row shown.
     */
    ArrayList<PatientClass> arrcheckpatientlist;
    PatientClass obj;
    ListView listview;
    ArrayList<PatientClass> hcList;
    ProgressDialog dlgProgress;
    public SoapService service;
    /**
     * Server selector passed to Utility.CheckConnection1. It is kept in preferences under "flag",
     * so the next load starts from the server that last answered.
     */
    int flag;
    /**
     * Date string sent as FromDate and ToDate by the last load, in the dd-MMM-yyyy form shown in
     * the label.
     */
    String date_find = "";
    /**
     * Base URL plus method name, used for the retry after a bad first response.
     */
    String URL1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctoroutpatient);

        netutil = new NetUtil(this);

        mContext = this;
        mActivity = this;
        arrcheckpatientlist = new ArrayList<PatientClass>();
        hcList = new ArrayList<PatientClass>();
        // Routes system back presses to the overridden onBackPressed, which opens the doctor home
        // screen instead of only closing this one.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        TextView textViewHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);
        textViewHeaderTitle.setText("Out-Patients");

        txtcal = (TextView) findViewById(R.id.textViewCalendar);
        listview = (ListView) findViewById(R.id.listView_checkout);

        ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);

        String who = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textViewHeaderName = (TextView) findViewById(R.id.textHeaderName);
        textViewHeaderName.setText(who);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, so one is added to get the calendar month that showDate
        // prints.
        showDate(year, month + 1, day);

        // A "LastDate" extra restores the date last queried. This must happen before the task
        // starts, because the task reads the label as its query date.
        if (getIntent().getStringExtra("LastDate") != null) {

            String ldate = KongunadHospitalApp.sharedPreferences.getString("LAST_DATE", "");
            txtcal.setText(ldate);

        }
        new DoctorOutPatientAsyns().execute();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Fields are read from arrcheckpatientlist at the clicked position; that list is
                // the one the adapter shows.
                String Name = arrcheckpatientlist.get(position).getName();
                String Date = arrcheckpatientlist.get(position).getDate_time();
                String Doctor = arrcheckpatientlist.get(position).getMain_doctor();
                String R_ID = arrcheckpatientlist.get(position).getP_id();

                // ipdno and Trans_id are cleared and listtype is set to "CheckOut", so DoctorViewList
                // reads only this out-patient's fields.
                KongunadHospitalApp.editor.putString("ipdno", "");
                KongunadHospitalApp.editor.putString("Trans_id", "");
                KongunadHospitalApp.editor.putString("name", Name);
                KongunadHospitalApp.editor.putString("date", Date);
                KongunadHospitalApp.editor.putString("doctor_main", Doctor);
                KongunadHospitalApp.editor.putString("MRI",R_ID);
                KongunadHospitalApp.editor.putString("listtype", "CheckOut");
                KongunadHospitalApp.editor.commit();

                startActivity(new Intent(DoctorOutPatient.this, DoctorViewList.class));
                finish();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always opens DoctorHomeActivity and closes this screen.
        startActivity(new Intent(DoctorOutPatient.this, DoctorHomeActivity.class));
        finish();
    }

    // Opens the date picker dialog
    public void setDate(View view) {
        showDialog(999);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The dialog opens on the date held in year, month and day, which only onCreate sets.
            // Picking a date changes the label but not these fields.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    // Shows the picked date and reloads the list for it
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // DatePicker months are zero-based, hence arg2 + 1. The new task then queries whatever
            // date showDate put in the label.
            showDate(arg1, arg2 + 1, arg3);
            new DoctorOutPatientAsyns().execute();
        }
    };

    /**
     * Builds a zero-padded dd-MM-yyyy string and shows it as dd-MMM-yyyy. For example, day 5 and
     * month 3 give "05-03-" plus the year, shown as "05-Mar-" plus the year.
     */
    private void showDate(int year, int month, int day) {
        String date_dd = "" + day;
        String date_mm = "" + month;

        if (date_dd.length() == 1) {
            date_dd = "0" + date_dd;
        }
        if (date_mm.length() == 1) {
            date_mm = "0" + date_mm;
        }

        String date = date_dd + "-" + date_mm + "-" + year;
        String fmt_date = DateFormate(date);
        txtcal.setText(fmt_date);

    }

    /**
     * Handles clicks from the notification icon and the menu icon; any other view falls to the
     * default case and nothing happens.
     */
    public void myClickHandler(View view) {

        switch (view.getId()) {

            case R.id.img_notification:
                startActivity(new Intent(DoctorOutPatient.this, Notification_List.class));
                finish();
                break;
            case R.id.img_menuicon:

                PopupMenu popup = new PopupMenu(DoctorOutPatient.this,
                        view);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

                // After these removals, the listener below acts only on the titles HOME, ABOUT US,
                // REACH US, HELP and CALL US.
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);
                popup.getMenu().removeItem(R.id.item_log_out);
                popup.getMenu().removeItem(R.id.item_switch_profile);
                popup.getMenu().removeItem(R.id.item_feedback);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by title, ignoring case, and only ABOUT US is also
                        // trimmed. Every branch except HELP opens another screen and closes this
                        // one.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

                            Intent intent = new Intent(
                                    DoctorOutPatient.this,
                                    DoctorHomeActivity.class);
                            startActivity(intent);
                            finish();

                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            Intent intent = new Intent(
                                    DoctorOutPatient.this,
                                    AboutUsActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {

                            Intent intent = new Intent(DoctorOutPatient.this, PatientReachus.class);
                            startActivity(intent);
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {

                            KongunadHospitalApp.youTubeLoading(mActivity);

                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            Intent intent = new Intent(DoctorOutPatient.this,
                                    CallUs.class);
                            startActivity(intent);
                            finish();
                        }

                        return false;
                    }
                });
                popup.show();
                break;

            default:
                break;
        }
    }


    /**
     * Loads the chosen day's out-patients off the UI thread. onPreExecute checks the connection
     * and shows a spinner, doInBackground fetches with one retry on the other server, and
     * onPostExecute builds the rows.
     */
    public class DoctorOutPatientAsyns extends AsyncTask<Void, Void, String> {

        String returncode = "";
        String name = "";
        String date = "";
        String result;
        JSONArray jsonArray;
        JSONObject json;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, cancel(true) before the background step keeps doInBackground and
            // onPostExecute from running. NetworkActivity then opens with from_activity 1 and this
            // screen closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorOutPatient.this)) {
                cancel(true);

                Intent intent = new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1);
                startActivity(intent);
                finish();
                return;
            }

            dlgProgress = new ProgressDialog(mContext);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
            // The spinner cannot be cancelled, so it stays until onPostExecute dismisses it.
            dlgProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            service = new SoapService();
            // Defaults to 0 when no flag has been stored yet.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String method_name = "Out_Patient_List_WithDate";
            String URL = Utility.CheckConnection1(flag) + method_name;

            SoapObject obj = new SoapObject("http://tempuri.org/", method_name);
            String DoctorID = KongunadHospitalApp.sharedPreferences.getString(
                    "DRID", "");
            // The label is read as the query date, so whatever showDate or the LastDate restore
            // put there is what gets sent.
            date_find = txtcal.getText().toString();
            // LAST_DATE is only staged here; it is saved by whichever commit runs later in this
            // task.
            KongunadHospitalApp.editor.putString("LAST_DATE", txtcal.getText().toString());

            obj.addProperty("DrID", DoctorID);
            obj.addProperty("FromDate", date_find);
            // Using the same value for both bounds limits the query to one day.
            obj.addProperty("ToDate", date_find);
            obj.addProperty("ScreenName", "Out Patient Appointment List");
            obj.addProperty("UserID", DoctorID);
            obj.addProperty("UserType", "Doctor");

            result = service.mobisoap(method_name,
                    "http://tempuri.org/", URL,
                    "http://tempuri.org/"
                            + method_name, obj);

            try {
                // Parsing here only tests the response. A non-empty array pins flag to 1, and an
                // empty array leaves flag unchanged.
                JSONArray bjsonArray = new JSONArray(result);

                if (bjsonArray.length() > 0) {


                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag);
                    KongunadHospitalApp.editor.commit();

                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();

                // Response was not valid JSON: retry against the alternate server
                flag = flag == 2 ? 1 : 2;
                // Worked values: flag 0 or 1 becomes 2, and flag 2 becomes 1. The new value is
                // saved before the retry, so later loads start from this server.
                KongunadHospitalApp.editor.putInt("flag", flag);
                KongunadHospitalApp.editor.commit();
                URL1 = Utility.CheckConnection1(flag) + method_name;
                // The retry's result is returned as it is, without parsing; onPostExecute handles
                // a bad value.
                result = service.mobisoap(method_name,
                        "http://tempuri.org/", URL1,
                        "http://tempuri.org/"
                                + method_name, obj);
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {


            // The spinner is dismissed first, so every outcome below, including the error paths,
            // leaves no spinner showing.
            if ((dlgProgress != null) && dlgProgress.isShowing())
                dlgProgress.dismiss();

            try {
                jsonArray = new JSONArray(result);
                int j;
                // Stores the count of top-level entries, not of patients.
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
                KongunadHospitalApp.editor.commit();
                // With an empty top-level array this loop never runs, so the list and no-data text
                // keep what they showed before.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The list is emptied at the start of each top-level entry, so rows from one
                    // entry replace those of the entry before.
                    arrcheckpatientlist.clear();
                    // Each entry needs a "Status" key; a missing key throws JSONException and
                    // shows the no-data text.
                    if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {

                        JSONArray checkoutlist = jsonArray.getJSONObject(i).getJSONArray("OutPatientList");

                        for (j = 0; j < checkoutlist.length(); j++) {

                            String name = checkoutlist.getJSONObject(j).getString("PName").toString();
                            String date = checkoutlist.getJSONObject(j).getString("AppDate").toString();

                            String p_id		= checkoutlist.getJSONObject(j).getString("Patient_ID").toString();
                            String doctor	= checkoutlist.getJSONObject(j).getString("DoctorName").toString();

                            obj = new PatientClass();

                            // Serial numbers count from 1, in the order the server returned the
                            // patients.
                            obj.setSino(j + 1);
                            obj.setName(name);
                            obj.setP_id(p_id);
                            obj.setDate_time(date);
                            obj.setMain_doctor(doctor);

                            arrcheckpatientlist.add(obj);


                        }
                        // A fresh adapter is set over the shared list, and the no-data text is
                        // hidden.
                        listview.setAdapter(new CheckListBaseAdapter(mContext, arrcheckpatientlist));
                        listview.setVisibility(View.VISIBLE);

                        TextView tv = (TextView) findViewById(R.id.textView_nodata);
                        tv.setVisibility(View.GONE);
                    } else {

                        listview.setVisibility(View.GONE);
                        TextView tv = (TextView) findViewById(R.id.textView_nodata);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("No Appointments Found");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listview.setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.textView_nodata);
                tv.setVisibility(View.VISIBLE);
                tv.setText("No Appointments Found");

            } catch (NullPointerException e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }
        }
    }

    /**
     * Caches a row's three text views, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView txt_name, txt_date, txt_sno;
    }

    /**
     * Keeps the list it is given by reference, so the rows it draws are those in
     * arrcheckpatientlist.
     */
    class CheckListBaseAdapter extends BaseAdapter {
        private ArrayList<PatientClass> itemDetailsrrayList;
        private LayoutInflater l_Inflater;

        public CheckListBaseAdapter(Context context,
                                    ArrayList<PatientClass> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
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
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.outpatient_listitem, null);
                holder = new ViewHolder();

                holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
                holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
                holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);

                convertView.setTag(holder);

            } else {
                // A recycled row already carries its holder in the tag.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_sno.setText("" + itemDetailsrrayList.get(position).getSino());
            // Name and date pass through Html.fromHtml, so markup in the server text is rendered,
            // not shown literally.
            holder.txt_name.setText( Html.fromHtml(itemDetailsrrayList.get(position).getName()));
            holder.txt_date.setText( Html.fromHtml(itemDetailsrrayList.get(position).getDate_time()));


            // Alternates two shades by position, starting with the even rows. For example,
            // position 0 gets #268BCF and position 1 gets #3299DB.
            String colorPick = (position % 2 == 0) ? "#268BCF" : "#3299DB";
            convertView.setBackgroundColor(Color.parseColor(colorPick));
            return convertView;
        }

    }

    /**
     * Converts "dd-MM-yyyy" to "dd-MMM-yyyy". The month name is English and is cut to three
     * characters. Returns "" when the input does not parse.
     */
    public String DateFormate(String event_date) {
        String Result_date = "";
        DateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        DateFormat parseFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        DateFormat day_format = new SimpleDateFormat("dd", Locale.ENGLISH);
        DateFormat month_format = new SimpleDateFormat("MMM", Locale.ENGLISH);
        DateFormat year_format = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        Date date;

        try {
            date = f.parse(event_date);

            String day = day_format.format(date);
            String month = month_format.format(date);
            // English MMM is already three letters, and this cut keeps the label at three
            // characters.
            month = month.substring(0, 3);
            String year = year_format.format(date);
            // Prints the built date to standard output.
            System.out.println("@@ Finale Date : " + day + "-" + month + "-" + year);
            Result_date = day + "-" + month + "-" + year;

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return Result_date;

    }

    /**
     * Does the same conversion in one step by formatting with dd-MMM-yyyy. For example, "05-03-"
     * plus a year gives "05-Mar-" plus that year, and input that does not parse returns "".
     */
    public String DateFormate_(String event_date) {
        String Result_date = "";
        DateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        DateFormat parseFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        Date date;

        try {
            date = f.parse(event_date);
            Result_date = parseFormat.format(date);


        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return Result_date;

    }
}
