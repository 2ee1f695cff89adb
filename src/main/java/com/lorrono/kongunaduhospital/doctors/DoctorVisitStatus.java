/*
 * Shows a doctor the visit history of one admitted patient and gives access to the app's shared
 * navigation menu. onCreate fills in the header and starts DoctorVisitHistoryTask. That task sends
 * a SOAP request built from stored preference values, retries once on the other server if the
 * reply is not a JSON array, then fills arrvisitstatuslist, which VisitHistoryBaseAdapter binds to
 * the list view. myClickHandler builds the popup menu; its switch-profile branch fills arrayList_
 * from the stored "loginlist" JSON for a spinner backed by CustomListAdapterDate. Back navigation
 * always returns to DoctorViewList.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.lorrono.kongunaduhospital.utils.VisitstatusDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorVisitStatus extends AppCompatActivity {
    Context mContext;
    Activity mActivity;
    NetUtil netutil;
    VisitHistoryBaseAdapter adapter;
    /**
     * Rows shown in the list; the task clears and refills this same list, and the adapter holds a
     * reference to it rather than a copy.
     */
    ArrayList<VisitstatusDetails> arrvisitstatuslist;
    ListView listview;
    /**
     * Only assigned in the task's retry branch, where it holds the fallback endpoint URL.
     */
    String URL1 = "";
    public SoapService service;
    /**
     * Server selector read from the "flag" preference and passed to Utility.CheckConnection1; it
     * is toggled between 1 and 2 when a reply cannot be parsed.
     */
    int flag;
    public String URL1_ = "";
    public CustomListAdapterDate adapter_;
    public String str_mr_no;
    public int flag_;
    /**
     * Profiles deserialized from the "loginlist" preference each time the switch-profile dialog
     * opens.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    /**
     * Spinner backing list: a placeholder row at index 0 followed by every entry of
     * shared_arrayList_.
     */
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    /**
     * Spinner index of the currently logged-in MR number; while it is above zero, the next
     * selection callback is ignored.
     */
    public int flag_k;
    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog dlgProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_history);
        mContext = DoctorVisitStatus.this;
        mActivity = this;

        // Routes dispatcher back events to the overridden onBackPressed below, which does not call
        // super, so this does not loop back into the dispatcher.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });


        // Must exist before the task runs, because onPostExecute clears it and adds to it.
        arrvisitstatuslist = new ArrayList<>();

        TextView textheader_title = (TextView) findViewById(R.id.textHeaderTitle);
        textheader_title.setText("Visit History");
        listview = (ListView) findViewById(R.id.listView_check);
        // Falls back to an empty header name when "UNAME" was never stored.
        String str_name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

        netutil = new NetUtil(this);
        TextView textHeaderName = (TextView) findViewById(R.id.textHeaderName);
        textHeaderName.setText(str_name);

        // The history is fetched again each time the activity is created.
        new DoctorVisitHistoryTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen in the stack; it always opens DoctorViewList
        // and closes this one.
        startActivity(new Intent(DoctorVisitStatus.this, DoctorViewList.class));
        finish();
    }

    /**
     * Dispatches on the clicked view's id; ids other than the menu icon and the notification icon
     * do nothing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {

            case R.id.img_menuicon:

                PopupMenu popup = new PopupMenu(DoctorVisitStatus.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
                String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                // For a doctor login (compared case-insensitively), five patient-only items are
                // removed before the menu is shown.
                if (loginStatus.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item1) {
                        // Branches are chosen by the item's displayed title, not its id, so
                        // changing a title string changes which branch runs; only ABOUT US is
                        // trimmed, and LOGOUT matches by substring.
                        if (item1.getTitle().toString().equalsIgnoreCase("HOME")) {
                            mActivity.startActivity(new Intent(mActivity, DoctorHomeActivity.class));
                            finish();
                        } else if (item1.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            mActivity.startActivity(new Intent(mActivity, AboutUsActivity.class));
                            finish();
                        } else if (item1.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            mActivity.startActivity(new Intent(mActivity, MyProfile.class));
                            finish();
                        } else if (item1.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // Both lists are cleared so that reopening the dialog does not append
                            // the same profiles a second time.
                            arrayList_.clear();
                            shared_arrayList_.clear();
                            Gson gson = new Gson();
                            // With no stored list the default "[]" yields an empty list, so the
                            // size check below skips the dialog.
                            String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(json, type);
                            if (shared_arrayList_.size() > 0) {
                                System.out.println("@@ shared_arrayList size" + shared_arrayList_);
                                // The dialog cannot be dismissed by touch or back; only btnSubmit
                                // and btnClose close it.
                                Dialog dialog_ = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog_.setContentView(R.layout.sidemenu_switch_profile);
                                dialog_.setCancelable(false);
                                dialog_.setCanceledOnTouchOutside(false);
                                final Spinner spinner_pro_mrno = (Spinner) dialog_.findViewById(R.id.spinner_pro_mrno);
                                Button btnSubmit = (Button) dialog_.findViewById(R.id.btnSubmit);
                                final String str_mr = KongunadHospitalApp.sharedPreferences.getString(
                                        "MRNo", "");

                                spinner_pro_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Index 0 is the placeholder row and never triggers a
                                        // login. Example: flag_k = 3 makes setSelection(3) fire
                                        // onItemSelected(3), which only resets flag_k to 0; a
                                        // later pick of index 2 then logs in with that row's PID.
                                        if (i > 0) {
                                            // the first callback after setSelection(flag_k) is skipped
                                            if (flag_k > 0) {
                                                flag_k = 0;
                                            } else {
                                                // The PID is read from arrayList_ at the spinner
                                                // position, because the adapter's getItem returns
                                                // null.
                                                str_mr_no = arrayList_.get(i).getLogin_PID();
                                                KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });


                                // Placeholder row kept at index 0 so that real profiles start at
                                // index 1.
                                DataList model_data = new DataList();
                                model_data.setLogin_PID("Select a MR.No");
                                model_data.setLogin_patient_name("Name");
                                arrayList_.add(model_data);

                                arrayList_.addAll(shared_arrayList_);
                                System.out.println("@@ arrayList size" + arrayList_.size());
                                // Finds the first case-insensitive match for the stored MR number.
                                // Indexes include the placeholder offset, so the entry at position
                                // 2 of the stored list becomes index 3 here.
                                for (int i = 0; i < arrayList_.size(); i++) {
                                    if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(str_mr)) {
                                        System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                        System.out.println("@@ Enter1" + str_mr);
                                        flag_k = i;
                                        break;
                                    }
                                }
                                System.out.println("@@ flag_k" + flag_k);
                                adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                spinner_pro_mrno.setAdapter(adapter_);
                                // Preselecting the current profile fires the listener later, which
                                // is why flag_k stays set until that first callback consumes it.
                                spinner_pro_mrno.setSelection(flag_k);

                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The new-task and clear-task flags start PatientHomePage
                                        // on an empty back stack; any profile switch was already
                                        // applied by the spinner listener.
                                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        dialog_.dismiss();
                                        mActivity.finish();
                                    }
                                });
                                Button btnClose = dialog_.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancelling only closes the dialog; it does not undo a
                                        // login already made by a spinner pick.
                                        dialog_.cancel();
                                    }
                                });

                                dialog_.show();

                            }

                        } else if (item1.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            mActivity.startActivity(new Intent(mActivity, PatientReachus.class));
                            finish();
                        } else if (item1.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // Help keeps this screen open, unlike the other navigation items,
                            // which finish it.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item1.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            mActivity.startActivity(new Intent(mActivity, CallUs.class));
                            finish();
                        } else if (item1.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder setalertbuilder = new AlertDialog.Builder(DoctorVisitStatus.this);
                            setalertbuilder.setCancelable(true);
                            setalertbuilder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            setalertbuilder.setTitle("KONGUNAD HOSPITALS");
                            setalertbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            setalertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Wipes every stored preference and commits synchronously
                                    // before sending the user to the login screen.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            setalertbuilder.show();
                        }
                        // Returns false for every item, whichever branch ran.
                        return false;
                    }
                });
                popup.show();


                break;
            case R.id.img_notification:
                // The notification icon replaces this screen with the notification list.
                startActivity(new Intent(DoctorVisitStatus.this, Notification_List.class));
                finish();
                break;
        }
    }

    /**
     * Inner task that reads and writes the activity's fields, so it must run while the activity's
     * views exist.
     */
    public class DoctorVisitHistoryTask extends AsyncTask<Void, Void, String> {
        JSONArray jsonArray;
        JSONObject json;
        String result;
        String returncode = "";
        String name = "";
        String date = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task is cancelled before any background work. A cancelled
            // AsyncTask gets onCancelled instead of onPostExecute, so no list binding happens.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorVisitStatus.this)) {
                this.cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            } else {
                dlgProgress = new ProgressDialog(mContext);

                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // Together with the outside-touch setting, this keeps the spinner on screen until
                // onPostExecute dismisses it.
                dlgProgress.setCancelable(false);
            }

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Stored on the activity field so the retry branch can reuse the same client.
            service = new SoapService();
            // A missing preference gives 0, which CheckConnection1 receives unchanged on the first
            // attempt.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "AdmittingUnit_Consutation_Status";
            // The namespace, method name and SOAP action below must agree, or the call targets a
            // different operation.
            SoapObject request = new SoapObject("http://tempuri.org/",
                    "AdmittingUnit_Consutation_Status");
            // Doctor id, transaction id and admit date all come from preferences and are sent as
            // empty strings when absent.
            String str_drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String str_trans_id = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");
            String str_date = KongunadHospitalApp.sharedPreferences.getString("date", "");
            request.addProperty("DoctorID", str_drid);
            request.addProperty("Transaction_ID", str_trans_id);
            request.addProperty("AdmitDate", str_date);
            // AdmittingUnit is fixed at 1, and the doctor id is also sent as UserID.
            request.addProperty("AdmittingUnit", 1);
            request.addProperty("UserID", str_drid);
            request.addProperty("UserType", "Doctor");
            request.addProperty("ScreenName", "Visit History");
            result = service.mobisoap(
                    "AdmittingUnit_Consutation_Status", "http://tempuri.org/", url,
                    "http://tempuri.org/AdmittingUnit_Consutation_Status",
                    request);
            // an unparsable reply means the first server failed, so retry on the fallback one
            try {
                // Any reply that parses as a JSON array counts as success; a non-empty one
                // persists the current server flag, and an empty one leaves the preference
                // untouched without retrying.
                JSONArray parseres = new JSONArray(result);
                int code = parseres.length();
                if (code > 0) {
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException ex) {
                // Toggle rule: 2 becomes 1, and any other value (0 or 1) becomes 2. Example: flag
                // 0 fails, so the retry goes to server 2 and 2 is stored.
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "AdmittingUnit_Consutation_Status";
                // The retry reply is returned without checking; if it fails to parse as well,
                // onPostExecute's catch shows the no-data dialog.
                result = service.mobisoap(
                        "AdmittingUnit_Consutation_Status", "http://tempuri.org/", URL1,
                        "http://tempuri.org/AdmittingUnit_Consutation_Status",
                        request);
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed before parsing, so it closes on error paths too.
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }
            try {
                jsonArray = new JSONArray(result);
                // Each top-level object is handled in turn. A Success entry rebuilds the list and
                // shows it, and any other status hides it, so with several entries the last one
                // decides what is visible.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("Status")
                            .toString().equalsIgnoreCase("Success")) {

                        JSONArray jsonarra = jsonArray.getJSONObject(i)
                                .getJSONArray("DoctorVisitHistory");
                        // Clearing first stops rows from doubling when more than one Success entry
                        // is present.
                        arrvisitstatuslist.clear();
                        for (int k = 0; k < jsonarra.length(); k++) {
                            String start_date = jsonarra.getJSONObject(k)
                                    .getString("StartDate").toString();
                            String str_visit_status = jsonarra.getJSONObject(k)
                                    .getString("VisitStatus").toString();
                            String str_end_date = jsonarra.getJSONObject(k)
                                    .getString("EndDate").toString();
                            String str_visit_date_time = jsonarra.getJSONObject(k)
                                    .getString("VisitDateTime").toString();
                            VisitstatusDetails fdetails = new VisitstatusDetails();
                            // Serial numbers are 1-based positions in the reply, so k = 0 is shown
                            // as "1".
                            fdetails.setSno_visit("" + (k + 1));
                            fdetails.setDate(start_date);
                            fdetails.setVisit_status(str_visit_status);
                            fdetails.setEnd_date(str_end_date);
                            fdetails.setVisit_dateTime(str_visit_date_time);

                            arrvisitstatuslist.add(fdetails);
                        }
                        // A new adapter is made each time, wrapping the shared list rather than
                        // copying it.
                        adapter = new VisitHistoryBaseAdapter(mContext,
                                arrvisitstatuslist);

                        listview.setAdapter(adapter);
                        listview.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.textView_nodata))
                                .setVisibility(View.GONE);

                    } else {
                        listview.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.textView_nodata))
                                .setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.textView_nodata))
                                .setText("No Visit History Found");
                    }
                }
            } catch (JSONException ex) {
                // A missing key or a non-array reply lands here. A null reply instead reaches the
                // generic catch below, which shows a message with different trailing dots.
                ex.printStackTrace();
                Utility.showMyDialog(mContext,
                        "No Visit History Found.");
            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.showMyDialog(mContext,
                        "No Visit History Found...");

            }
        }
    }

    /**
     * Spinner adapter for the profile list. getItem and getItemId return placeholders, so callers
     * must index arrayList_ directly.
     */
    public class CustomListAdapterDate extends BaseAdapter {
        Context context;
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;

        public CustomListAdapterDate(Context applicationContext,
                                     ArrayList<DataList> arraylist) {
            this.context = applicationContext;
            this.arrayList = arraylist;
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
            // Inflates a fresh row on every call instead of reusing the recycled view. Each row
            // reads "PID - name", so the placeholder shows "Select a MR.No - Name".
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView namelist = view.findViewById(R.id.textView_pro_mrnolist);
            namelist.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());
            return view;
        }

    }

    /**
     * Caches one list row's child views; it is stored as the row's tag so recycled rows skip the
     * lookups.
     */
    static class ViewHolder {
        TextView txt_sno;
        TextView text_date;
        TextView textstatus;
        TextView text_Time;
        LinearLayout linearbg;
    }

    /**
     * Binds VisitstatusDetails rows to visithistory_listitem rows, using the ViewHolder when a row
     * is recycled.
     */
    class VisitHistoryBaseAdapter extends BaseAdapter {
        private ArrayList<VisitstatusDetails> itemDetailsrrayList;

        private LayoutInflater l_Inflater;

        public VisitHistoryBaseAdapter(Context context, ArrayList<VisitstatusDetails> results) {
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
            // The row id is simply its position, since the details carry no id.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
            if (convertView == null) {

                convertView = l_Inflater.inflate(R.layout.visithistory_listitem, null);
                holder = new ViewHolder();
                holder.linearbg = (LinearLayout) convertView.findViewById(R.id.linear);
                holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
                holder.text_date = (TextView) convertView.findViewById(R.id.textdate1);
                holder.text_Time = (TextView) convertView.findViewById(R.id.textTime1);
                holder.textstatus = (TextView) convertView.findViewById(R.id.textstatus_visit);
                convertView.setTag(holder);

            } else {

                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();

            }

            // Bind the data efficiently with the holder.
            holder.txt_sno.setText(itemDetailsrrayList.get(position).getSno_visit() + "");
            // The date and status are passed through Html.fromHtml, so markup in the server text
            // is rendered rather than shown literally.
            holder.text_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getDate()));
            holder.textstatus.setText(Html.fromHtml(itemDetailsrrayList.get(position).getVisit_status()));


            // Only a status of exactly "1" (case-insensitive) counts as visited and shows the
            // visit time. Any other value, including empty, shows "Yet to Visit" with a "-" time.
            if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("1")) {
                holder.textstatus.setText("Visited");
                holder.text_Time.setText(Html.fromHtml(itemDetailsrrayList.get(position).getVisit_dateTime()));
            } else {
                holder.textstatus.setText("Yet to Visit");
                holder.text_Time.setText("-");
            }

            // Alternating stripes: even positions get #268BCF and odd ones #3299DB. The colour is
            // set on every bind, so a recycled row never keeps its old stripe.
            int pos = position % 2;
            convertView.setBackgroundColor(Color.parseColor(pos == 0 ? "#268BCF" : "#3299DB"));
            return convertView;
        }
    }

}
