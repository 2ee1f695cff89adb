/*
 * Lists the logged-in patient's discharge summaries and sends the user on from them. onCreate
 * starts a background task that calls the Discharge_Summary_List SOAP method with the patient ID
 * stored in shared preferences. onPostExecute parses the JSON reply into the static reportList and
 * binds it to the list through MyListBaseAdapter. Tapping a row opens the details screen for that
 * row's IPD number and status. The header menu, back handling and notification icon choose the
 * next screen from the stored login status, and the switch-profile dialog rebuilds arrayList from
 * the saved login list so a different MR number can be logged in.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lorrono.kongunaduhospital.doctors.DoctorViewList;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.SummaryDetails;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DischargeSummary extends AppCompatActivity {
    Context mContext;
    ProgressDialog dlgProgress;
    ImageView option;
    ListView listview;
    HashSet<String> set_report;
    /**
     * Filled only by onPostExecute and read by the row click listener. The list adapter holds this
     * same list, so a clicked position indexes the entry that row shows. Being static, it is
     * shared by every instance of this screen and replaced on each onCreate.
     */
    static ArrayList<SummaryDetails> reportList;
    MyListBaseAdapter adapter;
    ArrayList<DataList> listTemp;
    public SoapService service;
    NetUtil netutil;
    public CustomListAdapterDate adapter_;
    public String str_mr_no;
    /**
     * Spinner index of the logged-in MR number in arrayList. While it is above zero, the first
     * selection callback after the dialog opens is swallowed and the field is reset to 0, so
     * preselecting the current profile does not log it in again.
     */
    public int flag_k;
    /**
     * Server selector, read from and written back to the "flag" preference by the loading task.
     */
    int flag;
    public int flag_;
    SharedPreferences sharedPreferences;
    Activity mActivity;
    public String URL1 = "";

    /**
     * Profiles decoded from the "loginlist" preference each time the switch-profile dialog opens.
     */
    public ArrayList<DataList> shared_arrayList = new ArrayList<DataList>();
    /**
     * Spinner rows: a placeholder at index 0, then every entry of shared_arrayList, so spinner
     * position p is shared_arrayList entry p - 1.
     */
    public ArrayList<DataList> arrayList = new ArrayList<DataList>();

    /**
     * Builds the header, routes back presses to onBackPressed, then starts the loading task. The
     * list stays empty until that task finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dischargesummary);

        mContext = this;
        mActivity = this;
        listview = (ListView) findViewById(R.id.listView_patientReport);
        TextView textHeader = (TextView) findViewById(R.id.textHeaderTitle);
        textHeader.setText("Discharge Summary");

        // Back presses from the dispatcher go to the overridden onBackPressed, which opens a home
        // screen rather than just closing this one.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        // Fresh lists for this instance. Because reportList is static, this also drops rows left
        // by an earlier instance.
        reportList = new ArrayList<>();
        listTemp = new ArrayList<DataList>();
        set_report = new HashSet<String>();
        ImageView img_notify = findViewById(R.id.img_notification);
        img_notify.setVisibility(View.VISIBLE);

        // Shown in the header; this is an empty string when no user name is stored.
        String userName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView txtusername = findViewById(R.id.textHeaderName);
        txtusername.setText(userName);
        ClickUserName clickuname = new ClickUserName(DischargeSummary.this);

        String lastvisit = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");

        netutil = new NetUtil(this);
        // The SOAP call runs off the main thread, and its results are applied on the main thread
        // in onPostExecute.
        DischargeSummaryList listAppointment = new DischargeSummaryList();
        listAppointment.execute();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The details screen receives the per-report Status, not DStatus, under "status".
                String ipdno = reportList.get(position).getIPDNo().toString();
                String status = reportList.get(position).getStatus().toString();
                Intent intent = new Intent(DischargeSummary.this, DischargeSummaryDetails.class);
                intent.putExtra("ipdno", ipdno);
                intent.putExtra("status", status);
                startActivity(intent);
                // Finishing here means leaving the details screen does not come back to this list.
                finish();
            }
        });
    }

    /**
     * Any login status other than "Doctor" (compared without case) goes to the patient home page,
     * including an empty or missing value. The screen is finished in both branches, so it does not
     * stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        String logstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (logstatus.equalsIgnoreCase("Doctor")) {
            Intent i = new Intent(this, DoctorViewList.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, PatientHomePage.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Handles taps on the menu icon and the notification icon. Any other view id falls through the
     * switch without action.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:
                PopupMenu popupMenu = new PopupMenu(this, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_optionmenu, popupMenu.getMenu());
                String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                // Doctors get a shorter menu with bill, profile, logout, switch-profile and
                // feedback removed, so those branches below fire only for other users.
                if (status.equalsIgnoreCase("Doctor")) {
                    popupMenu.getMenu().removeItem(R.id.item_bill);
                    popupMenu.getMenu().removeItem(R.id.item_myprofile);
                    popupMenu.getMenu().removeItem(R.id.item_log_out);
                    popupMenu.getMenu().removeItem(R.id.item_switch_profile);
                    popupMenu.getMenu().removeItem(R.id.item_feedback);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed title without case, so renaming a
                        // title in the menu resource silently disables its branch.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String logstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            // If the login status is neither doctor nor patient, HOME does nothing
                            // and this screen stays open.
                            if (logstatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(DischargeSummary.this, DoctorHomeActivity.class));
                                finish();
                            } else if (logstatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(DischargeSummary.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DischargeSummary.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(DischargeSummary.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // Both lists are cleared before rebuilding, so reopening the dialog
                            // does not stack duplicate rows or placeholders.
                            arrayList.clear();
                            shared_arrayList.clear();
                            Gson gson = new Gson();
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            // With the default "[]" this yields an empty list. The dialog is then
                            // skipped and the menu closes with no effect.
                            shared_arrayList = gson.fromJson(json, type);

                            if (shared_arrayList.size() != 0) {
                                if (shared_arrayList.size() > 0) {
                                    System.out.println("@@ shared_arrayList size" + shared_arrayList);
                                    // Full-screen and not cancelable by back or outside touches,
                                    // so only the Submit and Close buttons dismiss it.
                                    final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    dialog.setContentView(R.layout.sidemenu_switch_profile);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);

                                    Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);

                                    Button btn_submit = (Button) dialog.findViewById(R.id.btnSubmit);

                                    String login_mrno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");
                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Position 0 is the placeholder and never triggers a
                                            // login.
                                            if (position > 0) {
                                                if (flag_k > 0) {
                                                    flag_k = 0;
                                                } else {
                                                    // Reads from arrayList rather than shared_arrayList,
                                                    // so the placeholder offset is already accounted
                                                    // for. The chosen PID is kept in str_mr_no and
                                                    // passed to the app-level login for that MR number.
                                                    str_mr_no = arrayList.get(position).getLogin_PID();
                                                    KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });

                                    // Placeholder row shown first; the adapter displays it as
                                    // "Select a MR.No - Name".
                                    DataList dl = new DataList();
                                    dl.setLogin_PID("Select a MR.No");
                                    dl.setLogin_patient_name("Name");
                                    arrayList.add(dl);
                                    arrayList.addAll(shared_arrayList);

                                    System.out.println("@@ arrayList size" + arrayList.size());
                                    // Example: saved profiles A and B with B logged in give
                                    // arrayList [placeholder, A, B] and flag_k 2. The spinner
                                    // opens on B, the first callback at position 2 only resets
                                    // flag_k, and a later pick of A at position 1 logs in A. If no
                                    // entry matches, flag_k keeps whatever value it already had.
                                    for (int p = 0; p < arrayList.size(); p++) {
                                        if (arrayList.get(p).getLogin_PID().equalsIgnoreCase(login_mrno)) {
                                            System.out.println("@@ Enter" + arrayList.get(p).getLogin_PID());
                                            System.out.println("@@ Enter1" + login_mrno);
                                            flag_k = p;
                                            break;
                                        }
                                    }
                                    System.out.println("@@ flag_k" + flag_k);

                                    // Built with the application context and holding a reference
                                    // to arrayList, so the rows show that list's contents when
                                    // drawn.
                                    adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList);
                                    spinner.setAdapter(adapter_);
                                    spinner.setSelection(flag_k);

                                    btn_submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Clearing the task leaves the patient home page as
                                            // the only activity, so back from there does not
                                            // return to screens opened under the previous profile.
                                            mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            dialog.dismiss();
                                            mActivity.finish();
                                        }
                                    });

                                    Button btn_close = (Button) dialog.findViewById(R.id.btnClose);
                                    btn_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Close only dismisses the dialog. A profile already
                                            // picked in the spinner has already been logged in by
                                            // the selection listener.
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.show();
                                    // Returned here once the dialog is shown; the shared return at
                                    // the end of the method gives the same value.
                                    return false;
                                }
                            }
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DischargeSummary.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DischargeSummary.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            final AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                            alert.setCancelable(true);
                            alert.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            alert.setTitle("RIVERSIDE CLINIC");
                            alert.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            alert.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Clears all entries through the app-wide editor and
                                            // commits synchronously before the login page opens.
                                            KongunadHospitalApp.editor.clear().commit();
                                            mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                            mActivity.finish();
                                        }
                                    });
                            alert.show();
                        }
                        return false;
                    }
                });
                popupMenu.show();
                break;

            // Opens the notification list and finishes this screen.
            case R.id.img_notification:
                startActivity(new Intent(this, Notification_List.class));
                this.finish();
                break;
        }
    }

    /**
     * Loads the discharge summary list. onPreExecute checks connectivity and shows a blocking
     * progress dialog. doInBackground makes the SOAP call with at most one retry. onPostExecute
     * fills reportList and switches between the list and the no-data text.
     */
    public class DischargeSummaryList extends AsyncTask<Void, Void, String> {
        JSONObject json;
        JSONArray jsonArray;
        /**
         * Overwritten in doInBackground. onPostExecute receives that method's return value, not
         * this field.
         */
        String result = "Network Connection";
        String returncode = "", Status="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task is cancelled before the background call, so onPostExecute is
            // not reached. The network screen opens with from_activity 1 and this screen closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DischargeSummary.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
                return;
            }
            // Not cancelable and not dismissed by outside touches, so the user waits for the reply
            // until onPostExecute dismisses it.
            dlgProgress = new ProgressDialog(DischargeSummary.this);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
            dlgProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... urls) {
            service = new SoapService();
            String methodName = "Discharge_Summary_List";
            String namespace = "http://tempuri.org/";
            String action = "http://tempuri.org/Discharge_Summary_List";
            // The stored "flag" picks the base URL through Utility.CheckConnection1. A non-empty
            // JSON array saves flag 1. A reply that is not a JSON array saves the other flag (2, or 1
            // from 2) and retries once. An empty array leaves the stored value unchanged.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + methodName;


            SoapObject request = new SoapObject(namespace, "Discharge_Summary_List");
            // The stored patient ID is sent as both PatientID and UserID; if none is stored, both
            // are empty strings.
            String MRI = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            request.addProperty("PatientID", MRI);
            request.addProperty("ScreenName", "Discharge_Summary");
            request.addProperty("UserID", MRI);
            request.addProperty("UserType", "Patient");
            result = service.mobisoap(methodName, namespace, URL, action, request);

            // A null reply skips the JSON check and the retry and is returned as is.
            if (result != null) {
                try {
                    // Only a reply that parses as a JSON array counts as coming from a working
                    // server. An empty array is accepted without a retry.
                    JSONArray json = new JSONArray(result);
                    if (json.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag",flag).commit();
                    }
                } catch (JSONException e) {
                    // Retry against the alternate server
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                    URL = Utility.CheckConnection1(flag) + methodName;
                    // The retry's reply is returned without checking, so a second non-array reply
                    // reaches onPostExecute and fails to parse there.
                    result = service.mobisoap(methodName, namespace, URL, action, request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first, so every outcome below, including parse errors, frees
            // the screen.
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    // Each outer element is handled in turn. When there are several, the last one
                    // decides whether the list or the no-data text ends up visible. An empty outer
                    // array changes neither.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray reports = jsonArray.getJSONObject(i).getJSONArray("DischargeSummaryList");
                            // Cleared only on success, so a failure status keeps the old rows in
                            // reportList while the list view is hidden.
                            reportList.clear();
                            set_report.clear();
                            listTemp.clear();
                            // Every key read below is required. A missing one throws JSONException
                            // and the no-data path in the catch runs.
                            for (int j = 0; j < reports.length(); j++) {
                                String Trans_id = reports.getJSONObject(j).getString("Transaction_id").toString();
                                String IPDNo = reports.getJSONObject(j).getString("IPDNo").toString();
                                String DATE = reports.getJSONObject(j).getString("DATE").toString();
                                String EntryBy = reports.getJSONObject(j).getString("EntryBy").toString();
                                // This local shadows the outer Status field inside the loop. It
                                // holds the per-report status that is later passed to the details
                                // screen.
                                String Status = reports.getJSONObject(j).getString("Status").toString();
                                String DStatus = reports.getJSONObject(j).getString("DStatus").toString();
                                String DateOfDischarge = reports.getJSONObject(j).getString("DateOfDischarge").toString();
                                String DateOfAdmition = reports.getJSONObject(j).getString("DateOfAdmition").toString();
                                String ApprovedBy = reports.getJSONObject(j).getString("ApprovedBy").toString();
                                SummaryDetails data = new SummaryDetails();
                                // Serial numbers are 1-based positions in the reply; for example,
                                // the third report gets "3".
                                data.setSummary_sno(""+(j+1));
                                data.setTrans_id(Trans_id);
                                data.setIPDNo(IPDNo);
                                data.setDATE(DATE);
                                data.setEntryBy(EntryBy);
                                data.setStatus(Status);
                                data.setDStatus(DStatus);
                                data.setDateOfDischarge(DateOfDischarge);
                                data.setDateOfAdmition(DateOfAdmition);
                                data.setApprovedBy(ApprovedBy);
                                reportList.add(data);
                            }
                            // A new adapter over reportList is made each time, so the view shows
                            // exactly the rows just parsed.
                            adapter = new MyListBaseAdapter(mContext, reportList);
                            listview.setAdapter(adapter);
                            listview.setVisibility(View.VISIBLE);
                            TextView tvnoreport = (TextView) findViewById(R.id.textView_nodata);
                            tvnoreport.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            TextView tv = (TextView) findViewById(R.id.textView_nodata);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText("No Discharge Summary Found");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any malformed reply lands here: a dialog is shown, the list is hidden and
                    // the no-data text appears.
                    Utility.showMyDialog(mContext, "There is no investigation done for you to show on the selected date.");
                    listview.setVisibility(View.GONE);
                    TextView tv = (TextView) findViewById(R.id.textView_nodata);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("No Discharge Summary Found");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Discharge Summary Found...");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * Renders reportList rows with the dischargesummary_listitem layout, reusing recycled views
     * through ViewHolder.
     */
    class MyListBaseAdapter extends BaseAdapter {
        private final ArrayList<SummaryDetails> itemDetailsrrayList;
        private final LayoutInflater l_Inflater;

        public MyListBaseAdapter(Context context, ArrayList<SummaryDetails> results) {
            // Holds the caller's list itself rather than a copy, so item positions match the
            // reportList indexes used by the click listener.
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

        /**
         * Inflates the row and caches its four text views and row container only when no recycled
         * view is passed. A recycled view's holder is read back from its tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.dischargesummary_listitem, null);
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.vType = (TextView) convertView.findViewById(R.id.textViewType);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The columns are serial number, approver, discharge date and IPD number.
            holder.vSno.setText("" + itemDetailsrrayList.get(position).getSummary_sno());
            holder.vName.setText(itemDetailsrrayList.get(position).getApprovedBy());
            holder.vTime.setText(itemDetailsrrayList.get(position).getDateOfDischarge());
            holder.vType.setText(itemDetailsrrayList.get(position).getIPDNo());

            // Rows alternate background color by position parity. The color is set on every bind,
            // so a recycled row never keeps the other parity's color.
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        TextView vType;
        View rowLayout;
    }

    /**
     * Spinner adapter for the switch-profile dialog. It shows one row per entry of the list it is
     * given, with the PID and patient name joined by " - ".
     */
    public class CustomListAdapterDate extends BaseAdapter {
        Context context;
        LayoutInflater inflter;
        ArrayList<DataList> arrayList;

        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arrayList_) {
            context = applicationContext;
            arrayList = arrayList_;
            inflter = LayoutInflater.from(applicationContext);
        }

        public int getCount() {
            return arrayList.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView mrno = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            mrno.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());
            return view;
        }
    }
}
