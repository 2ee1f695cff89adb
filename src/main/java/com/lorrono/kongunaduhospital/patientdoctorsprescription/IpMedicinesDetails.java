/*
 * Shows the details of one inpatient medicine prescription passed in through the launching intent,
 * and hosts the shared header menu for moving to other screens. onCreate fills the header from the
 * login status and user name kept in KongunadHospitalApp's shared preferences, then copies six
 * intent extras into text views. myClickHandler reacts to the menu and notification icons. The
 * menu's switch-profile entry decodes a stored login list with Gson into a spinner backed by
 * CustomListAdapterDate, while logout wipes the preferences. Back navigation, whether from the
 * dispatcher or the overridden method, always returns to IpMedicineList and finishes this screen.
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

public class IpMedicinesDetails extends AppCompatActivity {
    Context mContext;
    Activity mActivity;
    ProgressDialog dlgProgress;
    ImageView option;
    /**
     * Role read from preferences in onCreate; "Doctor" in any case selects the doctor header, and
     * anything else, including empty, selects the patient header.
     */
    String l_status = "";
    public SoapService service;
    public String str_mr_no;
    public String URL1 = "";
    /**
     * Logins decoded from the "loginlist" preference; the list is replaced, not appended to, on
     * every switch-profile request.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    /**
     * Spinner data: index 0 is a placeholder row followed by the stored logins, so a spinner
     * position is also an index into this list.
     */
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    public CustomListAdapterDate adapter_;
    /**
     * flag_k holds the spinner index of the currently stored MR number and doubles as a one-shot
     * guard that swallows the selection event caused by preselecting that row.
     */
    public int flag_k, flag_;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipmedicinedetails);
        mContext = this;
        mActivity = this;
        l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        TextView title = findViewById(R.id.textHeaderTitle);
        title.setText("IP Medicines");

        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

        // Routes the system back gesture to the overridden onBackPressed, so both paths end on the
        // medicine list.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });


        // For doctors the icon is shown and then hidden straight away, so it ends up gone;
        // patients keep it visible. Both show the stored user name.
        if (l_status.equalsIgnoreCase("Doctor")) {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textHeaderName)).setText(uname);
        } else {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textHeaderName)).setText(uname);
        }

        // The instance is not kept, so any work it does has to be done or started by its
        // constructor.
        new ClickUserName(this);

        // Each extra is shown as-is in its matching field; no formatting or checking is done here.
        Intent intent = getIntent();
        String medici_ = intent.getStringExtra("Medici");
        String quantity = intent.getStringExtra("quantity");
        String date = intent.getStringExtra("Date");
        String dr_name = intent.getStringExtra("DoctorName");
        String Pre_ID = intent.getStringExtra("Pre_ID");
        String type = intent.getStringExtra("type");

        ((TextView) findViewById(R.id.txt_medici)).setText(medici_);
        ((TextView) findViewById(R.id.txt_qty)).setText(quantity);
        ((TextView) findViewById(R.id.txt_date)).setText(date);
        ((TextView) findViewById(R.id.txt_p_id)).setText(Pre_ID);
        ((TextView) findViewById(R.id.txt_type)).setText(type);
        ((TextView) findViewById(R.id.txt_drname)).setText(dr_name);


    }


    /**
     * Rather than popping the back stack, starts a fresh medicine list screen and finishes this
     * one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(IpMedicinesDetails.this, IpMedicineList.class));
        finish();


    }


    /**
     * Dispatches on the clicked view's id; ids other than the menu and notification icons fall to
     * the default branch and do nothing.
     */
    public void myClickHandler(View view) {

        switch (view.getId()) {

            case R.id.img_menuicon:
                //creating a popup menu
                PopupMenu popup = new PopupMenu(IpMedicinesDetails.this, view);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());

                String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                // Doctors lose the bill, profile, logout, switch-profile and feedback entries
                // before the menu is shown, so they cannot pick those items.
                if (loginStatus.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their displayed title, ignoring case, not by id, so
                        // renaming a title in the menu resource changes which branch runs. HOME
                        // with a status other than Doctor or Patient does nothing.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (loginStatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(IpMedicinesDetails.this, DoctorHomeActivity.class));
                                finish();
                            } else if (loginStatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(IpMedicinesDetails.this, PatientHomePage.class));
                                finish();
                            }

                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IpMedicinesDetails.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IpMedicinesDetails.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {

                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();

                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {

                            // Both lists are emptied first so that opening the dialog again does
                            // not stack a second placeholder and duplicate the logins.
                            arrayList_.clear();
                            shared_arrayList_.clear();


                            Gson gson = new Gson();
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", null);
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(json, type);
                            // no stored login list yet: keep an empty list so later clears don't fail
                            if (shared_arrayList_ == null) {
                                shared_arrayList_ = new ArrayList<>();
                            }
                            // With no stored logins no dialog is shown and the menu just closes.
                            if (shared_arrayList_.size() == 0) {

                            } else {
                                if (shared_arrayList_.size() > 0) {

                                    System.out.println("@@ shared_arrayList size" + shared_arrayList_);

                                    // Full-screen dialog that the back button and outside taps
                                    // cannot dismiss; only the close and submit buttons end it.
                                    Dialog dialog = new Dialog(mActivity,
                                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    dialog.setContentView(R.layout.sidemenu_switch_profile);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);

                                    Spinner spinner_pro_mrno = dialog.findViewById(R.id.spinner_pro_mrno);
                                    Button btnSubmit = dialog.findViewById(R.id.btnSubmit);


                                    // MR number of the current session, used below to preselect
                                    // its row.
                                    String l_PID = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");
                                    spinner_pro_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                            // Position 0 is the placeholder and never triggers a
                                            // login. Example: rows [placeholder, M1, M2] with
                                            // stored MRNo M2 give flag_k 2. The event from
                                            // preselecting row 2 sees flag_k > 0, resets it to 0
                                            // and skips the login. A later user pick of row 1 then
                                            // logs in with M1.
                                            if (position > 0) {
                                                if (flag_k > 0) {
                                                    flag_k = 0;
                                                } else {

                                                    // The position indexes arrayList_ directly because
                                                    // the adapter is built over that same list.
                                                    str_mr_no = arrayList_.get(position).getLogin_PID();
                                                    KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);

                                                }
                                            }

                                        }

                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });


                                    // Placeholder row shown first; through the adapter it reads
                                    // "Select a MR.No - Name".
                                    DataList list = new DataList();
                                    list.setLogin_PID("Select a MR.No");
                                    list.setLogin_patient_name("Name");
                                    arrayList_.add(list);
                                    arrayList_.addAll(shared_arrayList_);
                                    System.out.println("@@ arrayList size" + arrayList_.size());
                                    // Finds the first row whose PID equals the stored MR number,
                                    // ignoring case, and stops there; if no row matches, flag_k is
                                    // left unchanged.
                                    for (int i = 0; i < arrayList_.size(); i++) {
                                        if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(l_PID)) {
                                            System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                            System.out.println("@@ Enter1" + l_PID);

                                            flag_k = i;

                                            break;
                                        }
                                    }

                                    System.out.println("@@ flag_k" + flag_k);

                                    // The adapter holds arrayList_ itself, so spinner positions
                                    // and list indexes stay aligned.
                                    adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                    spinner_pro_mrno.setAdapter(adapter_);

                                    // Preselecting the session's row fires the selection listener
                                    // once, and the flag_k guard above absorbs that event.
                                    spinner_pro_mrno.setSelection(flag_k);
                                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {


                                            // Starts the patient home as the root of a new task,
                                            // dropping the screens that were behind it, then
                                            // closes the dialog and this activity.
                                            mActivity.startActivity(new Intent(mActivity, PatientHomePage.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                            | Intent.FLAG_ACTIVITY_NEW_TASK));
                                            dialog.dismiss();
                                            mActivity.finish();
                                        }
                                    });
                                    Button btnClose = dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel only closes the dialog; a login already made
                                            // by a spinner pick is not undone here.
                                            dialog.cancel();
                                        }
                                    });

                                    dialog.show();
                                }
                            }


                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IpMedicinesDetails.this, PatientReachus.class));
                            finish();

                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // No navigation away happens for HELP; this screen stays open.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(IpMedicinesDetails.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            final AlertDialog.Builder alert = new AlertDialog.Builder(IpMedicinesDetails.this);

                            alert.setCancelable(true);
                            alert.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            alert.setTitle("RIVERSIDE MEDICAL CENTRE");


                            alert.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int whichButton) {
                                            dialog.cancel();

                                        }
                                    });
                            alert.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            final int whichButton) {
                                            dialog.cancel();
                                            // Clears every preference through the shared editor,
                                            // not just the login keys; commit writes synchronously
                                            // before the login screen starts.
                                            KongunadHospitalApp.editor.clear().commit();
                                            mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                            mActivity.finish();
                                        }
                                    });
                            alert.show();
                        }
                        // Returning false reports the click to PopupMenu as unhandled; any
                        // navigation has already happened above.
                        return false;
                    }
                });
                popup.show();
                break;

            // Opens the notification list and finishes this screen.
            case R.id.img_notification:
                startActivity(new Intent(this, Notification_List.class));
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Spinner adapter that renders each DataList as its PID and patient name joined by " - ".
     */
    public class CustomListAdapterDate extends BaseAdapter {
        LayoutInflater inflter;
        ArrayList<DataList> arrayList;
        Context context;

        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> list) {
            context = applicationContext;
            arrayList = list;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            // The count includes the placeholder row, so a list with n stored logins reports n +
            // 1.
            return arrayList.size(); // total number of elements in the list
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
            // A new row is inflated on every call; the recycled view passed in is not reused.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);

            TextView textView_pro_mrnolist = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            // A null PID or name shows as the text "null" because of string concatenation.
            textView_pro_mrnolist.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());

            return view;
        }
    }
}
