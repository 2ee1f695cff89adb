/*
 * Shows the medicines issued to the logged-in patient between a from date and a to date, merged
 * with prescriptions held in the local SQLite database. onCreate resets the shared static lists
 * and starts Issued_MedicinesTask. That task sends the stored patient number and the two displayed
 * dates in a SOAP request and turns the JSON reply into PrescriptionValue rows in reportList. It
 * then calls loadFliterMedicenDate to build listTemp, which is the list the screen ends up
 * showing. Picking either date through a DatePickerDialog reformats it for display, checks its
 * order against the other date and starts a fresh load. Tapping a row saves that row's date in
 * preferences and opens IssuedMedicineList, while the options menu handles navigation, profile
 * switching and logout.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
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
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.Feedback;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.PrescriptionValue;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Issued_MedicinesTask is an inner class and works directly on these fields: it reads the two date
 * views, sets service, flag and usertype in the background, and fills reportList, filterList1,
 * listTemp and adapter when the reply arrives.
 */
public class IssuedMedicines extends AppCompatActivity {
    /**
     * Login list decoded from the "loginlist" preference each time the switch-profile dialog
     * opens; the decoded list replaces the previous one.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    /**
     * Spinner data for the switch-profile dialog: a placeholder entry at index 0 followed by every
     * entry of shared_arrayList_, so spinner positions index this list directly.
     */
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    /**
     * reportList, filterList1 and listTemp are static, so they outlive this instance; onCreate
     * replaces all three before the first load. reportList starts empty, so IssuedMedicineList
     * restored without this screen (after the process was killed) finds no rows.
     */
    static ArrayList<PrescriptionValue> reportList = new ArrayList<>();
    /**
     * Created in onPreExecute only when the device is online, and dismissed at the start of
     * onPostExecute if it is still showing.
     */
    ProgressDialog dlgProgress;
    TextView txtcal_from;
    TextView txtcal_to;
    /**
     * Holds the row most recently built in onPostExecute; each reply row gets a new object.
     */
    PrescriptionValue p;
    Context mContext;
    Activity mActivity;
    ImageView option;
    ArrayList<PrescriptionValue> prList;
    MyListBaseAdapter adapter;
    /**
     * Receives the same PrescriptionValue objects as reportList and is cleared together with it
     * for every Success element of a reply.
     */
    static ArrayList<PrescriptionValue> filterList1;
    /**
     * Copy of the stored "flag" preference taken at the start of each request; it selects the base
     * URL that Utility.CheckConnection1 returns.
     */
    int flag;
    NetUtil netutil;
    /**
     * Dates and doctor names already seen, used by loadFliterMedicenDate to drop repeated rows;
     * the date pickers also clear it before a reload.
     */
    HashSet<String> set_report;
    /**
     * Rows currently shown. Item clicks use the ListView position as an index into this list,
     * which lines up because loadFliterMedicenDate installs an adapter over this same list.
     */
    static ArrayList<PrescriptionValue> listTemp;
    ListView listview;
    /**
     * Set in doInBackground to "Doctor" or "Patient" from the LoginStatus preference and sent as
     * UserType.
     */
    String usertype = "";
    SharedPreferences sharedPreferences;
    public String URL1 = "";
    public SoapService service;
    /**
     * MR number chosen in the switch-profile spinner, handed to
     * KongunadHospitalApp.doLoginPatientMrNo.
     */
    public String str_mr_no;
    public CustomListAdapterDate adapter_;
    public int flag_;
    /**
     * Index in arrayList_ of the entry whose Login_PID matches the saved MRNo; the spinner
     * listener treats a positive value as the pending preselection callback and zeroes it.
     */
    public int flag_k;


