/*
 * Fetches the patient's lab result analysis rows from a SOAP service and shows one list row per
 * investigation. Tapping a row opens PatientTestAnalysis_Details for that investigation. onCreate
 * resets the static lists and starts TestAnalysisReportAsync. When the device is offline, the
 * task's onPreExecute leaves for NetworkActivity; otherwise it shows a spinner. doInBackground
 * sends the request and may retry once against the other base URL. onPostExecute parses the JSON,
 * keeps only rows whose result value parses as a number, and calls loadFliterReportID to build the
 * deduplicated list behind MyListBaseAdapter. reportList is static so the details screen can still
 * read it after this activity finishes.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.TestAnalysisDetails;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PatientTestAnalysis_List extends AppCompatActivity
{
    Context mContext;
    Activity mActivity;

    ProgressDialog dlgProgress;
    MyListBaseAdapter adapter;
    ListView lv;
    /**
     * Every numeric row from the last successful response element. PatientTestAnalysis_Details
     * reads it and filters it by Investigation_ID.
     */
    static ArrayList<TestAnalysisDetails> reportList;
    /**
     * The first row seen for each Investigation_ID, in response order. Both the adapter and the
     * click handler index into this list, so a list position names the same row in each.
     */
    static ArrayList<TestAnalysisDetails> listTemp;
    SoapService service;
    ImageView option;
    /**
     * Investigation_IDs already placed in listTemp; add returning false marks a duplicate.
     */
    HashSet<String> set_report;
    /**
     * Selects the base URL and is kept in shared preferences under "flag" between runs.
     */
    int flag;
    NetUtil netutil;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testanalysislist);
        mContext = this;
        mActivity = this;
        
        
        // New lists are created on every create, so a revisit starts empty until the response is
        // parsed.
        reportList = new ArrayList<TestAnalysisDetails>();
        listTemp = new ArrayList<TestAnalysisDetails>();
        set_report = new HashSet<String>();


        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Test Analysis");

        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderName)).setText(username);

        ClickUserName click=new ClickUserName(this);

        netutil=new NetUtil(this);

        // Routes a system back press to the onBackPressed override, which goes to PatientHomePage.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {

                mActivity.onBackPressed();

            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


        lv =  (ListView) findViewById(R.id.listView);


        option = (ImageView) findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                KongunadHospitalApp.appContext.optionmenu(PatientTestAnalysis_List.this, option);

            }
        });

        // The task fills the lists later, on the main thread in onPostExecute. Until then the
        // ListView has no adapter.
        new TestAnalysisReportAsync().execute();


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent i = new Intent(PatientTestAnalysis_List.this, PatientTestAnalysis_Details.class);
                // position indexes listTemp, the same list the adapter displays, so the extras
                // belong to the tapped row.
                i.putExtra("Investigation_ID", listTemp.get(position).getInvestigation_ID() );
                i.putExtra("Investigation_Name", listTemp.get(position).getInvestigationName() );

                startActivity(i);
                // This screen is finished, but the static reportList outlives it, so the details
                // screen can still filter it.
                finish();

            }
        });

    }


    /**
     * Walks all of reportList and appends to listTemp each row whose Investigation_ID set_report
     * has not seen. It then renumbers listTemp from 1 and binds a new adapter. onPostExecute calls
     * it after every parsed row, so rows examined on earlier calls are skipped as duplicates. For
     * example, rows with IDs A, A, B give listTemp [first A, B], with Sno 1 and 2.
     */
    public void loadFliterReportID()
    {

        if(reportList.size()>0)
        {
            for(TestAnalysisDetails item:reportList)
            {
                System.out.println("Investigation ID----------->"+item.getInvestigation_ID());
                if(set_report.add(item.getInvestigation_ID()))
                {
                    try {

                        listTemp.add(item);
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                    }

                }


            }

            for(int i=0;i<listTemp.size();i++)
            {
                // These objects are also held in reportList, so this overwrites the j + 1 Sno
                // given during parsing with the row's position in the deduplicated list.
                listTemp.get(i).setSno(""+(i+1));
            }

            System.out.println("@@ listTemp"+listTemp.size());

            // A new adapter is built on every call, so the ListView always shows listTemp as it is
            // at that moment.
            adapter = new MyListBaseAdapter(mContext, listTemp);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            lv.setVisibility(View.VISIBLE);
            TextView textView_nodata=(TextView)findViewById(R.id.textView_nodata);
            textView_nodata.setVisibility(View.GONE);
        }

    }

    public  class TestAnalysisReportAsync extends AsyncTask<Void, Void, String>
    {

        String result = "Network Connection Error";
        String Status = "";
        JSONObject json;
        JSONArray jsonArray;

        /* This is a callback method, executes before starting
                                	background process */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // When offline, no spinner is created. That is why onPostExecute checks dlgProgress
            // for null before dismissing it.
            if(!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientTestAnalysis_List.this))
            {
                cancel(true);
                startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity",1));
                finish();
            }
            else
            {
                dlgProgress = new ProgressDialog(PatientTestAnalysis_List.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // Together with setCanceledOnTouchOutside(false), this keeps the spinner up until
                // onPostExecute dismisses it.
                dlgProgress.setCancelable(false);
            }
        }


        @Override
        protected String doInBackground(Void... params)
        {
            service = new SoapService();
            // The stored flag picks the base URL passed to Utility.CheckConnection1. A non-empty
            // JSON array answer stores 1. A non-JSON answer stores the other flag (2, or 1
            // from 2) and repeats the call once against its base URL, and that second answer is returned as is.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag",0);
            String URL = Utility.CheckConnection1(flag) + "GetPatientLabResultAnalysisReport";
            String SOAP_ACTION = "http://tempuri.org/GetPatientLabResultAnalysisReport";
            String METHOD_NAME = "GetPatientLabResultAnalysisReport";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The stored "MRI" value is sent as both MRNo and UserID, and IPDNo is sent empty.
            String u_name = KongunadHospitalApp.sharedPreferences.getString( "MRI", "");
            request.addProperty("MRNo", u_name);
            request.addProperty("IPDNo", "");
            request.addProperty("ScreenName", "LabResultAnalysis");
            request.addProperty("UserID", u_name);
            request.addProperty("UserType", "Patient");

            System.out.println("Request-------->"+request.toString());
           result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            System.out.println("result------------>"+result);

            // A null answer triggers no retry and leaves the flag unchanged. The null is returned,
            // and onPostExecute then shows the network message.
            if(result != null)
            {
                try
                {

                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array parses without error, so it keeps the current flag and skips
                    // the retry. For example, a stored 2 with the answer [] stays 2.
                    if (jsonArray.length() > 0)
                    {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }

                }
                catch (JSONException e)
                {
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    URL = Utility.CheckConnection1(flag) + METHOD_NAME;

                    result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
                    e.printStackTrace();
                }
            }
            else
            {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
           return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // dlgProgress may be null, because the offline path never creates it.
            if (dlgProgress != null && dlgProgress.isShowing())
            {
                dlgProgress.dismiss();
            }

            System.out.println("result" + result);



            if (result != null)
            {
                try
                {

                    // Expects an array of objects, each with a "Status" string. A "Success" object
                    // also carries a "LabResultAnalysis" array of rows with the fourteen string
                    // fields read below.
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // getString throws JSONException for a missing key. The catch below treats
                        // that as no investigations.
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success"))
                        {

                            JSONArray laboratory_details = jsonArray.getJSONObject(i).getJSONArray("LabResultAnalysis");

                            // The lists are cleared for each successful element, so if several
                            // elements succeed, only the last one's rows remain.
                            reportList.clear();
                            set_report.clear();
                            listTemp.clear();

                            for (int j = 0; j < laboratory_details.length(); j++)
                            {
                                String TYPE, LabNo, Departmentname, Test_ID, Investigation_ID, InvestigationName, ResultDate, ApprovedDate, labObservation_ID, ObservationName, Resultvalue, DisplayReading, ReadingFormat, STATUS;

                                TYPE=laboratory_details.getJSONObject(j).getString("TYPE").toString();
                                LabNo=laboratory_details.getJSONObject(j).getString("LabNo").toString();
                                Departmentname=laboratory_details.getJSONObject(j).getString("Departmentname").toString();
                                Test_ID=laboratory_details.getJSONObject(j).getString("Test_ID").toString();
                                Investigation_ID=laboratory_details.getJSONObject(j).getString("Investigation_ID").toString();
                                InvestigationName=laboratory_details.getJSONObject(j).getString("InvestigationName").toString();
                                ResultDate=laboratory_details.getJSONObject(j).getString("ResultDate").toString();
                                ApprovedDate=laboratory_details.getJSONObject(j).getString("ApprovedDate").toString();
                                labObservation_ID=laboratory_details.getJSONObject(j).getString("labObservation_ID").toString();
                                ObservationName=laboratory_details.getJSONObject(j).getString("ObservationName").toString();
                                Resultvalue=laboratory_details.getJSONObject(j).getString("Resultvalue").toString();
                                DisplayReading=laboratory_details.getJSONObject(j).getString("DisplayReading").toString();
                                ReadingFormat=laboratory_details.getJSONObject(j).getString("ReadingFormat").toString();
                                STATUS=laboratory_details.getJSONObject(j).getString("STATUS").toString();

                                // A row whose raw Resultvalue fails CheckType is not added to
                                // reportList, but the list is still shown and loadFliterReportID
                                // still runs for it.
                                int resTyp = CheckType(Resultvalue);
                                System.out.println("@@ Text Flag : "+resTyp);
                                if (resTyp>0)
                                {
                                    // Keeps only digits, dots, signs and exponent marks, e.g.
                                    // " 12.5" becomes "12.5" while "-0.5" and "1.2E3" stay, so the
                                    // details screen parses the same number as a float.
                                    String cleanValue = Resultvalue.replaceAll("[^a-zA-Z0-9.+-]", "");
                                    System.out.println("@@ STR 1 : "+cleanValue);
                                    // This second pass also drops letters other than e and E. For
                                    // example, "12.5f", which CheckType accepts, is stored as
                                    // "12.5".
                                    String numericValue = cleanValue.replaceAll("[^\\d.eE+-]", "");
                                    System.out.println("@@ STR 2 : "+numericValue);


                                    TestAnalysisDetails details = new TestAnalysisDetails();
                                    // This is only a provisional number; loadFliterReportID
                                    // renumbers the row if it enters listTemp.
                                    details.setSno("" + (j + 1));

                                    details.setTYPE(TYPE);
                                    details.setLabNo(LabNo);
                                    details.setDepartmentname(Departmentname);
                                    details.setTest_ID(Test_ID);
                                    details.setInvestigation_ID(Investigation_ID);
                                    details.setInvestigationName(InvestigationName);
                                    details.setResultDate(ResultDate);
                                    details.setApprovedDate(ApprovedDate);
                                    details.setLabObservation_ID(labObservation_ID);
                                    details.setObservationName(ObservationName);
                                    // The cleaned number is stored instead of the raw text, so the
                                    // details screen parses the same digits.
                                    details.setResultvalue(numericValue);
                                    details.setDisplayReading(DisplayReading);
                                    details.setReadingFormat(ReadingFormat);
                                    details.setSTATUS(STATUS);

                                    reportList.add(details);
                                }

                                // Runs for every row, including rows skipped above.
                                lv.setVisibility(View.VISIBLE);
                                TextView textView_nodata=(TextView)findViewById(R.id.textView_nodata);

                                textView_nodata.setVisibility(View.GONE);



                                System.out.println("@@ reportList"+reportList.size());
                                // Called once per row, so the list updates as parsing goes and
                                // ends with one entry per investigation.
                                loadFliterReportID();



                            }
                        }
                        else
                        {
                            // When elements are mixed, the last one processed sets whether the
                            // list or the no-data text is visible.
                            Utility.showMyDialog(mContext, "No Investigation Found");
                            lv.setVisibility(View.GONE);
                            TextView textView_nodata=(TextView)findViewById(R.id.textView_nodata);
                            textView_nodata.setVisibility(View.VISIBLE);
                            textView_nodata.setText("No Investigations Found");

                        }

                    }
                }
                catch (JSONException e)
                {
                    // Reached when the answer is not a JSON array, for example a non-JSON retry
                    // answer, or when an expected key is missing.
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Investigations Found...");
                    lv.setVisibility(View.GONE);
                    TextView textView_nodata=(TextView)findViewById(R.id.textView_nodata);
                    textView_nodata.setVisibility(View.VISIBLE);
                    textView_nodata.setText("No Investigations Found");
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Investigations Found...");
                    lv.setVisibility(View.GONE);

                    TextView textView_nodata=(TextView)findViewById(R.id.textView_nodata);

                    textView_nodata.setVisibility(View.VISIBLE);
                    textView_nodata.setText("No Investigations Found");
                }
            }
            else

            {
                // Reached when both doInBackground and its retry path produced null.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

        }

    }




    /**
     * Holds the list it is given as a reference, so it displays listTemp directly.
     */
    class MyListBaseAdapter extends BaseAdapter
    {
        private final ArrayList<TestAnalysisDetails> itemDetailsrrayList;
        private final LayoutInflater l_Inflater;
        public MyListBaseAdapter(Context context, ArrayList<TestAnalysisDetails> results)
        {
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
            // The position serves as the id, since rows have no other stable key.
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled view is supplied. The ViewHolder stored in the tag
            // avoids repeating findViewById for recycled views.
            if (convertView == null)
            {
                convertView = l_Inflater.inflate(R.layout.testanalysis_listitem, null);
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vDeptName = (TextView) convertView.findViewById(R.id.textDepartment_name);
                holder.vInvestName = (TextView) convertView.findViewById(R.id.textViewInvestigation_name);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
            holder.vDeptName.setText(itemDetailsrrayList.get(position).getDepartmentname());
            holder.vInvestName.setText(itemDetailsrrayList.get(position).getInvestigationName());


            // Even and odd positions get the two different backgrounds, so adjacent rows
            // alternate.
            if (position % 2 == 0)
            {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
            }
            else
            {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
            }
            return convertView;
        }
    }
    static class ViewHolder
    {
        TextView vSno,vDeptName,vInvestName;
        View rowLayout;
    }


    @Override
    public void onBackPressed()
    {
        // Back leads to PatientHomePage, and this screen is finished rather than kept on the
        // stack.
        startActivity(new Intent(this, PatientHomePage.class));

        finish();


    }

    /**
     * Returns 1 when Double.parseDouble accepts str and 0 otherwise. parseDouble ignores
     * surrounding whitespace and accepts forms such as "1.2E3" and "12.5f", so " 12.5" gives 1
     * while "12.5 mg" and "Positive" give 0. The local flag shadows the field of the same name.
     */
    public int CheckType(String str) {
        boolean flag = true;
        int numberFlag = 1;
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nf) {
            flag = false;
        }
        if (flag) {
            System.out.println(str + " is a number");
            numberFlag = 1;
        } else {
            System.out.println(str + " is not a number");
            numberFlag = 0;
        }

        return numberFlag;
    }
}
