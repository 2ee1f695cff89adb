/*
 * Lets a signed-in doctor type remarks and send them to a SOAP service, then return to
 * DoctorViewList. The submit button runs val for a non-empty check, copies the text into msg and
 * starts RemarkTask. RemarkTask reads the saved "flag", employee, doctor and transaction values,
 * posts the request and, when the reply is not JSON, toggles flag and retries once on the other
 * base URL. onPostExecute reads each "Status" in the reply and either shows a success dialog or
 * toasts the text. The back gesture, the dialog's Ok and the menu all leave by starting another
 * activity and finishing this one.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorRemarks extends AppCompatActivity {

 TextView uname,countTextView;
 EditText editfeedback;
 /**
  * Holds the text val returned for the last submit; an empty string means the input passed.
  */
 String errormessage="";
 /**
  * doInBackground sends this copy, not the live EditText content, so edits made while the task
  * runs are not sent.
  */
 String msg="";
 SharedPreferences sharedPreferences;
 Activity mActivity;
 Context mContext;
 NetUtil netutil;
 ProgressDialog dlgProgress;
 ImageView option;
  SoapService service;
  /**
   * Picks the base URL through Utility.CheckConnection1; it is loaded from and saved back to the
   * shared preference "flag", so the choice outlives this screen.
   */
  int flag;
  /**
   * URL of the single retry built in the catch of doInBackground.
   */
  String URL1 = "";

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_remark);
  mContext = this;
  mActivity = this;
  netutil = new NetUtil(this);
  // Routes the back gesture to the overridden onBackPressed below, which opens DoctorViewList
  // instead of only closing this screen.
  getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
   @Override
   public void handleOnBackPressed() {
    mActivity.onBackPressed();
   }
  });

  sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);

  uname=(TextView)findViewById(R.id.textView2);
  editfeedback=(EditText)findViewById(R.id.editfeedback);

  String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

  TextView headTitle = ((TextView) findViewById(R.id.textHeaderTitle));
  headTitle.setText("Remarks");

  TextView textViewTitle = (TextView) findViewById(R.id.textHeaderName);
  textViewTitle.setText(username);

  option = (ImageView) findViewById(R.id.img_menuicon);

  countTextView = (TextView) findViewById(R.id.txt_count);
  // Starts at 1000, the same count the watcher computes for empty text.
  countTextView.setText("Characters Remaining : "+"1000");

  editfeedback.addTextChangedListener(new TextWatcher() {

   public void beforeTextChanged(CharSequence s, int start,
                                 int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start,
                             int before, int count) {
   }

   public void afterTextChanged(Editable s) {
    // Recomputed from the full text after each change, e.g. 250 characters typed gives "Characters
    // Remaining : 750".
    int lengthOfText = s.toString().length();
    int remainingcharacters = 1000-lengthOfText;
    countTextView.setText(" Characters Remaining : "+remainingcharacters);
   }
  });

 }




 /**
  * Handles only the submit button; any other view routed here does nothing.
  */
 public void ClickMe(View view)
 {
  if(view.getId()== R.id.button_submit)
  {
   // A non-empty message blocks sending and is shown in a dialog instead.
   errormessage=val();
   if(errormessage.length()>0)
   {
    Utility.showMyDialog(mContext, errormessage);
   }

   else
   {
    // The text is captured here, before the task starts, so the request carries exactly what was
    // validated.
    msg=editfeedback.getText().toString();
    new RemarkTask().execute();
   }

  }
 }


 /**
  * Returns an error line when the field is empty, else an empty string; editfeedback.length()
  * counts raw characters, so a remark of only spaces passes.
  */
 public String val() {
  String str = "";

  str = (editfeedback.length() > 0) ? "" : "Please enter the Remarks.\n";



  return str;

 }


 /**
  * Runs one submission; each click creates a new instance because an AsyncTask can execute only
  * once.
  */
 public class RemarkTask extends AsyncTask<Void, Void, String> {
  JSONArray jsonArray;
  JSONObject json;
  String result;
  @Override
  protected void onPreExecute() {
   super.onPreExecute();
   // When offline the task is cancelled before doInBackground, so onPostExecute is not called and
   // no progress dialog is created.
   if (!KongunadHospitalApp.appContext.isOnline(mContext)) {
    cancel(true);
   } else {

    dlgProgress = new ProgressDialog(mContext);
    dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dlgProgress.setCanceledOnTouchOutside(false);
    dlgProgress.setMessage("Please wait while loading...");
    dlgProgress.show();
    // Not cancellable, so the user cannot dismiss it while the request runs; onPostExecute closes
    // it.
    dlgProgress.setCancelable(false);
   }


  }

  @Override
  protected String doInBackground(Void... params) {
   service = new SoapService();
   String method_name = "IPDRemarks";
   // Defaults to 0 when nothing is saved; in the toggle in the catch, 0 behaves like 1 and becomes
   // 2.
   flag = KongunadHospitalApp.sharedPreferences.getInt("flag",0);
   String final_url = Utility.CheckConnection1(flag)+method_name;
   // Missing keys are sent as empty strings; they do not stop the request.
   String Drid_val = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
   String Trans_id = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");

   SoapObject request = new SoapObject("http://tempuri.org/", method_name);
   request.addProperty("Employee_ID", KongunadHospitalApp.sharedPreferences.getString("employeeid", ""));
   request.addProperty("Transaction_ID", Trans_id);
   request.addProperty("UserID", Drid_val);
   request.addProperty("UserType", "Doctor");
   request.addProperty("ScreenName", "Remarks");
   request.addProperty("Remarks", msg);

   System.out.println("Request-------->" + request.toString());

   result =  service.mobisoap(method_name,
           "http://tempuri.org/", final_url,
           "http://tempuri.org/" + method_name, request);
   System.out.println("result------------>" + result);

   try {
    // Only a non-empty array saves flag 1; an empty array "[]" keeps the saved flag and skips the
    // retry.
    jsonArray = new JSONArray(result);
    if (jsonArray.length() > 0) {
     flag = 1;
     KongunadHospitalApp.editor.putInt("flag",flag).commit();
    }
   } catch (JSONException | NullPointerException e) {
    // Not a JSON reply: switch to the alternate server and retry once
    flag = flag == 2 ? 1 : 2;
    KongunadHospitalApp.editor.putInt("flag",flag).commit();
    // The other flag (2, or 1 after 2) is saved before the retry, so the next submission starts
    // on this URL. The retry reuses the same request, and its reply is parsed only in
    // onPostExecute.
    URL1 = Utility.CheckConnection1(flag) + method_name;
    result = service.mobisoap(method_name,
            "http://tempuri.org/", URL1,
            "http://tempuri.org/" + method_name, request);
    e.printStackTrace();
   }
   // Either the first reply or, after a parse failure, the retry's reply, which may itself be null
   // or not JSON.
   return result;

  }

  @Override
  protected void onPostExecute(String result) {

   if (dlgProgress != null && dlgProgress.isShowing()) {
    dlgProgress.dismiss();
   }

   // Each element is handled on its own: a "Success" status in any case opens a dialog, and any
   // other status text is shown as a toast. No reply, a reply that is not a JSON array, or one
   // that lacks "Status" falls into the catch.
   try {
    jsonArray = new JSONArray(result);

    for (int i = 0; i < jsonArray.length(); i++) {
     JSONObject jsonObject = jsonArray.getJSONObject(i);
     String status = jsonObject.getString("Status").toString();

     if(status.equalsIgnoreCase("Success"))
     {
      // One dialog is built per "Success" element, so a reply with two such elements shows two
      // dialogs.
      AlertDialog.Builder builder = new AlertDialog.Builder(DoctorRemarks.this);
      builder.setCancelable(true);
      builder.setMessage("Your Remarks has been successfully submitted");

      builder.setTitle("KONGUNAD HOSPITALS");

      builder.setNegativeButton("Ok",
              new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                // Ok leaves for DoctorViewList and finishes this screen; cancelling the dialog
                // instead (setCancelable true) stays here with the text kept.
                dialog.cancel();
                Intent intent=new Intent(getApplicationContext(),DoctorViewList.class);
                startActivity(intent);
                finish();

               }
              });
      builder.show();
     }
     else
     {
      Toast.makeText(mContext,status,Toast.LENGTH_SHORT).show();
     }
    }


   } catch (JSONException | NullPointerException e) {
    e.printStackTrace();
    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
   }

  }
 }



 /**
  * Back always goes to DoctorViewList as a new start and closes this screen, rather than returning
  * to whatever screen came before.
  */
 @Override
 public void onBackPressed() {
  Intent intent=new Intent(this,DoctorViewList.class);
  startActivity(intent);
  finish();
 }


