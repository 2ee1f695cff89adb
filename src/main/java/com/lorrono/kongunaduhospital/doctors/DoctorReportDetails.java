/*
 * Shows one lab report for a doctor as an HTML table in one of two web views, and lets the user
 * move between neighbouring reports, save the view as a PDF, or use a popup menu. onCreate reads
 * the report fields from the intent extras, takes the matching observation rows from
 * DoctorViewReport.reportList and builds the markup in tag or tag1, which the download handler
 * reuses later. Arrow taps and horizontal flings move to the previous or next entry of
 * DoctorViewReport.listTemp. They do this by storing the new index under "position" in
 * KongunadHospitalApp.sharedPreferences and starting a fresh instance of this activity with that
 * entry's extras. The menu handler switches the patient profile through a dialog over the saved
 * "loginlist", or logs out by clearing every preference.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Locale;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.CustomWebView;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Each report shown is its own instance, because navigation restarts the activity instead of
 * reloading the views.
 */
public class DoctorReportDetails extends AppCompatActivity {

    Button downloadButton;
    ImageView prev,nxt;
    CustomWebView webView,webView2;
    /**
     * Observation rows whose test id matches test_id; loadFliterData2 fills it and the five-column
     * table is built from it.
     */
    ArrayList<DataList> fliter_date;
    String report;
    /**
     * Target indexes into DoctorViewReport.listTemp; Lefttoright reads pos and Righttoleft reads
     * pos_nxt, so each must be set and bounds-checked before the call.
     */
    int pos, pos_nxt;
    /**
     * Markup built in onCreate: tag holds the multi-row observation table and tag1 holds the
     * single-cell long-text table, and the download handler exports one of them.
     */
    String tag = "", tag1  = "";
    String test_id = "",approve_date="";
    ProgressDialog dlgProgress;
    Activity mActivity;
    Context mContext;
    public SoapService service;
    public String str_mr_no;
    /**
     * Spinner index of the current MR number; while it is above zero, the next selection callback
     * is treated as the programmatic restore and skipped.
     */
    public int flag_k;
    public CustomListAdapterDate adapter_;
    public int flag_;
    public String URL1 = "";
    /**
     * Entries decoded from the "loginlist" preference, before the placeholder row is added in
     * front of them.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    /**
     * Spinner data: a placeholder at index 0 followed by every shared entry, so spinner position i
     * is shared entry i-1.
     */
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    /**
     * Index of the displayed report in DoctorViewReport.listTemp, read from preferences;
     * Righttoleft and Lefttoright write it before they restart the activity.
     */
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportdetails);
        mContext = this;
        mActivity = this;
        // System back is routed to this class's onBackPressed override, which reopens
        // DoctorViewReport instead of just popping the stack.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)  {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        downloadButton=(Button) findViewById(R.id.button_download);
        prev = (ImageView)findViewById(R.id.imageViewleftarrow);
        nxt = (ImageView)findViewById(R.id.imageViewrightarrow);
        webView = (CustomWebView) findViewById(R.id.webView1);
        webView2 = (CustomWebView) findViewById(R.id.webView22);

        fliter_date = new ArrayList<>();
        TextView txt_header_name = (TextView)findViewById(R.id.textHeaderTitle);
        txt_header_name.setText("Reports View");

        String name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textHeaderName = (TextView)findViewById(R.id.textHeaderName);
        textHeaderName.setText(name);

        // Index default 0 means a missing key is treated as the first report in the list.
        report = KongunadHospitalApp.sharedPreferences.getString("Report", "");
        position = KongunadHospitalApp.sharedPreferences.getInt("position", 0);
        ClickUserName cuname = new ClickUserName(DoctorReportDetails.this);


        // These extras are the same keys Righttoleft and Lefttoright put on the restart intent.
        String TEST_NAME = getIntent().getStringExtra("TEST_NAME");
        String VALUE = getIntent().getStringExtra("VALUE");
        String OBS_NAME = getIntent().getStringExtra("OBS_NAME");
        String STATUS = getIntent().getStringExtra("STATUS");
        String DISPLAY_READING = getIntent().getStringExtra("DIS_READING");
        String UNIT = getIntent().getStringExtra("UNIT");
        String DEPARTMENT = getIntent().getStringExtra("DEPARTMENT");
           test_id = getIntent().getStringExtra("TEST_ID");
           approve_date = getIntent().getStringExtra("APPROVE_DATE");


        // These three departments start with only the second view visible; the VALUE length check
        // below overrides the visibility either way.
        if(DEPARTMENT.equalsIgnoreCase("CARDIOLOGY") || DEPARTMENT.equalsIgnoreCase("PATHOLOGY") || DEPARTMENT.equalsIgnoreCase("RADIOLOGY")) {
            webView.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
            webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
        }
        else
        {
            webView.setVisibility(View.VISIBLE);
            webView2.setVisibility(View.VISIBLE);
            webView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
            webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));

        }



        // The final visibility depends only on VALUE's length: for example "12.5" (4 chars) shows
        // the table view, while a 40-character narrative shows webView2 with a one-column table.
        if (VALUE.length() > 15) {
            webView.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
            webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
            webView2.getSettings().setJavaScriptEnabled(false);
            webView2.getSettings().setBuiltInZoomControls(true);
            // Department, test name and approval date are escaped, each in its own header row,
            // with VALUE in the single data cell beneath.
            tag1 = "<table border=1 cellspacing=0 cellpadding=10 width=100%;><tr><th "+">"+"<font size='3'>"+escapeHtml(DEPARTMENT)+"</font>"+"</th></tr><tr><th>"+"<font size='3'>"+escapeHtml(TEST_NAME)+"</font>"+"</th></tr><tr><th>"+"<font size='3'>"+escapeHtml(approve_date)+"</font>"+"</th></tr>"+"<tr><td>"+"<font size='3'>"+VALUE+"</font>"+"</td></tr></table>";
            webView2.loadDataWithBaseURL(null, tag1, "text/html", "utf-8", null);
        } else {

            webView.setVisibility(View.VISIBLE);
            webView2.setVisibility(View.GONE);
            webView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
            VALUE.replace("<", "LessThan ");

        }

        // Must run before the loop below, which reads fliter_date; otherwise the table would have
        // only its header rows.
        loadFliterData2();

            // The first three header rows span all five columns, so department, test and date sit
            // above the column titles.
            tag = "<table border=1 cellspacing=0 cellpadding=10 width=100%;>" +
                    "<tr><th colspan=5>" + "<font size='5'>" + escapeHtml(DEPARTMENT) + "</font>" + "</th></tr>" +
                    "<tr><th colspan=5>"+"<font size='5'>"+escapeHtml(TEST_NAME)+"</font>"+"</th></tr>" +
                    "<tr><th colspan=5>"+"<font size='5'>"+escapeHtml(approve_date)+"</font>"+"</th></tr>" +
                    "<tr><th>" + "<font size='5'>" + "Obsevation Name" + "</font>" + "</th>" +
                    "<th>" + "<font size='5'>" + "Value" + "</font>" + "</th><th>" + "<font size='5'>" + "Normal Range" + "</font>" + "</th>" +
                    "<th>" + "<font size='5'>" + "Unit" + "</font>" + "</th>" +
                    "<th>" + "<font size='5'>" + "Status" + "</font>" + "</th>" + "</tr>";

            for (int i = 0; i < fliter_date.size(); i++) {

                // Status "L" colours the row blue, "H" colours it red, and anything else stays
                // black (case-insensitive).
                String color = "black";
                if (fliter_date.get(i).getStatus().equalsIgnoreCase("L")) {

                    color = "blue";
                } else if (fliter_date.get(i).getStatus().equalsIgnoreCase("H")) {

                    color = "red";
                } else {
                    color = "black";
                }

                String RESULTVALUE = fliter_date.get(i).getResultvalue();
                // A leading "<" is turned into words before escaping, so "<0.5" is shown as
                // "LessThan 0.5".
                RESULTVALUE = RESULTVALUE.replace("<", "LessThan ");

                tag = tag + "<tr>" +
                        "<td style='color:" + color + "';>" + "<font size='5'>" + escapeHtml(fliter_date.get(i).getObs_name()) + "</font>" + "</td>" +
                        "<td style='color:" + color + "';>" + "<font size='5'>" + escapeHtml(RESULTVALUE) + "</font>" + "</td>" +
                        " <td style='color:" + color + "';>" + "<font size='5'>" + escapeHtml(fliter_date.get(i).getDis_reading()) + "</font>" + "</td>" +
                        "<td style='color:" + color + "';>" + "<font size='5'>" + escapeHtml(fliter_date.get(i).getReading_for()) + "</font>" + "</td>" +
                        " <td  style='color:" + color + "';>" + "<font size='5'>" + escapeHtml(fliter_date.get(i).getStatus()) + "</font>" + "</td>" +
                        "</tr>";
            }
            tag = tag + "</table>";
            // Overview mode plus a wide viewport scale the wide five-column table to fit the
            // screen width, and zoom controls let the user enlarge it.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.loadDataWithBaseURL(null, tag, "text/html", "utf-8", null);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the first report (position 0), pos becomes -1 and nothing happens.
                pos = position - 1;
                if(pos >= 0)
                {
                    Lefttoright();
                }
            }
        });

        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos_nxt = position + 1;
                // From the last entry, pos_nxt equals the list size and the tap is ignored.
                if(pos_nxt < DoctorViewReport.listTemp.size())
                {
                    Righttoleft();
                }
            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                      // Reports go to a KongunadHospital folder inside the public Downloads
                      // directory; mkdirs leaves an existing folder as it is.
                      File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"KongunadHospital");
                    file.mkdirs();
                    Date date = Calendar.getInstance().getTime();
                    // The file name is built from a 14-digit timestamp down to the second, so two
                    // saves in the same second produce the same name and FileOutputStream
                    // overwrites the first.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    String today = formatter.format(date);
                    File myfile = new File(file, "KH" + today + ".pdf");
                    FileOutputStream f1 = new FileOutputStream(myfile);

                    Document document = new Document(PageSize.LETTER  );
                    // The writer has to be bound to the document before open(), so that the parsed
                    // content is written to f1.
                    PdfWriter.getInstance(document, f1);

                    document.open();
                    document.addAuthor("Jordan Ellis");
                    document.addCreator("Jordan's HowTo");
                    document.addSubject("Thanks for your support");
                    document.addCreationDate();
                    document.addTitle("Please read this");
                    HTMLWorker htmlWorker = new HTMLWorker(document);
                    String data;
                    // Same 15-character rule as onCreate, so the PDF gets whichever table the
                    // screen is showing.
                    if(getIntent().getStringExtra("VALUE").length() > 15){

                        data=  "&nbsp;&nbsp;&nbsp;&nbsp;" +tag1+"</body></html>";

                    }else {
                        data=   "&nbsp;&nbsp;&nbsp;" +tag+"</body></html>";
                    }
                    String modifiedhead="<html><head></head><body>".replaceAll("width=100%","");
                    // Strips the "width=100%" attribute text from the table markup before
                    // HTMLWorker parses it.
                    String modifiedData=data.replaceAll("width=100%","");
                    htmlWorker.parse(new StringReader(modifiedhead + modifiedData));
                    // Closing the document finishes writing the PDF; the toast shows only the
                    // folder, not the file name.
                    document.close();
                    Toast.makeText(mContext, "Report Path :" + file.getAbsolutePath().toString(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Report could not be saved", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reacts only to the menu icon; clicks on any other view id fall through the switch and do
     * nothing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:

                final PopupMenu popup = new PopupMenu(DoctorReportDetails.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
                // A doctor login loses the bill, profile, logout, switch-profile and feedback
                // items, so their branches below only run for other logins.
                if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Doctor")) {

                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);

                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their visible title, case-insensitively, rather
                        // than by id.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

                            String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            // A LoginStatus other than Doctor or Patient leaves HOME doing
                            // nothing.
                            if (status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(DoctorReportDetails.this, DoctorHomeActivity.class));
                                finish();
                            }
                            else  if (status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(DoctorReportDetails.this, PatientHomePage.class));
                                finish();
                            }
                        }
                        else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            Intent i = new Intent(DoctorReportDetails.this, AboutUsActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            Intent i = new Intent(DoctorReportDetails.this, MyProfile.class);
                            startActivity(i);
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {

                            // Both lists are fields that persist between menu openings, so they
                            // are emptied before being rebuilt.
                            arrayList_.clear();
                            shared_arrayList_.clear();

                            Gson gson = new Gson();
                            // A missing "loginlist" falls back to "[]", which decodes to an empty
                            // list, and then no dialog is shown.
                            String read_gson = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(read_gson, type);

                            // The dialog opens only when at least one saved login exists.
                            if(!(shared_arrayList_.size() == 0)){

                                if (shared_arrayList_.size() > 0) {

                                    System.out.println("@@ shared_arrayList size" + shared_arrayList_);

                                    final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);


                                    dialog.setContentView(R.layout.sidemenu_switch_profile);
                                    // Not cancelable by back or outside touch, so the dialog
                                    // closes only through Submit or Close.
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);

                                    final Spinner spinner = dialog.findViewById(R.id.spinner_pro_mrno);

                                    Button button_submit =  dialog.findViewById(R.id.btnSubmit);

                                    String scur_mrno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");

                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                                            // Position 0 is the "Select a MR.No" placeholder and
                                            // never triggers a login.
                                            if (position > 0) {

                                                // the first selection after opening restores the current MR.No and is skipped
                                                if(flag_k > 0){

                                                    // Resetting flag_k here means only the one restore
                                                    // callback is skipped, and later picks go on to log
                                                    // in.
                                                    flag_k = 0;

                                                }else {
                                                    // arrayList_ shares the spinner's indexing,
                                                    // placeholder included, so position maps straight to
                                                    // the chosen entry.
                                                    String vMrNo = arrayList_.get(position).getLogin_PID();

                                                    str_mr_no = vMrNo;

                                                    // The chosen MR number is handed to
                                                    // KongunadHospitalApp.doLoginPatientMrNo straight
                                                    // from the spinner, before Submit is pressed.
                                                    KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                                }


                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });

                                    // Placeholder row at index 0, shown as "Select a MR.No -
                                    // Name".
                                    DataList list_ = new DataList();
                                    list_.setLogin_PID("Select a MR.No");
                                    list_.setLogin_patient_name("Name");
                                    arrayList_.add(list_);
                                    arrayList_.addAll(shared_arrayList_);
                                    System.out.println("@@ arrayList size" + arrayList_.size());

                                    // Looks for the current MRNo, including the placeholder row in
                                    // the comparison; when it is not found, flag_k keeps its
                                    // previous value.
                                    for (int i = 0; i < arrayList_.size(); i++) {

                                        if(arrayList_.get(i).getLogin_PID().equalsIgnoreCase(scur_mrno)){

                                            System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                            System.out.println("@@ Enter1" + scur_mrno);
                                            flag_k = i;

                                            break;
                                        }

                                    }

                                    System.out.println("@@ flag_k" + flag_k);



                                    adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);

                                    spinner.setAdapter(adapter_);
                                    // Setting the selection fires onItemSelected. For example, if
                                    // the current MR number is at index 2, flag_k is 2, so that
                                    // first callback only resets flag_k to 0, and a later pick of
                                    // index 3 logs in as shared entry 2.
                                    spinner.setSelection(flag_k);

                                    button_submit.setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View view) {

                                            // Submit clears the whole task and starts
                                            // PatientHomePage as its new root, so back cannot
                                            // return to this report.
                                            mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            dialog.dismiss();
                                            mActivity.finish();

                                        }

                                    });

                                    Button button_close =  dialog.findViewById(R.id.btnClose);
                                    button_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Close only dismisses the dialog; a login already
                                            // made by a spinner pick stays in effect.
                                            dialog.cancel();

                                        }
                                    });
                                    dialog.show();

                                }
                            }

                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            Intent i = new Intent(DoctorReportDetails.this, PatientReachus.class);
                            startActivity(i);
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP stays on this screen, unlike most other items, which finish the
                            // activity.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            Intent i = new Intent(DoctorReportDetails.this, CallUs.class);
                            startActivity(i);
                            finish();
                        }else if(item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DoctorReportDetails.this);
                            builder.setCancelable(true);
                            builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            builder.setTitle("KONGUNAD HOSPITALS");
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // OK wipes every stored preference, including login status,
                                    // the saved login list and the report position, and then opens
                                    // LoginPage.
                                    KongunadHospitalApp.editor.clear().commit();

                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }
                        // Returning false for every item, handled or not.
                        return false;
                    }
                });
                popup.show();
        }
    }


    /**
     * String.valueOf turns null into the text "null", and htmlEncode escapes markup characters, so
     * "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Appends, without clearing first, every entry of DoctorViewReport.reportList whose test id
     * equals test_id case-insensitively; onCreate calls it once per instance.
     */
    public void loadFliterData2() {
        for (DataList rep : DoctorViewReport.reportList) {
            if (rep.getTest_id().equalsIgnoreCase(test_id))

                fliter_date.add(rep);

        }
    }


    /**
     * Turns horizontal flings on either web view into the same previous/next navigation as the
     * arrow buttons.
     */
    private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            // With a null start or end event there is no distance to measure, so the fling is not
            // handled.
            if (e1 == null || e2 == null)
                return false;
            // Flings with more than one pointer are ignored, so two-finger gestures such as pinch
            // zoom do not change the report.
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
                return false;

            // A swipe needs more than 100 px of horizontal travel and a horizontal speed above 800
            // px/s. For example, a start x of 500, an end x of 350 and a velocity of -1200 give
            // 150 and 1200, which counts as a right-to-left swipe.
            try {
                // right to left swipe
                if (e1.getX() - e2.getX() > 100
                        && Math.abs(velocityX) >800) {

                    pos_nxt = position + 1;
                    if(pos_nxt < DoctorViewReport.listTemp.size()) {
                        Righttoleft();

                    }
                    // Valid swipes are consumed even at the end of the list, where no navigation
                    // happens.
                    return true;
                }

                // left to right swipe
                else if (e2.getX() - e1.getX() > 100
                        && Math.abs(velocityX) > 800) {
                    pos = position - 1;
                    if(pos >= 0)
                    {
                        Lefttoright();

                    }
                    return true;
                }
            } catch (Exception e) {
            }

            return false;
        }
    }


    /**
     * Opens DoctorViewReport again and finishes, since the report instances themselves replace one
     * another rather than stacking.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(DoctorReportDetails.this, DoctorViewReport.class));
        finish();

    }

    /**
     * Opens the report at pos_nxt: it copies that listTemp entry into the extras onCreate reads,
     * saves pos_nxt as the new position, and finishes this instance so the back stack does not
     * grow with each swipe.
     */
    public void Righttoleft()
    {
        String TEST_NAME = DoctorViewReport.listTemp.get(pos_nxt).getInv_name().toString();
        String OBS_NAME = DoctorViewReport.listTemp.get(pos_nxt).getObs_name().toString();
        String STATUS = DoctorViewReport.listTemp.get(pos_nxt).getStatus().toString();
        String DEPARTMENT = DoctorViewReport.listTemp.get(pos_nxt).getDepartment().toString();
        String DISPLAY_READING = DoctorViewReport.listTemp.get(pos_nxt).getDis_reading().toString();
        String UNIT = DoctorViewReport.listTemp.get(pos_nxt).getReading_for().toString();

        Intent right  = new Intent(DoctorReportDetails.this, DoctorReportDetails.class);
        // commit writes synchronously, so the new instance's onCreate reads the updated position.
        KongunadHospitalApp.editor.putInt("position", pos_nxt).commit();
        right.putExtra("VALUE",DoctorViewReport.listTemp.get(pos_nxt).getResultvalue());
        right.putExtra("TEST_NAME", TEST_NAME);
        right.putExtra("OBS_NAME", OBS_NAME);
        right.putExtra("STATUS",STATUS);
        right.putExtra("DEPARTMENT",DEPARTMENT);
        right.putExtra("DIS_READING",DISPLAY_READING);
        right.putExtra("UNIT",UNIT);
        right.putExtra("TEST_ID",DoctorViewReport.listTemp.get(pos_nxt).getTest_id());
        right.putExtra("APPROVE_DATE",DoctorViewReport.listTemp.get(pos_nxt).getApprov_date());

        startActivity(right);

        // Slide-in-from-right animation, matching a right-to-left swipe.
        overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
        finish();
    }

    /**
     * Mirror of Righttoleft for the entry at pos, with the animation reversed to slide in from the
     * left.
     */
    public void Lefttoright()
    {
        String TEST_NAME = DoctorViewReport.listTemp.get(pos).getInv_name().toString();
        String OBS_NAME = DoctorViewReport.listTemp.get(pos).getObs_name().toString();
        String STATUS = DoctorViewReport.listTemp.get(pos).getStatus().toString();
        String DEPARTMENT = DoctorViewReport.listTemp.get(pos).getDepartment().toString();
        String DISPLAY_READING = DoctorViewReport.listTemp.get(pos).getDis_reading().toString();
        String UNIT = DoctorViewReport.listTemp.get(pos).getReading_for().toString();

        Intent left  = new Intent(DoctorReportDetails.this, DoctorReportDetails.class);
        // Written before startActivity for the same reason as in Righttoleft: the new instance
        // reads the position in onCreate.
        KongunadHospitalApp.editor.putInt("position", pos).commit();
        left.putExtra("VALUE",DoctorViewReport.listTemp.get(pos).getResultvalue());
        left.putExtra("TEST_NAME", TEST_NAME);
        left.putExtra("OBS_NAME", OBS_NAME);
        left.putExtra("STATUS",STATUS);
        left.putExtra("DEPARTMENT",DEPARTMENT);
        left.putExtra("DIS_READING",DISPLAY_READING);
        left.putExtra("UNIT",UNIT);
        left.putExtra("TEST_ID",DoctorViewReport.listTemp.get(pos).getTest_id());
        left.putExtra("APPROVE_DATE",DoctorViewReport.listTemp.get(pos).getApprov_date());

        startActivity(left);
        overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
        finish();


    }

    /**
     * Spinner adapter for the switch-profile dialog; each row shows an entry's login PID and
     * patient name.
     */
    public class CustomListAdapterDate extends BaseAdapter {

        Context context;
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;

        /**
         * The given context only supplies the LayoutInflater used to build each row.
         */
        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arrayList) {
            this.context = applicationContext;
            this.arrayList = arrayList;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {

            // The count includes the placeholder row, so it is one more than the number of saved
            // logins.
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

            // Inflates a fresh row on every call instead of reusing the view passed in.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);


            final TextView text_type = (TextView) view.findViewById(R.id.textView_pro_mrnolist);

            // Rows read as "PID - name", for example "Select a MR.No - Name" for the placeholder.
            text_type.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());


            return view;
        }
    }

}
