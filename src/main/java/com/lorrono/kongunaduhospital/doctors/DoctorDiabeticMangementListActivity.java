/*
 * Shows a doctor's diabetic chart entries in a list, filtered by a status spinner and a single
 * date. Choosing a spinner item or a date starts DiabeticManagementListAsynctask. The task sends a
 * SOAP request built from stored preferences and the on-screen date, parses the JSON reply into
 * the static arrayList, and binds a fresh MyListBaseAdapter to the ListView. Tapping a row stores
 * that entry's Diabiatic_ID in shared preferences and then opens UpdateDiabeticManagementActivity,
 * so the list and the adapter must stay in step. A popup menu and the back key lead to other
 * screens and finish this one.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DiabeticManagementDetails;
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

public class DoctorDiabeticMangementListActivity extends AppCompatActivity {

    ListView listView;
    TextView txtcal_from;
    Spinner spinnerStatus;
    /**
     * Spinner choices; index 0 is a placeholder that the task maps to an empty status filter.
     */
    ArrayList<String> diabeticList;
    /**
     * Copy of the stored "flag" preference; doInBackground reads it and rewrites it while choosing
     * which base address to call.
     */
    int flag;
    /**
     * Replaced with a new instance after each successful load rather than updated in place.
     */
    MyListBaseAdapter adapter;

    /**
     * Set only when the first reply fails to parse, and then holds the retry address.
     */
    String URL1 = "";
    /**
     * The last date text sent, used as both FromDate and ToDate.
     */
    String date_find_form = "";
    private Calendar calendar;
    /**
     * Start date for the picker, taken from today in onCreate; month is zero-based, as Calendar
     * gives it.
     */
    private int year, month, day;
    /**
     * Written by the spinner listener, but the task receives the status as its argument instead of
     * reading this field.
     */
    String diabetic_status = "";

    /**
     * Static, so it outlives the activity instance; onCreate replaces it, and the task clears and
     * refills it in place, so row taps index the same list the adapter shows.
     */
    static ArrayList<DiabeticManagementDetails> arrayList;
    NetUtil netutil;
    Context mContext;
    Activity activity;
    /**
     * Created for each task run in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog dlgProgress;
    /**
     * Replaced by each task run in doInBackground.
     */
    SoapService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabeticmanagement_list);

        // Both references point at this activity; mContext serves dialogs and the adapter, and
        // activity serves the back callback and the help loader.
        mContext = this;
        activity = this;
        diabeticList = new ArrayList<>();
        arrayList = new ArrayList<>();

        // The callback forwards every back press to the onBackPressed override below, so back
        // always leads to the doctor home screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                activity.onBackPressed();
            }
        });

        TextView txt_header = (TextView) findViewById(R.id.textHeaderTitle);
        txt_header.setText("Diabetic Management");
        spinnerStatus = (Spinner) findViewById(R.id.spinner_correction);
        listView = (ListView) findViewById(R.id.listView_check);
        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);

        // Despite the variable name, this holds the stored user name shown in the header, or an
        // empty string if none was saved.
        String time = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView txt_UserName = (TextView) findViewById(R.id.textHeaderName);
        txt_UserName.setText(time);

        // The picker starts at today's date; month stays zero-based here because DatePickerDialog
        // expects it that way.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        new ClickUserName(this);
        netutil = new NetUtil(this);

// Spinner Drop down elements
        diabeticList.add("Select a status");
        // Order matters: position 0 must stay the placeholder, because doInBackground compares the
        // exact text "Select a status", ignoring case, to decide on an empty filter.
        diabeticList.add("OPEN");
        diabeticList.add("CLOSED");
// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, diabeticList);
// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// attaching data adapter to spinner
        spinnerStatus.setAdapter(dataAdapter);
        // Each selection starts a new load, including the one Android reports when the spinner is
        // first laid out; the selected text becomes the task's only argument.
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                diabetic_status = spinnerStatus.getSelectedItem().toString();
                DiabeticManagementListAsynctask routeAsynctask = new DiabeticManagementListAsynctask();
                routeAsynctask.execute(diabetic_status);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The position indexes arrayList directly, which works because the adapter was built on
        // that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), UpdateDiabeticManagementActivity.class);
                // commit writes the id synchronously before the next activity starts, so that
                // screen can read it from preferences.
                KongunadHospitalApp.editor.putString("diabiatic_id", arrayList.get(position).getDiabiatic_ID()).commit();
                startActivity(i);
            }
        });
    }

    /**
     * Opens the managed date picker; the View argument is unused, and 999 must match the id tested
     * in onCreateDialog.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id yields null, meaning no dialog.
        if (id == 999) {
            // The dialog opens on the year, month and day captured in onCreate.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * DatePicker months are zero-based, hence the +1: picking the third month gives selectedMonth
     * 2 and passes 3 on.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Builds unpadded d-M-yyyy text such as "5-3-" followed by the year, which DateFormate turns
     * into "05-Mar-" form for display, then reloads with the current spinner status. The task
     * later reads this displayed text as the date to send.
     */
    private void showDate(int year, int month, int day) {
        txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
        DiabeticManagementListAsynctask routeAsynctask = new DiabeticManagementListAsynctask();
        routeAsynctask.execute(spinnerStatus.getSelectedItem().toString());
    }

    /**
     * Handles clicks on the menu and notification icons; any other view id falls through and does
     * nothing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:
                final PopupMenu popup = new PopupMenu(this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                // Five items are removed from the shared menu resource, so only the remaining
                // items appear on this screen.
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);
                popup.getMenu().removeItem(R.id.item_log_out);
                popup.getMenu().removeItem(R.id.item_switch_profile);
                popup.getMenu().removeItem(R.id.item_feedback);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                  @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // Items are matched by title text, not id, so renaming a menu title breaks
                        // its branch. HOME picks the home screen from the stored LoginStatus, and
                        // any other status leaves this screen open.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(DoctorDiabeticMangementListActivity.this, DoctorHomeActivity.class));
                                // Finishing after each navigation keeps this screen off the back
                                // stack.
                                finish();
                            } else if (status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(DoctorDiabeticMangementListActivity.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DoctorDiabeticMangementListActivity.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DoctorDiabeticMangementListActivity.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP is the only item that keeps this activity running after its
                            // action.
                            KongunadHospitalApp.youTubeLoading(activity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DoctorDiabeticMangementListActivity.this, CallUs.class));
                            finish();
                        }
                        // Returning false reports the click as not consumed; the navigation above
                        // has already happened.
                        return false;
                    }
                });
                popup.show();
                break;

            case R.id.img_notification:
                startActivity(new Intent(DoctorDiabeticMangementListActivity.this, Notification_List.class));
                finish();
                break;
        }
    }

    /**
     * Holds a row's child views and is stored as the row view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {

        TextView textSno;
        TextView vStatus;
        TextView vDate;
        TextView vPatientid;
        TextView vPatientname;
        TextView vCorrection;
        View rowLayout;
    }

    /**
     * Read-only adapter over the list passed to the constructor; it keeps that list reference
     * instead of copying it, which is what lets row taps read arrayList by position.
     */
    class MyListBaseAdapter extends BaseAdapter {

        private final ArrayList<DiabeticManagementDetails> itemDetailsrrayList;
        private final LayoutInflater l_Inflater;
        int pos;

        public MyListBaseAdapter(Context context, ArrayList<DiabeticManagementDetails> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return itemDetailsrrayList.size();
        }

        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }

        public long getItemId(int position) {
            // The item id is just the row position.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.diabetic_listitem, null);
                holder = new ViewHolder();

                holder.textSno = (TextView) convertView.findViewById(R.id.textSno);
                holder.vStatus = (TextView) convertView.findViewById(R.id.textStatus);
                holder.vDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.vPatientname = (TextView) convertView.findViewById(R.id.textPatientname);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vDate.setText(itemDetailsrrayList.get(position).getDate());
            // The status column shows room and bed joined by a slash; for example, Room_No "12"
            // and Bed_No "3" give "12/3".
            holder.vStatus.setText(itemDetailsrrayList.get(position).getRoom_No() + "/" + itemDetailsrrayList.get(position).getBed_No());
            holder.vPatientname.setText(itemDetailsrrayList.get(position).getPatientName());

            // Text colour follows the entry's status, ignoring case: OPEN is dark green, CLOSED is
            // grey, and any other value is white. Every branch sets all three colours, so a
            // recycled row never keeps the previous row's colour.
            if (itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OPEN")) {
                holder.vDate.setTextColor(Color.parseColor("#006400"));
                holder.vStatus.setTextColor(Color.parseColor("#006400"));
                holder.vPatientname.setTextColor(Color.parseColor("#006400"));

            } else if (itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("CLOSED")) {
                holder.vDate.setTextColor(Color.parseColor("#808080"));
                holder.vStatus.setTextColor(Color.parseColor("#808080"));
                holder.vPatientname.setTextColor(Color.parseColor("#808080"));


            } else {
                holder.vDate.setTextColor(Color.parseColor("#FFFFFF"));
                holder.vStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.vPatientname.setTextColor(Color.parseColor("#FFFFFF"));

            }

            return convertView;
        }


    }

    /**
     * Loads the list for one status, passed as the single String argument; the date comes from the
     * calendar TextView at run time. The reply string flows from doInBackground to onPostExecute.
     */
    public class DiabeticManagementListAsynctask extends AsyncTask<String, Void, String> {

        String returncode = "";
        String result, date = "", type, type_filter, Status = "";
        JSONArray jsonArray;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The offline check runs before any request. When offline, the task is cancelled so no
            // request is sent, and the network screen opens with 6 marking this screen as the
            // origin.
            boolean net = KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDiabeticMangementListActivity.this);
            if (net == false) {
                this.cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 6));
                finish();

            } else {
                // The user cannot dismiss the dialog, so it stays up until onPostExecute closes
                // it.
                dlgProgress = new ProgressDialog(mContext);
                //  If it is circular view like this
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... parms) {
            service = new SoapService();
            // flag is re-read from preferences on each run, so a value stored by an earlier run
            // picks the address.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "Diabetic_Chart_List";
            final String METHOD_NAME = "Diabetic_Chart_List";
            final String NAMESPACE = "http://tempuri.org/";
            final String SOAP_ACTION = "http://tempuri.org/Diabetic_Chart_List";
            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String UserID = KongunadHospitalApp.sharedPreferences.getString("DRID", "");

            // The spinner placeholder becomes an empty Status filter; OPEN or CLOSED pass through
            // unchanged.
            type = parms[0];
            if (type.equalsIgnoreCase("Select a status")) {
                type_filter = "";
            } else {
                type_filter = type;
            }
            System.out.println("$$ Type : " + type_filter);
            // Whatever the date TextView holds is sent as both FromDate and ToDate, so the query
            // covers a single day, in dd-MMM-yyyy form once a date is picked.
            date_find_form = txtcal_from.getText().toString();
            request.addProperty("UserID", UserID);
            request.addProperty("UserType", "Doctor");
            request.addProperty("ScreenName", "Diabiatic");
            request.addProperty("FromDate", date_find_form);
            request.addProperty("ToDate", date_find_form);
            request.addProperty("Status", type_filter);

            System.out.println("Request-------->" + request.toString());
            // mobisoap returns the reply text; the code below treats null the same as text that
            // does not parse.
            result = service.mobisoap(METHOD_NAME, NAMESPACE, url, SOAP_ACTION, request);
            System.out.println("result------------>" + result);

            // The stored flag starts at 0 and chooses the base address through
            // Utility.CheckConnection1. A reply that parses as a non-empty JSON array stores flag
            // 1. An empty array leaves the flag as it was. A reply that does not parse (or no reply)
            // stores the other flag (2, or 1 after 2) and repeats the same request against that
            // base, and the second reply is returned unchecked.
            try {
                JSONArray jarry = new JSONArray(result);
                if (jarry.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "Diabetic_Chart_List";
                result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, SOAP_ACTION, request);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes whatever the outcome below.
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }
            // A null reply shows the network message and leaves the list as it was.
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    // Top-level objects are handled in turn. A "Success" object rebuilds the list,
                    // and any other status hides it and shows the no-data text, so with several
                    // objects the last one decides what is visible. An empty array changes nothing
                    // on screen.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray js_list = jsonArray.getJSONObject(i).getJSONArray("diabeticChartList");
                            // Cleared in place, not replaced, because the row-tap listener and any
                            // existing adapter hold this same list.
                            arrayList.clear();
                            // sno numbers rows from 1 in reply order; for example, the third entry
                            // gets "3".
                            int sno = 0;
                            for (int j = 0; j < js_list.length(); j++) {
                                sno++;
                                // getString throws JSONException when a key is missing, which
                                // jumps to the catch below; rows added before that point stay in
                                // arrayList but are not bound to a new adapter.
                                String Diabiatic_ID = js_list.getJSONObject(j).getString("Diabiatic_ID").toString();
                                String Patient_ID = js_list.getJSONObject(j).getString("Patient_ID").toString();
                                String PatientName = js_list.getJSONObject(j).getString("PatientName").toString();
                                String IPDNo = js_list.getJSONObject(j).getString("IPDNo").toString();
                                String Date = js_list.getJSONObject(j).getString("Date").toString();
                                String Time = js_list.getJSONObject(j).getString("Time").toString();
                                String Particular = js_list.getJSONObject(j).getString("Particular").toString();
                                String Value = js_list.getJSONObject(j).getString("Value").toString();
                                String Correction = js_list.getJSONObject(j).getString("Correction").toString();
                                String Doctor_ID = js_list.getJSONObject(j).getString("Doctor_ID").toString();
                                String DoctorName = js_list.getJSONObject(j).getString("DoctorName").toString();
                                String EntryDate = js_list.getJSONObject(j).getString("EntryDate").toString();
                                String EntryBy = js_list.getJSONObject(j).getString("EntryBy").toString();
                                String UpdateDate = js_list.getJSONObject(j).getString("UpdateDate").toString();
                                String UpdateBy = js_list.getJSONObject(j).getString("UpdateBy").toString();
                                String status = js_list.getJSONObject(j).getString("Status").toString();
                                String Room_No = js_list.getJSONObject(j).getString("Room_No").toString();
                                String Bed_No = js_list.getJSONObject(j).getString("Bed_No").toString();
                                DiabeticManagementDetails list = new DiabeticManagementDetails();
                                list.setSno(sno + "");
                                list.setDiabiatic_ID(Diabiatic_ID);
                                list.setPatient_ID(Patient_ID);
                                list.setPatientName(PatientName);
                                list.setIPDNo(IPDNo);
                                list.setDate(Date);
                                list.setTime(Time);
                                list.setParticular(Particular);
                                list.setValue(Value);
                                list.setCorrection(Correction);
                                list.setDoctor_ID(Doctor_ID);
                                list.setDoctorName(DoctorName);
                                list.setEntryDate(EntryDate);
                                list.setEntryBy(EntryBy);
                                list.setUpdateDate(UpdateDate);
                                list.setUpdateBy(UpdateBy);
                                list.setStatus(status);
                                list.setBed_No(Bed_No);
                                list.setRoom_No(Room_No);
                                arrayList.add(list);

                            }
                            // A new adapter is set after filling, so the ListView redraws with the
                            // rebuilt rows.
                            adapter = new MyListBaseAdapter(mContext, arrayList);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
                        } else {

                            listView.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setText("No Diabetic Management Found");
                        }
                    }

                } catch (JSONException e) {
                    // Any JSON fault ends here, including a missing key in one entry, and shows
                    // the network message along with the no-data text.
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                    listView.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Diabetic Management Found");
                } catch (NullPointerException e1) {
                    // Reached if a view or value used above is null; only the message is shown,
                    // and list visibility is left unchanged.
                    e1.printStackTrace();
                    Utility.showMyDialog(mContext, "No Diabetic Management Found");
                }

            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }

    }

    /**
     * Turns d-M-yyyy input into dd-MMM-yyyy by keeping the first three characters of the English
     * month name. For example, day 5 of month 3 gives "05-Mar-" followed by the four-digit year.
     * Input that cannot be parsed returns an empty string.
     */
    public String DateFormate(String date) {
        String tomorrowAsString = "";
        try {
            // Parsing with dd and MM also accepts one-digit days and months, which is why
            // showDate's unpadded text parses.
            DateFormat inputFormatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat outputFormatter1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat formatter_day = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat formatter_month = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat formatter_year = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            Date date_travelBy = inputFormatter1.parse(date);
            // Day, month and year are formatted separately and rejoined with dashes.
            String formattedDay = formatter_day.format(date_travelBy);
            String formattedMonth = "";
            String mon = formatter_month.format(date_travelBy);
            // MMM in English gives a short month name, and substring(0, 3) caps it at three
            // characters.
            String new_mon = mon.substring(0, 3);
            formattedMonth = new_mon;
            String formateedYear = formatter_year.format(date_travelBy);
            System.out.println("@@ Finale Date : " + formattedDay + "-" + formattedMonth + "-" + formateedYear);
            tomorrowAsString = formattedDay + "-" + formattedMonth + "-" + formateedYear;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tomorrowAsString;
    }

    /**
     * Same conversion as DateFormate but with the month name left unshortened by a substring.
     * Output is in English, and input that cannot be parsed returns an empty string.
     */
    public String DateFormate_(String date) {
        String tomorrowAsString = "";
        try {
            DateFormat inputFormatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat outputFormatter1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date date_travelBy = inputFormatter1.parse(date);
            tomorrowAsString = outputFormatter1.format(date_travelBy);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tomorrowAsString;
    }

    /**
     * Inverse of DateFormate_: it reads dd-MMM-yyyy with English month names and writes
     * dd-MM-yyyy, so "05-Mar-" followed by a year becomes "05-03-" followed by that year. Input
     * that cannot be parsed gives an empty string.
     */
    public String DateFormateSet(String date) {
        String tomorrowAsString = "";
        try {
            DateFormat inputFormatter1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat outputFormatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date date_travelBy = inputFormatter1.parse(date);
            tomorrowAsString = outputFormatter1.format(date_travelBy);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tomorrowAsString;
    }

    /**
     * Always opens the doctor home screen and finishes, whatever screen led here; the default back
     * behaviour of the superclass is not called.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(DoctorDiabeticMangementListActivity.this, DoctorHomeActivity.class));
        finish();
    }

}
