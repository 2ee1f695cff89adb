/*
 * Fetches the in-patient issued medicines for the patient id stored in preferences and lists them
 * as one row per newly seen date or doctor. On start, and again whenever a date is picked,
 * IpMedicinesTask sends a SOAP request with the calendar text as the date and parses the JSON
 * reply into PrescriptionValue items in the static reportList. loadFliterMedicenDate then reduces
 * those items to listTemp, appends rows from the local SQLite Precription table, renumbers them
 * and binds them to the list. Tapping a row saves its date under the "Date" preference and opens
 * IpMedicineList. A popup menu handles navigation, profile switching and logout, and back leads to
 * ViewPrescription.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import org.ksoap2.serialization.SoapObject;

public class IpMedicines extends AppCompatActivity {
    ListView listview;
    MyListBaseAdapter adapter;
    NetUtil netutil;
    ProgressDialog dlgProgress;
    TextView txtcal_from;
    /**
     * year, month and day hold today's date captured in onCreate and seed the date picker; month
     * is zero-based, as Calendar returns it.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private Calendar calendar2;
    private int year1;
    private int month1;
    private int day1;
    /**
     * flag selects the base address returned by Utility.CheckConnection1; the task reads it from
     * the "flag" preference and writes it back there.
     */
    int flag;
    public SoapService service;
    /**
     * from holds the date text last shown in txtcal_from, which the task sends as the Date
     * property.
     */
    String from = "";
    public String URL1 = "";


    Context mContext;
    Activity mActivity;
    /**
     * reportList and filterList1 are static, so every instance of this screen shares them;
     * onCreate replaces them with new lists before the first task runs, and both receive the same
     * PrescriptionValue objects from a reply.
     */
    static ArrayList<PrescriptionValue> reportList = new ArrayList<>();
    ArrayList<PrescriptionValue> prList;
    static ArrayList<PrescriptionValue> filterList1;
    /**
     * set_report records the dates and doctor names loadFliterMedicenDate has already seen during
     * its current run.
     */
    HashSet<String> set_report;
    PrescriptionValue p;
    /**
     * listTemp is the list bound to the ListView after filtering, and the click listener reads
     * rows from it by position, so the two stay in the same order.
     */
    ArrayList<PrescriptionValue> listTemp;


    public int flag_;
    /**
     * flag_k holds the spinner index of the current MR.No in the switch-profile dialog and also
     * acts as a one-shot guard against the first selection callback.
     */
    public int flag_k;
    /**
     * shared_arrayList_ holds the saved logins decoded from the loginlist preference; arrayList_
     * is that same list with a placeholder entry at index 0 for the spinner.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    public CustomListAdapterDate adapter_;

    /**
     * str_mr_no is the MR.No picked in the switch-profile spinner.
     */
    public String str_mr_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipmedicines);

        mContext = IpMedicines.this;
        mActivity = IpMedicines.this;
        listview = (ListView) findViewById(R.id.listView_patientReport);
        netutil = new NetUtil(this);

        // System back is routed through onBackPressed, so it leads to ViewPrescription.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed(); // Calls your overridden method
            }
        });

        TextView textHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);
        textHeaderTitle.setText("IP Medicines");

        ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        // The header shows the stored UNAME, or an empty name when none is stored.
        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderName)).setText(username);


        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);


        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        reportList = new ArrayList<>();
        filterList1 = new ArrayList<>();
        prList = new ArrayList<PrescriptionValue>();
        set_report = new HashSet<>();
        listTemp = new ArrayList<>();

        String lastvisit = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");

        // The first fetch sends whatever text the calendar view holds at start, because no date
        // has been picked yet.
        IpMedicinesTask rt = new IpMedicinesTask();
        rt.execute();

        ClickUserName mentry = new ClickUserName(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row's date under "Date" before opening IpMedicineList; this
                // screen then finishes, so it is no longer on the back stack.
                Intent detail = new Intent(IpMedicines.this, IpMedicineList.class);
                KongunadHospitalApp.editor.putString("Date", listTemp.get(position).getDate()).commit();
                startActivity(detail);
                finish();

            }
        });

    }

    /**
     * Rebuilds listTemp from reportList, keeping an item only when its date or its doctor name is
     * new. Then appends every row of the local Precription table, renumbers the result from 1 and
     * binds it with a new adapter. Example: rows (d1, DrA), (d1, DrA), (d1, DrB), (d2, DrA) keep
     * the first, third and fourth.
     */
    public void loadFliterMedicenDate() {

        boolean status_rep = false;
        boolean status_date = false;
        listTemp.clear();
        set_report.clear();

        if (reportList.size() > 0) {

            // keep one entry per new date or new doctor name
            for (PrescriptionValue item : reportList) {
                // set_report holds dates and doctor names in one set, cleared with listTemp at
                // the start of each run. Both add calls always run, so the name is recorded even
                // when a new date alone keeps the item.
                status_date = set_report.add(item.getDate());
                status_rep = set_report.add(item.getDrname());
                if (status_date) {
                    listTemp.add(item);
                } else if (status_rep) {
                    listTemp.add(item);
                }
            }
        }


        // Local rows are appended after the server rows without the date and name filter; any
        // exception here is only logged, and the rows already in listTemp stay.
        try {
            SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);
            Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM Precription", null);
            // An empty table skips the loop, which leaves listTemp as the filtered server rows.
            if (res.getCount() > 0) {
                res.moveToFirst();
                do {
                    PrescriptionValue p = new PrescriptionValue();
                    // This serial is overwritten by the renumbering loop below.
                    p.setSno("" + res.getCount());
                    p.setMedicine_name(res.getString(res.getColumnIndex("medicine_name")));
                    p.setNo_days(res.getString(res.getColumnIndex("no_of_days")));
                    p.setNo_timesday(res.getString(res.getColumnIndex("no_times_day")));
                    p.setDoes(res.getString(res.getColumnIndex("dose")));
                    p.setOrder_quantity(res.getString(res.getColumnIndex("order_quantity")));
                    p.setDate(res.getString(res.getColumnIndex("date")));
                    p.setMeal(res.getString(res.getColumnIndex("meal")));
                    p.setDrname(res.getString(res.getColumnIndex("drname")));
                    p.setPre_id(res.getString(res.getColumnIndex("pre_id")));

                    listTemp.add(p);


                } while (res.moveToNext());
                res.close();
                sqLiteDatabase.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Numbering follows display order, so server and local rows are numbered 1 to n together.
        for (int k = 0; k < listTemp.size(); k++) {
            listTemp.get(k).setSno("" + (k + 1));

        }

        // This new adapter replaces the one onPostExecute bound to reportList, so the visible rows
        // are listTemp.
        adapter = new MyListBaseAdapter(mContext, listTemp);
        listview.setAdapter(adapter);
    }

    /**
     * Caches a row's child views in the row's tag, so getView can rebind a reused row without
     * looking them up again.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        ImageView img;
        View rowLayout;

    }

    /**
     * Binds PrescriptionValue items to issuedmedicine_listitem rows showing serial, doctor name
     * and date; it keeps the list reference it was given, so later changes to that list appear
     * after notifyDataSetChanged.
     */
    class MyListBaseAdapter extends BaseAdapter {

        private final LayoutInflater l_Inflater;
        private final ArrayList<PrescriptionValue> itemDetailsrrayList;

        public MyListBaseAdapter(Context context, ArrayList<PrescriptionValue> results) {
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
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to reinflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.issuedmedicine_listitem, null);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
            holder.vName.setText(itemDetailsrrayList.get(position).getDrname());
            holder.vTime.setText(itemDetailsrrayList.get(position).getDate());

            int sizes = KongunadHospitalApp.sharedPreferences.getInt("Prescription_Length", 0);
            for (int i = 0; i < sizes; i++) {
                int flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_" + itemDetailsrrayList.get(position).getPre_id(), -1);
                String str_id = KongunadHospitalApp.sharedPreferences.getString("MedicineName_" + itemDetailsrrayList.get(position).getPre_id(), "");
            }
            int flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_" + itemDetailsrrayList.get(position).getPre_id(), -1);
            String str_id = KongunadHospitalApp.sharedPreferences.getString("MedicineName_" + itemDetailsrrayList.get(position).getPre_id(), "");

            // alternate row colours
            if (position % 2 == 0) {
                // The colour depends only on position, so rows keep alternating whatever items the
                // filter leaves.
                holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
            }

            return convertView;
        }
    }

    /**
     * Handles clicks on the header menu icon and on the notification icon, chosen by view id.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {


            case R.id.img_menuicon:

                final PopupMenu menu = new PopupMenu(IpMedicines.this, view);
                menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());

                // For a Doctor login status, the bill, profile, logout, switch-profile and
                // feedback items are removed, so their branches below can only run for other
                // statuses.
                String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if (loginStatus.equalsIgnoreCase("Doctor")) {
                    menu.getMenu().removeItem(R.id.item_bill);
                    menu.getMenu().removeItem(R.id.item_myprofile);
                    menu.getMenu().removeItem(R.id.item_log_out);
                    menu.getMenu().removeItem(R.id.item_switch_profile);
                    menu.getMenu().removeItem(R.id.item_feedback);

                }

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by title text, ignoring case, so a changed menu title
                        // changes which branch runs; ABOUT US is also trimmed, and logout matches
                        // any title that contains LOGOUT.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

                            startActivity(new Intent(IpMedicines.this, DoctorHomeActivity.class));
                            finish();
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IpMedicines.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IpMedicines.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // arrayList_ is cleared, so reopening the dialog does not add the
                            // placeholder and the saved logins a second time.
                            arrayList_.clear();
                            shared_arrayList_.clear();

                            Gson gson = new Gson();
                            // The "[]" default decodes to an empty list, so with no saved logins
                            // no dialog is shown.
                            String json_ = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type_ = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(json_, type_);
                            if (shared_arrayList_.size() != 0 && shared_arrayList_.size() > 0) {

                                System.out.println("@@ shared_arrayList size" + shared_arrayList_);

                                //Default Mrno layout listview
                                final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.setContentView(R.layout.sidemenu_switch_profile);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                Spinner spinner_pro_mrno = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                                Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                                String mrno_sp = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");


                                spinner_pro_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Index 0 is the placeholder and never logs in. The
                                        // setSelection(flag_k) below fires this listener while
                                        // flag_k is still above zero, so that call only resets
                                        // flag_k; a later pick of index i logs in with
                                        // arrayList_.get(i).getLogin_PID().
                                        if (i > 0) {
                                            if (flag_k > 0) {
                                                flag_k = 0;
                                            } else {
                                                str_mr_no = arrayList_.get(i).getLogin_PID();

                                                KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {


                                    }
                                });

                                // The placeholder shows in the spinner as "Select a MR.No - Name".
                                DataList data = new DataList();
                                data.setLogin_PID("Select a MR.No");
                                data.setLogin_patient_name("Name");
                                arrayList_.add(data);


                                arrayList_.addAll(shared_arrayList_);

                                System.out.println("@@ arrayList size" + arrayList_.size());

                                // Finds the spinner index of the MR.No stored in preferences. For
                                // example, a match with the second saved login sets flag_k to 2,
                                // because the placeholder occupies index 0. With no match, flag_k
                                // keeps its previous value.
                                for (int k = 0; k < arrayList_.size(); k++) {
                                    if (arrayList_.get(k).getLogin_PID().equalsIgnoreCase(mrno_sp)) {
                                        System.out.println("@@ Enter" + arrayList_.get(k).getLogin_PID());
                                        System.out.println("@@ Enter1" + mrno_sp);
                                        flag_k = k;
                                        break;
                                    }
                                }
                                System.out.println("@@ flag_k" + flag_k);


                                adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                spinner_pro_mrno.setAdapter(adapter_);
                                spinner_pro_mrno.setSelection(flag_k);


                                // Submit starts PatientHomePage in a cleared task, so every
                                // earlier screen of the task is removed.
                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        dialog.dismiss();
                                        mActivity.finish();
                                    }
                                });
                                // Close only cancels the dialog and makes no other call.
                                Button onNo = (Button) dialog.findViewById(R.id.btnClose);
                                onNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                dialog.show();


                            }

                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IpMedicines.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);


                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(IpMedicines.this, CallUs.class));
                            finish();

                        } else if (item.getTitle().toString().contains("LOGOUT")) {

                            // Logout asks for confirmation first; Cancel only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(IpMedicines.this);
                            builder.setCancelable(true);
                            builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            builder.setTitle("KONGUNAD HOSPITALS");
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                             int which) {
                                            dialog.cancel();
                                        }
                                    });

                            builder.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                             int which) {
                                            dialog.cancel();
                                            // OK clears every stored preference through the shared
                                            // editor, then opens LoginPage and finishes this
                                            // screen.
                                            KongunadHospitalApp.editor.clear().commit();
                                            Intent intent = new Intent(mActivity, LoginPage.class);
                                            mActivity.startActivity(intent);
                                            mActivity.finish();


                                        }
                                    });


                            builder.show();
                        }
                        // Returning false reports the click as not handled to the popup.
                        return false;
                    }
                });
                menu.show();
                break;

            // The notification icon opens Notification_List and finishes this screen.
            case R.id.img_notification:
                startActivity(new Intent(IpMedicines.this, Notification_List.class));
                finish();
                break;

        }
    }


    /**
     * Shows the activity-managed dialog with id 999, which onCreateDialog builds.
     */
    public void setDate(View view) {
        showDialog(999);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and then reused, so the picker starts at the date
        // captured in onCreate, and later openings show that same dialog again.
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }


        // Any other id gets no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int selectedYear, int selectedMonth, int selectedDay) {
            // the picker's month is zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);

        }
    };

    /**
     * Shows the picked date through DateFormate, saves it in from, then clears the working lists
     * and starts a new fetch for that date. Every branch passes the same unpadded day-month-year
     * text and leaves padding to DateFormate: day 5, month 3 gives 5-3 plus the year, shown as
     * 05-Mar plus the year.
     */
    private void showDate(int year, int month, int day) {


        if ((day + "").length() == 1 && (month + "").length() == 1) {
            txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
            from = txtcal_from.getText().toString();
        } else if ((day + "").length() == 1) {
            txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
            from = txtcal_from.getText().toString();
        } else if ((month + "").length() == 1) {
            txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
            from = txtcal_from.getText().toString();
        } else {
            txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
            from = txtcal_from.getText().toString();
        }


        // The task clears reportList only on a Success reply, so clearing here stops a failed
        // fetch from showing the previous date's rows.
        listTemp.clear();
        reportList.clear();
        set_report.clear();
        IpMedicinesTask rt = new IpMedicinesTask();
        rt.execute();

    }


    /******************************DateFormate**************************************/

    public String DateFormate(String string) {
        // Parses day-month-year text and rebuilds it as a two-digit day, a three-letter English
        // month and a four-digit year, so day 5, month 3 becomes 05-Mar plus the year; on a parse
        // error it returns the empty string.
        String output = "";
        try {
            String inputPattern = "dd-MM-yyyy";
            String outputPatterns = "dd-MMM-yyyy";
            DateFormat output_day = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat output_month = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat _year = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            Date date = null;
            String str = null;
            // Parsing and the dd, MMM and yyyy formatters all use Locale.ENGLISH.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            // SimpleDateFormat is lenient by default, so out-of-range values roll over instead of
            // failing: day 32 of month 1 comes out as 01-Feb.
            date = inputFormat.parse(string);
            String fd = output_day.format(date);//dd
            String fm = output_month.format(date);//MMM
            String fy = _year.format(date);//yyyy
            output = output_month.format(date);
            // Keeps the first three characters of the English month text.
            str = output.substring(0, 3);

            System.out.println("@@ Finale Date : " + fd + "-" + str + "-" + fy);

            output = fd + "-" + str + "-" + fy;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Does the same conversion as DateFormate with a single dd-MMM-yyyy formatter, and returns the
     * empty string when parsing fails.
     */
    public String DateFormate_(String string) {
        String output = "";
        try {
            String inputPattern = "dd-MM-yyyy";
            String outputPatterns = "dd-MMM-yyyy";

            Date date = null;
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            date = inputFormat.parse(string);

            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPatterns, Locale.ENGLISH);
            output = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Fetches the issued-medicine list for the date in txtcal_from and feeds it into reportList
     * and the filtered view; result starts as an error text and is replaced by the service reply.
     */
    public class IpMedicinesTask extends AsyncTask<Void, Void, String> {
        String result = "Network Connection Error";

        JSONArray jsonArray;

        String Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a connection the task is cancelled and NetworkActivity opens with
            // from_activity 1; a cancelled AsyncTask does not call onPostExecute, so the list is
            // left as it was.
            boolean status = KongunadHospitalApp.appContext.isOnlineNoDlg(IpMedicines.this);
            if (!status) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();

            } else {
                // The spinner dialog blocks touches and back until onPostExecute dismisses it.
                dlgProgress = new ProgressDialog(IpMedicines.this);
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


            // The stored flag picks the base address from CheckConnection1, and it is 0 when
            // nothing has been stored.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);


            String URL = Utility.CheckConnection1(flag) + "PatientIssuedMedicine";
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "PatientIssuedMedicine";
            String SOAP_ACTION = "http://tempuri.org/PatientIssuedMedicine";
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            String MRI = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            // The Date property carries the calendar text, for example 05-Mar plus the year after
            // a pick.
            from = txtcal_from.getText().toString();


            // The same MRI preference value is sent as both the patient id and the user id.
            Request.addProperty("Patient_ID", MRI);
            Request.addProperty("Date", from);
            Request.addProperty("ScreenName", "IP Medicine");
            Request.addProperty("UserID", MRI);
            Request.addProperty("UserType", "Doctor");
            Request.addProperty("Type", "IPD");

            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, Request);
            if (result != null) {
                try {


                    // A reply that parses as a non-empty JSON array marks connection 1 as working
                    // for later requests.
                    JSONArray responseArray = new JSONArray(result);


                    if (responseArray.length() > 0) {

                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();


                    }


                } catch (JSONException e) {
                    // retry against the alternate connection
                    flag = flag == 2 ? 1 : 2;
                    // The switched flag is stored before the retry, so later requests also start
                    // from the other connection: flag 2 becomes 1, and 0 or 1 becomes 2. The
                    // retried reply is returned without being parsed here.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();

                    URL = Utility.CheckConnection1(flag) + METHOD_NAME;
                    result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, Request);
                    e.printStackTrace();
                }
            } else {
                // A null reply skips parsing and returns null, which onPostExecute also reports as
                // a network problem.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The null check covers the case where no progress dialog was created.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    // Each top-level object is handled in turn. A Success object replaces
                    // reportList and filterList1 with its IssuedMedicineDetail rows, so with
                    // several Success objects only the last one's rows remain. Any non-Success
                    // object hides the list.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        Status = jsonArray.getJSONObject(j).getString("Status")
                                .toString();

                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray jsonShedule = jsonArray.getJSONObject(j).getJSONArray("IssuedMedicineDetail");

                            filterList1.clear();
                            reportList.clear();

                            for (int i = 0; i < jsonShedule.length(); i++) {

                                String MedicineName = jsonShedule.getJSONObject(i).getString("MedicineName").toString();
                                String Quantity = jsonShedule.getJSONObject(i).getString("Quantity").toString();
                                String date = jsonShedule.getJSONObject(i).getString("Date").toString();
                                String Pre_id = jsonShedule.getJSONObject(i).getString("Patient_ID").toString();
                                String TYPE = jsonShedule.getJSONObject(i).getString("TYPE").toString();
                                String DrName = jsonShedule.getJSONObject(i).getString("DrName").toString();


                                // Server dates in yyyy-MM-ddThh:mm:ss form become dd-MM-yyyy, the
                                // text that loadFliterMedicenDate groups by, the row shows and a
                                // tap stores; a date that fails to parse is kept as sent.
                                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.ENGLISH);
                                try {
                                    Date date_string = dateformat.parse(date);
                                    dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                    date = dateformat.format(date_string);
                                } catch (Exception e) {

                                }


                                // Each item goes into both reportList and filterList1 as the same
                                // object, numbered from 1 in reply order.
                                p = new PrescriptionValue();

                                p.setSno("" + (i + 1));
                                p.setMedicine_name(MedicineName);
                                p.setOrder_quantity(Quantity);
                                p.setDate(date);
                                p.setDrname(DrName);
                                p.setPre_id(Pre_id);
                                p.setType(TYPE);


                                reportList.add(p);


                                filterList1.add(p);
                            }

                            KongunadHospitalApp.editor.commit();
                            // loadFliterMedicenDate replaces this adapter over reportList at once
                            // with one over the filtered listTemp.
                            adapter = new MyListBaseAdapter(mContext, reportList);
                            listview.setAdapter(adapter);

                            listview.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);

                            loadFliterMedicenDate();


                        } else {

                            // A non-Success reply still runs loadFliterMedicenDate, so local
                            // Precription rows and any remaining reportList rows are bound, but
                            // the list stays hidden.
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
                    // A reply that is not valid JSON, or that lacks an expected field, is handled
                    // like a non-Success reply.
                    e.printStackTrace();
                    listview.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Medicines Found");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    loadFliterMedicenDate();
                } catch (NullPointerException e) {

                    // A NullPointerException while reading the reply shows the network dialog and
                    // the empty message without running loadFliterMedicenDate.
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                    listview.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Medicines Found");


                }
            } else {

                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }

    }

    /**
     * Back, from the system button or from the dispatcher callback, always opens ViewPrescription
     * and finishes this screen.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(IpMedicines.this, ViewPrescription.class));
        finish();
    }

    /**
     * Spinner adapter for the switch-profile dialog that shows each entry as Login_PID, a dash and
     * the patient name. getItem returns null and getItemId returns 0, so entries must be read from
     * arrayList_ by position, as the selection listener does.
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

            // A new row is inflated on every call, and the passed view is not reused.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView textView_pro_mrnolist = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            textView_pro_mrnolist.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());


            return view;
        }
    }
}
