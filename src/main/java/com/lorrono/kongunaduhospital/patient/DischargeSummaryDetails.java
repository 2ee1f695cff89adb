/*
 * Shows one discharge summary document for the inpatient number passed in the launching intent,
 * and lets the user download it. onCreate sets up the WebView, the download button and the header,
 * then starts DischargeSummaryReport. That task calls a SOAP method off the main thread and
 * retries once against the other connection when the reply is not a JSON array. On the main thread
 * it copies each record's FileName into the shared FileName field and loads that file into the
 * WebView. The download button reads the same field, so it only names a real file once the task
 * has finished. myClickHandler drives the header notification icon and the popup menu, including a
 * profile switcher built from the saved login list.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Activity state is shared between onCreate, the AsyncTask callbacks and the menu listeners, all
 * of which run on the main thread except doInBackground.
 */
public class DischargeSummaryDetails extends AppCompatActivity {
    /** Where the discharge summary files are served; a setting, like Utility.KONGU_URL. */
    public static String SUMMARY_URL = "http://203.0.113.10:4760/mobileapp/DischargeSummaryReport/";
    /**
     * Spinner adapter created each time the switch-profile dialog opens, over arrayList_.
     */
    public CustomListAdapterDate adapter_;
    Button btn;
    ProgressDialog dlgProgress;
    /**
     * Connection selector read from the "flag" preference and passed to Utility.CheckConnection1
     * to build the endpoint; it is 0 until a call stores 1 or 2.
     */
    int flag;
    /**
     * flag_k holds the arrayList_ index of the currently saved MR number; while it is non-zero,
     * the spinner's next selection callback only resets it to 0 instead of logging in.
     */
    public int flag_, flag_k;
    /**
     * Empty until onPostExecute sets it; before that, the download button builds its request from
     * SUMMARY_URL alone.
     */
    String FileName = "";
    /**
     * ipd_no and status come from the "ipdno" and "status" intent extras and are sent as the IPDNo
     * and Status SOAP properties.
     */
    String ipd_no;
    Activity mActivity;
    Context mContext;
    NetUtil netutil;
    ImageView option;
    private ProgressBar progress;
    public SoapService service;
    public String str_mr_no;
    String status;

