/*
 * Shows the doctors available on a chosen date, grouped by speciality in an expandable list that
 * the user can search. Each date change goes through showDate, which formats the date into
 * date_find and starts Doctor_AvailabilityAsync. That task sends a SOAP request, retries once on
 * the other connection if the reply is not a JSON array, and then rebuilds listheader and
 * listchilder and attaches a new adapter. Typing in the search box calls the adapter's filter,
 * which builds tempList and listchild1 and swaps in another adapter. The inner classes share their
 * state through the activity's fields.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.Doctor_details;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class Doctors_Availability extends AppCompatActivity{

    EditText txt_search;
    ImageView option;
    TextView txtcal;
    private Calendar calendar;
    NetUtil netutil;
    ExpandableListView expandableListView;
    ExpandableListAdapter eAdapter;
    /**
     * Speciality names used as groups by the unfiltered adapter. onPostExecute fills it and
     * removes duplicates, so its order is whatever order the set gives.
     */
    List<String> listheader;
    private int year, month, day;
    /**
     * Groups kept by the last non-empty search. filter creates it again on each call, and
     * load_sublist appends to it.
     */
    ArrayList<String> tempList;
    /**
     * listchilder maps each speciality to the full list of its doctors from the last load.
     * listchild1 holds the search result per speciality. listchild1 is never cleared, but every
     * name added to tempList also gets a fresh entry in it, so the filtered adapter reads only
     * current data.
     */
    HashMap<String, List<Doctor_details>> listchilder, listchild1;
    Activity mActivity;
    Context mContext;
    /**
     * Text sent as the request's Date property, in dd-MMM-yyyy form, or empty if the date could
     * not be parsed.
     */
    String date_find = "";
    public SoapService service;
    String URL = "";
    /**
     * Connection selector stored in shared preferences under "flag". Utility.CheckConnection1
     * turns it into the base URL, and doInBackground persists it again after each reply.
     */
    int flag;
    ProgressDialog dlgProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctoravailability);

        // The keyboard starts hidden. afterTextChanged switches the mode to always visible once
        // the user types.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        txtcal = (TextView) findViewById(R.id.textViewCalendar);

        expandableListView = (ExpandableListView) findViewById(R.id.listViewReport);
        expandableListView.setGroupIndicator(null);

        txt_search = (EditText) findViewById(R.id.editText_search);

        TextView Header = (TextView) findViewById(R.id.textHeaderTitle);
        Header.setText("Doctors Availability");

        mActivity = this;
        // Back presses go to this activity's onBackPressed override, which opens the patient home
        // page instead of returning to the previous screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                mActivity.onBackPressed();

            }
        });

        ImageView notificimg = (ImageView) findViewById(R.id.img_notification);
        notificimg.setVisibility(View.VISIBLE);

        // Falls back to an empty header name when "UNAME" has not been stored.
        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView txtheadername = (TextView) findViewById(R.id.textHeaderName);
        txtheadername.setText(username);

        option = (ImageView) findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KongunadHospitalApp.appContext.optionmenu(Doctors_Availability.this, option);
            }
        });

        new ClickUserName(this);


        // These collections must exist before showDate runs below, because the task it starts
        // fills them in onPostExecute.
        listheader = new ArrayList<>();
        listchilder = new HashMap<>();
        listchild1 = new HashMap<String, List<Doctor_details>>();
        netutil = new NetUtil(this);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        mContext = this;

        // Calendar months are zero-based, so the displayed month gets +1. The fields keep the
        // zero-based value that DatePickerDialog expects. For example, month index 2 on day 5
        // becomes "5-3-" plus the year, which DateFormate turns into "05-Mar-" plus the year.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month + 1, day);

        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editText) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // filter lower-cases the text again, so either step alone gives the same result.
                String text = txt_search.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter exists only after a successful load
                if (eAdapter != null) {
                    eAdapter.filter(text);
                }
            }
        });

    }

    public void setDate(View v) {
        // onCreateDialog builds the picker for id 999. It opens on the year, month and day fields,
        // which onDateSet does not update.
        showDialog(999);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 is the only dialog id handled here. Any other id yields no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // DatePicker gives a zero-based month, so +1 makes it match the call in onCreate.
            // Every pick reloads the list for the new date.
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Builds an unpadded d-M-yyyy string. date_find is read back from the TextView, so the request
     * sends exactly the date on screen. Each call starts a new task, even for the same date.
     */
    private void showDate(int year, int month, int day) {
        txtcal.setText(DateFormate(day + "-" + month + "-" + year));
        date_find = txtcal.getText().toString();
        new Doctor_AvailabilityAsync().execute();
    }

    /**
     * Turns a dd-MM-yyyy string into two-digit day, English three-letter month and four-digit
     * year, joined by hyphens. Parsing accepts single-digit parts, so day 5 of month 3 comes out
     * as "05-Mar-" plus the year. Returns an empty string if parsing fails.
     */
    public String DateFormate(String date) {
        try {
            DateFormat readFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat readFormat_right = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat writeFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat writeFormat_monthold = new SimpleDateFormat("MMM", Locale.ENGLISH);
            String month = "";
            DateFormat writeFormat_year = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            Date parsed = readFormat.parse(date);
            String day = writeFormat.format(parsed);
            // The month name is English, and the substring keeps its three characters.
            month = writeFormat_monthold.format(parsed).substring(0, 3);
            String year = writeFormat_year.format(parsed);
            System.out.println("@@ Finale Date : " + day + "-" + month + "-" + year);
            date = day + "-" + month + "-" + year;


        } catch (ParseException e) {
            date = "";
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Gives the same dd-MMM-yyyy result as DateFormate in a single format step, and an empty
     * string if parsing fails.
     */
    public String DateFormate_(String date) {
        try {
            DateFormat readFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat readFormat_right = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            date = readFormat_right.format(readFormat.parse(date));
        } catch (ParseException e) {
            date = "";
            e.printStackTrace();
        }

        return date;
    }


    /**
     * Only the notification icon is handled. It opens the notification list and closes this
     * screen.
     */
    public void myClickHandler(View v) {
        int id = v.getId();

        if (id == R.id.img_notification) {
            startActivity(new Intent(this, Notification_List.class));
            finish();
        }
    }

    /**
     * Reads groups from the list it is given and each group's children from the map, keyed by the
     * group's name. Searches never change an adapter; filter builds a new one each time and sets
     * it on the list view.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<String> listhead;
        private HashMap<String, List<Doctor_details>> listchild;

        public ExpandableListAdapter(Context context, List<String> listheader,
                                     HashMap<String, List<Doctor_details>> listchild) {
            this._context = context;
            this.listhead = listheader;
            this.listchild = listchild;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Relies on every group name having a list in the map; a missing name throws.
            // onPostExecute puts a list for each header, and filter only lists names that
            // load_sublist has stored.
            return this.listchild.get(this.listhead.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child id is only its position, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Doctor_details childText = (Doctor_details) getChild(groupPosition, childPosition);
            // Recycled rows are reused, so all three text fields are set on every call. This keeps
            // stale doctor data from showing.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.doctoravailability_childlistitem, null);
            }

            TextView txtListChild = (TextView) convertView.findViewById(R.id.textView_name);
            TextView textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            TextView textView_floor = (TextView) convertView.findViewById(R.id.textView_floor);

            txtListChild.setText(childText.getDr_name());
            textView_time.setText(childText.getDr_available_time());
            textView_floor.setText(childText.getFloorname());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.listchild.get(this.listhead.get(groupPosition))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.listhead.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.listhead.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Expands each group as it is drawn, so groups stay open and cannot stay collapsed.
            // The cast relies on the parent being the ExpandableListView.
            ExpandableListView mExpandableListView = (ExpandableListView) parent;
            mExpandableListView.expandGroup(groupPosition);

            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.doctoravailability_grouplistitem, null);
            }

            TextView lbListHeader = (TextView) convertView.findViewById(R.id.WinnerHeaderTitle);
            lbListHeader.setText(headerTitle);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Empty text restores the full data. Otherwise a speciality is kept when its name contains
         * the text, with all its doctors. If not, it is kept only with the doctors whose names
         * contain the text. For example, "card" keeps a "Cardiology" group whole, while "ram"
         * keeps an "ENT" group holding only its doctors whose names contain "ram". Groups with no
         * match are dropped.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            tempList = new ArrayList<>();
            if (charText.length() == 0) {
                // Reassigning eAdapter replaces the adapter this method belongs to. Later
                // keystrokes go to the new one.
                eAdapter = new ExpandableListAdapter(mContext, listheader, listchilder);
                expandableListView.setAdapter(eAdapter);
            } else {
                for (int i = 0; i < listheader.size(); i++) {
                    if (listheader.get(i).toLowerCase(Locale.getDefault()).contains(charText)) {
                        tempList.add(listheader.get(i));
                        load_sublist(listheader.get(i), charText, true);
                    } else {
                        load_sublist(listheader.get(i), charText, false);
                    }
                }
                eAdapter = new ExpandableListAdapter(mContext, tempList, listchild1);
                expandableListView.setAdapter(eAdapter);
            }
        }

        /**
         * Copies each doctor of the given speciality into a new object. temp_head gathers all of
         * them only when the text equals the speciality name, ignoring case. temp_list gathers
         * those whose lower-cased name contains the text. The parameter listheader is a single
         * speciality name and hides the activity's list field.
         */
        private void load_sublist(String listheader, String charText, boolean inbool) {

            // The cast holds because onPostExecute stores ArrayList values. A name missing from
            // listchilder would throw at the size call.
            ArrayList<Doctor_details> temobj = (ArrayList<Doctor_details>) listchilder.get(listheader);
            ArrayList<Doctor_details> temp_head = new ArrayList<Doctor_details>();
            ArrayList<Doctor_details> temp_list = new ArrayList<Doctor_details>();
            for (int i = 0; i < temobj.size(); i++) {
                Doctor_details cn = new Doctor_details();
                cn.setDr_name(temobj.get(i).getDr_name());
                cn.setDr_available_time(temobj.get(i).getDr_available_time());
                cn.setFloorname(temobj.get(i).getFloorname());
                if (charText.equalsIgnoreCase(listheader)) {
                    temp_head.add(cn);

                }
                if (temobj.get(i).getDr_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    temp_list.add(cn);
                }
            }
            // Header matched: keep its doctors; otherwise keep only doctors whose name matches
            if (inbool) {
                // Either branch keeps every doctor of a matched speciality: the copies when the
                // text equals the name, otherwise the original list.
                if (temp_head.size() == 0)
                    listchild1.put(listheader, temobj);
                else listchild1.put(listheader, temp_head);
            } else {
                // Only here can a speciality whose name did not match enter tempList. That happens
                // when at least one doctor name matched.
                if (temp_list.size() > 0) {
                    tempList.add(listheader);
                    listchild1.put(listheader, temp_list);
                }
            }

        }

    }

    /*********** Process Async to getDoctors Availability ************/

    public class Doctor_AvailabilityAsync extends AsyncTask<Void, Void, String> {

        /**
         * Replaced by whatever mobisoap returns in doInBackground, which may be null.
         */
        String result = "Network Connection Error";
        String returncode = "";
        String name = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

			/* Check Network Connection */
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(Doctors_Availability.this)) {
                // When offline, the task is cancelled before it starts. onPostExecute then does
                // not run, and the user is sent to the network screen with from_activity 1 while
                // this screen closes.
                cancel(true);

                startActivity(new Intent(getApplicationContext(), NetworkActivity.class)
                        .putExtra("from_activity", 1));
                finish();

            } else {
                // The dialog cannot be dismissed by the user. onPostExecute closes it when the
                // reply arrives.
                dlgProgress = new ProgressDialog(Doctors_Availability.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }


        @Override
        protected String doInBackground(Void... params) {
            // Sends an empty doctor name so the service returns every doctor for date_find. The
            // user id comes from the "MRI" preference.
            service = new SoapService();
            String docName = "";

            // Defaults to 0 when no connection choice has been saved.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            URL = Utility.CheckConnection1(flag) + "Doctor_Availability";

            SoapObject request = new SoapObject("http://tempuri.org/",
                    "Doctor_Availability");


            String docregno = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

            request.addProperty("DrName", docName);
            request.addProperty("Date", date_find);
            request.addProperty("ScreenName", "Doctors Avaliability");
            request.addProperty("UserID", docregno);
            request.addProperty("UserType", "Patient");
            result = service.mobisoap("Doctor_Availability",
                    "http://tempuri.org/", URL,
                    "http://tempuri.org/Doctor_Availability", request);
            // A JSON array with at least one element marks connection 1 as working and saves that.
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if(jsonArray.length() > 0){
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Unparseable response: switch to the alternate connection and retry
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    String retryUrl = Utility.CheckConnection1(flag) + "Doctor_Availability";
                    result = service.mobisoap("Doctor_Availability",
                            "http://tempuri.org/", retryUrl,
                            "http://tempuri.org/Doctor_Availability", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog may be null if no progress dialog was created. Dismissing it only while
            // it shows avoids dismissing a dialog that is already gone.
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }

            if (result != null) {
                try {
                    // Each element's Status is checked in turn, and the screen shows the outcome
                    // of the last one: the list on Success, otherwise "No Doctors Found".
                    JSONArray jsonarray = new JSONArray(result);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        if (jsonarray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {
                            // Only the headers are reset here. listchilder keeps keys from earlier
                            // loads, but the adapter reads only the keys listed in listheader, and
                            // each of those gets this load's doctors, even when it has none.
                            listheader.clear();
                            // Each speciality name is trimmed and gets a new list in listchilder,
                            // replacing any earlier one. If a name repeats in the reply, its later
                            // doctors replace the earlier ones.
                            JSONArray jsona_speclist = jsonarray.getJSONObject(i).getJSONArray("List");
                            for (int j = 0; j < jsona_speclist.length(); j++) {
                                String strspec = "";
                                strspec = jsona_speclist.getJSONObject(j).getString("Speciality").toString().trim();
                                listheader.add(strspec);
                                JSONArray jsona_dr = jsona_speclist.getJSONObject(j).getJSONArray("Dr_List");
                                List<Doctor_details> doctor_details = new ArrayList<Doctor_details>();
                                listchilder.put(strspec, doctor_details);
                                for (int k = 0; k < jsona_dr.length(); k++) {
                                    String drtime = "";
                                    String drname = "";
                                    String drfloorname = "";
                                    drname = jsona_dr.getJSONObject(k).getString("DrName").toString().trim();
                                    drtime = jsona_dr.getJSONObject(k).getString("AvailableTime").toString().trim();
                                    // Doctor name and time are trimmed, but the floor name is kept
                                    // as received.
                                    drfloorname = jsona_dr.getJSONObject(k).getString("FloorName").toString();
                                    Doctor_details cn = new Doctor_details();
                                    cn.setDr_name(drname);
                                    cn.setDr_available_time(drtime);
                                    cn.setFloorname(drfloorname);
                                    doctor_details.add(cn);
                                }
                            }
                            // Passing through the HashSet removes duplicate speciality names, so
                            // each group appears once. Groups then follow the set's iteration
                            // order rather than the reply's order.
                            HashSet<String> hashSet = new HashSet<String>(listheader);
                            listheader.clear();
                            listheader.addAll(hashSet);
                            // The new adapter shows all data. Text already in the search box is
                            // applied again only when it next changes.
                            eAdapter = new ExpandableListAdapter(mContext, listheader, listchilder);
                            expandableListView.setAdapter(eAdapter);
                            expandableListView.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
                        } else {
                            expandableListView.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setText("No Doctors Found");
                        }

                    }


                } catch (JSONException e) {
                    // Covers replies that are not JSON or lack the expected keys, such as a retry
                    // reply that still failed to parse.
                    e.printStackTrace();
                    expandableListView.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Doctors Found");
                } catch (NullPointerException e) {
                    // The null check catches a null reply, so this handles null values met while
                    // reading the reply. It shows a dialog instead of the no-data text.
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Doctors Found");
                }
            } else {

                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }

    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(Doctors_Availability.this, PatientHomePage.class));
        finish();
    }
}