public void myClickHandler(View view)
{
 switch (view.getId()) {

  case R.id.img_menuicon:
   PopupMenu popup=new PopupMenu(this,view);
   popup.getMenuInflater().inflate(R.menu.menu_optionmenu,popup.getMenu());

   // Doctors get a shorter menu with five entries removed; any other login status keeps the full
   // menu.
   String LoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
   if(LoginStatus.equalsIgnoreCase("Doctor"))
   {
    popup.getMenu().removeItem(R.id.item_bill);
    popup.getMenu().removeItem(R.id.item_myprofile);
    popup.getMenu().removeItem(R.id.item_log_out);
    popup.getMenu().removeItem(R.id.item_switch_profile);
    popup.getMenu().removeItem(R.id.item_feedback);

   }

   popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
    @Override
    public boolean onMenuItemClick(final MenuItem item) {

     // Items are matched by title, ignoring case; only "ABOUT US" is trimmed first, and a title
     // matching none of these does nothing.
     if(item.getTitle().toString().equalsIgnoreCase("HOME"))
     {
      Intent intent=new Intent(DoctorRemarks.this, DoctorHomeActivity.class);
      startActivity(intent);
      finish();

     }
     else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
     {
      Intent intent=new Intent(DoctorRemarks.this, AboutUsActivity.class);
      startActivity(intent);
      finish();
     }
     else if(item.getTitle().toString().equalsIgnoreCase("REACH US"))
     {
      Intent intent=new Intent(DoctorRemarks.this, PatientReachus.class);
      startActivity(intent);
      finish();
     }
     else if(item.getTitle().toString().equalsIgnoreCase("HELP")) {
      // HELP stays on this screen; each other matched choice starts its activity and finishes this
      // one.
      KongunadHospitalApp.youTubeLoading(mActivity);
     }
     else if(item.getTitle().toString().equalsIgnoreCase("CALL US"))
     {
      Intent intent=new Intent(DoctorRemarks.this, CallUs.class);
      startActivity(intent);
      finish();
     }

     // Returning false reports the click as not consumed.
     return false;
    }
   });
   popup.show();
   break;

  // The notification icon opens Notification_List and closes this screen.
  case R.id.img_notification:
   Intent intent1 = new Intent(this, Notification_List.class);
   startActivity(intent1);
   finish();
   break;


 }
}


}