    /**
     * Starting values for the from-date picker, taken from today in onCreate; month is zero-based
     * as Calendar returns it, which is the form DatePickerDialog takes.
     */
    private int year, year1;
    private int month, month1;
    private int day, day1;
    private Calendar calendar, calendar2;
    private DatePicker datePicker;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuedmedicines);

        mContext = this;
        mActivity = this;

        listview = findViewById(R.id.listView_patientReport);
        netutil = new NetUtil(this);

        // Routes the system back gesture to the onBackPressed override below, so back always leads
        // to ViewPrescription.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });


        TextView textHeaderTitle = findViewById(R.id.textHeaderTitle);
        textHeaderTitle.setText("Issued Medicines");
        ImageView img_notification = findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        // The header shows the user name saved under "UNAME", or nothing if none is saved.
        String uName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textHeaderName = findViewById(R.id.textHeaderName);
        textHeaderName.setText(uName);


        txtcal_from = findViewById(R.id.textViewCalendar);
        txtcal_to = findViewById(R.id.textViewCalendarto);

        // Both pickers start at today; the two Calendar instances are read only once, here.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar2 = Calendar.getInstance();
        year1 = calendar2.get(Calendar.YEAR);
        month1 = calendar2.get(Calendar.MONTH);
        day1 = calendar2.get(Calendar.DAY_OF_MONTH);

        reportList = new ArrayList<>();
        filterList1 = new ArrayList<>();
        prList = new ArrayList<>();
        set_report = new HashSet<>();
        listTemp = new ArrayList<PrescriptionValue>();


        String lastvisit_date = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");

        // The first load starts straight away, without waiting for either date to be picked.
        new Issued_MedicinesTask().execute();

        new ClickUserName(IssuedMedicines.this);

        // A tap saves the tapped row's date under "Date" and replaces this screen with
        // IssuedMedicineList; because finish() ends this activity, coming back to it means a new
        // instance and a new load.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                Intent i = new Intent(IssuedMedicines.this,
                        IssuedMedicineList.class);
                // commit() writes synchronously, so the value is stored before the next activity
                // starts. Server rows carry dd-MM-yyyy dates, and local rows carry whatever their
                // date column holds.
                KongunadHospitalApp.editor.putString("Date", listTemp.get(position).getDate()).commit();
                startActivity(i);
                finish();
            }

        });

    }

    /**
     * Takes a View so it can act as a click handler; showDialog(999) reaches onCreateDialog, which
     * builds the from-date picker.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    /**
     * Same for the to-date picker, with id 998.
     */
    public void setDate1(View view) {
        showDialog(998);
    }

    /**
     * showDialog keeps the dialog it gets for each id and calls this method only the first time,
     * so each picker is seeded from the year, month and day fields once and reused afterwards. Any
     * other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        } else if (id == 998) {
            return new DatePickerDialog(this, myDateListener1, year1, month1, day1);
        }
        return null;
    }

    /**
     * Passes the picked date on with a one-based month, e.g. day 5 with month index 2 becomes
     * showDate(year, 3, 5).
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // selectedMonth is zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
            String date = "" + selectedDay;
            String month = "" + (selectedMonth + 1);

            if (date.length() < 2) {
            } else {
            }
            if (month.length() < 2) {
            } else {
            }
        }
    };

    /**
     * Same conversion for the to date, handed to showDate1.
     */
    private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // selectedMonth is zero-based
            showDate1(selectedYear, selectedMonth + 1, selectedDay);
            String date = "" + selectedDay;
            String month = "" + (selectedMonth + 1);

            if (date.length() < 2) {
            } else {
            }
            if (month.length() < 2) {
            } else {
            }
        }
    };

    /**
     * Builds the picked date as unpadded day-month-year text such as "5-3-yyyy"; the dd-MM-yyyy
     * parser still accepts one-digit day and month fields, and DateFormate turns the text into the
     * dd-MMM-yyyy form shown in the field.
     */
    private void showDate(int year, int month, int day) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // Order is checked only when both fields already hold text; if either is blank, the
            // from date is taken as picked and a reload starts.
            if (!txtcal_to.getText().toString().equalsIgnoreCase("") && !txtcal_from.getText().toString().equalsIgnoreCase("")) {
                Date fromDate = sdf.parse(day + "-" + month + "-" + year);
                // The to field holds dd-MMM-yyyy text, so DateFormateSet converts it back first.
                // If that fails, it returns "" and parse throws ParseException, which the catch
                // below swallows, leaving the field unchanged.
                Date toDate = sdf.parse(DateFormateSet(txtcal_to.getText().toString()));
                // A from date later than the to date is refused with a toast and no reload; the
                // same day or an earlier one reaches the last branch, which sets the field and
                // reloads.
                if (fromDate.compareTo(toDate) > 0) {
                    Toast.makeText(getApplicationContext(), "Please select a before date", Toast.LENGTH_SHORT).show();
                } else if (fromDate.compareTo(toDate) >= 0 && fromDate.compareTo(toDate) != 0) {
                    txtcal_from.setText(DateFormate("" + day + "-" + month + "-" + year));
                } else {
                    txtcal_from.setText(DateFormate("" + day + "-" + month + "-" + year));
                    // The collections are cleared before reloading, so a reply with no
                    // medicines leaves none of the earlier rows behind.
                    listTemp.clear();
                    reportList.clear();
                    set_report.clear();
                    new Issued_MedicinesTask().execute();
                }

            } else {
                txtcal_from.setText(DateFormate("" + day + "-" + month + "-" + year));
                listTemp.clear();
                reportList.clear();
                set_report.clear();
                new Issued_MedicinesTask().execute();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showDate for the to field: the picked date is compared with the from field after
     * reading it back through DateFormateSet.
     */
    private void showDate1(int year, int month, int day) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            if (!txtcal_to.getText().toString().equalsIgnoreCase("") && !txtcal_from.getText().toString().equalsIgnoreCase("")) {

                Date date1 = sdf.parse(DateFormateSet(txtcal_from.getText().toString()));
                Date date2 = sdf.parse(day + "-" + month + "-" + year);
                // A to date before the from date is refused with a toast; the same day or a later
                // one reaches the else branch, which shows it and reloads. E.g. with from set to
                // day 10 of a month, day 9 of that month is refused and day 10 is accepted.
                if (date2.compareTo(date1) < 0) {
                    Toast.makeText(getApplicationContext(), "Please select a after date", Toast.LENGTH_SHORT).show();
                } else if (date2.compareTo(date1) <= 0 && date1.compareTo(date2) != 0) {

                    if (date2 == null || date1 == null) {
                        txtcal_to.setText(DateFormate("" + day + "-" + month + "-" + year));
                        Toast.makeText(getApplicationContext(), "Please select date", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    txtcal_to.setText(DateFormate("" + day + "-" + month + "-" + year));
                    listTemp.clear();
                    reportList.clear();
                    set_report.clear();
                    new Issued_MedicinesTask().execute();
                }

            } else {
                // With either field blank, the to date is taken as picked without any comparison.
                txtcal_to.setText(DateFormate("" + day + "-" + month + "-" + year));
                listTemp.clear();
                reportList.clear();
                set_report.clear();
                new Issued_MedicinesTask().execute();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always starts ViewPrescription and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(IssuedMedicines.this, ViewPrescription.class));
        finish();

    }

    /**
     * Counts the rows of the local Precription table in kongunad.sqlite. The database file is
     * created if it is absent, and any failure, such as a missing table, leaves the result at 0.
     */
    public int getCount() {
        int count = 0;

        try {
            SQLiteDatabase db = mContext.openOrCreateDatabase("kongunad.sqlite",
                    Context.MODE_PRIVATE, null);
            String query = "select * from Precription";

            Cursor dt = db.rawQuery(query, null);
            dt.moveToFirst();
            count = dt.getCount();
            dt.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * Click handler shared by the header icons, switching on the clicked view's id.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {

            case R.id.img_notification:
                // Opening notifications also finishes this screen, so it is rebuilt if the user
                // returns.
                startActivity(new Intent(IssuedMedicines.this, Notification_List.class));
                finish();
                break;

            case R.id.img_menuicon:
                PopupMenu popupMenu = new PopupMenu(IssuedMedicines.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu, popupMenu.getMenu());

                // Doctors get the menu without the bill, profile, logout, switch-profile and
                // feedback entries.
                if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Doctor")) {
                    popupMenu.getMenu().removeItem(R.id.item_bill);
                    popupMenu.getMenu().removeItem(R.id.item_myprofile);
                    popupMenu.getMenu().removeItem(R.id.item_log_out);
                    popupMenu.getMenu().removeItem(R.id.item_switch_profile);
                    popupMenu.getMenu().removeItem(R.id.item_feedback);
                }

                // Items are matched by their title text, case-insensitively, not by id, so
                // renaming a title in the menu resource silently disables its branch. LOGOUT is
                // matched with contains, and ABOUT US after trimming.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getTitle().toString().equalsIgnoreCase("HOME")) {

                            String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            // A LoginStatus other than Doctor or Patient leaves HOME doing
                            // nothing.
                            if (loginStatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(IssuedMedicines.this, DoctorHomeActivity.class));
                                finish();
                            } else if (loginStatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(IssuedMedicines.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (menuItem.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IssuedMedicines.this, AboutUsActivity.class));
                            finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IssuedMedicines.this, MyProfile.class));
                            finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // arrayList_ is cleared first because the placeholder and saved
                            // entries are appended to it again below; without this, each opening
                            // would add another copy.
                            arrayList_.clear();
                            shared_arrayList_.clear();

                            Gson gson = new Gson();
                            // An absent "loginlist" defaults to "[]", which Gson decodes into an
                            // empty list, so no dialog appears.
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");

                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(json, type);

                            if (shared_arrayList_.size() == 0) {

                            } else if (shared_arrayList_.size() > 0) {
                                System.out.println("@@ shared_arrayList size" + shared_arrayList_);
                                // Full-screen dialog that back and outside taps cannot dismiss;
                                // only Close or Submit end it.
                                final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.setContentView(R.layout.sidemenu_switch_profile);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);

                                Spinner spinner_mrno = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                                Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

                                String mrno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");

                                spinner_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // Position 0 is the placeholder and never triggers a
                                        // login.
                                        if (position > 0) {
                                            // the first callback comes from the preselection below
                                            if (flag_k > 0) {
                                                flag_k = 0;
                                            } else {
                                                // Because the placeholder sits at index 0 of
                                                // arrayList_, the spinner position indexes it
                                                // directly.
                                                str_mr_no = arrayList_.get(position).getLogin_PID();

                                                KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                            }
                                        }


                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                                // Placeholder row at index 0, which CustomListAdapterDate shows as
                                // "Select a MR.No - Name".
                                DataList dataList1 = new DataList();
                                dataList1.setLogin_PID("Select a MR.No");
                                dataList1.setLogin_patient_name("Name");
                                arrayList_.add(dataList1);
                                arrayList_.addAll(shared_arrayList_);
                                System.out.println("@@ arrayList size" + arrayList_.size());

                                // Finds the saved MRNo among the entries, ignoring case. flag_k is
                                // not reset before the search, so with no match it keeps its
                                // earlier value.
                                for (int i = 0; i < arrayList_.size(); i++) {
                                    if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(mrno)) {
                                        System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                        System.out.println("@@ Enter1" + mrno);
                                        flag_k = i;
                                        break;
                                    }
                                }

                                System.out.println("@@ flag_k" + flag_k);

                                adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                spinner_mrno.setAdapter(adapter_);
                                // Preselects the current patient, and the spinner reports this
                                // selection through onItemSelected. With flag_k at 2, that
                                // callback sees position 2 and flag_k 2, zeroes flag_k and skips
                                // the login; a later pick of position 3 then logs in with entry 3.
                                // When flag_k is 0, the callback has position 0 and is ignored
                                // anyway.
                                spinner_mrno.setSelection(flag_k);

                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Submit restarts the app at PatientHomePage in a cleared
                                        // task, whether or not another number was picked.
                                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        dialog.dismiss();
                                        mActivity.finish();
                                    }
                                });

                                Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                dialog.show();

                            }

                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IssuedMedicines.this, PatientReachus.class));
                            finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(IssuedMedicines.this, CallUs.class));
                            finish();
                        } else if (menuItem.getTitle().toString().contains("LOGOUT")) {
                            // Logout asks for confirmation first; only OK changes anything.
                            AlertDialog.Builder adb = new AlertDialog.Builder(IssuedMedicines.this);
                            adb.setCancelable(true);
                            adb.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            adb.setTitle("SUNRISE MEDICAL CENTRE");
                            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Clears every key held in the preferences behind
                                    // KongunadHospitalApp.editor, including LoginStatus, the login
                                    // list and the stored server flag, before LoginPage opens.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            adb.show();

                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
                break;

        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; a device
     * with no dialer gets a toast instead.
     */
    protected void makeCall(String from) {
        Log.i("Make call", "");

        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + from));

        try {
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches issued medicines for the from- and to-date and fills the list. result starts as
     * "Network Connection Error".
     */
    public class Issued_MedicinesTask extends AsyncTask<Void, Void, String> {
        String result = "Network Connection Error";
        String returncode = "";
        String p_otp = "";
        String Status = "";
        JSONObject json;
        JSONArray jsonArray;


        /**
         * When the device is offline, cancelling before the background work starts means neither
         * doInBackground nor onPostExecute runs. The user is sent to NetworkActivity with
         * from_activity 1, and this screen closes.
         */
        protected void onPreExecute() {

            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(IssuedMedicines.this)) {
                this.cancel(true);
                startActivity((new Intent(getApplicationContext(), NetworkActivity.class)).putExtra("from_activity", 1));
                finish();
            } else {
                // A spinner the user cannot dismiss; it stays until onPostExecute.
                dlgProgress = new ProgressDialog(IssuedMedicines.this);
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

            // The stored "flag" picks the base URL. 1 is saved when the reply parses as a
            // non-empty JSON array; the other address is saved and the call repeated once when the
            // reply is not JSON. The repeated reply is returned unchecked.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "PatientIssuedMedicine";
            SoapObject request = new SoapObject(
                    "http://tempuri.org/", "PatientIssuedMedicine");

            // The number stored under "MRI" is sent as both Patient_ID and UserID.
            String mrno = KongunadHospitalApp.sharedPreferences.getString(
                    "MRI", "");
            // Both sent as displayed, in "dd-MMM-yyyy" form, or blank until picked.
            String fdate = txtcal_from.getText().toString();
            String tdate = txtcal_to.getText().toString();

            // Any LoginStatus other than Doctor, including an empty one, is sent as Patient.
            if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Doctor")) {
                usertype = "Doctor";
            } else {
                usertype = "Patient";
            }


            request.addProperty("Patient_ID", mrno);
            request.addProperty("Date", fdate);
            request.addProperty("ToDate", tdate);
            request.addProperty("ScreenName", "Prescription_issued");
            request.addProperty("UserID", mrno);
            request.addProperty("UserType", usertype);
            request.addProperty("Type", "OPD");

            // The reply text is checked for null before any parsing; a null reply skips the flag
            // logic entirely.
            result = service.mobisoap("PatientIssuedMedicine",
                    "http://tempuri.org/", url,
                    "http://tempuri.org/PatientIssuedMedicine", request);
            if (result != null) {

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        // An empty array parses without error but leaves the stored flag as it
                        // was.
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // not JSON: retry against the alternate server
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    // Other base: a stored 2 becomes 1, and anything else, such as the default 0
                    // or 1, becomes 2. It is saved before the retry, so the next task starts from
                    // the new base even if this retry also fails.
                    url = Utility.CheckConnection1(flag) + "PatientIssuedMedicine";
                    result = service.mobisoap("PatientIssuedMedicine",
                            "http://tempuri.org/", url,
                            "http://tempuri.org/PatientIssuedMedicine", request);
                    e.printStackTrace();
                }
            } else {
                // After this dialog the task returns null, and onPostExecute then reaches its own
                // null branch.
                Utility.showMyDialog(mContext,
                        "Network Problem Please try again later.");

            }


            return result;
        }

        /**
         * Runs on the main thread, so every list and view update below happens there.
         */
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            if (result != null) {


                try {
                    // The reply must be a JSON array of objects that each carry Status; anything
                    // else lands in the JSONException branch.
                    jsonArray = new JSONArray(result);

                    // Each element carries its own Status. Every "Success" element replaces
                    // reportList and filterList1, and loadFliterMedicenDate rebuilds listTemp
                    // for every element.
                    for (int j = 0; j < jsonArray.length(); j++) {

                        Status = jsonArray.getJSONObject(j).getString("Status")
                                .toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            // Each detail object must hold MedicineName, Quantity, Date,
                            // Patient_ID, TYPE and DrName. getString throws JSONException for a
                            // missing key, so one incomplete row ends the parse in the catch
                            // below; rows added before it stay in reportList.
                            JSONArray jsonArrayList_Encounter = jsonArray
                                    .getJSONObject(j).getJSONArray(
                                            "IssuedMedicineDetail");
                            filterList1.clear();
                            reportList.clear();

                            for (int k = 0; k < jsonArrayList_Encounter.length(); k++) {

                                String date = "";
                                String medi_name = "";
                                String medi_quantity = "";
                                String patientId = "";
                                String drName = "";
                                String type = "";

                                medi_name = jsonArrayList_Encounter
                                        .getJSONObject(k).getString("MedicineName").toString();
                                medi_quantity = jsonArrayList_Encounter.getJSONObject(k)
                                        .getString("Quantity").toString();
                                date = jsonArrayList_Encounter
                                        .getJSONObject(k).getString("Date").toString();
                                patientId = jsonArrayList_Encounter
                                        .getJSONObject(k).getString("Patient_ID").toString();
                                type = jsonArrayList_Encounter
                                        .getJSONObject(k).getString("TYPE").toString();
                                drName = jsonArrayList_Encounter.getJSONObject(k).getString("DrName").toString();

                                // Turns the server timestamp into dd-MM-yyyy, e.g. a value whose
                                // date part is yyyy-03-05 becomes 05-03-yyyy, and the time is
                                // dropped. If parsing fails, the raw text is kept.
                                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.ENGLISH);

                                try {
                                    Date date_ = inputFormat.parse(date);
                                    DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                    date = outputFormat.format(date_);

                                } catch (Exception e) {

                                }

                                p = new PrescriptionValue();
                                // Numbering here restarts for each reply element;
                                // loadFliterMedicenDate renumbers the rows it keeps.
                                p.setSno("" + (k + 1));
                                p.setMedicine_name(medi_name);
                                p.setOrder_quantity(medi_quantity);
                                p.setDate(date);
                                p.setDrname(drName);
                                p.setPre_id(patientId);
                                p.setType(type);

                                reportList.add(p);
                                filterList1.add(p);

                            }

                            KongunadHospitalApp.editor.commit();

                            // Within the same call, this adapter is replaced by the one
                            // loadFliterMedicenDate sets on listTemp, so the screen ends up
                            // showing listTemp rather than reportList.
                            adapter = new MyListBaseAdapter(mContext, reportList);
                            listview.setAdapter(adapter);
                            listview.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);

                            loadFliterMedicenDate();

                        } else {
                            // A non-Success element hides the list and shows the message.
                            // loadFliterMedicenDate still rebuilds listTemp, including local rows,
                            // but the list stays hidden unless a later Success element makes it
                            // visible.
                            listview.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setText("No Medicines Found");
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            loadFliterMedicenDate();

                        }

                    }
                } catch (JSONException e) {
                    // Reached for a reply that is not a JSON array, such as a non-JSON reply to
                    // the retried call, or for a missing key.
                    e.printStackTrace();
                    listview.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Medicines Found");
                    // The adapter holds its list by reference, so notifying it refreshes from
                    // whatever that list now contains.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadFliterMedicenDate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext,
                            "Network Problem Please try again later.");
                    listview.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Medicines Found");
                }

            } else {
                // A null reply shows the dialog without touching the list, which keeps the rows of
                // the previous load.
                Utility.showMyDialog(mContext,
                        "Network Problem Please try again later.");

            }
        }
    }

    /**
     * Converts display text back to the numeric form the pickers compare, e.g. "05-Mar-yyyy" to
     * "05-03-yyyy". Month names are read in English, and unparsable input, including "", returns
     * "".
     */
    public String DateFormateSet(String s) {
        String output_date = "";
        DateFormat inputFormat = null;
        try {
            inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            Date date = inputFormat.parse(s);


            output_date = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output_date;

    }

    /**
     * Converts a day-month-year string with a numeric month into the display form, e.g. "5-3-yyyy"
     * becomes "05-Mar-yyyy": the day is padded to two digits and the month becomes its
     * three-letter English name. Returns "" when the input does not parse.
     */
    public String DateFormate(String s) {
        String output_date = "";
        DateFormat inputFormat = null;
        try {
            inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat1 = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat outputFormat2 = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat outputFormat3 = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            Date date = inputFormat.parse(s);

            String date_ = outputFormat1.format(date);
            // The month name is English, as DateFormateSet reads it back.
            String month = outputFormat2.format(date);
            // substring(0, 3) keeps three letters, and English short month names are already three
            // letters long.
            month = month.substring(0, 3);

            String yeaer = outputFormat3.format(date);

            System.out.println("@@ Finale Date : " + date_ + "-" + month + "-" + yeaer);

            output_date = outputFormat1.format(date) + "-" + month + "-" + outputFormat3.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output_date;
    }

    /**
     * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        View rowLayout;
    }

    /**
     * Same conversion as DateFormate done in a single format call, e.g. "5-3-yyyy" to
     * "05-Mar-yyyy"; unparsable input returns "".
     */
    public String DateFormate_(String date) {

        String output_date = "";
        DateFormat inputFormat = null;
        try {
            inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            Date date_ = inputFormat.parse(date);

            output_date = outputFormat.format(date_);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output_date;
    }

    /**
     * Rebuilds listTemp from reportList plus every row of the local Precription table, then
     * numbers all rows from 1. listTemp and set_report start empty on each run.
     */
    public void loadFliterMedicenDate() {
        listTemp.clear();
        set_report.clear();
        // keep one row per distinct date or doctor name
        if (reportList.size() > 0) {
            for (PrescriptionValue obj : reportList) {
                // Both the date and the doctor name go into the one set, and a row is kept when
                // either is new. Take rows (d1, A), (d1, A), (d1, B), (d2, A): the first is kept
                // for d1, the second is dropped, the third is kept for B and the fourth for d2.
                boolean unique = set_report.add(obj.getDate());
                boolean unique1 = set_report.add(obj.getDrname());
                if (unique) {
                    listTemp.add(obj);
                } else {
                    if (unique1) {
                        listTemp.add(obj);
                    }
                }
            }

        }
        try {
            // Local prescriptions are appended after the server rows without any date filtering.
            // If the database or table cannot be read, the exception is caught and listTemp keeps
            // the server rows.
            SQLiteDatabase db = mContext.openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);
            String selectQuery = "SELECT * FROM " + "Precription";
            Cursor dt = db.rawQuery(selectQuery, null);

            if (dt.getCount() > 0) {
                dt.moveToFirst();
                do {
                    PrescriptionValue values = new PrescriptionValue();
                    // Temporary number set to the row count; every row is renumbered below.
                    values.setSno("" + dt.getCount());
                    values.setMedicine_name(dt.getString(dt.getColumnIndex("medicine_name")));
                    values.setNo_days(dt.getString(dt.getColumnIndex("no_of_days")));
                    values.setNo_timesday(dt.getString(dt.getColumnIndex("no_times_day")));
                    values.setDoes(dt.getString(dt.getColumnIndex("dose")));
                    values.setOrder_quantity(dt.getString(dt.getColumnIndex("order_quantity")));
                    values.setDate(dt.getString(dt.getColumnIndex("date")));
                    values.setMeal(dt.getString(dt.getColumnIndex("meal")));
                    values.setDrname(dt.getString(dt.getColumnIndex("drname")));
                    values.setPre_id(dt.getString(dt.getColumnIndex("pre_id")));
                    listTemp.add(values);
                } while (dt.moveToNext());
            }
            dt.close();
            db.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Final numbering 1 to n across server and local rows, e.g. two kept server rows and one
        // local row become 1, 2 and 3.
        for (int i = 0; i < listTemp.size(); i++) {
            PrescriptionValue p = listTemp.get(i);
            p.setSno("" + (i + 1));
        }


        // A fresh adapter over listTemp keeps ListView positions aligned with the item-click
        // lookup in onCreate.
        adapter = new MyListBaseAdapter(mContext, listTemp);
        listview.setAdapter(adapter);
    }


    /**
     * Spinner adapter for the switch-profile dialog. getItem returns null, so the selection
     * listener reads arrayList_ directly instead.
     */
    public class CustomListAdapterDate extends BaseAdapter {

        Context context;
        ArrayList<DataList> arrayList;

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
            // Inflates a new row on every call instead of reusing the passed view; each row reads
            // "Login_PID - name".
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView textView_pro_mrnolist = view.findViewById(R.id.textView_pro_mrnolist);
            String mr_name = arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name();
            textView_pro_mrnolist.setText(mr_name);
            return view;
        }


    }

    /**
     * Row adapter for the medicine list. It keeps the list it is given rather than a copy, so
     * clearing or refilling that list changes what it reports after notifyDataSetChanged.
     */
    class MyListBaseAdapter extends BaseAdapter {
        private final LayoutInflater l_Inflater;
        private final ArrayList<PrescriptionValue> itemDetailsrrayList;


        public MyListBaseAdapter(Context context1, ArrayList<PrescriptionValue> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context1);
        }

        public int getCount() {
            return itemDetailsrrayList.size();
        }

        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.issuedmedicine_listitem, null);
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A row shows its number, doctor name and date; the medicine name and quantity are not
            // displayed.
            holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
            holder.vName.setText(itemDetailsrrayList.get(position).getDrname());
            holder.vTime.setText(itemDetailsrrayList.get(position).getDate());

            String medicineValue;
            int j, prescLength;

            prescLength = KongunadHospitalApp.sharedPreferences.getInt("Prescription_Length", 0);

            for (j = 0; j < prescLength; j++) {

                medicineValue = KongunadHospitalApp.sharedPreferences.getString("MedicineName_" + itemDetailsrrayList.get(position).getPre_id(), "");
                int flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_" + itemDetailsrrayList.get(position).getPre_id(), -1);
            }

            int flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_" + itemDetailsrrayList.get(position).getPre_id(), -1);
            medicineValue = KongunadHospitalApp.sharedPreferences.getString("MedicineName_" + itemDetailsrrayList.get(position).getPre_id(), "");

            // alternate row colours
            if (position % 2 == 0) {
                // Even positions get the first colour and odd ones the second, e.g. rows 0 and 2
                // share a colour.
                holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
            }
            return convertView;
        }


    }


}
