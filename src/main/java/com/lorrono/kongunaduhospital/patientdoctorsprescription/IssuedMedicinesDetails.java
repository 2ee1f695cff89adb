/*
 * Shows one issued-medicine record (medicine, quantity, date, doctor, prescription id, type) from
 * the extras of the Intent that started it, and sets up the shared header and popup menu. The menu
 * entries depend on the "LoginStatus" value in the app's shared preferences, which also picks the
 * home screen. The patient menu can switch the active MR number: the saved "loginlist" JSON is
 * parsed into DataList rows, shown in a spinner dialog through the inner adapter, and a chosen row
 * logs that MR number in through KongunadHospitalApp. Back and most menu choices start another
 * screen and finish this one.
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

/**
 * Single-record screen; the medicine data lives only in its TextViews, so nothing needs saving
 * beyond the launching Intent.
 */
public class IssuedMedicinesDetails extends AppCompatActivity {
    Context mContext;
    Activity mActivity;
    String l_status = "";
    ProgressDialog dlgProgress;
    ImageView option;
    String drname ="";
    String date ="";
    String p_id ="";
    public SoapService service;
    public String URL1 = "";
    /**
     * Login entries parsed from the "loginlist" preference; refilled each time the switch-profile
     * dialog opens.
     */
    public  ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    /**
     * Spinner rows: a "Select a MR.No" placeholder at index 0, then every saved login, so spinner
     * positions are one more than positions in shared_arrayList_.
     */
    public  ArrayList<DataList> arrayList_ = new ArrayList<>();
    public CustomListAdapterDate adapter_;
    /**
     * flag_k holds the spinner index of the current MR number and also marks that the next
     * selection event comes from setSelection rather than from the user.
     */
    public int flag_, flag_k;
    /**
     * PID of the profile last picked in the switch-profile spinner.
     */
    public String str_mr_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuedmedicinedetails);

        mContext = this;
        mActivity = this;
        // Read once here to choose the header layout; the menu handler reads the preference again
        // when the menu opens.
        l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Issued Medicines");
        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

        // Sends system and gesture back through the overridden onBackPressed, so back always
        // returns to the issued-medicine list instead of popping this activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        // For doctors the second call runs last, so the notification bell ends up hidden; patients
        // keep it visible. Both show the stored user name.
        if (l_status.equalsIgnoreCase("Doctor")) {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textHeaderName)).setText(username);
        } else {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textHeaderName)).setText(username);
        }

        // Built only for its side effects on this activity's header; the reference is not kept.
        new ClickUserName(this);

        // All six values come from the launching screen; an extra that was not supplied reads as
        // null.
        Intent intent = getIntent();
        String medici= intent.getStringExtra("Medici");
        String quantity= intent.getStringExtra("quantity");
       date= intent.getStringExtra("Date");
       drname= intent.getStringExtra("DoctorName");
      p_id= intent.getStringExtra("Pre_ID");
      String type= intent.getStringExtra("type");

        ((TextView) findViewById(R.id.txt_medici)).setText(medici);
        ((TextView) findViewById(R.id.txt_quantity)).setText(quantity);
        ((TextView) findViewById(R.id.txt_date)).setText(date);
        ((TextView) findViewById(R.id.txt_drname)).setText(drname);
        ((TextView) findViewById(R.id.txt_pid)).setText(p_id);
        ((TextView) findViewById(R.id.txt_type)).setText(type);

    }

    /**
     * Does not call super, so the back dispatcher callback above is not re-entered; the list
     * screen is started fresh and this one finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(IssuedMedicinesDetails.this, IssuedMedicineList.class));
        finish();
    }

    /**
     * Spinner adapter for the switch-profile dialog; each row reads "PID - patient name" from a
     * DataList.
     */
    public class CustomListAdapterDate extends BaseAdapter {
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;
        Context context;

        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arrayList) {
            this.context = applicationContext;
            // Keeps the caller's list, not a copy, so it reads arrayList_ as it stands when the
            // spinner draws.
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
            // Inflates a new row on every call and ignores the recycled view, which is enough for
            // the short login list.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView mr_name_ = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            // For the placeholder row this shows "Select a MR.No - Name".
            mr_name_.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());

            return view;
        }
    }

    /**
     * Click handler for the header icons; menu entries are matched by title text below, not by
     * item id.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {

            case R.id.img_menuicon:
                // The menu is rebuilt on every tap, so the doctor filtering runs against the
                // current login status each time.
                PopupMenu popup = new PopupMenu(IssuedMedicinesDetails.this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                // Doctors do not get the patient-only menu entries
                if (login_status.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Title comparisons ignore case; "ABOUT US" is trimmed first, and "LOGOUT"
                        // is a case-sensitive substring match, so any title containing it logs
                        // out.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

                            String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                            // If the status is neither Doctor nor Patient (for example empty after
                            // logout), HOME does nothing and this screen stays.
                            if (l_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(IssuedMedicinesDetails.this, DoctorHomeActivity.class));
                                finish();
                            } else if (l_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(IssuedMedicinesDetails.this, PatientHomePage.class));
                                finish();
                            }
                        }
                         else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                           mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // Both lists are cleared so rows from an earlier opening of the dialog
                            // are not repeated.
                            arrayList_.clear();
                            shared_arrayList_.clear();
                            Gson gson = new Gson();
                            // A missing "loginlist" reads as an empty list, and no dialog is shown.
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(json, type);
                            // Only when at least one saved login exists is the dialog built; a
                            // null or empty parse result ends the branch silently.
                            if (shared_arrayList_ != null && shared_arrayList_.size() != 0 && shared_arrayList_.size() > 0) {
                                System.out.println("@@ shared_arrayList size" + shared_arrayList_);
                                final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.setContentView(R.layout.sidemenu_switch_profile);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);

                                Spinner spinner_pro_mrno = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                                Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                                // The current MR number, used below to preselect its row.
                                String mrNo = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");

                                spinner_pro_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                        // Index 0 is the placeholder and never triggers a login.
                                        if (i > 0) {
                                            // The first selection comes from preselecting the current MR number
                                            if (flag_k > 0) {
                                                flag_k = 0;
                                            } else {
                                                // Example: loginlist holds A then B and MRNo is B,
                                                // so arrayList_ is [placeholder, A, B] and flag_k is
                                                // 2. setSelection(2) fires with i = 2; flag_k is
                                                // above 0, so it is reset and nothing happens. The
                                                // user then picks A at i = 1, flag_k is 0, and A's
                                                // PID is logged in at once, before Submit.
                                                str_mr_no = arrayList_.get(i).getLogin_PID();
                                                KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }


                                });

                                DataList dataList = new DataList();
                                dataList.setLogin_PID("Select a MR.No");
                                dataList.setLogin_patient_name("Name");
                                arrayList_.add(dataList);
                                // The placeholder is added before the saved logins so that spinner
                                // index i maps straight to arrayList_.get(i).
                                arrayList_.addAll(shared_arrayList_);
                                System.out.println("@@ arrayList size" + arrayList_.size());
                                // Finds the row whose PID equals the stored MR number, ignoring
                                // case; every saved entry needs a non-null PID for this
                                // comparison.
                                for (int i = 0; i < arrayList_.size(); i++) {

                                    if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(mrNo)) {
                                        System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                        System.out.println("@@ Enter1" + mrNo);
                                        flag_k = i;
                                        break;
                                    }
                                }
                                System.out.println("@@ flag_k" + flag_k);
                                adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                // The adapter must be set before setSelection, which then fires
                                // the listener already attached above.
                                spinner_pro_mrno.setAdapter(adapter_);
                                // If the match is the placeholder index 0, the resulting event is
                                // dropped by the i > 0 check rather than by flag_k.
                                spinner_pro_mrno.setSelection(flag_k);


                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Submit does no login itself; the chosen profile was
                                        // already logged in on selection. The new-task and
                                        // clear-task flags drop the whole back stack, so back from
                                        // the home page cannot return here.
                                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        dialog.dismiss();
                                        mActivity.finish();


                                    }
                                });

                                Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Closing only dismisses the dialog; a login already made
                                        // by a spinner pick stays in effect.
                                        dialog.cancel();
                                    }
                                });


                                dialog.show();

                            }
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // Opens the help video; this screen stays open, unlike the other
                            // entries.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(IssuedMedicinesDetails.this);
                            builder.setCancelable(true);
                            builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            builder.setTitle("KONGUNAD HOSPITALS");
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();

                                    // Clearing the editor wipes every stored preference, including
                                    // LoginStatus, MRNo and loginlist, so the next screens see a
                                    // logged-out state.
                                    KongunadHospitalApp.editor.clear();
                                    KongunadHospitalApp.editor.commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();

                                }
                            });

                            builder.show();
                        }
                        // Every branch returns false, including matched items.
                        return false;
                    }
                });
                popup.show();
                break;
            // Doctors have the bell hidden in onCreate, so this case is reached only from the
            // patient layout.
            case R.id.img_notification:
                startActivity(new Intent(IssuedMedicinesDetails.this, Notification_List.class));
                finish();
                break;
        }
    }



}
