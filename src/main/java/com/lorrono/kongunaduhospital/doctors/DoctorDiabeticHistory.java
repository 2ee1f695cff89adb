/*
 * Shows a doctor the diabetic chart entries of one patient for a window that runs from three days
 * before a chosen date up to that date. onCreate reads the patient id from the intent, sets the
 * window to end today, and starts DiabeticManagementListAsynctask; picking a date in the date
 * dialog resets the window through showDate and starts a fresh task. The task posts the window and
 * the stored doctor id to the Diabetic_Chart_List SOAP operation off the main thread. Back on the
 * main thread it keeps only rows whose Patient_ID matches and hands them to MyListBaseAdapter,
 * which shares the arrayList field. A popup built by showDialog and addView lists five fixed
 * insulin entries from list_main, and back navigation opens UpdateDiabeticManagementActivity.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.utils.DiabeticManagementDetails;
import com.lorrono.kongunaduhospital.utils.GraphDetails;
import com.lorrono.kongunaduhospital.utils.SpinnerDetails;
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
 * Activity state lives in fields that the inner task, the date listener and the adapter read and
 * write directly; all of that runs on the main thread except doInBackground, which reads
 * date_find_form, date_find_to and writes service and flag.
 */
public class DoctorDiabeticHistory  extends AppCompatActivity {

    DateFormat dateFormat;
    /**
     * Starts as today in onCreate, then is moved back three days to compute the first start date,
     * so after onCreate it no longer holds today.
     */
    private Calendar calendar;
    /**
     * Today's parts, read before calendar is moved; month is zero-based as Calendar returns it,
     * and these seed the date picker built in onCreateDialog.
     */
    private int year,month,day;
    private Calendar calendar2;
    private int year1,month1,day1;

    /**
     * Shows the chosen end date; its text is copied into date_find_to, and showDate1 parses it
     * back as the lower bound.
     */
    TextView txtcal_from;
    String str_admit;

    /**
     * Window bounds sent as FromDate and ToDate; each time they are set, date_find_form is three
     * days before date_find_to's date.
     */
    String date_find_form = "",date_find_to="";
    Context mContext;
    ProgressDialog dlgProgress;
    ListView listView;
    SoapService service;
    Activity activity;

    String strType = "";

    String strdate="";

    String from = "";
    String to = "";
    TextView txtcal_to;
    ArrayList<String> listType;
    Spinner spinnerType;

    /**
     * Rows kept for the list; the adapter holds this same list object, so clearing it in
     * onPostExecute also changes what the current adapter sees.
     */
    ArrayList<DiabeticManagementDetails> arrayList;
    MyListBaseAdapter adapter;

    String part1;
    String part2;

    Date fromDate;
    Date toDate;

    Date getDate;
     Float bp_f,bp_f2;

    /**
     * Cleared by showDate1 whenever it accepts an end date.
     */
    ArrayList<GraphDetails> mainarrayList_bsugar;

    /**
     * Popup state: mLayout1 and mInflater1 are set by showDialog and must be set before addView
     * runs.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mRelativeLayout;
    private LinearLayout mLayout1;
    private LayoutInflater mInflater1;



    /**
     * One run per window: onPreExecute checks connectivity, doInBackground calls the service,
     * onPostExecute fills the list. A new instance is created for each load because an AsyncTask
     * instance executes only once.
     */
    public class DiabeticManagementListAsynctask extends AsyncTask<String, Void, String> {

        JSONArray jsonArray;
        JSONObject json;
        String result;
        String returncode = "",date="", Status = "",type,type_filter;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, cancel(true) keeps onPostExecute from running, and the activity starts
            // NetworkActivity with from_activity set to 6 and closes itself.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDiabeticHistory.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            } else {
                // The dialog is not cancelable and ignores outside touches, so the user waits
                // until onPostExecute dismisses it.
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // A fresh SoapService each run; flag is reread from shared preferences so a server
            // switch made by an earlier run carries over.
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String OPERATION_NAME = "Diabetic_Chart_List";
            // The endpoint is the base chosen by the stored flag plus the operation name.
            String URL = Utility.CheckConnection1(flag) + OPERATION_NAME;
            String NAMESPACE = "http://tempuri.org/";
            String SOAP_ACTION = "http://tempuri.org/"+OPERATION_NAME;
            SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
            String str_dr_id = KongunadHospitalApp.sharedPreferences.getString("DRID","");
            // Status is always sent as an empty string; the printed value is that empty string.
            type_filter ="";
            System.out.println("$$ Type : "+type_filter);
            System.out.println("@@ 1 date_find_form : "+date_find_form);
            System.out.println("@@ 2 date_find_to : "+date_find_to);

