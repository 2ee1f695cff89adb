/*
 * Opens four private preference stores when the application starts and publishes them, with their
 * editors and the Application itself, through static fields, so screens and the static helpers
 * here reach them without a Context. Screens call optionmenu from their header icon; its items
 * open a screen and finish the caller, clear the main store on logout, or open the patient-switch
 * dialog. Choosing a patient there runs doLoginPatientMrNo in the background. It sends two service
 * calls through call, which asks the other address once when a reply is not JSON. onCreate must
 * have run before any static helper touches the stores.
 */
package com.lorrono.kongunaduhospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.Feedback;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.PatientHelpVideo;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * The application: opens the stores every screen, service and receiver reads, and holds the
 * helpers the screens share (network check, option menu, help video, profile switch).
 */
public class KongunadHospitalApp extends Application {

    /**
     * Null until onCreate runs; every static helper below reads them, so none may run before the
     * Application is created.
     */
    public static SharedPreferences sharedPreferences, LoginsharedPreferences, OtpsharedPreferences, sharedPreferencesAlert;
    /**
     * There is one Editor per store, shared by every caller, so a commit by any screen also writes
     * whatever puts another caller left pending on the same editor.
     */
    public static SharedPreferences.Editor editor, logineditor, otpeditor, editorAlert;
    /**
     * Set in onCreate; screens reach the instance methods optionmenu and isOnline through it.
     */
    public static KongunadHospitalApp appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // LoginStatus is read and written both here and through "KONGUNAD_HOSPITAL" directly.
        sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);
        // The editor is made once here and reused for the life of the process, instead of calling
        // edit() for each change.
        editor = sharedPreferences.edit();
        // DIV_TOKEN, the OTP message and the what's-new flag outlive the main store's clear().
        LoginsharedPreferences = getSharedPreferences("KONGUNAD_LOGIN", MODE_PRIVATE);
        logineditor = LoginsharedPreferences.edit();
        // KONGUNAD_OTP and KONGUNAD_ALERT are opened the same way; this file itself reads neither.
        OtpsharedPreferences = getSharedPreferences("KONGUNAD_OTP", MODE_PRIVATE);
        otpeditor = OtpsharedPreferences.edit();
        sharedPreferencesAlert = getSharedPreferences("KONGUNAD_ALERT", MODE_PRIVATE);
        editorAlert = sharedPreferencesAlert.edit();
    }

    /**
     * Returns false when there is no connectivity service, no active network, or the active one is
     * not connected. It shows nothing, so it suits callers that handle the offline case
     * themselves.
     */
    public boolean isOnlineNoDlg(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs the same test and, only when offline, shows a message through Utility.showMyDialog
     * before returning false.
     */
    public boolean isOnline(Context context) {
        boolean online = isOnlineNoDlg(context);
        if (!online) {
            Utility.showMyDialog(context, "No internet connection. Please check your network and try again.");
        }
        return online;
    }

    /**
     * Builds the header popup for the given screen; each action that opens a screen also finishes
     * the activity passed in.
     */
    public void optionmenu(final Activity activity, View view) {
        final PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());
        // Read once when the menu is built; the click handler uses this captured value, not a
        // fresh read.
        final String loginStatus = sharedPreferences.getString("LoginStatus", "");
        // A Doctor login loses the bill, profile, logout, switch and feedback items; every other
        // status, empty included, keeps the full menu.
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
                // Actions are chosen by the item's visible title, trimmed and compared ignoring
                // case, so a title changed in the menu resource no longer reaches its branch.
                String title = item.getTitle().toString().trim();
                if (title.equalsIgnoreCase("HOME")) {
                    // With a status that is neither Doctor nor Patient, HOME opens nothing and the
                    // menu just closes.
                    if (loginStatus.equalsIgnoreCase("Doctor")) {
                        open(activity, DoctorHomeActivity.class);
                    } else if (loginStatus.equalsIgnoreCase("Patient")) {
                        open(activity, PatientHomePage.class);
                    }
                } else if (title.equalsIgnoreCase("ABOUT US")) {
                    open(activity, AboutUsActivity.class);
                } else if (title.equalsIgnoreCase("MY PROFILE")) {
                    open(activity, MyProfile.class);
                } else if (title.equalsIgnoreCase("FEEDBACK")) {
                    open(activity, Feedback.class);
                } else if (title.equalsIgnoreCase("SWITCH PROFILE")) {
                    switchProfile(activity);
                } else if (title.equalsIgnoreCase("REACH US")) {
                    open(activity, PatientReachus.class);
                } else if (title.equalsIgnoreCase("CALL US")) {
                    open(activity, CallUs.class);
                } else if (title.equalsIgnoreCase("HELP")) {
                    youTubeLoading(activity);
                } else if (title.contains("LOGOUT")) {
                    // The logout branch is matched with contains, which is case-sensitive, unlike
                    // the equalsIgnoreCase tests above; it asks for confirmation before acting.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(true);
                    builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                    builder.setTitle("KONGUNAD HOSPITALS");
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Only the main store is cleared, so DIV_TOKEN and the other stores
                            // survive. commit writes synchronously, so LoginPage already sees the
                            // empty store.
                            editor.clear().commit();
                            open(activity, LoginPage.class);
                        }
                    });
                    builder.show();
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Starts the screen and finishes the caller, so menu navigation replaces the current screen
     * rather than stacking on it.
     */
    private static void open(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
    }

    private static void switchProfile(final Activity activity) {
        // Gson returns null for a missing "loginlist" entry, and the test below then shows no
        // dialog at all.
        ArrayList<DataList> stored = new Gson().fromJson(sharedPreferences.getString("loginlist", null),
                new TypeToken<ArrayList<DataList>>() {
                }.getType());
        if (stored == null || stored.size() == 0) {
            return;
        }
        final ArrayList<DataList> arrayList = new ArrayList<>();
        // Index 0 holds a placeholder, so spinner positions match arrayList indices and position 0
        // means no patient chosen.
        DataList placeholder = new DataList();
        placeholder.setLogin_PID("Select a MR.No");
        placeholder.setLogin_patient_name("Name");
        arrayList.add(placeholder);
        arrayList.addAll(stored);
        ArrayList<String> rows = new ArrayList<>();
        int selected = 0;
        String mrno = sharedPreferences.getString("MRNo", "");
        // Preselects the row whose PID equals the stored MRNo, ignoring case. The last match wins,
        // and with none the placeholder stays. Example: stored [A, B] with MRNo B gives rows
        // [placeholder, A, B] and selected 2.
        for (int i = 0; i < arrayList.size(); i++) {
            rows.add(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());
            if (arrayList.get(i).getLogin_PID().equalsIgnoreCase(mrno)) {
                selected = i;
            }
        }
        // Full-screen and not cancelable by back or an outside touch; only the two buttons end it.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.sidemenu_switch_profile);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Spinner spinner = dialog.findViewById(R.id.spinner_pro_mrno);
        spinner.setAdapter(new ArrayAdapter<>(activity, R.layout.myprofile_mrno_listitem, R.id.textView_pro_mrnolist, rows));
        spinner.setSelection(selected);
        // A one-element array lets the anonymous listener update the last shown position. A
        // Spinner also reports its initial selection, which this value filters out.
        final int[] shown = {selected};
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The preselection of the active patient logs in nobody.
                if (position > 0 && position != shown[0]) {
                    // Recorded before the call, so picking the same row again starts no second
                    // login.
                    shown[0] = position;
                    // Runs in the background and returns at once; nothing here waits for it.
                    doLoginPatientMrNo(activity, arrayList.get(position).getLogin_PID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ((Button) dialog.findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the task so the home page becomes the only screen. It reads whatever the
                // store holds when it starts, since the background login is not awaited.
                activity.startActivity(new Intent(activity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                dialog.dismiss();
                activity.finish();
            }
        });
        ((Button) dialog.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing keeps any patient already switched by a selection; the store is not
                // rolled back.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Unlike open, the calling screen stays on the back stack.
     */
    public static void youTubeLoading(Activity activity) {
        activity.startActivity(new Intent(activity, PatientHelpVideo.class));
    }

    /** Makes mrNo the active patient as LoginPage's patient path does: Patient_Login, then Patient_Profile. */
    public static void doLoginPatientMrNo(Activity activity, final String mrNo) {
        // There is no onPostExecute, so the caller gets no result, and a failed call leaves the
        // store as it was.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Read from the login store, which logout's clear does not touch.
                String token = LoginsharedPreferences.getString("DIV_TOKEN", "");
                SoapObject login = new SoapObject("http://tempuri.org/", "Patient_Login");
                login.addProperty("MRNo", mrNo);
                login.addProperty("MobileNo", "");
                login.addProperty("Device_ID", token);
                login.addProperty("DeviceType", "0");
                JSONArray rows = call("Patient_Login", login, "PatientLogin");
                // Null when both attempts failed or Status was not Success; nothing is written
                // then.
                if (rows == null) {
                    return null;
                }
                try {
                    // With several rows, the last row's values are the ones kept.
                    for (int j = 0; j < rows.length(); j++) {
                        editor.putString("OTP", rows.getJSONObject(j).getString("OTP"));
                        editor.putString("profile_photo", rows.getJSONObject(j).getString("PatientPhoto"));
                        editor.putString("MRI", rows.getJSONObject(j).getString("MRNo"));
                    }
                    // Committed before MRI is read back, because puts on an Editor are not visible
                    // through getString until committed.
                    editor.commit();
                    String mri = sharedPreferences.getString("MRI", "");
                    SoapObject profile = new SoapObject("http://tempuri.org/", "Patient_Profile");
                    // MRI is the MRNo the server just returned, sent as both MRNo and UserID; with
                    // zero login rows it is whatever was stored before this call.
                    profile.addProperty("MRNo", mri);
                    profile.addProperty("ScreenName", "Patient Profile");
                    profile.addProperty("UserID", mri);
                    profile.addProperty("UserType", "Patient");
                    profile.addProperty("Device_ID", token);
                    rows = call("Patient_Profile", profile, "PatientProfile");
                    // A null reply skips the loop, leaving UNAME, LastVisit, NextVisit and MRNo
                    // unchanged.
                    for (int j = 0; rows != null && j < rows.length(); j++) {
                        JSONObject row = rows.getJSONObject(j);
                        editor.putString("UNAME", row.getString("PName"));
                        editor.putString("LastVisit", row.getString("LastVisit"));
                        editor.putString("NextVisit", row.getString("NextVisit"));
                        // MRNo is the key switchProfile preselects its row by.
                        editor.putString("MRNo", row.getString("MRNo"));
                    }
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /** One service call with the screens' retry on the other address; the rows under key when Status is Success. */
    private static JSONArray call(String method, SoapObject request, String key) {
        SoapService service = new SoapService();
        // flag chooses the address: Utility.CheckConnection1 supplies the base that the method
        // name is appended to.
        int flag = sharedPreferences.getInt("flag", 0);
        String result = service.mobisoap(method, "http://tempuri.org/", Utility.CheckConnection1(flag) + method, "http://tempuri.org/" + method, request);
        try {
            JSONArray jsonArray;
            try {
                // A null or non-JSON first reply lands in the inner catch and triggers the retry.
                jsonArray = new JSONArray(result);
            } catch (JSONException | NullPointerException e) {
                // Toggles the flag: 2 becomes 1 and any other value becomes 2, so the default 0
                // goes to 2. The new value is saved, so later calls start from it.
                flag = flag == 2 ? 1 : 2;
                editor.putInt("flag", flag).commit();
                result = service.mobisoap(method, "http://tempuri.org/", Utility.CheckConnection1(flag) + method, "http://tempuri.org/" + method, request);
                // A second failure is not caught here; it falls to the outer catch, which returns
                // null.
                jsonArray = new JSONArray(result);
            }
            // Only the first element's Status counts; an empty array or a missing key throws
            // JSONException and yields null.
            JSONObject first = jsonArray.getJSONObject(0);
            return first.getString("Status").equalsIgnoreCase("Success") ? first.getJSONArray(key) : null;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
