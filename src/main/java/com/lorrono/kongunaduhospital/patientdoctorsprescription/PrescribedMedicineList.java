/*
 * Shows the medicines prescribed on one chosen date and opens a details screen for a tapped row.
 * onCreate reads the selected date from shared preferences and copies the matching entries from
 * the static PrescribedMedicines.reportList into this screen's own reportList. MyListBaseAdapter
 * shows that list, and the click handler reads the same list by position. Two date pickers fill
 * the from and to fields in dd-MMM-yyyy form, check each pick against the other field, and empty
 * the list on each accepted pick. A popup menu handles navigation, profile switching through a
 * spinner of saved logins, and logout, while back returns to PrescribedMedicines.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.PrescriptionValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PrescribedMedicineList extends AppCompatActivity {
    Activity mActivity;
    Context mContext;
    /**
     * Holds only the rows for the selected date. The adapter holds this same list object, so
     * clearing it in showDate or showDate1 and then calling notifyDataSetChanged empties the
     * screen.
     */
    ArrayList<PrescriptionValue> reportList;
    ListView listview;
    PrescriptionValue p;
    /**
     * The date key read from the "Date" preference in onCreate. A row is kept when its date equals
     * this value, ignoring case.
     */
    String m_date = "";
    NetUtil netutil;
    ProgressDialog dlgProgress;
    public SoapService service;
    public String URL1 = "";
    public int flag_;
    TextView txtcal_from, txtcal_to;
    /**
     * The starting date for the from picker (year, month, day) and the to picker (year1, month1,
     * day1). Month is zero-based, as Calendar returns it.
     */
    private int year, month, day, day1, month1, year1;
    private Calendar calendar, calendar2;
    /**
     * The saved logins decoded from the "loginlist" JSON preference. arrayList_ holds a
     * placeholder row followed by these same entries, and it is what the switch-profile spinner
     * shows.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    public CustomListAdapterDate adapter_;
    /**
     * When a match is found, this is set to the index of the saved MR.No in arrayList_. It is used
     * both to preselect the spinner and to skip the selection event that preselection fires.
     */
    public int flag_k;
    /**
     * The MR.No of the login chosen in the spinner, passed to the application class's patient
     * login call.
     */
    public String str_mr_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescribedmedicineslist);
        mContext = this;
        mActivity = this;
        listview = findViewById(R.id.listView_doct_list);
        netutil = new NetUtil(PrescribedMedicineList.this);

        TextView headertitle = (TextView) findViewById(R.id.textHeaderTitle);
        headertitle.setText("Prescribed Medicines");
        // The notification icon is shown only for a "Patient" login status. Any other value,
        // including the empty default, hides it.
        String status_ = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (status_.equalsIgnoreCase("Patient")) {
            findViewById(R.id.img_notification).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img_notification).setVisibility(View.GONE);
        }
        // Sends the system back gesture through the overridden onBackPressed, so back reopens
        // PrescribedMedicines instead of only closing this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        String str_name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textHeaderName = (TextView) findViewById(R.id.textHeaderName);
        textHeaderName.setText(str_name);

        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
        txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);

        // Both calendars read today's date. They only seed the initial date shown by the two
        // pickers.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar2 = Calendar.getInstance();
        year1 = calendar2.get(Calendar.YEAR);
        month1 = calendar2.get(Calendar.MONTH);
        day1 = calendar2.get(Calendar.DAY_OF_MONTH);

        reportList = new ArrayList<>();
        new ClickUserName(PrescribedMedicineList.this);
        // The date chosen on the previous screen. With the empty default, only source rows whose
        // date is also empty would match.
        m_date = KongunadHospitalApp.sharedPreferences.getString("Date", "");

        // Scans the list that PrescribedMedicines filled, so that list must already hold data when
        // this screen opens. Each matching entry is copied field by field into a new
        // PrescriptionValue. For example, with three source rows of which two carry date D,
        // reportList gets those two rows in source order.
        for (int i = 0; i < PrescribedMedicines.reportList.size(); i++) {
            if (m_date.equalsIgnoreCase(PrescribedMedicines.reportList.get(i).getDate())) {
                String medicine_name_ = PrescribedMedicines.reportList.get(i).getMedicine_name();
                String order_quantity_ = PrescribedMedicines.reportList.get(i).getOrder_quantity();
                String Date_ = PrescribedMedicines.reportList.get(i).getDate();
                String DoctorName_ = PrescribedMedicines.reportList.get(i).getDrname();
                String Pre_ID_ = PrescribedMedicines.reportList.get(i).getPre_id();
                String Type_ = PrescribedMedicines.reportList.get(i).getType();

                PrescriptionValue p = new PrescriptionValue();
                p.setMedicine_name(medicine_name_);
                p.setOrder_quantity(order_quantity_);
                p.setDate(Date_);
                p.setDrname(DoctorName_);
                p.setPre_id(Pre_ID_);
                p.setType(Type_);
                p.setDoes(PrescribedMedicines.reportList.get(i).getDoes());
                p.setNo_days(PrescribedMedicines.reportList.get(i).getNo_days());
                p.setNo_timesday(PrescribedMedicines.reportList.get(i).getNo_timesday());
                p.setMeal(PrescribedMedicines.reportList.get(i).getMeal());
                reportList.add(p);
            }
        }
        // The adapter stores a reference to reportList, so later changes to the list appear once
        // notifyDataSetChanged is called.
        listview.setAdapter(new MyListBaseAdapter(mContext, reportList));
        TextView txt_nor = findViewById(R.id.textView_nodata);
        // The no-data label shows only when no row matched the date.
        txt_nor.setVisibility(reportList.size() > 0 ? View.GONE : View.VISIBLE);

        // The position indexes reportList directly because the adapter shows rows in the same
        // order. The chosen row's fields go into the intent as string extras under these keys.
        // Calling finish removes this screen from the back stack.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_ = new Intent(PrescribedMedicineList.this, PrescribedMedicinesDetails.class);
                intent_.putExtra("Does", reportList.get(position).getDoes());
                intent_.putExtra("Medici", reportList.get(position).getMedicine_name());
                intent_.putExtra("Day", reportList.get(position).getNo_days());
                intent_.putExtra("Times", reportList.get(position).getNo_timesday());
                intent_.putExtra("OrderQuantity", reportList.get(position).getOrder_quantity());
                intent_.putExtra("Date", reportList.get(position).getDate());
                intent_.putExtra("Meal", reportList.get(position).getMeal());
                intent_.putExtra("DoctorName", reportList.get(position).getDrname());
                intent_.putExtra("Pre_ID", reportList.get(position).getPre_id());
                startActivity(intent_);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(PrescribedMedicineList.this, PrescribedMedicines.class));
        finish();
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        View rowLayout;
    }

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
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in the recycled view's tag is reused.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.prescribedmedicinelist_listitem, null);
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The serial number is 1-based, so position 0 shows "1".
            holder.vSno.setText("" + (position + 1));
            holder.vName.setText(itemDetailsrrayList.get(position).getMedicine_name());
            holder.vTime.setText(itemDetailsrrayList.get(position).getNo_timesday());
            // Alternating backgrounds: even positions, which appear as rows 1, 3, 5 and so on, get
            // the first colour, and odd positions get the second.
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
            }
            return convertView;
        }
    }

    public void setDate(View view) {
        // Opens the from-date picker through the managed dialog id 999, which onCreateDialog maps
        // to myDateListener.
        showDialog(999);
    }

    public void setDate1(View view) {
        // Opens the to-date picker through the managed dialog id 998, which is handled by
        // myDateListener1.
        showDialog(998);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        } else if (id == 998) {
            return new DatePickerDialog(this, myDateListener1, year1, month1, day1);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(android.widget.DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so adding 1 gives the calendar month. For example,
            // a pick of 5 March 2024 arrives as (2024, 2, 5) and is passed on as (2024, 3, 5).
            showDate(selectedYear, selectedMonth + 1, selectedDay);
            String date = selectedDay + "";
            String month = (selectedMonth + 1) + "";
            if (date.length() == 1) {
                date = "0" + selectedDay + "";
            }
            if (month.length() == 1) {
                month = "0" + (selectedMonth + 1) + "";
            }
        }
    };
    private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(android.widget.DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Same month shift as the from picker, with the result passed to showDate1 for the to
            // field.
            showDate1(selectedYear, selectedMonth + 1, selectedDay);
            String date = selectedDay + "";
            String month = (selectedMonth + 1) + "";
            if (date.length() == 1) {
                date = "0" + selectedDay + "";
            }
            if (month.length() == 1) {
                month = "0" + (selectedMonth + 1) + "";
            }
        }
    };

    /**
     * Sets the from date. If either field is empty, the pick is taken as is. Otherwise it must not
     * be after the to date, and an equal date is accepted. Each accepted pick empties reportList,
     * and the list shows it.
     * A parse failure, such as an unreadable to field, is only logged and leaves the field
     * unchanged.
     */
    private void showDate(int year, int month, int day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            if (txtcal_to.getText().toString().equalsIgnoreCase("") || txtcal_from.getText().toString().equalsIgnoreCase("")) {
                txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
                reportList.clear();

            } else {
                // The pick is rebuilt from unpadded numbers such as "5-3-2024", which the lenient
                // dd-MM-yyyy parse accepts. The to field's dd-MMM-yyyy text is first turned back
                // into numeric form by DateFormateSet.
                Date date1 = format.parse(day + "-" + month + "-" + year);
                Date date2 = format.parse(DateFormateSet(txtcal_to.getText().toString()));
                // Both dates are parsed at midnight, so picking the same day as the to date
                // compares as 0 and is accepted.
                if (date1.compareTo(date2) > 0) {
                    Toast.makeText(getApplicationContext(), "Please select a before date", Toast.LENGTH_SHORT).show();
                } else if (date1.compareTo(date2) < 0 || (date1.compareTo(date2) == 0)) {
                    txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
                    reportList.clear();

                } else {
                    txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
                    reportList.clear();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Does the same job as showDate, but for the to field. When both fields hold text, a pick
     * earlier than the from date gets a toast and is not written; a later or equal pick is written
     * and empties reportList. When either field is empty, the pick is written without any check. A
     * parse failure is only logged.
     */
    private void showDate1(int year, int month, int day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            if (txtcal_to.getText().toString().equalsIgnoreCase("") || txtcal_from.getText().toString().equalsIgnoreCase("")) {
                txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
                reportList.clear();

            } else {
                // Here date2 is the from date and date1 is the pick, the reverse of showDate, so
                // the less-than test rejects picks that come before the from date.
                Date date2 = format.parse(DateFormateSet(txtcal_from.getText().toString()));
                Date date1 = format.parse(day + "-" + month + "-" + year);
                if (date1.compareTo(date2) < 0) {
                    Toast.makeText(getApplicationContext(), "Please select a after date", Toast.LENGTH_SHORT).show();
                } else if (date1.compareTo(date2) > 0 || (date2.compareTo(date1) == 0)) {
                    if (date1 == null || date2 == null) {
                        txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
                        Toast.makeText(getApplicationContext(), "Please select date", Toast.LENGTH_SHORT).show();

                    } else {
                        txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
                        reportList.clear();
                    }
                } else {
                    txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
                    reportList.clear();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Turns display text such as "05-Mar-2024" into "05-03-2024" so it can be parsed in numeric
     * form. Text that does not parse, including an empty field, gives "". The caller's own parse
     * of "" then throws ParseException, which the caller catches.
     */
    public String DateFormateSet(String date) {
        String datesend = "";
        try {
            DateFormat sdfin = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat sdfout = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date dates = sdfin.parse(date);
            datesend = sdfout.format(dates);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return datesend;
    }

    /**
     * Builds the display form of a numeric date, e.g. "5-3-2024" becomes "05-Mar-2024".
     * Single-digit day and month are accepted because the parse is lenient. The month name is
     * English and is cut to three characters. Returns "" when parsing
     * fails.
     */
    public String DateFormate(String dateget) {
        String mon = null, year = null;
        String daf = "";
        try {
            DateFormat sdfin = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat sdfout = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat dayf = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat monf = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat yearf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            Date date = sdfin.parse(dateget);
            // For example, "5-3-2024" parses to 5 March 2024, after which dayf gives "05", monf
            // gives "Mar" and yearf gives "2024".
            daf = dayf.format(date);
            mon = monf.format(date);
            mon = mon.substring(0, 3);
            year = yearf.format(date);
            System.out.println("@@ Finale Date : " + daf + "-" + mon + "-" + year);

            daf = daf + "-" + mon + "-" + year;

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return daf;
    }

    /**
     * Converts numeric dd-MM-yyyy text to dd-MMM-yyyy in a single format call, so "05-03-2024"
     * becomes "05-Mar-2024". Returns "" when parsing fails.
     */
    public String DateFormate_(String date) {

        String datesend = "";
        try {
            DateFormat sdfin = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat sdfout = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date dates = sdfin.parse(date);
            datesend = sdfout.format(dates);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datesend;
    }

    /**
     * Dispatches on the clicked view's id. The menu icon opens the options popup, and the
     * notification icon opens the notification list and closes this screen.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:
                PopupMenu menu = new PopupMenu(PrescribedMedicineList.this, v);
                menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());

                // A "Doctor" login loses the bill, profile, logout, switch-profile and feedback
                // items; every other status keeps the full menu.
                String status_ = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if (status_.equalsIgnoreCase("Doctor")) {
                    menu.getMenu().removeItem(R.id.item_bill);
                    menu.getMenu().removeItem(R.id.item_myprofile);
                    menu.getMenu().removeItem(R.id.item_log_out);
                    menu.getMenu().removeItem(R.id.item_switch_profile);
                    menu.getMenu().removeItem(R.id.item_feedback);

                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their shown title, ignoring case, so a title that
                        // matches none of these strings does nothing. Most branches open another
                        // screen and finish this one.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

                            String loginstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            // HOME opens the doctor home or the patient home depending on the
                            // login status. Any other status leaves the user on this screen.
                            if (loginstatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(PrescribedMedicineList.this, DoctorHomeActivity.class));
                                finish();
                            } else if (loginstatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(PrescribedMedicineList.this, PatientHomePage.class));
                                finish();
                            }

                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US") ) {
                            startActivity(new Intent(PrescribedMedicineList.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(PrescribedMedicineList.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();

                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // Both lists are emptied first, so opening the dialog again does not
                            // stack duplicate rows. The saved logins are then decoded from JSON,
                            // with an empty array as the default, and the dialog opens only when
                            // at least one login is saved.
                            arrayList_.clear();
                            shared_arrayList_.clear();

                            Gson gson = new Gson();
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(json, type);
                            if (shared_arrayList_.size() != 0) {
                                if (shared_arrayList_.size() > 0) {
                                    System.out.println("@@ shared_arrayList size" + shared_arrayList_);
                                    // A full-screen dialog that cannot be dismissed by back or by
                                    // touching outside it. Only its Submit and Close buttons leave
                                    // it.
                                    final Dialog custom = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    custom.setContentView(R.layout.sidemenu_switch_profile);
                                    custom.setCancelable(false);
                                    custom.setCanceledOnTouchOutside(false);
                                    Spinner spinner_pro_mrno_list = custom.findViewById(R.id.spinner_pro_mrno);
                                    Button btnSubmit = (Button) custom.findViewById(R.id.btnSubmit);
                                    String savedMrNO = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");
                                    spinner_pro_mrno_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            // Position 0 is the placeholder row and is ignored.
                                            // Any other selection, once the preselect event has
                                            // been skipped, logs in at once with that row's
                                            // Login_PID, before Submit is pressed.
                                            if (position > 0) {
                                                // the first selection comes from preselecting the saved MR.No; skip it once
                                                if (flag_k > 0) {
                                                    flag_k = 0;
                                                } else {
                                                    str_mr_no = arrayList_.get(position).getLogin_PID();
                                                    KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                                }

                                            }

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });


                                    // The placeholder row sits at index 0, so each saved login's
                                    // spinner position is one higher than its index in
                                    // shared_arrayList_. For example, with two saved logins the
                                    // spinner has three rows, and the second login is at position
                                    // 2.
                                    DataList dt_ = new DataList();
                                    dt_.setLogin_PID("Select a MR.No");
                                    dt_.setLogin_patient_name("Name");
                                    arrayList_.add(dt_);
                                    arrayList_.addAll(shared_arrayList_);
                                    System.out.println("@@ arrayList size" + arrayList_.size());
                                    // Looks up the saved MR.No, ignoring case, and stops at the
                                    // first match. The matching index is stored in flag_k for
                                    // preselection.
                                    for (int i = 0; i < arrayList_.size(); i++) {
                                        if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(savedMrNO)) {
                                            System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                            System.out.println("@@ Enter1" + savedMrNO);
                                            flag_k = i;
                                            break;
                                        }
                                    }
                                    System.out.println("@@ flag_k" + flag_k);
                                    adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                    spinner_pro_mrno_list.setAdapter(adapter_);
                                    // Preselecting fires onItemSelected with flag_k's position,
                                    // and the flag check in that listener consumes this event
                                    // instead of logging in again.
                                    spinner_pro_mrno_list.setSelection(flag_k);
                                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Submit opens the patient home in a fresh task, which
                                            // clears every earlier activity from the back stack,
                                            // and then closes the dialog and this screen.
                                            mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            custom.dismiss();
                                            mActivity.finish();
                                        }
                                    });

                                    Button btnClose = (Button) custom.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Close only dismisses the dialog and does not open
                                            // another screen.
                                            custom.cancel();
                                        }
                                    });
                                    custom.show();
                                }
                            }

                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(PrescribedMedicineList.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP is handled by the application class and does not finish this
                            // screen.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(PrescribedMedicineList.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {

                            // Logout first asks for confirmation. Ok clears every stored
                            // preference through the shared editor, using commit so the write
                            // happens synchronously, and then opens the login screen and closes
                            // this one.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PrescribedMedicineList.this);
                            builder.setCancelable(true);
                            builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            builder.setTitle("MAPLEWOOD CLINIC");
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();

                                }
                            });
                            builder.show();
                        }
                        // Returning false reports the click as not consumed; every matched branch
                        // has already done its work by this point.
                        return false;
                    }
                });

                menu.show();

                break;
            case R.id.img_notification:
                startActivity(new Intent(PrescribedMedicineList.this, Notification_List.class));
                finish();
                break;

        }
    }

    /**
     * Spinner adapter over the login list. Each row shows "Login_PID - Login_patient_name", so the
     * placeholder row reads "Select a MR.No - Name". Every call inflates a fresh row, and the
     * selection listener reads arrayList_ by position rather than through getItem.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView names = convertView.findViewById(R.id.textView_pro_mrnolist);
            names.setText(arrayList.get(position).getLogin_PID() + " - " + arrayList.get(position).getLogin_patient_name());
            return convertView;
        }
    }
}