            request.addProperty("UserID",str_dr_id);
            request.addProperty("UserType","Doctor");
            request.addProperty("ScreenName","Diabiatic");
            request.addProperty("FromDate",date_find_form);
            request.addProperty("ToDate",date_find_to);
            request.addProperty("Status",type_filter);
            System.out.println("Request-------->" + request.toString());
            try {
                result = service.mobisoap(OPERATION_NAME, NAMESPACE, URL, SOAP_ACTION, request);
                System.out.println("result------------>" + result);

                // The reply is parsed here only to test it, and onPostExecute parses it again; a
                // reply that is null or not a JSON array goes to the catch, and a non-empty array
                // stores flag 1 for later runs.
                JSONArray jsonarrayList = new JSONArray(result);
                if (jsonarrayList.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                // Not a JSON reply: switch to the alternate server and retry
                flag = flag == 2 ? 1 : 2;
                // Worked: a stored flag of 0 or 1 becomes 2, and 2 becomes 1; the new value is
                // committed before the retry so the next run starts from it.
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL = Utility.CheckConnection1(flag) + OPERATION_NAME;
                // The retry's reply is returned unchecked; if it is not a JSON array,
                // onPostExecute's JSONException catch shows the network message.
                result = service.mobisoap(OPERATION_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            // A null reply only shows the network message and leaves the list as it was.
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each top-level object carries its own Status; only Success objects are
                        // read for rows, and any other status hides the list and shows the no-data
                        // text.
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray jsonarrayList = jsonArray.getJSONObject(i).getJSONArray("diabeticChartList");

                            // Cleared for each Success object, so with several such objects only
                            // the last one's matching rows remain.
                            arrayList.clear();
                            for (int j = 0; j < jsonarrayList.length(); j++) {
                                // getString throws JSONException when a key is missing, which
                                // stops the whole loop and jumps to the catch below.
                                String Diabiatic_ID = jsonarrayList.getJSONObject(j).getString("Diabiatic_ID").toString();
                                // Trimmed so trailing spaces in the reply do not stop the match
                                // against PatientId.
                                String Patient_ID = jsonarrayList.getJSONObject(j).getString("Patient_ID").toString().trim();
                                String PatientName = jsonarrayList.getJSONObject(j).getString("PatientName").toString();
                                String IPDNo = jsonarrayList.getJSONObject(j).getString("IPDNo").toString();
                                String Date = jsonarrayList.getJSONObject(j).getString("Date").toString();
                                String Time = jsonarrayList.getJSONObject(j).getString("Time").toString();
                                String Particular = jsonarrayList.getJSONObject(j).getString("Particular").toString();
                                String Value = jsonarrayList.getJSONObject(j).getString("Value").toString();
                                String Correction = jsonarrayList.getJSONObject(j).getString("Correction").toString();
                                String Doctor_ID = jsonarrayList.getJSONObject(j).getString("Doctor_ID").toString();
                                String DoctorName = jsonarrayList.getJSONObject(j).getString("DoctorName").toString();
                                String EntryDate = jsonarrayList.getJSONObject(j).getString("EntryDate").toString();
                                String EntryBy = jsonarrayList.getJSONObject(j).getString("EntryBy").toString();
                                String UpdateDate = jsonarrayList.getJSONObject(j).getString("UpdateDate").toString();
                                String UpdateBy = jsonarrayList.getJSONObject(j).getString("UpdateBy").toString();
                                String diabeticStatus = jsonarrayList.getJSONObject(j).getString("Status").toString();
                                String roomNo = jsonarrayList.getJSONObject(j).getString("Room_No").toString();
                                String bedNo = jsonarrayList.getJSONObject(j).getString("Bed_No").toString();

                                System.out.println("@@ PatientId : "+PatientId +" == "+Patient_ID );
                                // Only rows for the patient passed in the intent are kept,
                                // compared without case; if PatientId is null this call throws,
                                // and the NullPointerException catch shows the no-data dialog.
                                if(PatientId.equalsIgnoreCase(Patient_ID)){

                                    DiabeticManagementDetails details = new DiabeticManagementDetails();
                                    // Sno is j + 1, the row's place in the whole reply, not among
                                    // kept rows: if only the 2nd and 5th rows match, they get 2
                                    // and 5.
                                    details.setSno((j + 1) + "");
                                    details.setDiabiatic_ID(Diabiatic_ID);
                                    details.setPatient_ID(Patient_ID);
                                    details.setPatientName(PatientName);
                                    details.setIPDNo(IPDNo);
                                    details.setDate(Date);
                                    details.setTime(Time);
                                    details.setParticular(Particular);
                                    details.setValue(Value);
                                    details.setCorrection(Correction);
                                    details.setDoctor_ID(Doctor_ID);
                                    details.setDoctorName(DoctorName);
                                    details.setEntryDate(EntryDate);
                                    details.setEntryBy(EntryBy);
                                    details.setUpdateDate(UpdateDate);
                                    details.setUpdateBy(UpdateBy);
                                    details.setStatus(diabeticStatus);
                                    details.setBed_No(bedNo);
                                    details.setRoom_No(roomNo);

                                    arrayList.add(details);
                                }

                            }

                            // A new adapter is made on each load rather than notifying the old
                            // one.
                            if(arrayList.size() >0){
                                //CUSTOM LIST
                                adapter = new MyListBaseAdapter(mContext, arrayList);
                                listView.setAdapter(adapter);
                                listView.setVisibility(View.VISIBLE);
                                findViewById(R.id.textView_nodata).setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.textView_nodata)).setText("No Diabetic Management Found");
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setText("No Diabetic Management Found");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply or missing key lands here; rows added before the failure
                    // stay in arrayList while the list view is hidden.
                    Utility.showMyDialog(mContext,"Network Problem Please try again later.");
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Diabetic Management Found");
                } catch (NullPointerException e){
                    e.printStackTrace();
                    // This branch only shows the dialog and leaves the list and no-data views as
                    // they were.
                    Utility.showMyDialog(mContext,"No Diabetic Management Found");
                }

            } else {
                Utility.showMyDialog(mContext,"Network Problem Please try again later.");
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetichistory);

