/*
 * Shows one lab investigation's results and lets the user page between investigations, save the
 * report as a PDF and reach the common menu. onCreate reads the selected test from the launching
 * Intent, then collects that test's rows from a static report list (the patient list or the doctor
 * list, depending on the stored login role). It builds HTML from them into tag or tag1 and loads
 * it into one of two web views. The prev/next arrows and horizontal flings look up a neighbouring
 * entry in PatientReport.listTemp, save its index under "position" in shared preferences and
 * restart this activity with that entry's extras. The download button writes the HTML held in tag
 * or tag1 to a PDF and posts a notification that opens it.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.doctors.DoctorViewReport;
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
import java.util.Locale;

public class PatientReportDetails extends AppCompatActivity {
     Activity mActivity;
    ImageView option, prev, nxt;
    Context mContext;
    CustomWebView webView, webView2;
    /**
     * tag holds the multi-row table HTML and tag1 the single-cell free-text HTML; both are built
     * in onCreate and reused unchanged by the download handler, so the PDF shows the same markup
     * as the screen.
     */
    String tag = "", tag1 = "", test_id = "", approve_date = "", report;
    ProgressDialog dlgProgress;
    /**
     * position is this entry's index in PatientReport.listTemp, read from shared preferences; pos
     * and pos_nxt hold the neighbouring index and must be set before Lefttoright or Righttoleft
     * reads it.
     */
    int position, pos, pos_nxt;
    Button downloadButton;
    ArrayList<DataList> fliter_date;
    public SoapService service;
    public CustomListAdapterDate adapter_;
    public  String str_mr_no;
    public String URL1 = "";
    /**
     * flag_k holds the spinner index of the current MR.No while the switch-profile dialog opens,
     * so the one selection event caused by setSelection can be told apart from a real user choice.
     */
    public int flag_k=0,flag_;
    /**
     * shared_arrayList_ is the saved login list parsed from JSON; arrayList_ is that list with a
     * placeholder row in front, and it backs the switch-profile spinner.
     */
    public  ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    public  ArrayList<DataList> arrayList_ = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reportdetails);
        mContext = this;
        mActivity = this;
        // System back presses are sent to the overridden onBackPressed below, so they always open
        // PatientReport instead of returning to the previous screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();

            }
        });

        downloadButton = (Button) findViewById(R.id.button_download);
        prev = findViewById(R.id.imageViewleftarrow);
        nxt = findViewById(R.id.imageViewrightarrow);

        webView = findViewById(R.id.webView1);
        webView2 = findViewById(R.id.webView22);
        fliter_date = new ArrayList<>();
        TextView textHeaderTextView = findViewById(R.id.textHeaderTitle);
        textHeaderTextView.setText("Reports View");
        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME","");
        TextView textHeaderName = findViewById(R.id.textHeaderName);
        textHeaderName.setText(username);
        report = KongunadHospitalApp.sharedPreferences.getString("Report", "");
        // Index of this report within PatientReport.listTemp, written by Lefttoright and
        // Righttoleft before they restart the activity; it defaults to 0 when missing.
        position = KongunadHospitalApp.sharedPreferences.getInt("position", 0);
        new ClickUserName(PatientReportDetails.this);
        String Inv_name = getIntent().getStringExtra("TEST_NAME");
        String value = getIntent().getStringExtra("VALUE");
        getIntent().getStringExtra("OBS_NAME");
        getIntent().getStringExtra("STATUS");
        getIntent().getStringExtra("DIS_READING");
        getIntent().getStringExtra("UNIT");
        String dept = getIntent().getStringExtra("DEPARTMENT");
        test_id = getIntent().getStringExtra("TEST_ID");
        approve_date = getIntent().getStringExtra("APPROVE_DATE");

        // Picks the web views to show by department, but the value-length check that follows runs
        // afterwards and decides the final visibility of both views.
        if (dept.equalsIgnoreCase("CARDIOLOGY") || dept.equalsIgnoreCase("PATHOLOGY") || dept.equalsIgnoreCase("RADIOLOGY")) {
            webView.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
            webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));

        } else {
            webView.setVisibility(View.VISIBLE);
            webView2.setVisibility(View.VISIBLE);
            webView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
            webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
        }
        // Results longer than 15 characters are treated as free text: only webView2 is shown,
        // holding a single-column table, and the multi-row table built below is still loaded into
        // the hidden webView.
        if (value.length() > 15) {
            webView.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
            webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
            webView2.getSettings().setJavaScriptEnabled(true);
            webView2.getSettings().setBuiltInZoomControls(true);
            // The header cells hold the escaped department, test name and approval date; the value
            // cell holds the result text unchanged.
            tag1 = "<table border=1 cellspacing=0 cellpadding=10 width=100%;><tr><th ><font size='3'>" + escapeHtml(dept) + "</font></th></tr>" +
                    "<tr>" +
                    "<th><font size='3'>" + escapeHtml(Inv_name) + "</font></th>" +
                    "</tr><tr>" +
                    "<th><font size='3'>" + escapeHtml(approve_date) + "</font></th>" +
                    "</tr>" +
                    "<tr>" +
                    "<td>" +
                    "<font size='3'>" + value + "</font>" +
                    "</td>" +
                    "</tr>" +
                    "</table>";

            webView2.loadDataWithBaseURL(null, tag1, "text/html", "utf-8", null);
        } else {
            webView.setVisibility(View.VISIBLE);
            webView2.setVisibility(View.GONE);
            webView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
            value.replace("<", "LessThan ");
        }

        String login = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        // A "Patient" login filters PatientReport.reportList; any other login filters
        // DoctorViewReport.reportList. fliter_date must be filled here, before the rows are
        // appended to tag.
        if (login.equalsIgnoreCase("Patient")) loadFliterData();
        else loadFliterData2();
        // colspan=5 makes the three header rows span the five result columns that follow.
        tag = "<table border=1 cellspacing=0 cellpadding=10 width=100%;><tr><th colspan=5><font size='5'>" + escapeHtml(dept) + "</font></th></tr>" +
                "<tr>" +
                "<th colspan=5><font size='5'>" + escapeHtml(Inv_name) + "</font></th>" +
                "</tr><tr>" +
                "<th colspan=5><font size='5'>" + escapeHtml(approve_date) + "</font></th>" +
                "</tr>" +
                "<tr>" +
                "<th><font size='5'>Obsevation Name</font></th><th><font size='5'>Value</font></th>" +
                "<th><font size='5'>Normal Range</font></th>" +
                "<th><font size='5'>Unit</font></th>" +
                "<th><font size='5'>Status</font></th></tr>";

        // Adds one row per observation with the same test id; if nothing matched, the table has
        // only its header rows.
        for (int i = 0; i < fliter_date.size(); i++) {
            if (fliter_date.size() > 0) {
                String color = "";
                // Status "L" colours the whole row blue and "H" colours it red,
                // case-insensitively; any other status, including empty, gives black.
                if (fliter_date.get(i).getStatus().equalsIgnoreCase("L")) {
                    color = "blue";
                } else if (fliter_date.get(i).getStatus().equalsIgnoreCase("H")) {
                    color = "red";
                } else {
                    color = "black";
                }
                // The "<" in a result is spelled out before escaping, so a value of "<5" shows as
                // "LessThan 5"; the other cells are only HTML-escaped.
                tag = tag + "<tr><td style='color:" + color + "';><font size='5'>" + escapeHtml(fliter_date.get(i).getObs_name())
                        + "</font></td><td style='color:" + color + "';><font size='5'>" + escapeHtml(fliter_date.get(i).getResultvalue().replace("<", "LessThan "))
                        + "</font></td> <td style='color:" + color + "';><font size='5'>" + escapeHtml(fliter_date.get(i).getDis_reading())
                        + "</font></td><td style='color:" + color + "';><font size='5'>" + escapeHtml(fliter_date.get(i).getReading_for())
                        + "</font></td> <td  style='color:" + color + "';><font size='5'>" + escapeHtml(fliter_date.get(i).getStatus()) + "</font></td></tr>";

            }
        }
        tag = tag + "</table>";
        // Overview mode with a wide viewport zooms the page out so the five-column table fits the
        // screen width at first; built-in zoom lets the user enlarge it.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadDataWithBaseURL(null, tag, "text/html", "utf-8", null);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from index 0 gives -1, which fails the check, so the first report has
                // no previous page.
                pos = position - 1;
                if (pos >= 0) {
                    Lefttoright();
                }
            }
        });

        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages forward only while the next index is inside PatientReport.listTemp; on the
                // last report the tap does nothing.
                pos_nxt = position + 1;
                if (pos_nxt < PatientReport.listTemp.size()) {
                    Righttoleft();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PDF goes into a KongunadHospital folder under the public Downloads
                // directory, and the folder is created on first use.
                try {
                    // Create a directory for the PDF file
                    File pdfDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            "KongunadHospital");
                    if (!pdfDir.exists()) {
                        pdfDir.mkdirs();
                    }

                    // Generate a unique file name using timestamp
                    Date timestamp = Calendar.getInstance().getTime();
                    // The pattern gives a 14-digit stamp down to the second, which makes names
                    // such as KH followed by those digits and ".pdf".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    String formattedTimestamp = sdf.format(timestamp);
                    File pdfFile = new File(pdfDir, "KH" + formattedTimestamp + ".pdf");
                    // PdfWriter sends everything the Document receives to this stream, and the
                    // writer must be attached before document.open().
                    FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);

                    Document document = new Document(PageSize.LETTER);
                    PdfWriter.getInstance(document, fileOutputStream);
                    // Content can be added only between open() and close(); close() finishes the
                    // PDF and writes it out to the file.
                    document.open();

                    // Set document metadata
                    document.addAuthor("Alex Sample");
                    document.addCreator("Alex's HowTo");
                    document.addSubject("Thanks for your support");
                    document.addCreationDate();
                    document.addTitle("Please read this");

                    // Initialize HTMLWorker
                    HTMLWorker htmlWorker = new HTMLWorker(document);

                    // Determine which content to add based on the length condition
                    String htmlContent, htmlContent2;
                    // The same 15-character test as in onCreate chooses between tag1 and tag, so
                    // the PDF matches whichever view is on screen.
                    String reportValue = getIntent().getStringExtra("VALUE");
                    if (reportValue.length() > 15) {
                        // Use tag1 for HTML content
                        htmlContent = "&nbsp;&nbsp;&nbsp;&nbsp;" + tag1 + "</body></html>";
                    } else {
                        // Use tag for HTML content
                        htmlContent = "&nbsp;&nbsp;&nbsp;" + tag + "</body></html>";
                    }

                    // Remove width attributes for proper PDF rendering
                    htmlContent2 = "<html><head></head><body>".replaceAll("width=100%", "");
                    // HTMLWorker's table layout is given no fixed width, so the table keeps its
                    // default width in the PDF.
                    htmlContent = htmlContent.replaceAll("width=100%", "");

                    // Parse the selected HTML content
                    htmlWorker.parse(new StringReader(htmlContent2 + htmlContent));

                    document.close();

                    // Show a Toast message to indicate successful save
                    Toast.makeText(mContext, "Report Saved: " + pdfFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

                    // Runs only after a successful write; a failure anywhere above jumps to the
                    // catch and posts no notification.
                    showDownloadNotification(mContext, pdfFile);
                } catch (Exception e) {
                    // Any failure (missing storage permission, I/O error, parser error) ends in a
                    // toast; a file that was partly created is left in place.
                    e.printStackTrace();
                    Toast.makeText(mContext, "Report could not be saved", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding, so a missing
     * extra shows as "null" and does not throw here; the characters <, >, &, and quotes become
     * entities.
     */
    private static String escapeHtml(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Posts a notification that opens the saved PDF in a viewer app and asks the media scanner to
     * index the file so it shows up in file and download browsers.
     */
    private void showDownloadNotification(Context context, File fileUri) {
        // Get file path as Uri using FileProvider
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileUri);

        // Create intent to view the downloaded file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The content URI works only because of this read grant; without it the viewer app could
        // not open the file.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Create a pending intent to launch the view intent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Create a notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a notification channel for Android Oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "pdf_download_channel";
            String channelName = "PDF Downloads";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        }

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "pdf_download_channel")
                .setSmallIcon(R.drawable.baseline_report)
                .setContentTitle("Report Saved")
                .setContentText("Your Report has been Downloaded Successfully. Tap to View.")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Set the large icon for the notification
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));

        // Notify the user
        notificationManager.notify(1, builder.build());

        // Indexing the file is what makes it appear for other apps that read media listings.
        MediaScannerConnection.scanFile(context, new String[]{fileUri.getAbsolutePath()}, new String[]{"application/pdf"}, null);
    }


    /**
     * Opens the options menu when the view's id is img_menuicon and ignores every other view. Menu
     * items are recognised by their title text, not their id.
     */
    public void myClickHandler(View v) {
        if (v.getId() == R.id.img_menuicon) {
            PopupMenu popup = new PopupMenu(PatientReportDetails.this, v);
            popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
            String login = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
            // Doctors see only the shared items; billing, profile, logout, profile switching and
            // feedback are taken out of the menu.
            if (login.equalsIgnoreCase("Doctor")) {
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);
                popup.getMenu().removeItem(R.id.item_log_out);
                popup.getMenu().removeItem(R.id.item_switch_profile);
                popup.getMenu().removeItem(R.id.item_feedback);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // HOME goes to the home screen for the stored role; a role other than Doctor
                    // or Patient does nothing and this activity stays open.
                    if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                        String login = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                        if (login.equalsIgnoreCase("Doctor")) {
                            startActivity(new Intent(PatientReportDetails.this, DoctorHomeActivity.class));
                            finish();
                        } else if (login.equalsIgnoreCase("Patient")) {
                            startActivity(new Intent(PatientReportDetails.this, PatientHomePage.class));
                            finish();
                        }
                    } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                        startActivity(new Intent(PatientReportDetails.this, AboutUsActivity.class));
                        finish();

                    } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                        startActivity(new Intent(PatientReportDetails.this, MyProfile.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                        mActivity.startActivity(new Intent(mActivity, Feedback.class));
                        mActivity.finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {

                        // Both lists are cleared first so that opening the dialog again does not
                        // add the placeholder and the saved logins a second time.
                        arrayList_.clear();
                        shared_arrayList_.clear();
                        Gson gson = new Gson();
                        // The saved logins are stored as a JSON array; a missing key parses as
                        // "[]", which gives an empty list and no dialog.
                        String json = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                        Type type = new TypeToken<ArrayList<DataList>>() {
                        }.getType();
                        shared_arrayList_ = gson.fromJson(json, type);


                        // With no saved logins the dialog is skipped and execution falls through
                        // to the final return false.
                        if (shared_arrayList_.size() != 0 && shared_arrayList_.size() > 0) {
                            System.out.println("@@ shared_arrayList size" + shared_arrayList_);
                            final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                            dialog.setContentView(R.layout.sidemenu_switch_profile);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);


                            Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);

                            Button Submit = (Button) dialog.findViewById(R.id.btnSubmit);


                            String userid_ = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");

                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view,
                                                           int position, long id) {

                                    // Position 0 is the "Select a MR.No" placeholder and never
                                    // triggers a login.
                                    if (position > 0) {

                                        // The first selection after opening is the current MR.No; skip it once
                                        if (flag_k > 0) {
                                            flag_k = 0;
                                        } else {
                                            str_mr_no = arrayList_.get(position).getLogin_PID();
                                            KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);

                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            // The placeholder is shown as "Select a MR.No - Name" and shifts each
                            // saved login to its list index plus one.
                            DataList model_userid_ = new DataList();
                            model_userid_.setLogin_PID("Select a MR.No");
                            model_userid_.setLogin_patient_name("Name");
                            arrayList_.add(model_userid_);
                            arrayList_.addAll(shared_arrayList_);
                            System.out.println("@@ arrayList size" + arrayList_.size());

                            // Finds the row whose PID equals the stored MRNo, case-insensitively.
                            // If none matches, flag_k stays at its previous value, which is 0
                            // after a completed selection.
                            for (int i = 0; i < arrayList_.size(); i++) {

                                if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(userid_)) {
                                    System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                    System.out.println("@@ Enter1" + userid_);
                                    flag_k = i;
                                    break;
                                }
                            }
                            System.out.println("@@ flag_k" + flag_k);

                            adapter_ = new CustomListAdapterDate(getApplicationContext(),
                                    arrayList_);
                            spinner.setAdapter(adapter_);
                            // Setting the selection causes the one onItemSelected call that the
                            // flag_k check above skips.
                            spinner.setSelection(flag_k);

                            Submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Submit does not log in on its own; the login already
                                    // happened when a row was selected. It restarts the patient
                                    // home page in a new, cleared task.
                                    mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            });

                            Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });

                            dialog.show();
                            // Returning here skips the menu's shared return but has the same
                            // result, false.
                            return false;
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                        startActivity(new Intent(PatientReportDetails.this, PatientReachus.class));
                        finish();
                    } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                        KongunadHospitalApp.youTubeLoading(mActivity);
                    } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                        startActivity(new Intent(PatientReportDetails.this, CallUs.class));
                        finish();
                    } else if (item.getTitle().toString().contains("LOGOUT")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setCancelable(true);
                        builder.setMessage("Kindly use logout only if you need to change to a different patient, " +
                                "orelse you might miss important Report and Appointment Notifications");
                        builder.setTitle("KONGUNAD HOSPITALS");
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
                                // Clears every shared-preference entry, including the role, MRNo
                                // and saved login list, before going to the login page.
                                KongunadHospitalApp.editor.clear().commit();
                                mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                mActivity.finish();
                            }
                        });
                        builder.show();
                    }
                    return false;

                }
            });
            popup.show();
        }

    }

    /**
     * Adds to fliter_date every row in the patient-side report list whose test id equals this
     * report's test_id, case-insensitively. An empty source list adds nothing.
     */
    public void loadFliterData() {
        if (PatientReport.reportList.size() > 0) {

            for (DataList model : PatientReport.reportList) {
                if (model.getTest_id().equalsIgnoreCase(test_id)) {
                    fliter_date.add(model);
                }
            }
        }
    }

    /**
     * Same filter as loadFliterData, applied to the doctor-side report list; it is used for every
     * login other than "Patient".
     */
    public void loadFliterData2() {
        if (DoctorViewReport.reportList.size() > 0) {

            for (DataList model : DoctorViewReport.reportList) {
                if (model.getTest_id().equalsIgnoreCase(test_id)) {
                    fliter_date.add(model);
                }
            }
        }
    }

    /**
     * Always opens PatientReport and closes this screen, whatever the login role.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(PatientReportDetails.this, PatientReport.class));
        finish();
    }

    /**
     * Opens the entry at pos_nxt by starting a new copy of this activity with that entry's fields
     * as extras. It saves pos_nxt as "position" first, so the new copy knows its own index, then
     * slides the new page in from the right and finishes this one.
     */
    public void Righttoleft() {


        String Inv_name = PatientReport.listTemp.get(pos_nxt).getInv_name().toString();
        String obs_name = PatientReport.listTemp.get(pos_nxt).getObs_name().toString();
        String status = PatientReport.listTemp.get(pos_nxt).getStatus().toString();
        String department = PatientReport.listTemp.get(pos_nxt).getDepartment().toString();
        String dis_reading = PatientReport.listTemp.get(pos_nxt).getDis_reading().toString();
        String reading_for = PatientReport.listTemp.get(pos_nxt).getReading_for().toString();

        Intent i = new Intent(PatientReportDetails.this, PatientReportDetails.class);

        // commit() writes synchronously, so the new instance's onCreate reads the updated index.
        KongunadHospitalApp.editor.putInt("position", pos_nxt).commit();

        i.putExtra("VALUE", PatientReport.listTemp.get(pos_nxt).getResultvalue());
        i.putExtra("TEST_NAME", Inv_name);
        i.putExtra("OBS_NAME", obs_name);
        i.putExtra("STATUS", status);
        i.putExtra("DEPARTMENT", department);
        i.putExtra("DIS_READING", dis_reading);
        i.putExtra("UNIT", reading_for);
        i.putExtra("TEST_ID", PatientReport.listTemp.get(pos_nxt).getTest_id());
        i.putExtra("APPROVE_DATE", PatientReport.listTemp.get(pos_nxt).getApprov_date());

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
        finish();
    }

    /**
     * Mirror of Righttoleft for the entry at pos, sliding the page in from the left; callers have
     * already checked that pos is not below 0.
     */
    public void Lefttoright() {

        String Inv_name = PatientReport.listTemp.get(pos).getInv_name().toString();
        String obs_name = PatientReport.listTemp.get(pos).getObs_name().toString();
        String status = PatientReport.listTemp.get(pos).getStatus().toString();
        String department = PatientReport.listTemp.get(pos).getDepartment().toString();
        String dis_reading = PatientReport.listTemp.get(pos).getDis_reading().toString();
        String reading_for = PatientReport.listTemp.get(pos).getReading_for().toString();

        Intent i = new Intent(PatientReportDetails.this, PatientReportDetails.class);

        KongunadHospitalApp.editor.putInt("position", pos).commit();

        i.putExtra("VALUE", PatientReport.listTemp.get(pos).getResultvalue());
        i.putExtra("TEST_NAME", Inv_name);
        i.putExtra("OBS_NAME", obs_name);
        i.putExtra("STATUS", status);
        i.putExtra("DEPARTMENT", department);
        i.putExtra("DIS_READING", dis_reading);
        i.putExtra("UNIT", reading_for);
        i.putExtra("TEST_ID", PatientReport.listTemp.get(pos).getTest_id());
        i.putExtra("APPROVE_DATE", PatientReport.listTemp.get(pos).getApprov_date());
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
        finish();
    }

    /**
     * Turns horizontal flings on the web views into the same paging as the arrow buttons.
     */
    private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Single-pointer checks keep pinch-zoom gestures from being read as page swipes; the
            // first event can be null when the gesture started outside this view.
            if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
                try {
                    // A fling needs more than 100 px of horizontal travel and more than 800 px/s
                    // of speed. For example, going from x=500 to x=300 is a 200 px leftward swipe
                    // and opens the next report.
                    if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 800) {
                        pos_nxt = position + 1;
                        if (pos_nxt < PatientReport.listTemp.size()) {
                            Righttoleft();
                        }
                        return true;
                    } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 800) {
                        pos = position - 1;
                        if (pos >= 0) {
                            Lefttoright();
                        }
                        return true;
                    }
                } catch (Exception e) {

                }
            }
            return false;
        }
    }
    /**
     * Spinner adapter for the switch-profile dialog; it reads rows straight from the list it was
     * given, which is arrayList_.
     */
    public class CustomListAdapterDate extends BaseAdapter {
        Context context;
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;

        public CustomListAdapterDate(Context applicationContext,
                                     ArrayList<DataList> fliter_date) {
            this.context = applicationContext;
            this.arrayList = fliter_date;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are never looked up through the adapter; the selection listener reads
            // arrayList_ directly by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, which is
            // fine for a short login list.
            View view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);

            TextView mrno = (TextView) view.findViewById(R.id.textView_pro_mrnolist);

            // Each row shows the PID and the patient name joined by " - ".
            mrno.setText(arrayList.get(position).getLogin_PID() + " - " + arrayList.get(position).getLogin_patient_name());

            return view;
        }
    }
}
