/*
 * Shows one prescribed medicine's details (medicine, days, times, dose, quantity, date, meal,
 * doctor), all taken from the launching intent's extras, inside the app's shared header with an
 * options menu and a notification shortcut. The login role read from shared preferences decides
 * which header icon shows, which menu items are removed, and where HOME leads. Back navigation
 * reopens PrescribedMedicineList with the date, doctor name and prescription id this screen
 * received, then finishes. The switch-profile entry rebuilds arrayList_ from the JSON list stored
 * under "loginlist", shows it in a spinner dialog, and uses flag_k to ignore the spinner's
 * preselection callback.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrescribedMedicinesDetails extends AppCompatActivity {

    /**
     * Role plus the three values handed back to the list on back. They start empty but are
     * overwritten in onCreate, where a missing intent extra gives null.
     */
    String l_status = "",drname = "",date = "",p_id = "";
    Context mContext;
    Activity mActivity;
    ImageView option;
    ProgressDialog dlgProgress;

    /**
     * PID last picked in the switch-profile spinner and passed to the patient login call.
     */
    public String str_mr_no;
    /**
     * flag_k holds the spinner index of the logged-in MR number while the preselection callback is
     * pending. A non-zero value makes the next selection callback reset it to 0 instead of logging
     * in.
     */
    public int flag_k,flag_ = 0;
    public String URL1 = "";
    public SoapService service;
    /**
     * shared_arrayList_ holds the profiles parsed from the stored "loginlist" JSON. arrayList_ is
     * that list with a placeholder row prepended, so its positions are one higher than in
     * shared_arrayList_.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    public CustomListAdapterDate adapter_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescribedmedicinedetails);
        mContext =      this;
        mActivity =     this;
        // Read once here and used by onBackPressed. The menu handler rereads the preference on
        // every click.
        l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");

        TextView textHeaderTitle = findViewById(R.id.textHeaderTitle);
        textHeaderTitle.setText("Prescribed Medicines");
        String lo_header_name = KongunadHospitalApp.sharedPreferences.getString("UNAME","");

        // Routes the back button or gesture to this activity's own onBackPressed override below,
        // so back goes through the explicit return to the list.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        // Doctors get the notification icon hidden. Any other role, including an empty status,
        // gets it shown. Both show the stored user name.
        if(l_status.equalsIgnoreCase("Doctor")) {
            ImageView img_notification = findViewById(R.id.img_notification);
            img_notification.setVisibility(View.VISIBLE);
            img_notification.setVisibility(View.GONE);
            TextView textHeaderName = findViewById(R.id.textHeaderName);
            textHeaderName.setText(lo_header_name);
        } else {
            ImageView img_notification = findViewById(R.id.img_notification);
            img_notification.setVisibility(View.VISIBLE);
            TextView textHeaderName = findViewById(R.id.textHeaderName);
            textHeaderName.setText(lo_header_name);
        }

        ClickUserName clkusername = new ClickUserName(PrescribedMedicinesDetails.this);

        // Every displayed value comes from these extras. A missing key yields null, which TextView
        // shows as empty text.
        Intent i = getIntent();
        String does_      = i.getStringExtra("Does");
        String medication = i.getStringExtra("Medici");
        String days       = i.getStringExtra("Day");
        String times      = i.getStringExtra("Times");
        String quantity   = i.getStringExtra("OrderQuantity");
        // date, drname and p_id are kept in fields because onBackPressed sends them back to the
        // list screen.
        date =              i.getStringExtra("Date");
        String meal =       i.getStringExtra("Meal");
        drname =            i.getStringExtra("DoctorName");
        p_id =              i.getStringExtra("Pre_ID");

        TextView text_medication = findViewById(R.id.txt_medici);
        text_medication.setText(medication);
        TextView text_days = findViewById(R.id.txt_days);
        text_days.setText(days);
        TextView text_times = findViewById(R.id.txt_time);
        text_times.setText(times);
        TextView text_does = findViewById(R.id.txt_does);
        text_does.setText(does_);
        TextView text_quantity = findViewById(R.id.txt_quantity);
        text_quantity.setText(quantity);
        TextView text_date = findViewById(R.id.txt_date);
        text_date.setText(date);
        TextView text_meal = findViewById(R.id.txt_meal);
        text_meal.setText(meal);
        TextView text_drname = findViewById(R.id.txt_drname);
        text_drname.setText(drname);
    }

    /**
     * Starts the list screen with the same three extras this screen was opened with, then finishes
     * so this detail screen is not left beneath the list.
     */
    @Override
    public void onBackPressed() {

        if(l_status.equalsIgnoreCase("Doctor")){
            Intent i_back_dr = new Intent(PrescribedMedicinesDetails.this, PrescribedMedicineList.class);
            i_back_dr.putExtra("Date", date);
            i_back_dr.putExtra("DoctorName", drname);
            i_back_dr.putExtra("Pre_ID", p_id);
            startActivity(i_back_dr);
            finish();
        } else {
            Intent i_back = new Intent(PrescribedMedicinesDetails.this, PrescribedMedicineList.class);
            i_back.putExtra("Date", date);
            i_back.putExtra("DoctorName", drname);
            i_back.putExtra("Pre_ID", p_id);
            startActivity(i_back);
            finish();
        }
    }

    /**
     * Click entry point for the header views, dispatched on view id. The menu icon opens the popup
     * menu; the notification icon opens Notification_List and finishes this screen.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:

                PopupMenu popup = new PopupMenu(this, view);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());

                // For doctors, the bill, profile, logout, switch-profile and feedback entries are
                // removed before the menu is shown.
                String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
                if(loginStatus.equalsIgnoreCase("Doctor")){
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their visible title, case-insensitively, not by id,
                        // so renaming a title in the menu resource changes which branch runs. HOME
                        // picks the home screen by role; a status that is neither Doctor nor
                        // Patient does nothing.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (loginStatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(PrescribedMedicinesDetails.this, DoctorHomeActivity.class));
                                finish();
                            } else if (loginStatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(PrescribedMedicinesDetails.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(PrescribedMedicinesDetails.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(PrescribedMedicinesDetails.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")){
                            mActivity.startActivity( new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // Both lists are emptied first so that reopening the dialog does not
                            // append a second placeholder and duplicate the profiles.
                            arrayList_.clear();
                            shared_arrayList_.clear();

                            Gson gson = new Gson();
                            // Parses the stored profile list with Gson. The "[]" default makes a
                            // missing key produce an empty list, and then no dialog is shown.
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {}.getType();
                            shared_arrayList_ = gson.fromJson(json, type);

                            if(shared_arrayList_.size() != 0 && shared_arrayList_.size() > 0) {
                                System.out.println("@@ shared_arrayList size"+shared_arrayList_);
                                String st_mr_no = KongunadHospitalApp.sharedPreferences.getString("MRNo","");
                                // Full-screen translucent dialog that back and outside touches
                                // cannot dismiss, so only Close or Submit end it.
                                final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.setContentView(R.layout.sidemenu_switch_profile);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                Spinner spinner_pro_mrno = dialog.findViewById(R.id.spinner_pro_mrno);
                                Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
                                spinner_pro_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                        // Position 0 is the placeholder row, so selecting it never
                                        // triggers a login.
                                        if(position > 0) {
                                            // The first callback comes from the preselection of the current MR.No
                                            if (flag_k > 0) {
                                                flag_k = 0;
                                            } else {
                                                // arrayList_ is indexed directly by spinner
                                                // position. Example: placeholder at 0, profile A at
                                                // 1, B at 2, current MRNo is B. flag_k becomes 2,
                                                // the preselection callback at 2 only resets flag_k
                                                // to 0, and a later pick of 1 logs in A's PID.
                                                str_mr_no = arrayList_.get(position).getLogin_PID();
                                                KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                                // Placeholder row, shown first as "Select a MR.No - Name". It
                                // moves every stored profile up by one position.
                                DataList lo_addlist = new DataList();
                                lo_addlist.setLogin_PID("Select a MR.No");
                                lo_addlist.setLogin_patient_name("Name");

                                arrayList_.add(lo_addlist);

                                arrayList_.addAll(shared_arrayList_);

                                System.out.println("@@ arrayList size"+arrayList_.size());

                                // Finds the row whose PID matches the logged-in MR number,
                                // case-insensitively, and records its index for preselection. The
                                // first match wins.
                                for (int i = 0; i < arrayList_.size(); i++) {
                                    if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(st_mr_no)) {
                                        System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                        System.out.println("@@ Enter1"+st_mr_no);
                                        flag_k = i;
                                        break;
                                    }
                                }
                                System.out.println("@@ flag_k"+flag_k);

                                adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                spinner_pro_mrno.setAdapter(adapter_);
                                // Called after setAdapter so that the index refers to the
                                // populated list.
                                spinner_pro_mrno.setSelection(flag_k);
                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Submit does not log in itself, because the login already
                                        // ran on selection. It restarts PatientHomePage in a new
                                        // task and clears the existing activities.
                                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
                                        dialog.dismiss();
                                        mActivity.finish();
                                    }
                                });
                                Button btnClose = dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Close only cancels the dialog. A profile picked in the
                                        // spinner before closing has already been passed to the
                                        // login call.
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();
                            }
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")){
                            startActivity(new Intent(PrescribedMedicinesDetails.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")){
                            // HELP keeps this screen open, unlike the entries that finish it.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }else if (item.getTitle().toString().equalsIgnoreCase("CALL US")){
                            startActivity(new Intent(PrescribedMedicinesDetails.this, CallUs.class));
                            finish();
                        }else if (item.getTitle().toString().contains("LOGOUT")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(PrescribedMedicinesDetails.this);
                            builder.setCancelable(true);
                            builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            builder.setTitle("KONGUNAD HOSPITALS");
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {

                                    di.cancel();
                                    // Clears and commits every key held through the shared editor,
                                    // including the login status and profile list, before opening
                                    // LoginPage.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity( new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        // Returning false reports the click as not consumed. Each branch has
                        // already acted by this point.
                        return false;
                    }
                });
                popup.show();
                break;
            case R.id.img_notification:
                startActivity(new Intent(PrescribedMedicinesDetails.this, Notification_List.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Spinner adapter over a DataList list that renders each row as "PID - patient name".
     */
    public class CustomListAdapterDate extends BaseAdapter
    {
        Context context;
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;

        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arr)
        {
            context = applicationContext;
            arrayList 		=arr;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * The selection listener reads rows from arrayList_ by position, so it does not use these
         * two methods.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // A new row view is inflated on every call, without reusing the recycled view passed
            // in.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView txtTitle = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            txtTitle.setText(arrayList.get(i).getLogin_PID()+" - "+arrayList.get(i).getLogin_patient_name());
            return view;
        }
    }
}
