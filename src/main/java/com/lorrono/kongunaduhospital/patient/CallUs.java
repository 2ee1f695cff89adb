/*
 * Presents a call-us screen whose icons open the phone dialer with a preset number, plus a header
 * popup menu that navigates according to the stored LoginStatus role. Doctor and Patient lead to
 * different home screens, and the doctor's menu drops five patient items. Switch profile decodes
 * the stored login list from JSON, puts a placeholder row in front of it and shows it in a
 * full-screen spinner dialog; choosing another MR number logs that patient in. The menu handler,
 * the spinner listener and the adapter share arrayList, shared_arrayList, flag_k and str_mr_no.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lorrono.kongunaduhospital.utils.DataList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CallUs extends AppCompatActivity {
    /**
     * Spinner adapter for the switch-profile dialog; it is rebuilt each time that dialog opens.
     */
    public CustomListAdapterDate adapter;
    /**
     * flag_k holds the index in arrayList of the currently stored MRNo. The spinner listener uses
     * it to skip the first selection event that setSelection causes.
     */
    public int flag, flag_k;
    public Context mContext;
    /**
     * MR number picked in the switch-profile spinner, which is passed to the patient login call.
     */
    public String str_mr_no;
    public String URL1="";
    ProgressDialog dlgProgress;
    public SoapService service;
    /**
     * shared_arrayList holds the logins decoded from preferences. arrayList is the same data with
     * a placeholder at index 0, and it is what the spinner adapter displays.
     */
    public ArrayList<DataList> shared_arrayList = new ArrayList<>();
    public ArrayList<DataList> arrayList = new ArrayList<>();
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callus);

        mContext = this;
        mActivity = this;
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(
        /* enabled by default */ true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        TextView header_tv = findViewById(R.id.textHeaderTitle);
        header_tv.setText("Call Us");
        // In either role the header shows the stored UNAME; only patients also get the profile
        // link attached by ClickUserName.
        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (login_status.equalsIgnoreCase("Doctor")) {
            String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            TextView txt_uname = findViewById(R.id.textHeaderName);
            txt_uname.setText(username);
        } else {
            String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            TextView txt_uname = findViewById(R.id.textHeaderName);
            txt_uname.setText(username);
        }
        ClickUserName clickUserName = new ClickUserName(this);

    }

    /**
     * Dispatches on the clicked view's id, giving each of the twelve call icons its own preset
     * number; any id not listed does nothing.
     */
    public void ClickMe(View view) {
        switch (view.getId()) {
            case R.id.imageView_cal1:
                makeCall("05550100000");
                break;
            case R.id.imageView_cal2:
                makeCall("05550100001");
                break;
            case R.id.imageView_cal3:
                makeCall("05550100002");
                break;
            case R.id.imageView_cal4:
                makeCall("05550100003");
                break;
            case R.id.imageView_cal5:
                makeCall("05550100004");
                break;
            case R.id.imageView_cal6:
                makeCall("5550100005");
                break;
            case R.id.imageView_cal7:
                makeCall("5550100006");
                break;
            case R.id.imageView_cal8:
                makeCall("05550100007");
                break;
            case R.id.imageView_cal9:
                makeCall("5550100008");
                break;
            case R.id.imageView_cal10:
                makeCall("05550100000");
                break;
            case R.id.imageView_cal11:
                makeCall("5550100009");
                break;
            case R.id.imageView_cal12:
                makeCall("5550100010");
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call and no call permission is needed. If no app handles the intent, the
     * ActivityNotFoundException is caught and a short toast is shown instead of crashing.
     */
    protected void makeCall(String number) {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + number));
        try {
            startActivity(phoneIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * The menu is built anew on each tap of the menu icon, so the items removed by role always
     * match the current LoginStatus.
     */
    public void myClickHandler(View view) {

        if (view.getId() == R.id.img_menuicon) {

            final PopupMenu menu = new PopupMenu(CallUs.this, view);
            menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());
            String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
            // Doctors lose the billing, profile, logout, switch-profile and feedback items.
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

                    // Items are matched by title text, ignoring case, not by id, so changing a
                    // menu title changes which branch runs. ABOUT US is trimmed before the
                    // comparison, and LOGOUT only needs to appear somewhere in the title.
                    if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                        String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                        // If LoginStatus is neither Doctor nor Patient, HOME does nothing and this
                        // screen stays open.
                        if (loginStatus.equalsIgnoreCase("Doctor")) {
                            startActivity(new Intent(CallUs.this, DoctorHomeActivity.class));
                            finish();
                        } else if (loginStatus.equalsIgnoreCase("Patient")) {
                            startActivity(new Intent(CallUs.this, PatientHomePage.class));
                            finish();
                        }
                    } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                        startActivity(new Intent(CallUs.this, AboutUsActivity.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                        startActivity(new Intent(CallUs.this, MyProfile.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                        mActivity.startActivity(new Intent(mActivity, Feedback.class));
                        mActivity.finish();

                    } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {

                        // Both lists are cleared before they are rebuilt, so reopening the dialog
                        // does not add the entries twice.
                        arrayList.clear();
                        shared_arrayList.clear();

                        Gson gsonS = new Gson();
                        // The stored JSON defaults to an empty array, so a missing key gives an
                        // empty list and no dialog opens.
                        String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                        Type typeS = new TypeToken<ArrayList<DataList>>() {
                        }.getType();
                        shared_arrayList = gsonS.fromJson(json, typeS);

                        if (shared_arrayList.size() != 0) {
                            if (shared_arrayList.size() > 0) {
                                System.out.println("@@ shared_arrayList size" + shared_arrayList);
                                // Built only when at least one stored login exists. It uses a
                                // translucent full-screen theme with no title bar.
                                final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.setContentView(R.layout.sidemenu_switch_profile);
                                // Neither back nor an outside touch closes the dialog; only the
                                // close button or submit dismisses it.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);

                                Spinner spinner = dialog.findViewById(R.id.spinner_pro_mrno);
                                Button btnSubmit = dialog.findViewById(R.id.btnSubmit);

                                String mrno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                        // Position 0 is the placeholder and never logs in. When
                                        // flag_k is above 0, the first positive selection is the
                                        // one made by setSelection(flag_k), so resetting flag_k to
                                        // 0 swallows it. Example: the stored MRNo is at index 2,
                                        // setSelection(2) fires with position 2, flag_k becomes 0,
                                        // and a later pick of index 3 logs in with that entry's
                                        // PID.
                                        if (position > 0) {
                                            if (flag_k > 0) {
                                                flag_k = 0;
                                            } else {
                                                str_mr_no = arrayList.get(position).getLogin_PID();
                                                KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                                // The placeholder sits at index 0 so that spinner positions equal
                                // arrayList indices, with the real logins starting at 1.
                                DataList dataList = new DataList();
                                dataList.setLogin_PID("Select a MR.No");
                                dataList.setLogin_patient_name("Name");
                                arrayList.add(dataList);
                                arrayList.addAll(shared_arrayList);
                                System.out.println("@@ arrayList size" + arrayList.size());
                                // Finds the first entry whose PID matches the stored MRNo,
                                // ignoring case. If no entry matches, flag_k keeps the value it
                                // already had.
                                for (int i = 0; i < arrayList.size(); i++) {

                                    if (arrayList.get(i).getLogin_PID().equalsIgnoreCase(mrno)) {

                                        System.out.println("@@ Enter" + arrayList.get(i).getLogin_PID());
                                        System.out.println("@@ Enter1" + mrno);
                                        flag_k = i;
                                        break;
                                    }


                                }
                                System.out.println("@@ flag_k" + flag_k);
                                // setSelection runs after setAdapter so that the index refers to
                                // the rows just supplied.
                                adapter = new CustomListAdapterDate(mContext, arrayList);
                                spinner.setAdapter(adapter);
                                spinner.setSelection(flag_k);

                                btnSubmit.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // NEW_TASK together with CLEAR_TASK discards the existing
                                        // task, so the home page starts fresh for whichever
                                        // patient the spinner logged in.
                                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        dialog.dismiss();
                                        mActivity.finish();
                                    }
                                });

                                Button dialogCancel = dialog.findViewById(R.id.btnClose);
                                dialogCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();
                            }
                        }

                    } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {

                        startActivity(new Intent(CallUs.this, PatientReachus.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {

                        KongunadHospitalApp.youTubeLoading(mActivity);
                    } else if (item.getTitle().toString().contains("LOGOUT")) {
                        // Logout asks for confirmation first. Ok clears every stored preference
                        // with commit, which writes synchronously before the login screen starts.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CallUs.this);
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                        alertDialogBuilder.setTitle("EXAMPLE CARE CENTRE");

                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                KongunadHospitalApp.editor.clear().commit();
                                mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                mActivity.finish();
                            }
                        });
                        alertDialogBuilder.show();
                    }
                    // Returning false reports the click as not consumed; each branch has already
                    // done its own work by this point.
                    return false;
                }
            });
            menu.show();
        }
    }
    @Override
    public void onBackPressed() {
        // Back opens the home screen for the stored role and finishes this one. With any other
        // LoginStatus nothing happens and the screen stays open.
        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        if (login_status.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(this, DoctorHomeActivity.class));
            finish();

        } else if (login_status.equalsIgnoreCase("Patient")) {

            startActivity(new Intent(this, PatientHomePage.class));
            finish();
        }
    }
    /**
     * Spinner adapter over the list passed to its constructor; rows are read by position straight
     * from that list.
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
            // A new row is inflated on every call rather than reusing the view passed in. Each row
            // reads PID, a dash, then the name, so the placeholder shows "Select a MR.No - Name".
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView txtcode = view.findViewById(R.id.textView_pro_mrnolist);
            txtcode.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());
            return view;
        }
    }
}
