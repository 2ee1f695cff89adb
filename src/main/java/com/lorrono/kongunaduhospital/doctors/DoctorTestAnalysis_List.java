/*
 * Shows a doctor the lab investigations of the patient whose MRNo is stored in preferences, for
 * result analysis. onCreate starts TestAnalysisReportAsync, which calls the
 * GetPatientLabResultAnalysisReport SOAP method in the background and then, on the UI thread,
 * parses the JSON reply into TestAnalysisDetails rows, keeping only rows whose result reads as a
 * number. loadFliterReportID reduces those rows to one per Investigation_ID in listTemp, numbers
 * them and binds them through MyListBaseAdapter. Tapping a row opens DoctorTestAnalysis_Details
 * for that investigation, and the header menu, notification icon and back key move to other
 * screens and close this one.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.TestAnalysisDetails;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorTestAnalysis_List extends AppCompatActivity {
    Context mContext;
    Activity mActivity;
    ProgressDialog dlgProgress;
    SoapService service;
    /**
     * Connection choice passed to Utility.CheckConnection1; the background task reads it from the
     * "flag" preference and writes it back.
     */
    int flag;
    MyListBaseAdapter adapter;
    /**
     * Static, so shared by every instance of this activity; onCreate replaces both with fresh
     * empty lists. reportList holds every numeric row of the latest reply, and listTemp holds the
     * first row of each investigation and is also the adapter's backing list.
     */
    static ArrayList<TestAnalysisDetails> reportList=null;
    static ArrayList<TestAnalysisDetails> listTemp=null;

    /**
     * Investigation_IDs already copied into listTemp; it keeps its contents between
     * loadFliterReportID calls and is cleared only when a new Success reply is parsed.
     */
    HashSet<String> set_report;
    NetUtil netutil;
    ImageView option;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testanalysislist);
        mContext = this;
        mActivity = this;
        // Created before the task starts because onPostExecute and loadFliterReportID clear and
        // fill these collections without null checks.
        reportList = new ArrayList<TestAnalysisDetails>();
        listTemp = new ArrayList<TestAnalysisDetails>();
        set_report = new HashSet<String>();

        // Back presses go to the overridden onBackPressed below; since that override doesn't call
        // super, the dispatcher is not entered again from inside this callback.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        TextView textHeader = (TextView) findViewById(R.id.textHeaderTitle);
        textHeader.setText("Test Analysis");
        // A missing UNAME leaves the header name empty.
        String name =  KongunadHospitalApp.sharedPreferences.getString("UNAME","");
        final TextView textUserName = (TextView) findViewById(R.id.textHeaderName);
        textUserName.setText( name);
        ClickUserName cuser = new ClickUserName(this);
        netutil = new NetUtil(this);
        lv = (ListView) findViewById(R.id.listView);
        // execute runs onPreExecute right here on the UI thread, so an offline device is sent to
        // NetworkActivity and this activity is finished before the click listener below is
        // attached.
        TestAnalysisReportAsync report = new TestAnalysisReportAsync();
        report.execute();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(DoctorTestAnalysis_List.this, DoctorTestAnalysis_Details.class);
                // Positions index listTemp because the adapter shows that same list, so the extras
                // always belong to the tapped row.
                i.putExtra("Investigation_ID",listTemp.get(position).getInvestigation_ID());
                i.putExtra("Investigation_Name",listTemp.get(position).getInvestigationName());
                startActivity(i);
                // This screen is closed, so opening it again builds the list with a new request.
                finish();
            }
        });

    }

    /**
     * Handles clicks on the menu icon and the notification icon by view id; any other id does
     * nothing.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:
                PopupMenu popupMenu = new PopupMenu(this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu, popupMenu.getMenu());
                // Five entries are removed from the shared option menu before it is shown, so this
                // screen offers only the remaining ones.
                popupMenu.getMenu().removeItem(R.id.item_bill);
                popupMenu.getMenu().removeItem(R.id.item_myprofile);
                popupMenu.getMenu().removeItem(R.id.item_log_out);
                popupMenu.getMenu().removeItem(R.id.item_switch_profile);
                popupMenu.getMenu().removeItem(R.id.item_feedback);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Items are matched by title text, ignoring case, not by id, so a title
                        // change in the menu resource must be matched here.
                        if (menuItem.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
                            // HOME depends on the LoginStatus preference: Doctor and Patient go to
                            // their own home screens, and any other value leaves the choice
                            // without effect.
                            if (loginStatus.equalsIgnoreCase("Doctor")){
                                startActivity(new Intent(DoctorTestAnalysis_List.this, DoctorHomeActivity.class));
                                finish();
                            }else if (loginStatus.equalsIgnoreCase("Patient")){
                                startActivity(new Intent(DoctorTestAnalysis_List.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (menuItem.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DoctorTestAnalysis_List.this, AboutUsActivity.class));
                            finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DoctorTestAnalysis_List.this, PatientReachus.class));
                            finish();
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP is the only choice that keeps this activity open.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (menuItem.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DoctorTestAnalysis_List.this, CallUs.class));
                            finish();
                        }
                        return false;
                    }
                });
                popupMenu.show();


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
     * Extends listTemp from reportList, keeping the first row seen for each Investigation_ID
     * through set_report, then renumbers listTemp from 1 and binds a new adapter. It is called
     * after each parsed reply row, and because set_report keeps its IDs between calls, each call
     * appends only investigations not yet seen; rows for IDs A, A, B end as A then B, numbered "1"
     * and "2". An empty reportList leaves the list and views unchanged.
     */
    public void loadFliterReportID() {
        if (reportList.size() > 0) {
                // Keep only the first entry of each investigation
                for (TestAnalysisDetails b : reportList) {
                    System.out.println("Investigation ID----------->" + b.getInvestigation_ID());
                    // add returns false for an ID already in the set, so later rows of the same
                    // investigation are skipped.
                    if (set_report.add(b.getInvestigation_ID())) {
                        try {
                            listTemp.add(b);
                        } catch (ArrayIndexOutOfBoundsException ae) {
                            ae.printStackTrace();
                        }
                    }
                }
                int i = 0;
                for (TestAnalysisDetails p : listTemp) {
                    // Pre-increment starts the numbering at 1, replacing the j + 1 number set
                    // during parsing with the row's place in the reduced list.
                    p.setSno("" + ++i);
                }
                System.out.println("@@ listTemp" + listTemp.size());
                // A new adapter is made on every call, each over the same listTemp object.
                adapter = new MyListBaseAdapter(mContext, listTemp);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                lv.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);

        }

    }

    @Override
    public void onBackPressed() {
        // Back always leads to DoctorViewList and closes this screen.
        Intent pagehome = new Intent(this, DoctorViewList.class);
        startActivity(pagehome);
        finish();
    }

    /**
     * Returns 1 when Double.parseDouble accepts the text and 0 otherwise: 12.5, -3, 1e3 and " 7 "
     * give 1, since surrounding whitespace is ignored, while "Positive" or an empty string give 0.
     * parseDouble also accepts NaN, Infinity and a trailing d or f, so those count as numbers too.
     * A null argument throws NullPointerException, which this method does not catch.
     */
    public int CheckType(String str) {
        boolean flag = true;
        try {
            double d = Double.parseDouble(str);
            flag = true;
        } catch (NumberFormatException nfe) {
            flag = false;
        }

        if (flag) {
            System.out.println(str + " is a number");
            return 1;
        } else {
            System.out.println(str + " is not a number");
            return 0;
        }

    }

    /**
     * Fetches the report off the UI thread and fills the list in onPostExecute; the String result
     * is the raw JSON reply text or null.
     */
    public class TestAnalysisReportAsync extends AsyncTask<Void, Void, String> {
        /**
         * This initial text is replaced by the service reply before anything is returned.
         */
        String result = "Network Connection Error";
        String Status = "";
        JSONArray jsonArray;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, cancel(true) is called before the background work, so onPostExecute is
            // not called and the list code is skipped.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorTestAnalysis_List.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(DoctorTestAnalysis_List.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // Not cancellable, so the dialog stays until onPostExecute dismisses it.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            service = new SoapService();
            // Starts from the stored connection choice, or 0 when none has been saved.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url= Utility.CheckConnection1(flag) + "GetPatientLabResultAnalysisReport";
            String Function = "GetPatientLabResultAnalysisReport";
            String nameSpace = "http://tempuri.org/";
            String path = nameSpace + Function;
            SoapObject request = new SoapObject(nameSpace, Function);
            // The patient MRNo and the doctor id come from preferences and are sent as empty
            // strings when missing; IPDNo is always sent empty.
            String mrno = KongunadHospitalApp.sharedPreferences.getString("MRI","");
            String doctorId = KongunadHospitalApp.sharedPreferences.getString("DRID","");
            request.addProperty("MRNo",mrno);
            request.addProperty("IPDNo", "");
            request.addProperty("ScreenName", "LabResultAnalysis");
            request.addProperty("UserID", doctorId);
            request.addProperty("UserType", "Doctor");
            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap(Function, nameSpace, url, path, request);
            System.out.println("result------------>" + result);
            if (result != null) {
                try {
                    // The reply counts as good when it parses as a JSON array, and a non-empty
                    // array makes connection 1 the stored choice.
                    JSONArray js = new JSONArray(result);
                    if (js.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException jex) {
                    // Retry against the alternate connection
                    flag = flag == 2 ? 1 : 2;
                    // Any value but 2 becomes 2 and 2 becomes 1, so a stored 0 switches to 2; the
                    // choice is saved before the single retry, whose reply is returned without
                    // being checked here.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    url= Utility.CheckConnection1(flag) + Function;

                    result = service.mobisoap(Function, nameSpace, url, path, request);
                    jex.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is null when onPreExecute never created it.
            if(dlgProgress!=null&&dlgProgress.isShowing())
                dlgProgress.dismiss();
            System.out.println("result" + s);
            // A null reply means the call returned nothing; a retried reply that still isn't JSON
            // lands in the JSONException handler below.
            if (s != null) {
                try {
                    jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString throws JSONException when a key is missing, which sends the
                        // whole reply to the no-data branch below.
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray jar = jsonArray.getJSONObject(i).getJSONArray("LabResultAnalysis");
                            // Cleared before refilling so a reply replaces, rather than adds to,
                            // the earlier rows and seen IDs; with several Success objects only the
                            // rows of the last one remain.
                            reportList.clear();
                            set_report.clear();
                            listTemp.clear();

                        for (int j = 0; j < jar.length(); j++) {
                            String TYPE = jar.getJSONObject(j).getString("TYPE").toString();
                            String LabNo = jar.getJSONObject(j).getString("LabNo").toString();
                            String Departmentname = jar.getJSONObject(j).getString("Departmentname").toString();
                            String Test_ID = jar.getJSONObject(j).getString("Test_ID").toString();
                            String Investigation_ID = jar.getJSONObject(j).getString("Investigation_ID").toString();
                            String InvestigationName = jar.getJSONObject(j).getString("InvestigationName").toString();
                            String ResultDate = jar.getJSONObject(j).getString("ResultDate").toString();
                            String ApprovedDate = jar.getJSONObject(j).getString("ApprovedDate").toString();
                            String LabObservation_ID = jar.getJSONObject(j).getString("labObservation_ID").toString();
                            String ObservationName = jar.getJSONObject(j).getString("ObservationName").toString();
                            String Resultvalue = jar.getJSONObject(j).getString("Resultvalue").toString();
                            String DisplayReading = jar.getJSONObject(j).getString("DisplayReading").toString();
                            String ReadingFormat = jar.getJSONObject(j).getString("ReadingFormat").toString();
                            String STATUS = jar.getJSONObject(j).getString("STATUS").toString();

                            // Rows whose Resultvalue is not numeric are dropped here and never
                            // reach reportList or the list.
                            int Text_Flag=CheckType(Resultvalue);
                            System.out.println("@@ Text Flag : " + Text_Flag);
                            // Only numeric results are kept for the analysis
                            if(Text_Flag>0) {
                                // CheckType has read the text as a number, a sign or an exponent
                                // included, so only the spaces around it are dropped.
                                String notstr = Resultvalue.trim();
                                System.out.println("@@ STR 1 : " + notstr);
                                // Kept as it is: the chart's Float.parseFloat reads it as CheckType
                                // did, so the stored value is the lab's own.
                                System.out.println("@@ STR 2 : " + notstr);

                                TestAnalysisDetails details = new TestAnalysisDetails();
                                // Provisional number from the row's index in the reply;
                                // loadFliterReportID renumbers the rows it keeps.
                                details.setSno("" + (j + 1));
                                details.setTYPE(TYPE);
                                details.setLabNo(LabNo);
                                details.setDepartmentname(Departmentname);
                                details.setTest_ID(Test_ID);
                                details.setInvestigation_ID(Investigation_ID);
                                details.setInvestigationName(InvestigationName);
                                details.setResultDate(ResultDate);
                                details.setApprovedDate(ApprovedDate);
                                details.setLabObservation_ID(LabObservation_ID);
                                details.setObservationName(ObservationName);
                                details.setResultvalue(notstr);
                                details.setDisplayReading(DisplayReading);
                                details.setReadingFormat(ReadingFormat);
                                details.setSTATUS(STATUS);
                                reportList.add(details);
                            }
                            lv.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
                            System.out.println("@@ reportList" + reportList.size());

                            // Called once for each reply row, after that row has been handled.
                            loadFliterReportID();
                        }
                    } else {
                            // A non-Success status shows the no-data text in place of the list.
                            Utility.showMyDialog(mContext, "No Investigation Found");
                            lv.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setText("No Investigations Found");

                        }
                    }
                } catch (JSONException jex) {
                    // A malformed reply, a missing key or a value that isn't an array all end here
                    // with the same no-data state.
                    jex.printStackTrace();
                    Utility.showMyDialog(mContext, "No Investigations Found...");
                    lv.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Investigations Found");

                } catch (NullPointerException nex) {
                    nex.printStackTrace();
                    Utility.showMyDialog(mContext, "No Investigations Found...");
                    lv.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Investigations Found");

                }
            } else {
                // A null reply leaves the list as it was and only shows the dialog.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");

            }

        }
    }


    /**
     * Binds rows of the list it is given, holding a reference to that list rather than a copy, so
     * changes to listTemp appear after notifyDataSetChanged.
     */
    class MyListBaseAdapter extends BaseAdapter {
        private final LayoutInflater l_Inflater;
        private final ArrayList<TestAnalysisDetails> itemDetailsrrayList;

        public MyListBaseAdapter(Context context, ArrayList<TestAnalysisDetails> arrayList) {
            itemDetailsrrayList = arrayList;
            l_Inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemDetailsrrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemDetailsrrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; the click listener uses the position alone.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Views are looked up once per inflated row and kept in a ViewHolder tag, so
                // recycled rows skip findViewById.
                convertView = l_Inflater.inflate(R.layout.testanalysis_listitem, null);
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vDeptName = (TextView) convertView.findViewById(R.id.textDepartment_name);
                holder.vInvestName = (TextView) convertView.findViewById(R.id.textViewInvestigation_name);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
            holder.vDeptName.setText(itemDetailsrrayList.get(position).getDepartmentname());
            holder.vInvestName.setText(itemDetailsrrayList.get(position).getInvestigationName());

            // Even and odd positions get two shades, set on every bind because a recycled row
            // still carries the colour of its previous position.
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
            }

            return convertView;
        }

    }


    /**
     * Caches the three text views and the row background view of one list row.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vDeptName;
        TextView vInvestName;
        View rowLayout;

    }


}