        // Both fields point at this activity; the task and popup code use mContext, the back
        // callback uses activity.
        mContext = this;
        activity = this;

        mainarrayList_bsugar = new ArrayList<>();
        arrayList= new ArrayList<>();

        // Back presses go through this callback to the overridden onBackPressed, which opens
        // UpdateDiabeticManagementActivity.
        getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disable first so the activity's back handling does not re-enter this callback
                setEnabled(false);
                activity.onBackPressed();
            }
        });


        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
        listView= (ListView) findViewById(R.id.listView_check);
        mRelativeLayout = (RelativeLayout)findViewById(R.id.mainLayout);

        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        Intent intent = getIntent();
        PatientId = intent.getStringExtra("PatientId");
        System.out.println("@@ PatientId : "+PatientId);
        // month is zero-based, so month + 1 is passed; for the sixth month of the year that is 6.
        txtcal_from.setText(Utility.DateFormate(day+"-"+(month + 1)+"-"+year));
        try {

            // The end bound is whatever text the label now shows.
            date_find_to = txtcal_from.getText().toString();


            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // Calendar.add rolls month and year as needed, so on day 2 of a month this lands in
            // the last days of the previous month.
            calendar.add(Calendar.DATE, -3);
            date_find_form  = DateFormate(sdf.format(calendar.getTime())); // three days before today

            System.out.println("@@ date_find_form : "+date_find_form);
            System.out.println("@@ date_find_to : "+date_find_to);


            // Runs only if the lines above did not throw; the empty catch then leaves the list
            // unloaded with no message.
            DiabeticManagementListAsynctask cus = new DiabeticManagementListAsynctask();
            cus.execute();
        }catch (Exception e){

        }

        // A second snapshot of today, kept apart from calendar, which was moved back.
        calendar2 = Calendar.getInstance();
        year1 = calendar2.get(Calendar.YEAR);
        month1 = calendar2.get(Calendar.MONTH);
        day1 = calendar2.get(Calendar.DAY_OF_MONTH);

        // Five fixed insulin entries feed the popup's rows; list_main is created by its field
        // initializer, so it already exists when these adds run.
        SpinnerDetails spinnerDetails1 = new SpinnerDetails();
        spinnerDetails1.insulin_id = "1";
        spinnerDetails1.insulin_type = "Insulin 1";
        spinnerDetails1.insulin_value = "100";
        list_main.add(spinnerDetails1);

        SpinnerDetails spinnerDetails2 = new SpinnerDetails();
        spinnerDetails2.insulin_id = "2";
        // Each later entry repeats the prefix once more, giving ids 1 to 5 with values rising from
        // 100 to 300.
        spinnerDetails2.insulin_type = "Insulin "+"Insulin 2";
        spinnerDetails2.insulin_value = "120";
        list_main.add(spinnerDetails2);

        SpinnerDetails spinnerDetails3 = new SpinnerDetails();
        spinnerDetails3.insulin_id = "3";
        spinnerDetails3.insulin_type = "Insulin "+"Insulin "+"Insulin 3";
        spinnerDetails3.insulin_value = "190";
        list_main.add(spinnerDetails3);

        SpinnerDetails spinnerDetails4 = new SpinnerDetails();
        spinnerDetails4.insulin_id = "4";
        spinnerDetails4.insulin_type = "Insulin "+"Insulin "+"Insulin "+"Insulin 4";
        spinnerDetails4.insulin_value = "250";
        list_main.add(spinnerDetails4);

        SpinnerDetails spinnerDetails5 = new SpinnerDetails();
        spinnerDetails5.insulin_id = "5";
        spinnerDetails5.insulin_type = "Insulin "+"Insulin "+"Insulin "+"Insulin "+"Insulin 5";
        spinnerDetails5.insulin_value = "300";
        list_main.add(spinnerDetails5);


        // Row taps are only logged; no row action is wired.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                System.out.println("@@ position : "+position);
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back opens UpdateDiabeticManagementActivity and finishes this activity, whether reached
        // through the dispatcher callback or a direct call.
        startActivity(new Intent(this, UpdateDiabeticManagementActivity.class));

        finish();
    }




    /**
     * Builds the insulin popup and shows it centred over the main layout; its rows come from
     * list_main through addView, one call per entry in index order.
     */
    public void showDialog() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_view, null);
            mPopupWindow = new PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            mPopupWindow.setElevation(5.0f);
            TextView textView = (TextView) customView.findViewById(R.id.textCustomerNAme);
            textView.setText("Test Name");

            mLayout1 = (LinearLayout) customView.findViewById(R.id.expenseList);
            // Both must be set before the loop below, because addView reads mLayout1 and
            // mInflater1.
            mInflater1 = LayoutInflater.from(mContext);
            ImageView imgClosePopup = (ImageView) customView.findViewById(R.id.imageClose);
            imgClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            // With the five entries added in onCreate this adds five rows, numbered 1 to 5.
            for (int i=0; i< list_main.size(); i++)
            {
                addView(i);
            }
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(true);
            mPopupWindow.update();
            mPopupWindow.showAtLocation(mRelativeLayout, Gravity.CENTER,0,0);

    }


    /**
     * Inflates one dialog_list_item row, hides every child of its expense layout, then shows only
     * expenseItem, so that is the only visible part of the row.
     */
    public void addView(int pos)
    {
        final View rowList = mInflater1.inflate(R.layout.dialog_list_item, null);
        LinearLayout mLayout2 = (LinearLayout) rowList.findViewById(R.id.expense);
        for (int i = 0; i < mLayout2.getChildCount(); i++) {
            View v = mLayout2.getChildAt(i);
            v.setVisibility(View.GONE);
        }

        final LinearLayout expenseTypeLayout = (LinearLayout) mLayout2.findViewById(R.id.expenseItem);
        expenseTypeLayout.setVisibility(View.VISIBLE);

        EditText editValueInsulin = (EditText)expenseTypeLayout.findViewById(R.id.editValueInsulin);
        TextView txtSNo = (TextView) expenseTypeLayout.findViewById(R.id.txtSNo);
        TextView txtInsulin = (TextView) expenseTypeLayout.findViewById(R.id.txtInsulin);
        TextView txtValue = (TextView) expenseTypeLayout.findViewById(R.id.txtValue);
        // pos + 1 is added as ints before the string concatenation, so index 0 shows "1", not
        // "01".
        txtSNo.setText(pos+1+""); //SetSno
        // Concatenating with "" turns the fields into text; a null field would show as "null".
        txtInsulin.setText(list_main.get(pos).insulin_type+""); //Insulin Type
        txtValue.setText(list_main.get(pos).insulin_value+""); //Insulin Qty

        // Rows are appended in call order, so calling addView twice for one index adds the row
        // twice.
        mLayout1.addView(rowList);

    }

    /**
     * Uses the activity's managed dialogs: the first call with id 999 builds the picker in
     * onCreateDialog, and later calls reshow that same dialog.
     */
    public void setDate(View view) {
        showDialog(999);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 yields a dialog; the picker is built on the day captured in onCreate.
        if (id == 999) {

            return new DatePickerDialog(this, myDateListener, year, month, day);

        }
        return null;

    }


    /**
     * The picker gives a zero-based month and this passes it on one-based, so the third month
     * arrives as 2 and is passed as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay); //FROM
            if (("" + selectedDay).length() == 1) {
            } else {
            }
            if (("" + (selectedMonth + 1)).length() == 1) {
            } else {
            }

        }
    };

    /**
     * Sets the window to end on the picked date and start three days earlier, then loads again.
     * Worked: day 10 of month 6 gives an end of 10-Jun-yyyy and a start of 07-Jun-yyyy through
     * DateFormate.
     */
    private void showDate(int year, int month, int day) {
        try {
            txtcal_from.setText(DateFormate(day+"-"+month+"-"+year));
            date_find_to = txtcal_from.getText().toString();


            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // Parsing the same d-M-yyyy text used for the label keeps both bounds tied to one
            // date; a ParseException falls into the empty catch and no reload happens.
            Date currentDate = sdf.parse(day+"-"+month+"-"+year);
            System.out.println("@@ CURRENT DATE : "+currentDate);

            Calendar c = Calendar.getInstance();

            //Setting the date to the given date
            c.setTime(currentDate);
            //Go back three days
            c.add(Calendar.DATE, -3);
            date_find_form = DateFormate(sdf.format(c.getTime()));
            System.out.println("@@ date_find_form : "+date_find_form);
            System.out.println("@@ date_find_to : "+date_find_to);


            DiabeticManagementListAsynctask cus = new DiabeticManagementListAsynctask();
            cus.execute();
        }catch (Exception e){

        }



    }



    /**
     * Checks a to-date against the from label: if either label is empty the to label is set
     * outright; otherwise a date earlier than the from date only raises a toast, and an equal or
     * later date is written to the to label. Each accepted date clears mainarrayList_bsugar.
     */
    private void showDate1(int year, int month, int day) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            if(txtcal_to.getText().toString().equalsIgnoreCase("") || txtcal_from.getText().toString().equalsIgnoreCase("")) {
                txtcal_to.setText(Utility.DateFormate(day+"-"+month+"-"+year));
                mainarrayList_bsugar.clear();
            } else {
                // The from label goes through Utility.DateFormateSet and is parsed as dd-MM-yyyy;
                // text that does not parse lands in the ParseException catch.
                Date date1 = formatter.parse(Utility.DateFormateSet(txtcal_from.getText().toString()));
                Date currentDate = formatter.parse(day+"-"+month+"-"+year);
                System.out.println("@@ CURRENT DATE : "+currentDate);

                Calendar c = Calendar.getInstance();

                //Setting the date to the given date
                c.setTime(currentDate);
                //Go back three days
                c.add(Calendar.DATE, -3);
                String CONVERTED_DATE = formatter.format(c.getTime());
                Date dateString = c.getTime();
                System.out.println(dateString);
                System.out.println("@@ CONVERT DATE : "+dateString);

                System.out.println("@@ Start DATE 1 : "+CONVERTED_DATE);
                System.out.println("@@ End DATE 2: "+formatter.format(currentDate));


                System.out.println("date1 : " + formatter.format(date1));
                System.out.println("date2 : " + formatter.format(currentDate));
                System.out.println("dateEnd : " + currentDate);

                // Both dates are parsed at midnight, so with a from date of day 10, a pick of day
                // 8 compares negative and only toasts, while a pick of day 10 compares equal and
                // is accepted.
                if (currentDate.compareTo(date1) < 0) {
                    Toast.makeText(getApplicationContext(), "Please select a after date", Toast.LENGTH_SHORT).show();
                    System.out.println("dateStart is before dateEnd ");
                    System.out.println("Test2222------------->");
                }
                else if (currentDate.compareTo(date1) >0 || date1.compareTo(currentDate) == 0) {
                    txtcal_to.setText(Utility.DateFormate(day+"-"+month+"-"+year));
                    mainarrayList_bsugar.clear();
                }
                else if (date1 == null ||  currentDate == null) {
                    txtcal_to.setText(Utility.DateFormate(day+"-"+month+"-"+year));
                    Toast.makeText(getApplicationContext(), "Please select date", Toast.LENGTH_SHORT).show();
                }

            }

        }catch (ParseException e) {
            e.printStackTrace();
        }
    }



    /**
     * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder
    {
        TextView textDate;
        TextView textBS;
        TextView textInsulin;
        TextView textValue;
        View rowLayout;

    }

    /**
     * Shows each kept row as date plus time, the value, and the correction text with its labels
     * stripped.
     */
    class MyListBaseAdapter extends BaseAdapter
    {

        private final ArrayList<DiabeticManagementDetails> itemDetailsrrayList;

        private final LayoutInflater l_Inflater;

        public MyListBaseAdapter(Context context, ArrayList<DiabeticManagementDetails> results)
        {
            // Keeps the caller's list object, not a copy, so later changes to arrayList show here
            // on the next redraw.
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return itemDetailsrrayList.size();
        }

        public Object getItem(int position)
        {
            return itemDetailsrrayList.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        int pos;
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is given; otherwise the holder stored
            // in its tag is reused.
            if (convertView == null)
            {
                convertView = l_Inflater.inflate(R.layout.dh_listitem, null);
                holder = new ViewHolder();
                holder.textDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.textBS = (TextView) convertView.findViewById(R.id.textBS);
                holder.textInsulin = (TextView) convertView.findViewById(R.id.textInsulin);
                holder.textValue = (TextView) convertView.findViewById(R.id.textValue);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Date and time are joined with one space, each in the reply's own format.
            holder.textDate.setText(itemDetailsrrayList.get(position).getDate()+" "+itemDetailsrrayList.get(position).getTime());
            holder.textBS.setText(itemDetailsrrayList.get(position).getValue());
            String str_correction = itemDetailsrrayList.get(position).getCorrection();
            // String.replace removes every occurrence of each label and leaves the text around it,
            // spaces included, as is.
            str_correction = str_correction.replace("Insuline Type:", "");
            str_correction = str_correction.replace("Value", "");
            holder.textInsulin.setText(str_correction);
            return convertView;
        }

    }

    /**
     * Turns a d-M-yyyy string into dd-MMM-yyyy, so day 7 of month 11 gives "07-Nov-<year>". On a
     * parse failure it returns "". Parsing is lenient, so a day of 32 rolls into the next month.
     */
    public String DateFormate(String date) {
        String date_difference = "";
        try {
            DateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat day = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat month = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat year = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            Date date1 = formatter1.parse(date);
            // Each part comes from its own formatter on the same Date, so the joined result
            // matches a single dd-MMM-yyyy format.
            String day_s = day.format(date1);
            String month_s = month.format(date1);
            // The English month abbreviation has three characters, so substring(0,3) keeps it whole.
            month_s = month_s.substring(0,3);
            String year_s = year.format(date1);
            System.out.println("@@ Finale Date : "+day_s+"-"+month_s+"-"+year_s);

            date_difference = day_s+"-"+month_s+"-"+year_s;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return date_difference;
    }



    /**
     * Does the same d-M-yyyy to dd-MMM-yyyy conversion in one step with f, and returns "" when
     * parsing fails; day 3 of month 1 gives 03-Jan followed by the year.
     */
    public String DateFormate_(String date) {
        String date_difference = "";
        try {
            DateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);


            Date date1 = formatter1.parse(date);


            date_difference = f.format(date1);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return date_difference;
    }


    /**
     * Insulin entries for the popup, filled in onCreate; created at construction so onCreate can
     * add to it at once.
     */
    ArrayList<SpinnerDetails> list_main = new ArrayList<>();

    /**
     * Server choice shared across task runs: read from preferences at the start of each
     * doInBackground and written back there.
     */
    int flag = 0;
    /**
     * Patient to show, taken from the intent's PatientId extra and compared with each row's
     * trimmed Patient_ID.
     */
    String PatientId = "";

}
