/*
 * Shows a doctor the lab investigation results for the patient whose record numbers are kept in
 * shared preferences, loaded from the GetPatientLabResult SOAP call, with an optional from/to date
 * range. onCreate starts DoctorReportAsync, which sends the text of the two date views and the
 * stored ids, parses the JSON reply into DataList rows in reportList, then calls
 * loadFliterReportDate to keep one row per test id in listTemp and bind it to the list. Each date
 * picker checks its date against the other date before it stores the date and reloads. Tapping a
 * row opens DoctorReportDetails with that listTemp entry's fields. Dates are shown as dd-MMM-yyyy
 * and turned back into dd-MM-yyyy for comparisons.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.html.simpleparser.HTMLWorker;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorViewReport extends AppCompatActivity {
    Context mContext;
    ListView listview;
    /**
     * Both calendars are read only in onCreate, to give the two date pickers their starting date.
     */
    private Calendar calendar,calendar2;
    /**
     * The first three seed the from picker and the last three the to picker; months are zero-based
     * as Calendar.MONTH returns them. They are set once in onCreate and picked dates are not
     * written back to them.
     */
    private int year, month, day,year1, month1, day1;
    /**
     * reportList holds every parsed row and listTemp holds one row per test id, which is the list
     * the adapter shows and the click handler reads. Being static, both are shared by every
     * instance and are replaced each time onCreate runs.
     */
    public static ArrayList<DataList> reportList,listTemp;
    /**
     * Row currently being built in onPostExecute; it is added to reportList straight after its
     * fields are set.
     */
    DataList ld1;
    /**
     * Copies of the two date views' text, taken when a request is built, so they are either empty
     * or dd-MMM-yyyy.
     */
    String date_find_form ="", date_find_to ="";
    /**
     * Test ids already copied into listTemp; it is cleared together with the lists before each
     * parse, otherwise a reload would drop every row.
     */
    HashSet<String> set_report;
    /**
     * Hold the chosen range as dd-MMM-yyyy text; an empty view means no limit on that side, and
     * the text is sent unchanged as FromDate or ToDate.
     */
    TextView txtcal_from, txtcal_to;
    Activity mActivity;
    /**
     * Address for the second attempt, built from the switched flag in doInBackground.
     */
    String    URL1 ="";
    /**
     * Server selector handed to Utility.CheckConnection1; it is read from the preference "flag"
     * (default 0) and written back after each request.
     */
    int flag;
    public SoapService service;
    /**
     * Modal spinner shown in onPreExecute and dismissed at the start of onPostExecute.
     */
    ProgressDialog dlgProgress;
    NetUtil netutil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        mContext= DoctorViewReport.this;
        mActivity = DoctorViewReport.this;
        // Back presses go through the dispatcher to this activity's own onBackPressed, which opens
        // DoctorViewList instead of just closing.
        getOnBackPressedDispatcher()
                .addCallback(
                        this,
                        new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                mActivity.onBackPressed();
                            }
                        });
        listview=(ListView)findViewById(R.id.listView_patientReport);
        ((TextView)findViewById(R.id.textHeaderTitle)).setText("Reports");
        ((ImageView)findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

        reportList=new ArrayList<DataList>();
        listTemp=new ArrayList<DataList>();
        set_report = new HashSet<>();
        // Name saved under "UNAME"; it is empty when the key is missing.
        String user_name=KongunadHospitalApp.sharedPreferences.getString("UNAME","");
        ((TextView)findViewById(R.id.textHeaderName)).setText(user_name);
        txtcal_from=(TextView)findViewById(R.id.textViewCalendar);
        txtcal_to=(TextView)findViewById(R.id.textViewCalendarto);


        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar2 = Calendar.getInstance();
        year1 = calendar2.get(Calendar.YEAR);
        month1 = calendar2.get(Calendar.MONTH);
        day1 = calendar2.get(Calendar.DAY_OF_MONTH);
        netutil= new NetUtil(mActivity);
        // The first load runs before any date is picked, so FromDate and ToDate are sent as empty
        // strings.
        new DoctorReportAsync().execute();


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // Fields come from listTemp, the deduplicated list the adapter shows, so the
                // position matches the tapped row.
                String inv_name=listTemp.get(position).getInv_name().toString();
                String obs_name=listTemp.get(position).getObs_name().toString();
                String status=listTemp.get(position).getStatus().toString();
                String department=listTemp.get(position).getDepartment().toString();
                String dis_reading=listTemp.get(position).getDis_reading().toString();
                String unit=listTemp.get(position).getReading_for().toString();

                // Any exception while building the document is printed and ignored, so the
                // navigation below runs either way.
                try
                {
                    Document document = new Document(PageSize.LETTER);

                    document.open();
                    document.addAuthor("Alex Example");
                    document.addCreator("Example HowTo");
                    document.addSubject("Thanks for your support");
                    document.addCreationDate();
                    document.addTitle("Please read this");

                    // Use HTMLWorker to convert the HTML result string to PDF elements.
                    HTMLWorker htmlWorker = new HTMLWorker(document);
                    String stream = "&nbsp;&nbsp;&nbsp;"+reportList.get(position).getResultvalue()+"";
                    htmlWorker.parse(new StringReader("<html><head></head><body>"+stream+"</body></html>"));
                    document.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                Intent intent = new Intent(DoctorViewReport.this, DoctorReportDetails.class);
                // The position is stored both in shared preferences under "position" and as the
                // POSITION extra.
                KongunadHospitalApp.editor.putInt("position",position).commit();
                intent.putExtra("VALUE", listTemp.get(position).getResultvalue());
                intent.putExtra("TEST_NAME", inv_name);
                intent.putExtra("OBS_NAME", obs_name);
                intent.putExtra("STATUS", status);
                intent.putExtra("DEPARTMENT", department);
                intent.putExtra("DIS_READING", dis_reading);
                intent.putExtra("UNIT", unit);
                intent.putExtra("POSITION",position);
                intent.putExtra("TEST_ID", listTemp.get(position).getTest_id());
                intent.putExtra("APPROVE_DATE", listTemp.get(position).getApprov_date());
                startActivity(intent);
                // This screen is finished, so leaving the details screen cannot return to it;
                // reaching it again needs a new launch.
                finish();

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back always leads to DoctorViewList and closes this screen.
        Intent intent = new Intent(DoctorViewReport.this, DoctorViewList.class);
        startActivity(intent);
        finish();
    }

    // Display Dialog

    public void setDate(View view) {
        // Id 999 is the from picker and 998 the to picker; onCreateDialog maps each id to its
        // listener.
        showDialog(999);
    }

    public void setDate1(View view) {
        showDialog(998);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        else if (id == 998) {
            return new DatePickerDialog(this, myDateListener1, year1, month1, day1);
        }
        return null;
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {
            // DatePicker months are zero-based, so 1 is added. Picking the 5th of March gives arg2
            // = 2, and showDate receives month 3.
            showDate(arg1, arg2+1, arg3);
        }
    };
    private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {
            // Passes the picked to date to showDate1 with a one-based month, the same way the from
            // listener does.
            showDate1(arg1, arg2+1, arg3);
            String day=""+arg3;
            String month=""+(arg2+1);
            if(day.length()==1)
            {
                day="0"+day;
            }
            if(month.length()==1)
            {
                month="0"+month;
            }
        }
    };
    /**
     * Accepts a from date only if it is not after the current to date, then stores it and reloads.
     * Its day and month are unpadded, for example "5-3-" plus the year; the lenient dd-MM-yyyy
     * parser still accepts that form.
     */
    private void showDate(int year, int month, int day) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);



            // When either view is still empty, nothing is compared and the from date is taken as
            // is.
            if (txtcal_to.getText().toString().equalsIgnoreCase("")||txtcal_from.getText().toString().equalsIgnoreCase("")) {

                txtcal_from.setText(DateFormate(day+"-"+month+"-"+year));
                new DoctorReportAsync().execute();
            }
            else
            {
                // The to date is stored as dd-MMM-yyyy, so DateFormateSet turns it back into
                // dd-MM-yyyy before both are parsed with the same pattern.
                Date enterdate = sdf.parse(day+"-"+month+"-"+year);
                Date getToDate = sdf.parse(DateFormateSet(txtcal_to.getText().toString()));
                // A from date after the to date is refused with a toast, and both the text and the
                // list stay as they were. The same day or an earlier day is accepted and starts a
                // new request.
                if (enterdate.compareTo(getToDate) > 0) {
                    Toast.makeText(getApplicationContext(), "Please select a before date", Toast.LENGTH_SHORT).show();
                }
                else if(enterdate.compareTo(getToDate)==0||enterdate.compareTo(getToDate)<0)
                {
                    txtcal_from.setText(DateFormate(day+"-"+month+"-"+year));
                    new DoctorReportAsync().execute();
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Mirror of showDate for the end of the range: an empty from view takes the date directly,
     * otherwise the to date must be on or after the from date.
     */
    private void showDate1(int year, int month, int day) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            // The to date is checked against any from date already chosen.
            if (txtcal_from.getText().toString().equalsIgnoreCase("")) {

                txtcal_to.setText(DateFormate(day+"-"+month+"-"+year));
                new DoctorReportAsync().execute();

            }
            else {
                Date FromDate = sdf.parse(DateFormateSet(txtcal_from.getText().toString()));
                Date ToDate = sdf.parse(day+"-"+month+"-"+year);
                // A to date before the from date is refused with a toast. The same day or a later
                // day is stored and reloads the list.
                if (ToDate.compareTo(FromDate) < 0) {
                    Toast.makeText(getApplicationContext(), "Please select a after date", Toast.LENGTH_SHORT).show();
                }
                else if(ToDate.compareTo(FromDate)>0||FromDate.compareTo(ToDate)==0)
                {
                    txtcal_to.setText(DateFormate(day+"-"+month+"-"+year));
                    new DoctorReportAsync().execute();
                }
                else if (FromDate != null && ToDate != null)
                {

                }
                else {
                    txtcal_to.setText(DateFormate(day+"-"+month+"-"+year));
                    Toast.makeText(getApplicationContext(), "Please select date", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles clicks by view id: the menu icon opens a trimmed option menu, and the notification
     * icon opens the notification list.
     */
    public void myClickHandler(View view) {
        // Do something in response to button
        switch(view.getId()) {
            case R.id.img_menuicon:
                PopupMenu popupfilter =new PopupMenu(DoctorViewReport.this, view);
                MenuInflater popupInflater = popupfilter.getMenuInflater();
                popupInflater.inflate(R.menu.menu_optionmenu, popupfilter.getMenu());
                // Five entries are removed from the shared option menu; the rest are matched below
                // by their title, ignoring case.
                popupfilter.getMenu().removeItem(R.id.item_bill);
                popupfilter.getMenu().removeItem(R.id.item_myprofile);
                popupfilter.getMenu().removeItem(R.id.item_switch_profile);
                popupfilter.getMenu().removeItem(R.id.item_log_out);
                popupfilter.getMenu().removeItem(R.id.item_feedback);

                popupfilter.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getTitle().toString().equalsIgnoreCase("HOME"))
                        {
                            startActivity(new Intent(DoctorViewReport.this,DoctorHomeActivity.class));
                            finish();
                        }
                        else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
                        {
                            startActivity(new Intent(DoctorViewReport.this,AboutUsActivity.class));
                            finish();
                        }
                        else if(item.getTitle().toString().equalsIgnoreCase("REACH US"))
                        {
                            startActivity(new Intent(DoctorViewReport.this,PatientReachus.class));
                            finish();
                        }
                        else if(item.getTitle().toString().equalsIgnoreCase("HELP"))
                        {
                            // HELP does not finish this screen, unlike the other menu entries,
                            // which start a screen and finish this one.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if(item.getTitle().toString().equalsIgnoreCase("CALL US"))
                        {
                            startActivity(new Intent(DoctorViewReport.this,CallUs.class));
                            finish();
                        }
                        // False is returned for every item, after any navigation has already been
                        // started.
                        return false;
                    }
                });
                popupfilter.show();

                break;

            case R.id.img_notification:
                // Opening notifications finishes this screen as well.
                startActivity(new Intent(DoctorViewReport.this,Notification_List.class));
                finish();
                break;
        }
    }
    /**
     * Converts dd-MM-yyyy into dd-MMM-yyyy by formatting the day, the English month abbreviation
     * and the year separately and joining them with dashes. For example, day 5 and month 3 give
     * "05-Mar-" followed by the year. If parsing fails it returns an empty string.
     */
    public String DateFormate(String date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
        String newDateString ="";
        SimpleDateFormat sd= new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        DateFormat df1 = new SimpleDateFormat("dd", Locale.ENGLISH);
        DateFormat df2 = new SimpleDateFormat("MMM", Locale.ENGLISH);
        DateFormat df3 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        try {
            String datestr = date;
            Date date2 = dateFormat.parse(datestr);


            String day = df1.format(date2);
            String month = df2.format(date2);
            // English MMM already gives three letters; the substring makes sure the result is
            // three letters long.
            month=month.substring(0,3);
            String year = df3.format(date2);
            System.out.println("@@ Finale Date : "+day + "-"+ month + "-"+ year);

            newDateString=day+"-"+month+"-"+year;
        } catch (ParseException e) {
            e.printStackTrace();
        }




        return newDateString;
    }
    /**
     * Gives the same dd-MM-yyyy to dd-MMM-yyyy conversion as DateFormate, but formats the parsed
     * date in one step. It returns an empty string if parsing fails.
     */
    public String DateFormate_(String date)
    {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
        String newDateString="";

        try {
            Date d1 = dateFormat.parse(date);

            dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            newDateString = dateFormat.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateString;
    }
    /**
     * Inverse of DateFormate: "05-Mar-" plus a year becomes "05-03-" plus that year. An unparsable
     * input gives an empty string, and the callers' own parse then fails with a ParseException
     * that they catch.
     */
    public String DateFormateSet(String date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
        String newDateString="";
        try {
            Date d1 = dateFormat.parse(date);

            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            newDateString = dateFormat.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateString;
    }
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        TextView vType;
        View rowLayout;
    }
    /***************Load data********************/
    public void loadFliterReportDate()
    {
        // An empty result hides the list, whose rows were just cleared, behind the no-data label.
        if(reportList.size()>0) {
            // The first row seen for a test id wins; later rows with the same id stay only in
            // reportList.
            for(DataList dataList:reportList)   // keep one row per test id
            {
                if(set_report.add(dataList.getTest_id()))
                    listTemp.add(dataList);
            }

            // Serial numbers are redone over the deduplicated rows. For raw rows with test ids A,
            // A, B, parsing numbers them 1, 2, 3, and listTemp then holds the first A as 1 and B
            // as 2.
            for(int i=0;i<listTemp.size();i++)
            {
                listTemp.get(i).setSno(i+1+"");
            }
            // A new adapter is set on each load, and it works directly on listTemp.
            listview.setAdapter(new MyListBaseAdapter(mContext,listTemp));
            listview.setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.textView_nodata);
            tv.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.textView_nodata);
            tv.setVisibility(View.VISIBLE);
            tv.setText("No Investigations Found");
        }

    }

    /*****   Set List Adapter*******/
    class MyListBaseAdapter extends BaseAdapter {
        /**
         * The list passed in is held by reference, so changes to listTemp show up in this adapter.
         */
        private final ArrayList<DataList> itemDetailsrrayList;

        private final LayoutInflater l_Inflater;

        public MyListBaseAdapter(Context context, ArrayList<DataList> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return itemDetailsrrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                // Inflated without a parent, so the row's layout params come from the ListView.
                convertView = l_Inflater.inflate(R.layout.report_listitem, null);
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.vType = (TextView) convertView.findViewById(R.id.textViewType);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
            holder.vName.setText(itemDetailsrrayList.get(position).getInv_name());
            holder.vTime.setText(itemDetailsrrayList.get(position).getApprov_date());
            holder.vType.setText(itemDetailsrrayList.get(position).getType());

            // Even positions get the first colour and odd positions the second, giving alternating
            // stripes.
            int colorPos = position % 2;
            if (colorPos == 0) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
            }
            else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
            }
            return convertView;
        }
    }

    /**
     * One request and parse per run; each date change starts a new instance, since an AsyncTask
     * can run only once.
     */
    public class DoctorReportAsync extends AsyncTask<Void, Void, String> {
        String result, Status = "";
        JSONObject json;
        JSONArray jsonArray;
        String returncode = "";

        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, cancel(true) stops onPostExecute from running, and the screen hands
            // over to NetworkActivity with from_activity 12.
            if(!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewReport.this))
            {
                cancel(true);

                startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 12));
                finish();
            }
            else {
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");

                dlgProgress.show();
                // The dialog can't be dismissed by the user; only onPostExecute closes it.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service=new SoapService();
            // Selector 0 is used when nothing has been stored yet.
            flag= KongunadHospitalApp.sharedPreferences.getInt("flag",0);

            String URL= Utility.CheckConnection1(flag)+"GetPatientLabResult";
            String NAMESPACE="http://tempuri.org/";
            String METHOD_NAME="GetPatientLabResult";
            String SOAP_ACTION=NAMESPACE+METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String mri= KongunadHospitalApp.sharedPreferences.getString("MRI","");
            String ipdno= KongunadHospitalApp.sharedPreferences.getString("ipdno","");
            String drid=  KongunadHospitalApp.sharedPreferences.getString("DRID","");
            // The displayed text is sent as is, so the server receives dd-MMM-yyyy or an empty
            // string.
            date_find_form=txtcal_from.getText().toString();
            date_find_to=txtcal_to.getText().toString();

            request.addProperty("MRNo", mri);
            request.addProperty("IPDNo", ipdno);
            request.addProperty("FromDate", date_find_form);
            request.addProperty("ToDate", date_find_to);
            request.addProperty("ScreenName","Reports");
            request.addProperty("UserID", drid);
            request.addProperty("UserType","Doctor");
            System.out.println("Request-------->" + request.toString());
            result= service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            System.out.println("result------------>"+result);

            try
            {
                // A reply that parses as a JSON array counts as a success; a non-empty one also
                // stores flag 1, while an empty one leaves the flag as it was.
                JSONArray  json_home=new JSONArray(result);
                if(json_home.length()>0) {
                    flag=1;
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                }
            }catch (JSONException | NullPointerException e){
                // If the first reply is not a JSON array, the other flag (2, or 1 after 2) is
                // stored and the same request is sent once to the address Utility.CheckConnection1
                // gives for it. The second reply is returned unchecked. Later calls start from the
                // stored flag.
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag",flag).commit();
                URL1= Utility.CheckConnection1(flag)+"GetPatientLabResult";
                result= service.mobisoap(METHOD_NAME,  NAMESPACE,URL1, SOAP_ACTION, request);
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            try {
                // Each top-level object is checked for Status. Every Success object rebuilds the
                // lists from scratch and reloads the view, so the last Success object decides what
                // is shown.
                jsonArray = new JSONArray(result);
                for(int lp = 0; lp < jsonArray.length(); lp++){
                    Status= jsonArray.getJSONObject(lp).getString("Status").toString();

                    if (Status.equalsIgnoreCase("Success")) {
                        try {
                            JSONArray  json_home=jsonArray.getJSONObject(lp).getJSONArray("LabResult");
                            // Clearing first makes a new date range replace the rows instead of
                            // adding to them.
                            reportList.clear();
                            set_report.clear();
                            listTemp.clear();
                            for(int lp1 = 0; lp1 < json_home.length(); lp1++){
                                // getString throws JSONException for any missing key, which sends
                                // control to the inner catch: the list is hidden even though
                                // earlier rows are already in reportList.
                                String Type=json_home.getJSONObject(lp1).getString("TYPE").toString();
                                String Lab_no=json_home.getJSONObject(lp1).getString("LabNo").toString();
                                String Lab_id=json_home.getJSONObject(lp1).getString("labObservation_ID").toString();
                                String Inv_id=json_home.getJSONObject(lp1).getString("Investigation_ID").toString();
                                String Trans_id=json_home.getJSONObject(lp1).getString("Transaction_ID").toString();
                                String Result_date=json_home.getJSONObject(lp1).getString("ResultDate").toString();
                                String Approv_date=json_home.getJSONObject(lp1).getString("ApprovedDate").toString();
                                String obs_name=json_home.getJSONObject(lp1).getString("ObservationName").toString();
                                String result_v=json_home.getJSONObject(lp1).getString("Resultvalue").toString();
                                String dis_reading=json_home.getJSONObject(lp1).getString("DisplayReading").toString();
                                String reading_for=json_home.getJSONObject(lp1).getString("ReadingFormat").toString();
                                String ps_dep=json_home.getJSONObject(lp1).getString("PS_Dept").toString();
                                String ps_inv=json_home.getJSONObject(lp1).getString("PS_Inves").toString();
                                String ps_obs=json_home.getJSONObject(lp1).getString("PS_Obser").toString();
                                String reports_type=json_home.getJSONObject(lp1).getString("ReportType").toString();
                                String Inv_name=json_home.getJSONObject(lp1).getString("InvestigationName").toString();
                                String test_id=json_home.getJSONObject(lp1).getString("Test_ID").toString();
                                String department=json_home.getJSONObject(lp1).getString("Departmentname").toString();
                                String status=json_home.getJSONObject(lp1).getString("STATUS").toString();
                                String appro=json_home.getJSONObject(lp1).getString("appro").toString();

                                // The same preference value is written once for each row.
                                KongunadHospitalApp.editor.putString("Report","DoctorReport").commit();

                                ld1= new DataList();
                                // This number counts raw rows; loadFliterReportDate renumbers the
                                // rows after deduplication.
                                ld1.setSno(lp1+1 + "");
                                ld1.setType(Type);
                                ld1.setLab_no(Lab_no);
                                ld1.setLab_id(Lab_id);
                                ld1.setInv_id(Inv_id);
                                ld1.setTrans_id(Trans_id);
                                ld1.setResult_date(Result_date);
                                ld1.setApprov_date(Approv_date);
                                ld1.setObs_name(obs_name);
                                ld1.setResultvalue(result_v);
                                ld1.setDis_reading(dis_reading);
                                ld1.setReading_for(reading_for);
                                ld1.setPs_dep(ps_dep);
                                ld1.setPs_inv(ps_inv);
                                ld1.setPs_obs(ps_obs);
                                ld1.setReport_type(reports_type);
                                ld1.setInv_name(Inv_name);
                                ld1.setTest_id(test_id);
                                ld1.setDepartment(department);
                                ld1.setStatus(status);
                                ld1.setAppro(appro);
                                reportList.add(ld1);

                            }
                            loadFliterReportDate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listview.setVisibility(View.GONE);
                            TextView tv = (TextView) findViewById(R.id.textView_nodata);
                            tv.setVisibility(View.VISIBLE);
                            tv = (TextView) findViewById(R.id.textView_nodata);
                            tv.setText("No Investigations Found");
                            return;
                        }
                    } else {
                        // A non-Success status hides the list, but a later Success object in the
                        // same array can show it again.
                        listview.setVisibility(View.GONE);
                        TextView tv = (TextView) findViewById(R.id.textView_nodata);
                        tv.setVisibility(View.VISIBLE);
                        tv = (TextView) findViewById(R.id.textView_nodata);
                        tv.setText("No Investigations Found");
                    }
                }
            }catch (JSONException e) {
                // A reply that is not a JSON array, or a bad Status field, ends in the no-data
                // label.
                e.printStackTrace();
                listview.setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.textView_nodata);
                tv.setVisibility(View.VISIBLE);
                tv = (TextView) findViewById(R.id.textView_nodata);
                tv.setText("No Investigations Found");

            }catch (NullPointerException e) {
                // A NullPointerException while reading the reply shows a dialog instead of the
                // no-data label.
                e.printStackTrace();
                Utility.showMyDialog(mContext,"No Investigations Found...");
            }
        }
    }
}
