/*
 * Lists a doctor's direct appointments for one chosen date and lets the doctor mark each patient
 * as visited or not visited. DoctorDirectAppointmentAsync sends the date in the from label and the
 * doctor id from shared preferences to the In_Patient_List_WithDate SOAP method. It turns the JSON
 * reply into PatientClass rows in arrcheckpatientlist and binds them through CheckListBaseAdapter,
 * which the search box filters by name or room. A row tap stores that patient's ids in preferences
 * and opens DoctorViewList. A star tap asks for confirmation, stores the patient, transaction and
 * visit values in preferences and runs IPD_VisitAsync, which posts the update, refetches through
 * DoctorDirectAppointment() and rebuilds the rows in DoctorCheckDetail. All three service paths
 * share a stored "flag" that picks the endpoint base and flips it for one retry when a reply can't
 * be read as a JSON array.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.PatientClass;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorDirectAppointment extends AppCompatActivity{

    //Variable
    ListView listview;
    EditText txt_search;
    public SoapService service;
    ProgressDialog dlgProgress;
    Context mContext;
    /**
     * Stays null until a fetch returns a Success element. The search watcher checks for null, and
     * DoctorCheckDetail expects it to be set already.
     */
    CheckListBaseAdapter adapter;
    /**
     * Rows of the last fetch. The adapter keeps this same list object as its visible list, so a
     * search filter empties and refills it. That is why the row click can index it by the clicked
     * position.
     */
    ArrayList<PatientClass> arrcheckpatientlist;

    ArrayList<PatientClass> hcList;
    int select_pos;
    NetUtil netutil;
    PatientClass obj;
    Activity mActivity;

    private Calendar calendar,calendar2;
    private int year,month1,day;
    private int year1, month,day1;
    TextView txtcal_from,txtcal_to;
    /**
     * date_find_form and date_find_to are copied from the two date labels at the start of every
     * fetch. status holds the Status of the last row parsed.
     */
    String date_find_form,date_find_to,status;

    /**
     * Overwritten for each parsed row, so after parsing it holds the last row's value. Each row
     * keeps its own copy in PatientClass.
     */
    String  visit_status="";
    /**
     * Set to "0" or "1" by the star dialog. It reaches IPD_VisitAsync through the visit_count
     * preference, not through this field.
     */
    String visit_count="";
    /**
     * The address used for the one retry after a failed call, rebuilt each time from the flipped
     * flag.
     */
    String URL1="";
    /**
     * Copy of the "flag" preference, read again before every call and passed to
     * Utility.CheckConnection1 to pick the base address. It is written back as 1 after a non-empty
     * array reply and flipped after an unreadable one.
     */
    int flag;
    /**
     * Set in onCreate and again by each visit update when it runs, so a visit is sent with the date
     * and time of the tap.
     */
    String formattedDate;
    String currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctordirect_dailyapt);
        date_find_form="";
        date_find_to="";
        visit_status="";
        visit_count="";
        URL1="";

        mContext =this;
        mActivity=this;
        arrcheckpatientlist=new ArrayList<PatientClass>();
        hcList=new ArrayList<PatientClass>();

        // Routes system back presses into the overridden onBackPressed below, so back leads to
        // DoctorInPatient and closes this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        ImageView img_notification = (ImageView)findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        TextView textname = (TextView)findViewById(R.id.textHeaderTitle);
        textname.setText("Direct Appointment");

        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
        txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);
        txt_search=(EditText)findViewById(R.id.editText_search);
        listview = (ListView) findViewById(R.id.listView_check);

        // The header shows the stored UNAME, or nothing when the key is missing.
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME","");
        final TextView txt_name = (TextView) findViewById(R.id.textHeaderName);
        txt_name.setText(uname);
        netutil = new NetUtil(DoctorDirectAppointment.this);

        //Calendar
        calendar = Calendar.getInstance();
        // Both pickers start at today's date. calendar2 is a second instance taken at the same
        // moment, so year1, month1 and day1 hold the same values.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar2 = Calendar.getInstance();
        year1 = calendar2.get(Calendar.YEAR);
        month1 = calendar2.get(Calendar.MONTH);
        day1 = calendar2.get(Calendar.DAY_OF_MONTH);

        // When the caller passes any LastDate extra, the from label is refilled from the LAST_DATE
        // preference that each fetch saves, so the list reopens on the date last viewed. The fetch
        // below reads this label, so it must be set first.
        if (getIntent().getStringExtra("LastDate") != null) {
            String last_date=KongunadHospitalApp.sharedPreferences.getString("LAST_DATE", "");
            txtcal_from.setText(last_date);
        }

        // First load. Its result is applied on the UI thread in onPostExecute, after onCreate has
        // finished setting up the listeners below.
        DoctorDirectAppointmentAsync diaryasync =new DoctorDirectAppointmentAsync();
        diaryasync.execute();

        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit keeps the soft keyboard shown and reruns the filter on the lowercased
                // text. Before the first successful fetch there is no adapter, so typing does
                // nothing.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                String text = txt_search.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        currentTime = df.format(c.getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        formattedDate = df1.format(c.getTime());

        //List item clicked
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions index arrcheckpatientlist directly. With a search active that list
                // holds only the matching rows, so position 0 is the first visible match, not the
                // first row of the fetch.
                select_pos = position;
                String name = arrcheckpatientlist.get(position).getName();
                String date_time = arrcheckpatientlist.get(position).getDate_time();
                String p_id = arrcheckpatientlist.get(position).getP_id();
                String ipd_no = arrcheckpatientlist.get(position).getIpd_no();
                String trans_id=arrcheckpatientlist.get(position).getTrans_id();
                String main_doctor=arrcheckpatientlist.get(position).getMain_doctor();

                // Hands the chosen patient to the next screen through shared preferences. MRI and
                // Patient_id both get the patient id, and listtype marks the source as Direct.
                KongunadHospitalApp.editor.putString("ipdno", ipd_no);
                KongunadHospitalApp.editor.putString("name", name);
                KongunadHospitalApp.editor.putString("date", date_time);
                KongunadHospitalApp.editor.putString("MRI", p_id);
                KongunadHospitalApp.editor.putString("Trans_id", trans_id);
                KongunadHospitalApp.editor.putString("listtype", "Direct");
                KongunadHospitalApp.editor.putString("doctor_main", main_doctor);
                KongunadHospitalApp.editor.putString("Patient_id", arrcheckpatientlist.get(position).getP_id());
                KongunadHospitalApp.editor.putString("Ipd_casetypeid", arrcheckpatientlist.get(position).getIPDCaseType_ID());
                KongunadHospitalApp.editor.putString("Floor_id", arrcheckpatientlist.get(position).getFloor_ID());
                // commit writes synchronously, so every value is stored before DoctorViewList
                // starts.
                KongunadHospitalApp.editor.commit();

                startActivity(new Intent(DoctorDirectAppointment.this,DoctorViewList.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves for DoctorInPatient and closes this screen, both for the back callback in
        // onCreate and for any direct call.
        Intent i=new Intent(DoctorDirectAppointment.this, DoctorInPatient.class);
        startActivity(i);
        finish();
    }

    /**
     * Opens the from-date picker as managed dialog 999. Activity builds a managed dialog once
     * through onCreateDialog and shows the same instance afterwards, so later opens keep the last
     * picked date.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    /**
     * Opens the to-date picker as managed dialog 998, built and reused the same way.
     */
    public void setDate1(View view) {
        showDialog(998);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Maps the two ids to pickers seeded with today's date. Any other id yields null, so no
        // dialog is shown.
        if (id == 999) {
            return new DatePickerDialog(this,myDateListener, year, month, day);
        }
        else if (id == 998){
            return new DatePickerDialog(this,myDateListener1, year1, month1, day1);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3){
            // The picker gives a zero-based month, hence the plus one. Example: day 5 with month
            // index 2 becomes showDate(year, 3, 5), text 05-03 plus the year, shown as 05-Mar plus
            // the year.
            showDate(arg1, arg2+1, arg3);
            String day = "" + arg3;
            String month = "" + (arg2+1);
            if (day.length() == 1) {
                day ="" + arg3;
            }
            if (month.length() == 1) {
                month =  "" + (arg2+1);
            }
            // A new from date reloads the list at once. The task reads the label just set by
            // showDate.
            DoctorDirectAppointmentAsync diaryasync =new DoctorDirectAppointmentAsync();
            diaryasync.execute();
        }
    };

    private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // Only the to label changes here, through showDate1.
            showDate1(arg1, arg2+1, arg3);
            String day = "" + arg3;
            String month = "" + (arg2+1);
            if (day.length() == 1) {
                day ="" + arg3;
            }
            if (month.length() == 1) {
                month = "0" + (arg2+1);
            }
        }
    };

    /**
     * Pads day and month to two digits so the text fits dd-MM-yyyy before DateFormate turns the
     * month number into a name. Example: day 7, month 9 gives 07-09 and then 07-Sep, plus the
     * year.
     */
    private void showDate(int year, int month, int day) {
        String sday = "" + day;
        if (sday.length() == 1) {
            sday = "0" + sday;
        }
        String smonth = "" + month;
        if (smonth.length() == 1) {
            smonth = "0" + smonth;
        }
        txtcal_from.setText(DateFormate(sday + "-" +smonth + "-" + year));
    }

    private void showDate1(int year2, int month2, int day2) {
        // There is no padding here. DateFormate still parses single digits because
        // SimpleDateFormat reads numeric fields of any width, so 7-9 plus the year also comes out
        // as 07-Sep plus the year.
        txtcal_to.setText(DateFormate(day2 + "-" +month2 + "-" + year2));
    }

    /**
     * Rebuilds rows from a fetch result after a visit update. It reuses the current adapter
     * instead of making a new one.
     */
    public void DoctorCheckDetail(String string) {
        try {
            // Expects a JSON array of result objects, each with a Status and, on Success, an
            // INPatientList array of rows.
            JSONArray jsonArray = new JSONArray(string);
            // Stores the element count of the reply, not the number of patient rows.
            KongunadHospitalApp.editor.putInt("array_length",  jsonArray.length());
            KongunadHospitalApp.editor.commit();
            for (int i = 0; i < jsonArray.length(); i++) {
                String strStatus = jsonArray.getJSONObject(i).getString("Status").toString();
                if (strStatus.equalsIgnoreCase("Success")) {
                    JSONArray array = jsonArray.getJSONObject(i).getJSONArray("INPatientList");
                    // arrcheckpatientlist is the adapter's visible list, so clearing and refilling
                    // it changes the shown rows in place. With several Success elements, only the
                    // rows of the last one remain.
                    arrcheckpatientlist.clear();
                    for (int j = 0; j < array.length(); j++) {
                        String name = array.getJSONObject(j).getString("PName").toString();
                        String date_time = array.getJSONObject(j).getString("DateOfAdmission").toString();
                        String date_disch = array.getJSONObject(j).getString("DateOfDischarge").toString();
                        String p_id = array.getJSONObject(j).getString("Patient_ID").toString();
                        String ipd_no = array.getJSONObject(j).getString("IPDNo").toString();
                        String roomno = array.getJSONObject(j).getString("Room_No").toString();
                        String main_doctor = array.getJSONObject(j).getString("MainDoctor").toString();
                        String trans_id=array.getJSONObject(j).getString("Transaction_ID").toString();
                        visit_status = array.getJSONObject(j).getString("VisitStatus").toString();
                        status = array.getJSONObject(j).getString("Status").toString();

                        obj = new PatientClass();
                        // Serial numbers count from 1 in reply order and stay on the row, so
                        // filtered rows keep their original numbers.
                        obj.setSino(j + 1);
                        obj.setName(name);
                        obj.setDate_time(date_time);
                        obj.setP_id(p_id);
                        obj.setIpd_no(ipd_no);
                        obj.setRoomno(roomno);
                        obj.setTrans_id(trans_id);
                        obj.setVisit_status(visit_status);
                        obj.setStatus(status);
                        obj.setDate_discharge(date_disch);
                        obj.setMain_doctor(main_doctor);
                        obj.setIPDCaseType_ID(array.getJSONObject(j).getString("IPDCaseType_ID"));
                        obj.setFloor_ID(array.getJSONObject(j).getString("Floor_ID"));
                        arrcheckpatientlist.add(obj);
                    }

                    // The search copy is retaken, so a later filter starts from the reloaded rows.
                    adapter.arraylist = new ArrayList<PatientClass>(arrcheckpatientlist);
                    adapter.notifyDataSetChanged();
                    listview.setVisibility(View.VISIBLE);
                    TextView textnodata = (TextView) findViewById(R.id.textView_nodata);
                    textnodata.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    TextView textnodata = (TextView) findViewById(R.id.textView_nodata);
                    textnodata.setVisibility(View.VISIBLE);
                    TextView textnodata1 = (TextView) findViewById(R.id.textView_nodata);
                    textnodata1.setText("No Appointments Found");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMyDialog(mContext, "No Appointments Found.");
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMyDialog(mContext, "No Appointments Found...");
        }
    }

    /**
     * Synchronous form of the list fetch, called on IPD_VisitAsync's worker thread after a visit
     * update. It builds the same request from the date labels and returns the raw reply, retried
     * once on the other endpoint when needed, for DoctorCheckDetail to parse.
     */
    public String DoctorDirectAppointmentAsync() {
        service = new SoapService();
        flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
        // The base address comes from Utility.CheckConnection1 for the stored flag, which is 0
        // when none is stored. The method name is appended to it.
        String URL = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";
        String SOAP_ACTION = "http://tempuri.org/" + "In_Patient_List_WithDate";
        String METHOD_NAME = "In_Patient_List_WithDate";
        String NAMESPACE = "http://tempuri.org/";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        String userid = KongunadHospitalApp.sharedPreferences.getString("DRID","");
        date_find_form = txtcal_from.getText().toString();
        date_find_to = txtcal_to.getText().toString();

        // Saved so the screen can reopen on this date. The put is not committed here, so it is
        // written by the next commit on the same editor.
        KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());

        request.addProperty("DrID", userid);
        request.addProperty("FromDate", date_find_form);
        request.addProperty("ToDate", date_find_form);
        request.addProperty("ScreenName", "Direct Appointment");
        request.addProperty("UserID", userid);
        request.addProperty("UserType", "Doctor");
        request.addProperty("PatientType", "1");
        request.addProperty("Type", "Direct Appointments");
        // mobisoap returns the reply text, which the code below expects to be a JSON array.
        String result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
        try{
            JSONArray jArray = new JSONArray(result);
            // Only a non-empty array sets flag to 1. An empty array leaves the stored flag as it
            // was and is returned unchanged.
            if(jArray.length() > 0){
                flag = 1;
                KongunadHospitalApp.editor.putInt("flag",flag).commit();
            }
        }catch (JSONException | NullPointerException e){
            e.printStackTrace();
            // A reply that can't be read as an array, or a null reply, flips the endpoint: 2
            // becomes 1, and any other value, 0 or 1, becomes 2. Example: stored 0 and a failure
            // give stored 2 and a retry there; a later failure flips it back to 1.
            flag = flag == 2 ? 1 : 2;
            KongunadHospitalApp.editor.putInt("flag",flag).commit();
            URL1 = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";
            // There is one retry only, and its reply is returned without being checked. Callers
            // must cope with an unreadable result themselves.
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, SOAP_ACTION, request);
        }

        return result;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txt_sno;
        TextView txt_name;
        TextView txt_date;
        ImageView img;
        ImageView newimg;
        LinearLayout linearbg;
        Context mContext;
    }

    //Adapter
    class CheckListBaseAdapter extends BaseAdapter {
        private LayoutInflater l_Inflater;
        /**
         * The visible rows. This is the list passed in, not a copy, so filter changes the caller's
         * list.
         */
        private ArrayList<PatientClass> itemDetailsrrayList;
        /**
         * Full copy of the rows, taken when the adapter is built. filter always starts from it,
         * and DoctorCheckDetail replaces it after a reload.
         */
        private ArrayList<PatientClass> arraylist;

        /**
         * Copying results here fixes the set that later searches match against.
         */
        public CheckListBaseAdapter(Context context,ArrayList<PatientClass> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
            arraylist = new ArrayList<PatientClass>();
            arraylist.addAll(itemDetailsrrayList);
        }

        /**
         * Counts the visible, possibly filtered rows.
         */
        public int getCount() {
            return itemDetailsrrayList.size();
        }

        public Object getItem(int position) { return itemDetailsrrayList.get(position);}

        public long getItemId(int arg0) { return arg0;}

        /**
         * Reuses convertView when the list passes one and creates the holder only for new rows.
         * Every field is set again below because a recycled row carries the previous row's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.directapt_listitem,null);
                holder = new ViewHolder();
                holder.linearbg = (LinearLayout) convertView.findViewById(R.id.linear);
                holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
                holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
                holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
                holder.img = (ImageView) convertView.findViewById(R.id.imageView_star);
                holder.newimg = (ImageView) convertView.findViewById(R.id.imageView_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Status OLD, in any case, hides the new badge. Every other value shows it.
            if (itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD")) {
                holder.newimg.setVisibility(View.GONE);
            } else {
                holder.newimg.setVisibility(View.VISIBLE);
            }

            holder.txt_sno.setText("" + itemDetailsrrayList.get(position).getSino());
            holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getName()));
            holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getRoomno()));
            holder.newimg.setImageResource(R.drawable.new_status);
            // Visit status 0 draws star1 and any other value draws star. The click below treats
            // any value other than 1 as not yet visited.
            if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("0")) {
                holder.img.setImageResource(R.drawable.star1);
            } else {
                holder.img.setImageResource(R.drawable.star);
            }

            // A fresh listener is set on every bind, so it holds the current position and holder
            // of a recycled row.
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog offered flips the current state. 1 asks to mark not visited and
                    // sends 0; anything else asks to mark visited and sends 1. No sends nothing.
                    if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDirectAppointment.this);
                        builder.setMessage("Are you sure you want to mark as NOT VISITED? ");

                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,int which) {

                                        // The star changes at once, before the server answers. If
                                        // the update succeeds, the refetch redraws the rows from
                                        // the server's values.
                                        holder.img.setImageResource(R.drawable.star1);

                                        String p_id = itemDetailsrrayList.get(position).getP_id();
                                        String trans_id = itemDetailsrrayList .get(position).getTrans_id();
                                        visit_count = "0";
                                        // IPD_VisitAsync reads these three keys back from
                                        // preferences, so they are committed before the task
                                        // starts. MRI and Trans_id here overwrite what a row tap
                                        // stored.
                                        KongunadHospitalApp.editor.putString("MRI", p_id);
                                        KongunadHospitalApp.editor.putString("Trans_id", trans_id);
                                        KongunadHospitalApp.editor.putString("visit_count", visit_count);
                                        KongunadHospitalApp.editor.commit();

                                        IPD_VisitAsync ipdasync = new IPD_VisitAsync();
                                        ipdasync.execute();
                                    }
                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,int which) {}
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDirectAppointment.this);
                        builder.setMessage("Are you sure you want to mark as VISITED?");

                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,int which) {

                                        holder.img.setImageResource(R.drawable.star);

                                        String p_id = itemDetailsrrayList.get(position).getP_id();
                                        String trans_id = itemDetailsrrayList .get(position).getTrans_id();

                                        visit_count = "1";
                                        KongunadHospitalApp.editor.putString("MRI", p_id);
                                        KongunadHospitalApp.editor.putString("Trans_id", trans_id);
                                        KongunadHospitalApp.editor.putString("visit_count", visit_count);
                                        KongunadHospitalApp.editor.commit();

                                        IPD_VisitAsync ipdasync = new IPD_VisitAsync();
                                        ipdasync.execute();
                                    }
                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,int which) {}
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });

            // Stripes by visible position: even positions get the first colour and odd ones the
            // second, so after filtering the stripes follow the shown order.
            convertView.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#268BCF" : "#3299DB"));
            return convertView;
        }

        /**
         * Rebuilds the visible list from the full copy. Empty text restores all rows. Otherwise it
         * keeps rows whose name or room contains the text, with both sides lowercased in the
         * default locale. Example: "b2" keeps a room B2 and any name containing b2.
         */
        public void filter(String text) {
            text = text.toLowerCase(Locale.getDefault());
            itemDetailsrrayList.clear();
            if (text.length() == 0) {
                itemDetailsrrayList.addAll(arraylist);
            } else {
                for (PatientClass pc : arraylist) {
                    if (pc.getName().toLowerCase(Locale.getDefault())
                            .contains(text) ||
                    pc.getRoomno().toLowerCase(Locale.getDefault())
                    .contains(text)) {
                        itemDetailsrrayList.add(pc);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    //Header Click
    public void myClickHandler(View view){
        // Handles the header icons by view id. Ids other than the two below are ignored.
        switch(view.getId()){
            // Opens notifications and closes this screen.
            case R.id.img_notification:
                Intent intent = new Intent(DoctorDirectAppointment.this,Notification_List.class);
                startActivity(intent);
                finish();
                break;
            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(this, view);
                MenuInflater inflater1 = popup.getMenuInflater();
                inflater1.inflate(R.menu.menu_optionmenu,popup.getMenu());
                // The shared option menu is inflated whole, then five items are removed so only
                // the general entries remain.
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);
                popup.getMenu().removeItem(R.id.item_log_out);
                popup.getMenu().removeItem(R.id.item_switch_profile);
                popup.getMenu().removeItem(R.id.item_feedback);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their title text ignoring case, not by id. HOME
                        // goes to the home screen for the stored LoginStatus; any other status
                        // leaves the screen unchanged.
                        if(item.getTitle().toString().equalsIgnoreCase("HOME")){
                            String loginstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
                            if (loginstatus.equalsIgnoreCase("Doctor")) {
                                Intent intent =new Intent(DoctorDirectAppointment.this, DoctorHomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else if(loginstatus.equalsIgnoreCase("Patient")){
                                Intent intent =new Intent(DoctorDirectAppointment.this, PatientHomePage.class);
                                startActivity(intent);
                                finish();
                            }
                        }else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")){
                            Intent intent = new Intent(DoctorDirectAppointment.this, AboutUsActivity.class);
                            startActivity(intent);
                            finish();
                        }else if(item.getTitle().toString().equalsIgnoreCase("REACH US")){
                            Intent intent = new Intent(DoctorDirectAppointment.this, PatientReachus.class);
                            startActivity(intent);
                            finish();
                        }else if(item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP opens through KongunadHospitalApp.youTubeLoading and, unlike
                            // the other entries, keeps this screen open.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }else if(item.getTitle().toString().equalsIgnoreCase("CALL US")){
                            Intent intent = new Intent(DoctorDirectAppointment.this, CallUs.class);
                            startActivity(intent);
                            finish();
                        }
                        return false;
                    }
                });
                popup.show();
                break;
        }
    }

    /**
     * Turns dd-MM-yyyy text into dd-MMM-yyyy with the English short month name, for example 3-1
     * plus the year into 03-Jan plus the year. Text that doesn't parse gives an empty string.
     */
    public String DateFormate(String getdate){
        String convertdate="";

        try {
            // Parsing and the month name both use English. The first three characters of that name
            // are kept.
            SimpleDateFormat writeFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat readFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            SimpleDateFormat dayformat = new SimpleDateFormat("dd", Locale.ENGLISH);
            SimpleDateFormat monthformat = new SimpleDateFormat("MMM", Locale.ENGLISH);
            SimpleDateFormat yearformat = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            Date date=null;
            String fd="",fm="",fy="";

            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing. For example, day 32 moves into the next month.
            date = writeFormat.parse(getdate);
            fd = dayformat.format(date);
            fm = (monthformat.format(date)).substring(0,3);
            fy = yearformat.format(date);
            System.out.println("@@ Finale Date : " + fd + "-" + fm + "-" + fy);
            convertdate=fd + "-" + fm + "-" + fy;

        } catch (ParseException e) {
            // The parse failure is only logged, and the caller gets the empty string set above.
            e.printStackTrace();
        }
        return convertdate;
    }

    /**
     * Same conversion as DateFormate with a single format call. It also returns an empty string
     * for text that doesn't parse.
     */
    public String DateFormate_(String getdate){
        String convertdate="";

        try {
            SimpleDateFormat readFormat = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.ENGLISH);
            SimpleDateFormat writeFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            Date date=null;
            String formattedDate="";

            date = readFormat.parse(getdate);
            formattedDate = writeFormat.format(date);

            convertdate=formattedDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertdate;
    }

    //AsyncTask
    public class DoctorDirectAppointmentAsync extends AsyncTask<Void, Void, String> {
        String result;
        String returncode = "";JSONObject json;JSONArray jsonArray;
        String name="", date="";

        /**
         * Loads the list for the from date on a worker thread and rebuilds the adapter with the
         * result. When offline, the task is cancelled before any request, so onPostExecute never
         * runs, and the user is sent to NetworkActivity with from_activity 6 while this screen
         * closes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDirectAppointment.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            } else {
                // The spinner can't be dismissed by the user; onPostExecute closes it. dlgProgress
                // is shared with IPD_VisitAsync, so the field holds only the most recent dialog.
                dlgProgress = new ProgressDialog(DoctorDirectAppointment.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Same request and endpoint fallback as DoctorDirectAppointment(), kept separately
            // here with the request and reply printed to standard output.
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";
            String SOAP_ACTION = "http://tempuri.org/" + "In_Patient_List_WithDate";
            String METHOD_NAME = "In_Patient_List_WithDate";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String userid = KongunadHospitalApp.sharedPreferences.getString("DRID","");
            date_find_form = txtcal_from.getText().toString();
            date_find_to = txtcal_to.getText().toString();

            KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
            request.addProperty("DrID", userid);
            request.addProperty("FromDate", date_find_form);
            request.addProperty("ToDate", date_find_form);
            request.addProperty("ScreenName", "Direct Appointment");
            request.addProperty("UserID", userid);
            request.addProperty("UserType", "Doctor");
            request.addProperty("PatientType", "1");
            request.addProperty("Type", "Direct Appointments");
            System.out.println("Request-------->"+request.toString());
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            System.out.println("result------------>"+result);
            try{
                JSONArray jArray = new JSONArray(result);
                if(jArray.length() > 0){
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                }
            }catch (JSONException | NullPointerException e){
                e.printStackTrace();
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag",flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";
                result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, SOAP_ACTION, request);
            }

            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // The spinner closes before any list change or dialog below, whatever the outcome.
            if (dlgProgress != null && dlgProgress.isShowing()) { dlgProgress.dismiss();}
            try {
                // A null or unreadable reply throws here and ends in one of the catch dialogs,
                // leaving the previous rows on screen.
                jsonArray = new JSONArray(result);
                KongunadHospitalApp.editor.putInt("array_length",  jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String strStatus = jsonArray.getJSONObject(i).getString("Status").toString();
                    // Parsed as in DoctorCheckDetail, but each Success element builds a new
                    // adapter over arrcheckpatientlist, which takes a fresh full copy for
                    // searching. Text already in the search box is not reapplied.
                    if (strStatus.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonArray.getJSONObject(i).getJSONArray("INPatientList");
                        arrcheckpatientlist.clear();
                        for (int j = 0; j < array.length(); j++) {
                            String name = array.getJSONObject(j).getString("PName").toString();
                            String date_time = array.getJSONObject(j).getString("DateOfAdmission").toString();
                            String date_disch = array.getJSONObject(j).getString("DateOfDischarge").toString();
                            String p_id = array.getJSONObject(j).getString("Patient_ID").toString();
                            String ipd_no = array.getJSONObject(j).getString("IPDNo").toString();
                            String roomno = array.getJSONObject(j).getString("Room_No").toString();
                            String main_doctor = array.getJSONObject(j).getString("MainDoctor").toString();
                            String trans_id=array.getJSONObject(j).getString("Transaction_ID").toString();
                            visit_status = array.getJSONObject(j).getString("VisitStatus").toString();
                            status = array.getJSONObject(j).getString("Status").toString();
                            String IPDcase_id=  array.getJSONObject(j).getString("IPDCaseType_ID").toString();
                            String floor_id= array.getJSONObject(j).getString("Floor_ID").toString();

                            obj = new PatientClass();
                            obj.setSino(j + 1);
                            obj.setName(name);
                            obj.setDate_time(date_time);
                            obj.setP_id(p_id);
                            obj.setIpd_no(ipd_no);
                            obj.setRoomno(roomno);
                            obj.setTrans_id(trans_id);
                            obj.setVisit_status(visit_status);
                            obj.setStatus(status);
                            obj.setDate_discharge(date_disch);
                            obj.setMain_doctor(main_doctor);
                            obj.setIPDCaseType_ID(IPDcase_id);
                            obj.setFloor_ID(floor_id);
                            arrcheckpatientlist.add(obj);
                        }
                        adapter = new CheckListBaseAdapter(mContext,arrcheckpatientlist);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.VISIBLE);
                        TextView textnodata = (TextView) findViewById(R.id.textView_nodata);
                        textnodata.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.GONE);
                        TextView textnodata = (TextView) findViewById(R.id.textView_nodata);
                        textnodata.setVisibility(View.VISIBLE);
                        TextView textnodata1 = (TextView) findViewById(R.id.textView_nodata);
                        textnodata1.setText("No Appointments Found");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found.");
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }}}

    /**
     * Sends one visited or not-visited update for the patient and transaction stored in
     * preferences. It then reloads the list on the same worker thread, so both calls finish before
     * onPostExecute. Offline handling and the spinner match the list task.
     */
    public class IPD_VisitAsync extends AsyncTask<Void, Void, String> {
        String result;
        String returncode = "";JSONObject json;JSONArray jsonArray;
        String DoctorDetail="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDirectAppointment.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            }
            else
            {
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "AdmittingUnit_Consultation_Update";
            String SOAP_ACTION = "http://tempuri.org/" + "AdmittingUnit_Consultation_Update";
            String METHOD_NAME = "AdmittingUnit_Consultation_Update";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // These values come from the preferences the star dialog committed just before
            // execute. Missing keys send empty strings.
            String patient_id = KongunadHospitalApp.sharedPreferences.getString("MRI","");
            String trans_id = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");
            String drid = KongunadHospitalApp.sharedPreferences.getString("DRID","");
            String employeeid = KongunadHospitalApp.sharedPreferences.getString("employeeid", "");
            // Holds "0" or "1" from visit_count and is sent as IsVisited.
            String visit_status = KongunadHospitalApp.sharedPreferences.getString("visit_count","");

            request.addProperty("Patient_ID", patient_id);
            request.addProperty("Transaction_ID", trans_id);
            request.addProperty("SpecialistID", drid);
            // The date and time of the marking.
            Date now = new Date();
            formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(now);
            currentTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now);
            request.addProperty("SpecialistDate", formattedDate);
            request.addProperty("SpecialistTime", currentTime);
            request.addProperty("IsVisited", visit_status);
            request.addProperty("ScreenName", "InPatientList");
            request.addProperty("UserID", drid);
            request.addProperty("UserType", "Doctor");
            request.addProperty("Type", "Direct Appointments");

            // Read from the employeeid preference, and empty when absent.
            request.addProperty("EmployeeID", employeeid);

            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            try{
                JSONArray jArray = new JSONArray(result);
                // The same endpoint fallback as the list fetch: flag 1 on a non-empty array, the
                // other flag and one retry when the reply is not an array.
                if(jArray.length() > 0){
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                }
            }catch (JSONException | NullPointerException e){
                e.printStackTrace();
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag",flag).commit();
                URL1 = Utility.CheckConnection1(flag) + "AdmittingUnit_Consultation_Update";
                result = service.mobisoap(METHOD_NAME, NAMESPACE, URL1, SOAP_ACTION, request);
            }

            // The list is reloaded whether or not the update succeeded, and the reply is kept for
            // onPostExecute.
            DoctorDetail = DoctorDirectAppointmentAsync();
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) { dlgProgress.dismiss();}
            try {
                // The update's reply is read like the list: a JSON array of elements, each with a
                // Status.
                jsonArray = new JSONArray(result);
                KongunadHospitalApp.editor.putInt("array_length",  jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String strStatus = jsonArray.getJSONObject(i).getString("Status").toString();
                    // Each Success element toasts its status and rebuilds the rows from the
                    // reloaded list in DoctorCheckDetail. Any other status is only toasted, so the
                    // star drawn at tap time stays until the next load.
                    if (strStatus.equalsIgnoreCase("Success")) {

                        Toast.makeText(getApplicationContext(), strStatus, Toast.LENGTH_SHORT).show();
                        DoctorCheckDetail(DoctorDetail);
                    } else {
                        Toast.makeText(getApplicationContext(), strStatus, Toast.LENGTH_SHORT).show();
                    }
                }
                listview.setSelected(true);
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found.");
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");
            }}}
}