    public String URL1 = "";
    /**
     * shared_arrayList_ holds the login list decoded from preferences; arrayList_ is a placeholder
     * row followed by those entries, in the order the spinner shows them.
     */
    public ArrayList<DataList>   shared_arrayList_ = new ArrayList<DataList>();
    public ArrayList<DataList>   arrayList_        = new ArrayList<DataList>();
    WebView                      webView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dischargesummarydetails);
        this.mContext  = this;
        this.mActivity = this;
        netutil        = new NetUtil(this);
        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Discharge Summary");

        // Routes back presses to the onBackPressed override, which clears the WebView and reopens
        // DischargeSummary.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // These settings apply to the viewer page that onPostExecute loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Shows the progress bar while a page loads; progress is assigned at 110, and loading only
        // begins in onPostExecute, so the field is set before these callbacks run.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }
        });
        btn = (Button) findViewById(R.id.button_download);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Logged-in name from the "UNAME" preference, empty when absent.
        String name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

        ((TextView) findViewById(R.id.textHeaderName)).setText(name);
        new ClickUserName(this);
        ipd_no = getIntent().getStringExtra("ipdno");
        status = getIntent().getStringExtra("status");
        // Started only after ipd_no and status are read, because doInBackground sends both.
        new DischargeSummaryReport().execute();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enqueues a system download of SUMMARY_URL plus FileName into the public
                // Downloads directory under a RiverbendCare folder, with a notification shown
                // while it runs and after it completes.
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri             uri             = Uri.parse(SUMMARY_URL + FileName);
                DownloadManager.Request request = new DownloadManager.Request(uri);

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "/RiverbendCare/" + FileName);
                downloadManager.enqueue(request);
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; any other id falls to default and does nothing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
        case R.id.img_notification :
            startActivity(new Intent(DischargeSummaryDetails.this, Notification_List.class));
            // Finishing keeps this screen off the back stack once the notification list opens.
            finish();

            break;

        case R.id.img_menuicon :
            PopupMenu menu = new PopupMenu(DischargeSummaryDetails.this, v);

            menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());
            // This local status shadows the field and holds the login role, not the report status.
            String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

            // Doctors lose the bill, profile, logout, switch-profile and feedback items.
            if (status.equalsIgnoreCase("Doctor")) {
                menu.getMenu().removeItem(R.id.item_bill);
                menu.getMenu().removeItem(R.id.item_myprofile);
                menu.getMenu().removeItem(R.id.item_log_out);
                menu.getMenu().removeItem(R.id.item_switch_profile);
                menu.getMenu().removeItem(R.id.item_feedback);
            }

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items are matched by their title text, ignoring case, so a changed menu
                    // title changes which branch runs; logout alone is matched with contains.
                    if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                        String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                        // Home depends on the saved role; any role other than Doctor or Patient
                        // leaves this screen open.
                        if (loginStatus.equalsIgnoreCase("Doctor")) {
                            startActivity(new Intent(DischargeSummaryDetails.this,
                                                     DoctorHomeActivity.class));
                            finish();
                        } else if (loginStatus.equalsIgnoreCase("Patient")) {
                            startActivity(new Intent(DischargeSummaryDetails.this,
                                                     PatientHomePage.class));
                            finish();
                        }
                    } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                        startActivity(new Intent(DischargeSummaryDetails.this,
                                                 AboutUsActivity.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                        startActivity(new Intent(DischargeSummaryDetails.this,
                                                 MyProfile.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                        mActivity.startActivity(new Intent(mActivity,
                                                           Feedback.class));
                        mActivity.finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                        // Both lists are cleared first so that reopening the dialog does not
                        // append duplicate rows.
                        arrayList_.clear();
                        shared_arrayList_.clear();

                        Gson   gson = new Gson();
                        // Saved login list as JSON; the "[]" default decodes to an empty list, in
                        // which case no dialog opens.
                        String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                        Type type_ = new TypeToken<ArrayList<DataList> >() {}.getType();

                        shared_arrayList_ = gson.fromJson(json, type_);

                        if ((shared_arrayList_.size() != 0) && (shared_arrayList_.size() > 0)) {
                            System.out.println("@@ shared_arrayList size" + shared_arrayList_);

                            final Dialog    dialog    = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                            dialog.setContentView(R.layout.sidemenu_switch_profile);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);

                            final Spinner spinner   = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                            Button        button_in = (Button) dialog.findViewById(R.id.btnSubmit);
                            final String  pidmrno   = KongunadHospitalApp.sharedPreferences.getString("MRNo",
                                                           "");

                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Position 0 is the placeholder and is ignored. The
                                    // setSelection(flag_k) call below also reaches this listener,
                                    // so the first callback only clears flag_k. Example: if the
                                    // saved MR number sits at index 2, setSelection(2) fires,
                                    // flag_k goes from 2 to 0, and a later pick of position 3 logs
                                    // in with arrayList_.get(3).
                                    if (position > 0) {
                                        if (flag_k > 0) {
                                            flag_k = 0;
                                        } else {
                                            str_mr_no = arrayList_.get(position).getLogin_PID();
                                            KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {}
                            });

                            // The placeholder row at index 0 shifts every spinner position by one:
                            // position p shows shared_arrayList_ entry p-1.
                            DataList getData = new DataList();

                            getData.setLogin_PID("Select a MR.No");
                            getData.setLogin_patient_name("Name");
                            arrayList_.add(getData);
                            arrayList_.addAll(shared_arrayList_);
                            System.out.println("@@ arrayList size" + arrayList_.size());

                            // Looks for the saved "MRNo" among the rows; if none matches, flag_k
                            // keeps whatever value it already had.
                            for (int i = 0; i < arrayList_.size(); i++) {
                                if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(pidmrno)) {
                                    System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                    System.out.println("@@ Enter1" + pidmrno);
                                    flag_k = i;
                                    break;
                                }
                            }

                            System.out.println("@@ flag_k" + flag_k);
                            adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                            spinner.setAdapter(adapter_);
                            spinner.setSelection(flag_k);
                            // Submit opens PatientHomePage in a new task that clears the existing
                            // back stack, then closes the dialog and this screen.
                            button_in.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    mActivity.startActivity(new Intent(mActivity,
                                                                       PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                                                                       | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            });
                            ((Button) dialog.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Close dismisses the dialog without touching the login chosen
                                    // so far.
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                        startActivity(new Intent(DischargeSummaryDetails.this,
                                                 PatientReachus.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                        KongunadHospitalApp.youTubeLoading(mActivity);
                    } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                        startActivity(new Intent(DischargeSummaryDetails.this,
                                                 CallUs.class));
                        finish();
                    } else if (item.getTitle().toString().contains("LOGOUT")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DischargeSummaryDetails.this);

                        builder.setCancelable(true);
                        // Logout always asks for confirmation first.
                        builder.setMessage(
                            "Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                        builder.setTitle("RIVERBEND CARE");
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Ok clears every shared preference, including the login list and
                                // the connection flag, before LoginPage opens.
                                KongunadHospitalApp.editor.clear().commit();
                                mActivity.startActivity(new Intent(mActivity,
                                                                   LoginPage.class));
                                mActivity.finish();
                            }
                        });

                        builder.show();
                    }

                    // Every item, handled or not, returns false.
                    return false;
                }
            });
            menu.show();

            break;

        default :
            break;
        }
    }

    /**
     * Moves the progress bar from 0 to 100 and then hides it, and loads each followed link itself
     * in the same view.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return false;
        }

        public void onPageFinished(WebView view, String url) {
            progress.setProgress(100);
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Returning false lets the WebView load every navigation itself.
     */
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The WebView is emptied before leaving, and the report list is reopened rather than
        // simply popped back to.
        destroyWebView();
        startActivity(new Intent(getApplicationContext(), DischargeSummary.class));
        finish();
    }

    public void destroyWebView() {
        // Clears history and cache, disk files included because of true, then loads a blank page
        // so the current document is released.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Loads each link itself and returns true so the WebView does not load it a second time; hides
     * the progress bar when a page finishes.
     */
    public class NewWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }
    }


    // ----------------------------------Discharge Summary Report---------------------------------------

    public class DischargeSummaryReport extends AsyncTask<Void, Void, String> {
        /**
         * The initial result text is replaced by doInBackground's return value before
         * onPostExecute runs.
         */
        JSONArray  jsonArray;
        JSONObject json;
        String     result    = "Network Connection Error", returncode = "";
        String Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, the task is cancelled, so onPostExecute does not run; NetworkActivity
            // opens with from_activity 1 and this screen closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DischargeSummaryDetails.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(),
                                         NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(DischargeSummaryDetails.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // The spinner can't be dismissed by the user; onPostExecute closes it.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            // The stored flag picks the base URL; on the first run it is 0.
            flag    = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String URL            = Utility.CheckConnection1(flag) + "Discharge_Summary_Report";
            String WEB_METHODform = "Discharge_Summary_Report";
            // Request uses the tempuri.org namespace, and the SOAP action is that namespace
            // followed by the method name.
            SoapObject Request_form = new SoapObject("http://tempuri.org/",
                                          WEB_METHODform);
            String MRI = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

            Request_form.addProperty("IPDNo", ipd_no);
            Request_form.addProperty("Status", status);
            Request_form.addProperty("ScreenName", "Discharge Summary Report");
            // UserID comes from the "MRI" preference and is empty when it has not been set.
            Request_form.addProperty("UserID", MRI);
            Request_form.addProperty("UserType", "Patient");
            System.out.println("Request-------->" + Request_form.toString());
            result = service.mobisoap("Discharge_Summary_Report", "http://tempuri.org/", URL,
                                      "http://tempuri.org/" + WEB_METHODform, Request_form);
            System.out.println("result------------>" + result);

            // A reply that parses as a non-empty array fixes flag at 1 and stores it; an empty
            // array leaves flag unchanged.
            if (result != null) {
                try {
                    JSONArray jSONArray = new JSONArray(result);

                    if (jSONArray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Not a JSON array: switch to the fallback connection and retry
                    flag = flag == 2 ? 1 : 2;
                    // Example: a stored flag of 0 or 1 becomes 2, and 2 becomes 1. The new value
                    // is stored so later calls start on it. The reply to the second call is
                    // returned as it is, without parsing.
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();

                    String URL1 = Utility.CheckConnection1(flag) + "Discharge_Summary_Report";

                    result = service.mobisoap("Discharge_Summary_Report", "http://tempuri.org/", URL1,
                                              "http://tempuri.org/" + WEB_METHODform, Request_form);
                    e.printStackTrace();
                }
            } else {
                // A null reply skips parsing and is returned as null.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            // The progress dialog is closed first so that it goes away on every path below.
            if ((dlgProgress != null) && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            String URL = "";

            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);

                    // Each record overwrites FileName and reloads the view, so with records A.pdf
                    // then B.pdf, B.pdf is the file both shown and downloaded.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();

                        // The values are discarded, but getString throws JSONException when a key
                        // is missing, which sends control to the error dialog.
                        jsonArray.getJSONObject(i).getString("IPDNO").toString();
                        jsonArray.getJSONObject(i).getString("DischargeStatus").toString();

                        FileName = jsonArray.getJSONObject(i).getString("FileName").toString();
                        System.out.println("@@ FileName" + FileName);
                        URL = SUMMARY_URL + FileName;
                        System.out.println("@@ URL : " + URL);
                        // The file URL is appended unencoded as the url parameter of the
                        // docs.google.com gview embedded viewer.
                        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URL);
                        System.out.println("@@ Full URL : " + URL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }


    /**
     * Spinner rows show "PID - name", so the placeholder row reads "Select a MR.No - Name".
     */
    public class CustomListAdapterDate extends BaseAdapter {
        Context                                   context;
        LayoutInflater                            inflter;
        ArrayList<DataList>                       arrayList;


        public CustomListAdapterDate(Context con, ArrayList<DataList> mDataList) {
            this.context = con;
            this.arrayList = mDataList;
            inflter = (LayoutInflater.from(con));
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return constants; the selection listener reads rows from
            // arrayList_ by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, so the recycled view passed in is never
            // reused.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);

            TextView mrno = (TextView) view.findViewById(R.id.textView_pro_mrnolist);

            mrno.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());

            return view;
        }
    }


}
