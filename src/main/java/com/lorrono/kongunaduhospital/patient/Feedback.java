/*
 * Collects a patient's written feedback and a star rating, sends the text to the
 * MobileApp_Feedback SOAP operation on a background task, and shows a thank-you dialog whose
 * follow-up depends on the rating. ClickMe validates the input, copies the text and rating into
 * the shared msg and rate fields, and starts FeedbackTask. The task's doInBackground reads msg,
 * and its onPostExecute reads rate. The server base address comes from a persisted flag, which the
 * task switches to the other server and retries once when a response is not a JSON array. The
 * screen also hosts the app's popup menu, including a switch-profile dialog that lists stored
 * logins through CustomListAdapterDate.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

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

public class Feedback extends AppCompatActivity {
    public String URL1 = "";
    ProgressDialog dlgProgress;

    TextView countTextView,uname;
    Context mContext;
    Activity mActivity;
    NetUtil netutil;

    SoapService service;
    EditText editfeedback;
    RatingBar ratingbar;
    /**
     * errormessage receives val()'s result. msg is filled from the text box in ClickMe just before
     * the task starts, and doInBackground sends that value, so it must be assigned before
     * execute().
     */
    String errormessage = "",msg = "";
    SharedPreferences sharedPreferences;
    String rating = "";
    /**
     * Rating as String.valueOf(float): five stars give "5.0" and three and a half give "3.5".
     * ClickMe compares it to "0.0" and onPostExecute compares it to "5.0".
     */
    String rate = "";
    String URL="";
    /**
     * Server selector persisted under the "flag" preference key. FeedbackTask reads it to build
     * the URL and rewrites it after each call.
     */
    int flag;
    public CustomListAdapterDate adapter_;
    public  ArrayList<DataList> arrayList_ = new ArrayList<DataList>();
    /**
     * Index of the currently logged-in MR.No within arrayList_. It also serves as a one-shot guard
     * that swallows the spinner callback caused by setSelection.
     */
    public int flag_k;
    public int flag_;
    public String str_mr_no;
    /**
     * Logins deserialized from the "loginlist" preference. They are copied into arrayList_ after a
     * placeholder row.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<DataList>();

    ImageView option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext=this;
        mActivity=this;
        netutil=new NetUtil(this);

        // Sends the system back gesture to the overridden onBackPressed, so going back opens the
        // patient home page instead of just closing this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", Context.MODE_PRIVATE);
        uname=(TextView)findViewById(R.id.textView2);
        editfeedback=(EditText)findViewById(R.id.editfeedback);
        String userName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Feedback");
        ((TextView) findViewById(R.id.textHeaderName)).setText(userName);
        option = (ImageView) findViewById(R.id.img_menuicon);

        countTextView = (TextView) findViewById(R.id.txt_count);

        ratingbar = (RatingBar) findViewById(R.id.ratingbar_default);
        // A RatingBar's progress drawable has three layers: 0 is the background, 1 is the
        // secondary progress and 2 is the filled progress. Filled stars get the given colour, and
        // empty and partial stars are tinted white.
        LayerDrawable stars = (LayerDrawable) ratingbar.getProgressDrawable();

        stars.getDrawable(2).setColorFilter(Color.parseColor("#E09406"), PorterDuff.Mode.SRC_ATOP);

        stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KongunadHospitalApp.appContext.optionmenu(Feedback.this, option);
            }
        });

        // Matches the 1000-character budget before any typing. afterTextChanged recomputes 1000
        // minus the current length, so 25 typed characters show 975.
        countTextView.setText("Characters Remaining : 1000");
        TextWatcher textcount = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                countTextView.setText(" Characters Remaining : " + (1000 - s.toString().length()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        editfeedback.addTextChangedListener(textcount);

        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingbar.setRating(rating);
            }
        });

    }

    /**
     * Click handler that acts only for the submit button. The text check runs first; the rating
     * check runs only when the text is valid.
     */
    public void ClickMe(View v) {
        int id = v.getId();
        if (id == R.id.button_submit) {
            errormessage = val();
            if (errormessage.length() > 0) {
                Utility.showMyDialog(mContext, errormessage);
            } else {
                // These fields are assigned before execute() because the background task reads
                // them directly rather than taking parameters.
                msg = editfeedback.getText().toString();
                rate = String.valueOf(ratingbar.getRating());
                System.out.println("$$ rate"+rate);
                // An untouched bar returns 0.0f, which becomes "0.0". Submission is blocked until
                // a rating is chosen, and a dialog is shown instead.
                if(!rate.equalsIgnoreCase("0.0")){
                new FeedbackTask().execute();
            }else{
                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
                builder1.setCancelable(true);
                builder1.setMessage("Kindly Select a star for rating before submitting your feedback. Thank you.");
                builder1.setTitle("KONGUNAD HOSPITALS");
                builder1.setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder1.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog alertDialog = builder1.create();
                alertDialog.show();
            }
            }
        }
    }

    /**
     * Builds a newline-terminated message, and an empty result means the input is valid. Only the
     * length is checked, so text of a single space passes.
     */
    public String val() {
        String msg = "";
        String feedback = editfeedback.getText().toString();
        if (feedback.length() <= 0) {
            msg = msg + "Please enter the Feedback." + "\n";
        }

        return msg;
    }


    /**
     * Posts the feedback text and turns the reply's Status into a dialog or a toast. result starts
     * as an error string but is overwritten by the SOAP call.
     */
    public class FeedbackTask extends AsyncTask<Void, Void, String> {
        String result = "Network Connection Error";
        JSONObject json;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task is cancelled before the progress dialog is created. An
            // AsyncTask cancelled this early delivers to onCancelled, not onPostExecute, so
            // nothing further appears to the user.
            if (KongunadHospitalApp.appContext.isOnline(mContext)) {
            } else {
                this.cancel(true);
                return;
            }
            dlgProgress = new ProgressDialog(Feedback.this);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
            // The dialog cannot be dismissed by the user. Only onPostExecute closes it.
            dlgProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();

            // The flag defaults to 0 when never stored. Utility.CheckConnection1 maps it to a base
            // address, and the operation name is appended to that address.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            URL = Utility.CheckConnection1(flag) + "MobileApp_Feedback";

            // UserID is the value stored under "MRI", or an empty string if absent. The request
            // carries only the text, screen name, user id and user type; the rating is not sent.
            String str_unam = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

            SoapObject soapObject = new SoapObject("http://tempuri.org/", "MobileApp_Feedback");
            soapObject.addProperty("Feedback", msg);
            soapObject.addProperty("ScreenName", "FeedBack");
            soapObject.addProperty("UserID", str_unam);
            soapObject.addProperty("UserType", "Patient");

            result = service.mobisoap("MobileApp_Feedback", "http://tempuri.org/", URL, "http://tempuri.org/MobileApp_Feedback", soapObject);
            // A reply that parses as a non-empty array pins flag to 1 and commits it, so later
            // calls start from that server. An empty array leaves the flag unchanged.
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    // Response was not JSON: switch to the fallback server and retry once
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    String retryUrl = Utility.CheckConnection1(flag) + "MobileApp_Feedback";
                    result = service.mobisoap("MobileApp_Feedback", "http://tempuri.org/", retryUrl, "http://tempuri.org/MobileApp_Feedback", soapObject);

                    e.printStackTrace();
                }

            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // The null check covers the case where the dialog was never created.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            if (result != null) {
                try {
                    // Every element is expected to carry a Status key. A missing key or a non-JSON
                    // reply lands in the catch block and shows the network-problem dialog. Several
                    // Success elements would each open a dialog.
                    JSONArray jsonstrings = new JSONArray(result);
                    for (int i = 0; i < jsonstrings.length(); i++) {
                        JSONObject object = jsonstrings.getJSONObject(i);
                        String staus = object.getString("Status").toString();
                        if (staus.equalsIgnoreCase("Success")) {
                            // Only exactly "5.0" takes this branch, so 4.5 stars get the plain
                            // thank-you. Ok opens a map page in the browser with request code 1,
                            // which onActivityResult uses to return home. Cancel only closes the
                            // dialog and leaves the user on this screen.
                            if(rate.equalsIgnoreCase("5.0")){
                                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(Feedback.this);
                                builder1.setCancelable(true);
                                builder1.setMessage("Thanks for using our mobile app. We Kindly request you take some time to leave a feedback for us on Google.");
                                builder1.setTitle("KONGUNAD HOSPITALS");
                                builder1.setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                Uri uri = Uri.parse("http://www.google.com/maps?cid=10480289673575289798");
                                                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivityForResult(launchBrowser, 1);
                                            }
                                        });

                                builder1.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                android.app.AlertDialog alertDialog = builder1.create();
                                alertDialog.show();
                            }else{
                                // Any rating other than 5.0: the single Ok button opens the
                                // patient home page and finishes this screen.
                                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(Feedback.this);
                                builder1.setCancelable(true);
                                builder1.setMessage("Thank you for your valuable feedback");
                                builder1.setTitle("KONGUNAD HOSPITALS");
                                builder1.setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                                Intent i = new Intent(getApplicationContext(), PatientHomePage.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                android.app.AlertDialog alertDialog = builder1.create();
                                alertDialog.show();
                            }
                        } else {
                            // A non-success status is shown verbatim as a toast, and the user
                            // stays on the form with the text intact.
                            Toast.makeText(mContext, staus, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }

            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * Replaces the default back behaviour: a new patient home page is started and this screen is
     * finished.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Feedback.this, PatientHomePage.class);
        startActivity(i);
        finish();
    }

    /**
     * Handles two view ids: the menu icon builds the popup menu, and the notification icon opens
     * the notification list.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(Feedback.this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                // For a "Doctor" login status, five patient-only items are removed before the menu
                // is shown.
                String lgn_sts = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if (lgn_sts.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by title, case-insensitively, and only ABOUT US is
                        // trimmed first. HOME does nothing when the login status is neither Doctor
                        // nor Patient.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String lgn_sts = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if(lgn_sts.equalsIgnoreCase("Doctor")){
                                startActivity(new Intent(Feedback.this, DoctorHomeActivity.class));
                                finish();
                            }else if(lgn_sts.equalsIgnoreCase("Patient")){
                                startActivity(new Intent(Feedback.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            Intent i = new Intent(Feedback.this, AboutUsActivity.class);
                            startActivity(i);
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            Intent i = new Intent(Feedback.this, MyProfile.class);
                            startActivity(i);
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                            // Starts a fresh copy of this screen and finishes the current one,
                            // which clears the form.
                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {

                            // Both lists are cleared so that repeated openings do not duplicate
                            // rows. The shared list is then replaced by the deserialized copy,
                            // with "[]" as the default.
                            arrayList_.clear();
                            shared_arrayList_.clear();
                            Gson gson = new Gson();
                            String jsonText = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(jsonText, type);
                            // When no logins are stored, no dialog is shown.
                            if (shared_arrayList_.size() == 0) {
                            } else {
                                if (shared_arrayList_.size() > 0) {
                                    System.out.println("@@ shared_arrayList size" + shared_arrayList_);

                                    final Dialog dialog1 = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    dialog1.setContentView(R.layout.sidemenu_switch_profile);
                                    dialog1.setCancelable(false);
                                    dialog1.setCanceledOnTouchOutside(false);
                                    final Spinner uhid_spinner = (Spinner) dialog1.findViewById(R.id.spinner_pro_mrno);
                                    Button login_dialog_btnSubmit = (Button) dialog1.findViewById(R.id.btnSubmit);
                                    String logpid = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");

                                    uhid_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override

                                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                                   int position, long arg3) {
                                            // Position 0 is the placeholder and is ignored. When
                                            // flag_k is 3, setSelection(3) fires this callback
                                            // with position 3. The guard resets flag_k to 0
                                            // without logging in, and a later user pick then logs
                                            // in.
                                            if (position > 0) {
                                                // The first callback comes from the initial setSelection; skip it
                                                if (flag_k > 0) {
                                                    flag_k = 0;
                                                } else {

                                                    // Spinner positions equal arrayList_ indexes because
                                                    // the adapter wraps that same list. The chosen PID
                                                    // is passed to doLoginPatientMrNo.
                                                    str_mr_no = arrayList_.get(position).getLogin_PID();
                                                    KongunadHospitalApp.doLoginPatientMrNo(mActivity,str_mr_no);

                                                }

                                            }

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {
                                        }
                                    });

                                    // The placeholder occupies index 0, which shifts every stored
                                    // login up by one position.
                                    DataList dataList = new DataList();
                                    dataList.setLogin_PID( "Select a MR.No");
                                    dataList.setLogin_patient_name("Name");
                                    arrayList_.add(dataList);

                                    arrayList_.addAll(shared_arrayList_);

                                    System.out.println("@@ arrayList size" + arrayList_.size());

                                    // A case-insensitive linear search for the stored MRNo. The
                                    // first matching index goes into flag_k, which sets the
                                    // initial selection and arms the guard.
                                    for (int re = 0; re < arrayList_.size(); re++) {
                                        if (arrayList_.get(re).getLogin_PID().equalsIgnoreCase(logpid))
                                        {
                                            System.out.println("@@ Enter" + arrayList_.get(re).getLogin_PID());
                                            System.out.println("@@ Enter1" + logpid);
                                            flag_k = re;
                                            break;
                                        }

                                    }

                                    System.out.println("@@ flag_k" + flag_k);
                                    adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                    uhid_spinner.setAdapter(adapter_);
                                    uhid_spinner.setSelection(flag_k);

                                    login_dialog_btnSubmit.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Restarts the patient home page in a cleared task.
                                            // Any login done through the spinner has already
                                            // happened by this point.
                                            mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            dialog1.dismiss();
                                            mActivity.finish();
                                        }

                                    });

                                    // Close only cancels the dialog. A login already triggered by
                                    // a selection is not undone.
                                    Button sidemenu_btnClose = (Button) dialog1.findViewById(R.id.btnClose);
                                    sidemenu_btnClose.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog1.cancel();
                                        }
                                    });

                                    dialog1.show();

                                }
                            }
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(Feedback.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(Feedback.this, CallUs.class));
                            finish();
                        }

                        // Returning false tells PopupMenu that the click was not consumed. Every
                        // branch has already acted by the time this line runs.
                        return false;
                    }

                });

                popup.show();
                break;

            case R.id.img_notification:
                // Opens the notification list and finishes this screen.
                Intent not = new Intent(Feedback.this, Notification_List.class);
                startActivity(not);
                finish();
                break;
        }
    }

    /**
     * Adapter for the switch-profile spinner. It shows each DataList as "PID - name", and because
     * BaseAdapter's drop-down view defaults to getView, the same row is used for both the closed
     * and open states.
     */
    public class CustomListAdapterDate extends BaseAdapter {
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;
        Context context;

        public CustomListAdapterDate(Context applicationContext,  ArrayList<DataList> arrayList) {
            this.context = applicationContext;
            this.arrayList = arrayList;
            inflter = (LayoutInflater.from(applicationContext));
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

        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored. The text joins
            // the login PID and patient name with " - ".
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView textView = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            textView.setText(arrayList.get(i).getLogin_PID()+ " - "+arrayList.get(i).getLogin_patient_name());
            return view;
        }

    }

    /**
     * Request code 1 comes only from the five-star dialog's browser launch. Whatever the result
     * code, the user is returned to the patient home page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            startActivity(new Intent(Feedback.this, PatientHomePage.class));
            finish();
        }
    }



}
