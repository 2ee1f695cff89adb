/*
 * Shows the prescription menu screen and adapts it to the signed-in role, which is read from the
 * "LoginStatus" shared preference. Doctors get extra in-patient controls, and the in-patient
 * medicine section is hidden when the "listtype" preference is "CheckOut". Button clicks go
 * through myClickHandler, which opens the prescribed, issued or in-patient medicine screens, the
 * notification list, or a popup menu. The popup menu can switch between saved patient MR numbers
 * using the nested adapter, and it can also log out. Almost every navigation starts the next
 * screen and finishes this one, so this screen does not stay in the back stack.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorrono.kongunaduhospital.doctors.DoctorViewList;
import com.lorrono.kongunaduhospital.patient.CallUs;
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

public class ViewPrescription extends AppCompatActivity {
    Activity           mActivity;
    Context            mContext;

    ProgressDialog     dlgProgress;
    public SoapService service;
    LinearLayout       iplayout;

    ListView list;
    ImageView option;

    public String URL1 = "";

    public CustomListAdapterDate adapter_;

    /**
     * Holds the saved logins parsed from the "loginlist" JSON preference; the switch-profile
     * action replaces it on every open.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    /**
     * Rows shown in the switch-profile spinner: a placeholder at index 0 followed by every saved
     * login, so spinner position i maps directly to arrayList_.get(i).
     */
    public ArrayList<DataList> arrayList_ = new ArrayList<>();

    public String str_mr_no;
    /**
     * flag_k holds the spinner index of the current MR number, and the selection listener uses it
     * to ignore the first selection event.
     */
    public int flag_, flag_k;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
         setContentView(R.layout.activity_pd_view_prescription);
        mContext = this;
        mActivity = this;

        // Sends system back presses to the overridden onBackPressed below, which chooses a
        // destination by role instead of just closing the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        TextView textheader = (TextView) findViewById(R.id.textHeaderTitle);
        textheader.setText("Prescription");

        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textheadername = (TextView) findViewById(R.id.textHeaderName);
        textheadername.setText(uname);

        iplayout = (LinearLayout) findViewById(R.id.ipmedicinelayout);
        // An empty preference matches neither role string, so a missing LoginStatus takes the
        // non-doctor branch.
        String LoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        String listtype = KongunadHospitalApp.sharedPreferences.getString("listtype", "");
        if (LoginStatus.equalsIgnoreCase("Doctor")) {

            TextView texiptepresc = (TextView) findViewById(R.id.textView5);
            texiptepresc.setVisibility(View.VISIBLE);
            TextView textipissuedpresc = (TextView) findViewById(R.id.textView6);
            textipissuedpresc.setVisibility(View.VISIBLE);
            Button btnipmedici = (Button) findViewById(R.id.btnipmedici);
            btnipmedici.setVisibility(View.VISIBLE);

            // Within the doctor branch, the in-patient medicine layout is shown for every list
            // type except "CheckOut".
            if(listtype.equalsIgnoreCase("CheckOut")){

                iplayout.setVisibility(View.GONE);
            }else{
                iplayout.setVisibility(View.VISIBLE);

            }
        } else {
            // Non-doctors lose both in-patient labels and the layout; btnipmedici is not changed
            // here, so its visibility comes from the layout file.
            TextView texiptepresc = (TextView) findViewById(R.id.textView5);
            texiptepresc.setVisibility(View.GONE);
            TextView textipissuedpresc = (TextView) findViewById(R.id.textView6);
            textipissuedpresc.setVisibility(View.GONE);

            iplayout.setVisibility(View.GONE);

        }
    }


    /**
     * Handles clicks by view id. The three medicine buttons and the notification icon each open
     * their screen and finish this one, and the menu icon builds a popup whose items are filtered
     * by role.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.btnPrescription1:
                startActivity(new Intent(this,PrescribedMedicines.class));
                finish();
                break;
            case R.id.btnPrescription2:
                startActivity(new Intent(this,IssuedMedicines.class));
                finish();
                break;
            case R.id.btnipmedici:
                startActivity(new Intent(this,IpMedicines.class));
                finish();
                break;

            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

                String LoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                // Doctors see a reduced menu: bill, profile, logout, switch profile and feedback
                // are removed before the popup is shown.
                if (LoginStatus.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their title text rather than their id,
                        // case-insensitively, so renaming a menu title in resources changes which
                        // branch runs.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

                            String LoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            // Any status other than Doctor or Patient leaves this screen open with
                            // no navigation.
                            if (LoginStatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(ViewPrescription.this, DoctorHomeActivity.class));
                                finish();
                            } else if (LoginStatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(ViewPrescription.this, PatientHomePage.class));
                                finish();
                            }

                        } else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")){
                            startActivity(new Intent(ViewPrescription.this, AboutUsActivity.class));
                            finish();
                        }
                        else if(item.getTitle().toString().equalsIgnoreCase("MY PROFILE")){
                            startActivity(new Intent(ViewPrescription.this, MyProfile.class));
                            finish();
                        } else if(item.getTitle().toString().equalsIgnoreCase("FEEDBACK")){
                            startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        }  else if(item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")){
                            // Both lists are cleared so that reopening the dialog does not stack a
                            // second placeholder and duplicate logins onto arrayList_.
                            arrayList_.clear();
                            shared_arrayList_.clear();
                            Gson gson = new Gson();
                            // A missing preference defaults to "[]", which parses to an empty
                            // list, and then no dialog is shown.
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {}.getType();
                            shared_arrayList_ = gson.fromJson(json, type);
                            if (shared_arrayList_.size() != 0) {
                                if (shared_arrayList_.size() > 0) {
                                    System.out.println("@@ shared_arrayList size" +shared_arrayList_);

                                    // A full-screen, non-cancelable dialog, so it closes only
                                    // through its Close or Submit buttons.
                                    final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    dialog.setContentView(R.layout.sidemenu_switch_profile);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);

                                    Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                                    Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

                                    // The currently active MR number, used below to preselect its
                                    // row.
                                    String str_mr = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");

                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                            // Position 0 is the placeholder row and never triggers
                                            // a login.
                                            if (position > 0) {
                                                // The first call comes from preselecting the current MR number; skip it once
                                                if (flag_k > 0) {
                                                    flag_k = 0;
                                                } else {
                                                    // This also runs on every later user pick: it takes
                                                    // the PID of the chosen row and passes it to
                                                    // doLoginPatientMrNo straight away, before Submit is
                                                    // pressed.
                                                    str_mr_no = arrayList_.get(position).getLogin_PID();
                                                    KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                                }
                                            }
                                        }
                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });

                                    // Placeholder row; the adapter renders it as "Select a MR.No -
                                    // Name".
                                    DataList data1 = new DataList();
                                    data1.setLogin_PID("Select a MR.No");
                                    data1.setLogin_patient_name("Name");
                                    arrayList_.add(data1);

                                    arrayList_.addAll(shared_arrayList_);
                                    System.out.println("@@ arrayList size" +arrayList_.size());

                                    // Finds the spinner index of the active MR number. For
                                    // example, with saved logins A and B the rows are
                                    // [placeholder, A, B]; if MRNo equals B, flag_k becomes 2. If
                                    // nothing matches, flag_k keeps the value it already had.
                                    for (int i = 0; i < arrayList_.size(); i++) {
                                        if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(str_mr)) {
                                            System.out.println("@@ Enter" +arrayList_.get(i).getLogin_PID());
                                            System.out.println("@@ Enter1" +str_mr);
                                            flag_k = i;
                                            break;
                                        }
                                    }
                                    System.out.println("@@ flag_k" +flag_k);
                                    adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                    spinner.setAdapter(adapter_);
                                    // Preselecting a row fires onItemSelected. With flag_k = 2,
                                    // that first call sees flag_k > 0 and resets it to 0 instead
                                    // of logging in again. If the user then picks A at position 1,
                                    // A's PID is sent to doLoginPatientMrNo.
                                    spinner.setSelection(flag_k);

                                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // NEW_TASK with CLEAR_TASK empties the whole task, so
                                            // the home page opens fresh for the switched patient
                                            // with no old screens behind it.
                                            mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            dialog.dismiss();
                                            mActivity.finish();
                                        }
                                    });

                                    Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Closing only dismisses the dialog. Any MR number
                                            // already picked in the spinner has been passed to
                                            // doLoginPatientMrNo regardless.
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {

                            startActivity(new Intent(mActivity, PatientReachus.class));
                            mActivity.finish();
                        } else if(item.getTitle().toString().equalsIgnoreCase("HELP")){
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                        startActivity(new Intent(mActivity, CallUs.class));
                        mActivity.finish();
                        } else if(item.getTitle().toString().contains("LOGOUT")) {
                            android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(ViewPrescription.this);
                            alertBuilder.setCancelable(true);
                            alertBuilder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            alertBuilder.setTitle("KONGUNAD HOSPITALS");

                            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Clearing the editor removes every shared preference,
                                    // including LoginStatus, MRNo and the saved login list. commit
                                    // writes the change synchronously before the login page
                                    // starts.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            android.app.AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }

                        // Returning false reports the item click as not consumed. Navigation has
                        // already happened in the branches above.
                        return false;
                    }
                });
                popup.show();
                break;
            case R.id.img_notification:
                startActivity(new Intent(this, Notification_List.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the dialer with the given number filled in (ACTION_DIAL does not place the call
     * itself). The catch shows a toast when no app on the device can handle the dial intent.
     */
    protected void makeCall(String callUS1) {
        Log.i("Make call", "");

        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + callUS1));

        try {
            startActivity(phoneIntent);

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Doctors return to the doctor list; every other status, including an empty one, goes to the
     * patient home page. In both cases this screen is finished.
     */
    @Override
    public void onBackPressed() {
        String LoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (LoginStatus.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(this, DoctorViewList.class));
            finish();
        }else{
            startActivity(new Intent(this, PatientHomePage.class));
            finish();
        }
    }

    /**
     * Spinner adapter for the switch-profile rows. It reads directly from the list it is given,
     * and the spinner works only with positions, which is why getItem and getItemId return fixed
     * values.
     */
    public class CustomListAdapterDate extends BaseAdapter {

        Context context;
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;

        /**
         * The list is stored by reference, so later changes to arrayList_ show up in the spinner
         * on its next redraw.
         */
        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arrayList) {
            this.context = applicationContext;
            this.arrayList= arrayList;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is not reused; each row
            // shows "PID - patient name" for its position.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);

            TextView textView1 = view.findViewById(R.id.textView_pro_mrnolist);

            textView1.setText(arrayList.get(i).getLogin_PID()+" - "+arrayList.get(i).getLogin_patient_name());

            return view;
        }
    }
}
