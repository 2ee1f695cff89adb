/*
 * Displays the text of a received notification and offers one follow-up screen, chosen from the
 * intent's "message" and "type" extras and the stored "LoginStatus". Patients get an appointment
 * or report button, and doctors get the doctor button row instead; each button opens its screen
 * and closes this one. A popup menu behind img_menuicon routes to other screens and confirms
 * logout by wiping stored preferences. It also offers a switch-profile dialog whose spinner lists
 * the logins stored as JSON under "loginlist". Picking a spinner row logs in as that MR number at
 * once, and Submit then restarts the patient home as a fresh task.
 */
package com.lorrono.kongunaduhospital;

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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.doctors.DoctorInPatient;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.Feedback;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.PatientBookAnApptmnt;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.patient.PatientReport;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationView extends AppCompatActivity {
    TextView txt_result,txt_msg;
    public SoapService service;
    public int flag;
    String msg;

    Context mContext;
    Activity mActivity;
    NetUtil netutil;

    Button btnAppnt, btnRpt,btnAptDoctor;

    /**
     * MR number from the last spinner row the user picked; it is passed to doLoginPatientMrNo.
     */
    public String str_mr_no;
    /**
     * Index of the current MR number in arrayList, found before the spinner is filled. A value
     * above zero also marks that the next selection event comes from setSelection and must not log
     * in.
     */
    public int flag_k;

    public String URL1 ="";
    /**
     * Logins parsed from the "loginlist" preference; replaced by a fresh parse on each
     * switch-profile request.
     */
    public ArrayList<DataList> shared_arrayList = new ArrayList<>();
    /**
     * Spinner rows: a placeholder at index 0 followed by every parsed login, so spinner position p
     * maps to stored login p-1.
     */
    public ArrayList<DataList> arrayList = new ArrayList<>();
    public CustomListAdapterDate adapter;
    ProgressDialog dlgProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationview);

        mContext = this;
        mActivity = this;
        netutil = new NetUtil(this);
        // Back presses go through the dispatcher into this class's onBackPressed, which opens the
        // role's home screen instead of returning to the previous screen; with no login it closes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        String userName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

        btnAppnt = (Button) findViewById(R.id.buttonAppnt);
        btnRpt = (Button) findViewById(R.id.buttonReport);
        btnAptDoctor = (Button) findViewById(R.id.buttonApntDoctor);

        TextView header = findViewById(R.id.textHeaderName);
        header.setText(userName);

        TextView headerTitle = findViewById(R.id.textHeaderTitle);
        headerTitle.setText("Notification");

        msg = getIntent().getStringExtra("message");

        // The type is compared case-insensitively. Any other value, such as the "Type" that
        // Notify_AlarmBroadCast sends, leaves both buttons as the layout declares them.
        if (getIntent().getStringExtra("type").equalsIgnoreCase("Appointment")){
            btnAppnt.setVisibility(View.VISIBLE);btnRpt.setVisibility(View.GONE);
        }else if (getIntent().getStringExtra("type").equalsIgnoreCase("Report")){
            btnAppnt.setVisibility(View.GONE);btnRpt.setVisibility(View.VISIBLE);
        }

        txt_result = (TextView) findViewById(R.id.textView_result);
        txt_msg = (TextView) findViewById(R.id.textView_message);
        // The message is shown as received; from the alarm receiver it is the joined "Result
        // Message" lines that it built.
        txt_result.setText(getIntent().getStringExtra("message"));

        String getLoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        // Only a "Doctor" status (in any case) swaps in the doctor row; "Patient", an empty status
        // or anything else gets the patient row.
        if (getLoginStatus.equalsIgnoreCase("Doctor")) {
            ((LinearLayout) findViewById(R.id.layoutButton)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutButtondoctor)).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout) findViewById(R.id.layoutButton)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutButtondoctor)).setVisibility(View.GONE);
        }

        btnAppnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here takes this screen off the back stack, so Back from the opened
                // screen does not return to the notification.
                startActivity(new Intent(NotificationView.this, PatientBookAnApptmnt.class));
                finish();
            }
        });
        btnRpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotificationView.this, PatientReport.class));
                finish();
            }
        });
        btnAptDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotificationView.this, DoctorInPatient.class));
                finish();
            }
        });

    }

    /**
     * The Doctor check runs first. An empty or unknown status only closes this screen, leaving
     * whatever activity lies beneath it.
     */
    @Override
    public void onBackPressed() {
        String getLoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (getLoginStatus.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(NotificationView.this, DoctorHomeActivity.class));
            finish();
        } else if (getLoginStatus.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(NotificationView.this, PatientHomePage.class));
            finish();
        } else {
            finish();
        }

    }
    /**
     * Click handler dispatched by view id; only img_menuicon does anything, and other ids fall
     * through the switch. The popup is inflated anew on each click, so the doctor removals below
     * apply to every showing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:
                //Creating the instance of PopupMenu

                PopupMenu popup = new PopupMenu(NotificationView.this, v);

                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());

                String getLoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if (getLoginStatus.equalsIgnoreCase("Doctor")) {
                    // Doctors lose the bill, profile, logout, switch-profile and feedback items,
                    // so those title branches below are reached only under other statuses.
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are dispatched by their displayed title, not by id, so these
                        // strings must match the titles in menu_optionmenu. HOME with a status
                        // that is neither Doctor nor Patient does nothing.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String getLoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (getLoginStatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(NotificationView.this, DoctorHomeActivity.class));
                                finish();
                            } else if (getLoginStatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(NotificationView.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(NotificationView.this, AboutUsActivity.class));
                            finish();
                        }else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(NotificationView.this, MyProfile.class));
                            finish();
                        }  else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        }else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // Both lists are fields that outlive one dialog; without clearing
                            // arrayList, each opening would append another placeholder and another
                            // copy of the logins.
                            arrayList.clear();
                            shared_arrayList.clear();

                            Gson gson = new Gson();
                            // "loginlist" holds a JSON array of DataList. A missing key reads as an
                            // empty list, and no dialog is shown.
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            //LIST1
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList = gson.fromJson(json, type);
                            // A null parse (the stored text "null") or an empty array skips the
                            // dialog entirely.
                            if (shared_arrayList != null) {
                                if (shared_arrayList.size() != 0) {
                                    if (shared_arrayList.size() > 0) {
                                        System.out.println("@@ shared_arrayList size" + shared_arrayList);

                                        // Full-screen translucent dialog that Back and outside
                                        // taps cannot dismiss; only Close or Submit end it.
                                        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                        dialog.setContentView(R.layout.sidemenu_switch_profile);
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);

                                        Spinner spinnerSwitchProfile = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                                        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);

                                        // MR number of the current login, used below to preselect
                                        // its row.
                                        String PatientMRno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");

                                        spinnerSwitchProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                // Position 0 is the placeholder row and never
                                                // triggers a login.
                                                if (position > 0) {
                                                    // the first selection event comes from setSelection and is skipped
                                                    if (flag_k > 0) {
                                                        flag_k = 0;
                                                    } else {
                                                        // Example: rows [placeholder, A, B] with B current
                                                        // give flag_k 2. setSelection(2) fires this with
                                                        // flag_k 2, which is reset to 0 without a login. A
                                                        // later pick of A (position 1) then calls
                                                        // doLoginPatientMrNo with A's PID at once, before
                                                        // Submit.
                                                        str_mr_no = arrayList.get(position).getLogin_PID();
                                                        KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });

                                        //AUTO ASSIGNING VALUES TO THE ARRAY LIST
                                        DataList listItem = new DataList();
                                        listItem.setLogin_PID("Select a MR.No");
                                        listItem.setLogin_patient_name("Name");
                                        arrayList.add(listItem);

                                        arrayList.addAll(shared_arrayList);
                                        System.out.println("@@ arrayList size" + arrayList.size());

                                        // Case-insensitive scan for the current MR number; index 0
                                        // is the placeholder row.
                                        for (int k = 0; k < arrayList.size(); k++) {
                                            if (arrayList.get(k).getLogin_PID().equalsIgnoreCase(PatientMRno)) {
                                                System.out.println("@@ Enter" + arrayList.get(k).getLogin_PID());
                                                System.out.println("@@ Enter1" + PatientMRno);
                                                // The first matching row wins, and break stops the
                                                // scan.
                                                flag_k = k;

                                                break;
                                            }
                                        }

                                        System.out.println("@@ flag_k" + flag_k);
                                        adapter = new CustomListAdapterDate(getApplicationContext(), arrayList);
                                        spinnerSwitchProfile.setAdapter(adapter); // Set the custom adapter to the spinner
                                        // The listener is attached before this call, so the
                                        // selection it causes reaches onItemSelected and relies on
                                        // flag_k to be ignored.
                                        spinnerSwitchProfile.setSelection(flag_k);

                                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // NEW_TASK with CLEAR_TASK empties the whole back
                                                // stack, so the home screen starts as the only
                                                // activity. Submit itself does not log in, because
                                                // picking a spinner row already did.
                                                mActivity.startActivity(new Intent(mActivity, PatientHomePage.class)

                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                dialog.dismiss();
                                                mActivity.finish();

                                            }
                                        });

                                        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                                        btnClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Close only hides the dialog; a login already made
                                                // by picking a row stays in effect.
                                                dialog.cancel();
                                            }
                                        });
                                        dialog.show();
                                    }
                                }
                            }
                        }  else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(NotificationView.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {

                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {

                            startActivity(new Intent(NotificationView.this, CallUs.class));
                            finish();
                        }
                        else if (item.getTitle().toString().contains("LOGOUT")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationView.this);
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

                                    // clear removes every entry in the store behind
                                    // KongunadHospitalApp.editor, and commit writes that
                                    // synchronously before LoginPage starts.
                                    KongunadHospitalApp.editor.clear().commit();

                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            AlertDialog alert11 = builder.create();
                            alert11.show();
                        }

                        return false;
                    }
                });

                //displaying the popup
                popup.show();
                break;
        }
    }

    /**
     * Spinner adapter over the list passed in, showing each row as "PID - name"; the placeholder
     * shows as "Select a MR.No - Name". getItem returns null and getItemId returns 0, so the
     * selection listener reads rows from arrayList by position instead. BaseAdapter's drop-down
     * view falls back to getView, so the open list uses the same row layout.
     */
    public class CustomListAdapterDate extends BaseAdapter {
        Context context;
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;

        public CustomListAdapterDate(Context applicationContext,
                                     ArrayList<DataList> model) {
            this.context = applicationContext;
            this.arrayList = model;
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
        public View getView(int position, View view, ViewGroup parent) {
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView names = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            names.setText(arrayList.get(position).getLogin_PID() + " - " + arrayList.get(position).getLogin_patient_name());
            return view;
        }
    }


}
