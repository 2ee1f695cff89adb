/*
 * Shows the signed-in patient's appointments, fetched from a SOAP service, and links to booking a
 * new one. onCreate sets up the header, menu, list taps and the create button, then starts
 * PatientAppointmentlistAsync. That task checks connectivity and shows a spinner, sends the stored
 * MRI in the background, and retries once against the other server when the reply isn't JSON. It
 * then parses the reply into AppointmentListData rows in reportList, which CheckListBaseAdapter
 * renders. The "flag" preference is shared state: it picks the server base URL through
 * Utility.CheckConnection1 and is rewritten after each call.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.AppointmentListData;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PatientBookAnApptmnt extends AppCompatActivity {


    ListView lv;
    /**
     * Rows built by onPostExecute; the adapter holds this same list by reference, and entries are
     * only ever appended to it.
     */
    ArrayList<AppointmentListData> reportList;
    /**
     * Scratch holder for the row being built; each loop pass replaces it with a new instance
     * before adding it.
     */
    AppointmentListData obj;

    /**
     * Server selector copied from the "flag" preference (0 when unset) and written back after each
     * response, so the next run starts on whichever server was last chosen.
     */
    int flag;
    ProgressDialog dlgProgress;
    Activity mActivity;
    ImageView option;
    Context mContext;
    /**
     * Stays null until a successful response binds it, which is also the first moment the list can
     * have rows to tap.
     */
    CheckListBaseAdapter adapterCheck;
    Button createbtn;
    public SoapService service;

    NetUtil netutil;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientcreate_apptmnt);

        createbtn = (Button)findViewById(R.id.button_appointment);
        mContext = PatientBookAnApptmnt.this;
        mActivity = this;
        lv = (ListView) findViewById(R.id.listViewReport);
        reportList = new ArrayList<>();

        netutil = new NetUtil(PatientBookAnApptmnt.this);

        // Sends dispatcher back events to the overridden onBackPressed below, so back leads to the
        // patient home page instead of just closing.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        };

        getOnBackPressedDispatcher().addCallback(PatientBookAnApptmnt.this, onBackPressedCallback);

        ((TextView)findViewById(R.id.textHeaderTitle)).setText("Appointment");

        ImageView img_notification = (ImageView)findViewById(R.id.img_notification);

        img_notification.setVisibility(View.VISIBLE);

        // An empty name is shown if no UNAME has been stored.
        String username  = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView)findViewById(R.id.textHeaderName)).setText(username);



        option = (ImageView) findViewById(R.id.img_menuicon);

        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KongunadHospitalApp.appContext.optionmenu(PatientBookAnApptmnt.this, option);
            }
        });

        // The only place loading starts; rows arrive asynchronously through onPostExecute.
        new PatientAppointmentlistAsync().execute();
        new ClickUserName(PatientBookAnApptmnt.this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row leads to the same instructions screen: position and id are not passed
                // on. finish() removes this screen from the back stack.
                adapterCheck.notifyDataSetChanged();
                startActivity(new Intent(PatientBookAnApptmnt.this, BookingInstraction.class));
                finish();
            }
        });

        createbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PatientBookAnApptmnt.this, PatientAppointment.class));
                finish();
            }
        });

    }

    /**
     * Replaces the default pop with an explicit jump to PatientHomePage; finish() keeps this
     * screen from stacking under it.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(PatientBookAnApptmnt.this,  PatientHomePage.class);
        startActivity(intent);
        finish();
    }
    /**
     * Dispatches on the clicked view's id; only the notification icon does anything, and any other
     * id is ignored.
     */
    public void myClickHandler(View v){
        int id = v.getId();
        if(id == R.id.img_notification){

            startActivity(new Intent(PatientBookAnApptmnt.this, Notification_List.class));
            finish();
        }


    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. If no app
     * can handle it, the catch shows a toast instead of crashing.
     */
    protected void makeCall(String mobileno) {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + mobileno));
        try {
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads appointments in three steps: onPreExecute gates on connectivity, doInBackground makes
     * the SOAP call and picks the server, and onPostExecute fills the list on the UI thread.
     */
    public class PatientAppointmentlistAsync extends AsyncTask<Void, Void, String> {

        /**
         * Default text, replaced by whatever mobisoap returns in doInBackground.
         */
        String result = "Network Connection Error";
        String returncode = "";
        String name = "", date = "", status;
        JSONObject json;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, cancel(true) marks the task cancelled, so onPostExecute is not
            // delivered. NetworkActivity receives from_activity 3, and the return skips creating
            // the spinner.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientBookAnApptmnt.this)){
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 3));
                finish();
                return;
            }
            // Showing progress dialog
            dlgProgress = new ProgressDialog(PatientBookAnApptmnt.this);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            dlgProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            service = new SoapService();
            // Re-read on every run so a server switch made elsewhere is picked up.
            flag=   KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "Patient_Appointment_list";
            String SOAP_ACTION = "http://tempuri.org/Patient_Appointment_list";
            String METHOD_NAME="Patient_Appointment_list";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The MRI preference is sent as both MRNo and UserID; the empty From/To dates leave
            // the range to the service.
            String mri  = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            request.addProperty("MRNo", mri);
            request.addProperty("FromDate", "");
            request.addProperty("ToDate", "");
            request.addProperty("ScreenName", "Appointment");
            request.addProperty("UserID", mri);
            request.addProperty("UserType", "Patient");

            // A null result is treated as a network failure below.
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            if (result != null) {
                try {
                    JSONArray jArray = new JSONArray(result);
                    // A parsable non-empty array pins flag to 1 and persists it. A parsable empty
                    // array leaves flag as it was.
                    if (jArray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Response was not JSON: retry against the alternate server
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    String URL1 = Utility.CheckConnection1(flag) + "Patient_Appointment_list";
                    result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, SOAP_ACTION, request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext,  "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Close progress dialog
            if (dlgProgress != null)
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            // Null here means mobisoap returned nothing, so only the network message is shown.
            if (result != null) {
                try {

                    jsonArray = new JSONArray(result);
                    for (int s = 0; s < jsonArray.length(); s++) {
                        // Each top-level element is handled on its own. A "Success" element (any
                        // case) adds its AppointmentList rows; any other element switches to the
                        // no-data view. With several elements, the last one processed decides what
                        // stays visible.
                        if (jsonArray.getJSONObject(s).getString("Status").toString().equalsIgnoreCase("Success")) {

                            JSONArray jsonArray1 = jsonArray.getJSONObject(s).getJSONArray("AppointmentList");

                            for (int i = 0; i < jsonArray1.length(); i++) {
                                name = jsonArray1.getJSONObject(i).getString("DName").toString();
                                date = jsonArray1.getJSONObject(i).getString("AppDate").toString();

                                String status1 = jsonArray1.getJSONObject(i).getString("STATUS").toString();
                                // Maps the service's STATUS codes to labels, for example "1"
                                // becomes "Confirmed". Any other code becomes an empty label,
                                // which the adapter draws in white.
                                if(status1.equalsIgnoreCase("0")){
                                    status = "Yet to Confirm";
                                }else if(status1.equalsIgnoreCase("1")){
                                    status = "Confirmed";
                                }else if(status1.equalsIgnoreCase("2")){
                                    status = "Rescheduled";
                                }else if(status1.equalsIgnoreCase("3")){
                                    status = "Appointment Cancel";
                                }else{
                                    status = "";
                                }



                                obj = new AppointmentListData();
                                // Serial numbers are 1-based within one AppointmentList, so for
                                // example its third entry shows "3". Numbering restarts for each
                                // Success element.
                                obj.setSno(""+(i+1));
                                obj.setName(name);
                                obj.setDate(date);
                                obj.setStatus(status);

                                reportList.add(obj);
                            }
                            lv.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
                            // A fresh adapter is bound for each Success element, all over the same
                            // reportList.
                            adapterCheck = new CheckListBaseAdapter(mContext, reportList);
                            lv.setAdapter(adapterCheck);
                        } else {
                            Utility.showMyDialog(mContext, "No Appointments Found..");
                            lv.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setText("No Appointments Found");
                        }
                    }


                } catch (JSONException e) {
                    // Also catches missing keys, because getString and getJSONArray throw
                    // JSONException when a key is absent.
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Appointments Found..");
                    lv.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Appointments Found");
                } catch (NullPointerException ex) {
                    ex.printStackTrace();

                    // Unlike the JSON branch, this one shows the dialog but leaves the list and
                    // no-data views as they were.
                    Utility.showMyDialog(mContext, "No Appointments Found...");
                }
            } else {

                Utility.showMyDialog(mContext, "Network Problem Please try again later.");

            }
        }
    }


    /**
     * Renders reportList rows. Because it holds the caller's list rather than a copy, later
     * additions show up after notifyDataSetChanged.
     */
    class CheckListBaseAdapter extends BaseAdapter {
        private LayoutInflater l_Inflater;
        private ArrayList<AppointmentListData> itemDetailsrrayList;

        public CheckListBaseAdapter(Context context, ArrayList<AppointmentListData> results) {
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

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A layout is inflated only when no recycled row is offered; the tag carries the
            // ViewHolder so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.bookapptmnt_listitem, null);
                holder = new ViewHolder();
                holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
                holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
                holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
                holder.txt_status = (TextView) convertView.findViewById(R.id.textstatus);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_sno.setText("" + (itemDetailsrrayList.get(position).getSno()));
            // Html.fromHtml renders any markup the service put in the name, date and status text.
            holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getName()));
                // Rescheduled rows colour their date and status orange, cancelled rows pink, and
                // all others white. The white branch is needed because a recycled row may still
                // carry a previous row's colour.
                if(itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("Rescheduled")){
                    holder.txt_status.setTextColor(Color.parseColor("#FFA500"));
                    holder.txt_date.setTextColor(Color.parseColor("#FFA500"));
                }else if(itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("Appointment Cancel")){
                    holder.txt_status.setTextColor(Color.parseColor("#FFB6C1"));
                    holder.txt_date.setTextColor(Color.parseColor("#FFB6C1"));
                }else {
                    holder.txt_status.setTextColor(Color.WHITE);
                    holder.txt_date.setTextColor(Color.WHITE);
                }
            holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getDate()));
            holder.txt_status.setText(Html.fromHtml(itemDetailsrrayList.get(position).getStatus()));

            String strclr = "#268BCF";

            // The background alternates by position: even positions (0, 2, …) get #268BCF and odd
            // ones get #3299DB.
            if (position % 2 == 0) {
                strclr = "#268BCF";
            } else {
                strclr = "#3299DB";
            }

            convertView.setBackgroundColor(Color.parseColor(strclr));


            return convertView;
        }


    }

    /**
     * Static so it keeps no reference to the activity; it caches the four TextViews of one row.
     */
    static class ViewHolder {

        TextView txt_sno, txt_name, txt_date, txt_status;
    }
}
