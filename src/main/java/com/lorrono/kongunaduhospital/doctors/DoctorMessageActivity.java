/*
 * Shows one transaction's message thread for the logged-in doctor and lets the doctor send a new
 * message, talking to a SOAP service whose replies carry JSON arrays. onCreate runs
 * MessageListAsync once behind a spinner, then starts a thread that every 10 seconds posts an
 * UpdateMessageListAsync onto the UI thread; onDestroy interrupts that thread. A send goes through
 * myClickHandler, which validates the text, builds jsonArray_save from shared preferences and runs
 * MessageSaveAsync; on success that task restarts this activity so the list reloads. The tasks
 * share the service, flag, dlgProgress and list fields, and the stored "flag" preference selects
 * the server base URL through Utility.CheckConnection1.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.MessageData;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorMessageActivity extends AppCompatActivity {

    Button btnsend;
    EditText edtsend;
    /**
     * Shared by MessageSaveAsync and MessageListAsync: each creates a new dialog in onPreExecute
     * and dismisses it in onPostExecute; the polling task never touches it.
     */
    ProgressDialog dlgProgress;

    Context mContext;
    NetUtil netutil;
    Activity activity;

    /**
     * Read by its own run loop to test for interruption and interrupted in onDestroy, so it must
     * be assigned before start() is called.
     */
    Thread thread = null;

    /**
     * listCount1 is the size of the list the current adapter shows, and listCount2 the size of the
     * latest poll result; UpdateMessageListAsync compares the two to decide whether to rebuild the
     * adapter.
     */
    int listCount1 = 0, listCount2 = 0;

    /**
     * messagelist is filled by the first load and later replaced by each poll's list; messagelist1
     * is recreated on every poll.
     */
    ArrayList<MessageData> messagelist, messagelist1;
    /**
     * message receives validate()'s result in the click handler; MessageSaveAsync declares its own
     * field of the same name, and that one is what its onPostExecute shows.
     */
    String message = "", date = "";
    ListView listMessage;
    /**
     * Built by the send click and read by MessageSaveAsync.doInBackground, so it must be assigned
     * before that task is executed.
     */
    JSONArray jsonArray_save;

    MessageAdapter messageAdapter;

    SoapService service;
    /**
     * Reloaded from the "flag" preference (default 0) at the start of each task's doInBackground
     * and changed by the list tasks when a reply does not parse.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        mContext = this;
        // Both fields point to this activity so the anonymous classes and inner tasks can reach it
        // without a qualified this.
        activity = this;

        // Created before any task runs, so MessageListAsync can call clear() on messagelist the
        // first time.
        messagelist = new ArrayList<MessageData>();
        messagelist1 = new ArrayList<MessageData>();

        // Registered with this activity as lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabled first so the dispatcher does not route back into this callback
                setEnabled(false);
                // The override below opens DoctorViewList and finishes.
                activity.onBackPressed();
            }
        });

        // Set Header
        TextView txt = (TextView) findViewById(R.id.textHeaderTitle);
        txt.setText("Messages");
        // Falls back to an empty header name when "UNAME" was never stored.
        String userName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderName)).setText(userName);
        ClickUserName clickUserName = new ClickUserName(this);

        netutil = new NetUtil(this);

        listMessage = (ListView) findViewById(R.id.listMessage);
        edtsend = (EditText) findViewById(R.id.edtmsg);

        // Only this first load shows a blocking spinner; the periodic refreshes run silently.
        new MessageListAsync().execute();

        // Polls the server for new messages every 10 seconds
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Interrupting the thread while it sleeps makes sleep throw
                    // InterruptedException, which leaves the loop through the empty catch and ends
                    // run().
                    while (!thread.isInterrupted()) {
                        Thread.sleep(10000);
                        // AsyncTask must be created and executed on the main thread, so each tick
                        // hands the work to runOnUiThread instead of starting the task here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new task starts on each tick whether or not the previous one
                                // has finished.
                                new UpdateMessageListAsync().execute();
                            }
                        });
                    }
                } catch (InterruptedException e) {

                }
            }
        };
        // Because the loop sleeps before its first post, the first refresh comes about 10 seconds
        // after the initial load was started.
        thread.start();
    }

    /**
     * Dispatches clicks by view id to the send button, the notification icon and the menu icon;
     * clicks from any other id do nothing.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {

            case R.id.btnsend:
                // validate() returns an empty string when there is text, so a non-empty result is
                // an error to show and nothing is sent.
                message = validate();
                if (message.length() > 0) {
                    Utility.showMyDialog(mContext, message);
                    return;
                } else {
                    // The text is not trimmed; a message of three spaces has length 3, passes
                    // validate() and is sent as is.
                    String text = edtsend.getText().toString();

                    // A fresh array with a single message object is built on every send, replacing
                    // whatever the previous send left.
                    jsonArray_save = new JSONArray();
                    try {
                        JSONObject jsonMessage = new JSONObject();
                        // Each id comes from shared preferences; any missing key is sent as an
                        // empty string.
                        jsonMessage.put("Patient_ID", KongunadHospitalApp.sharedPreferences.getString("Patient_id", ""));
                        jsonMessage.put("Transaction_ID", KongunadHospitalApp.sharedPreferences.getString("Trans_id", ""));
                        jsonMessage.put("MessageText", text);
                        jsonMessage.put("Doctor_ID", KongunadHospitalApp.sharedPreferences.getString("DRID", ""));
                        jsonMessage.put("IPDCaseType_ID", KongunadHospitalApp.sharedPreferences.getString("Ipd_casetypeid", ""));
                        jsonMessage.put("Floor_ID", KongunadHospitalApp.sharedPreferences.getString("Floor_id", ""));
                        // IsReply 0 and an empty Message_ID mark this as a new message from the
                        // doctor rather than a reply to an existing one.
                        jsonMessage.put("IsReply", 0);
                        jsonMessage.put("Message_ID", "");
                        jsonArray_save.put(jsonMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The task reads jsonArray_save in doInBackground, so the array must be
                    // complete before this call.
                    new MessageSaveAsync().execute();
                }
                break;
            case R.id.img_notification:
                // Finishing here means back from the notification list will not return to this
                // screen.
                startActivity(new Intent(this, Notification_List.class));
                finish();
                break;

            case R.id.img_menuicon:
                // The popup is anchored to the tapped menu icon.
                final PopupMenu pm = new PopupMenu(this, view);
                pm.getMenuInflater().inflate(R.menu.menu_optionmenu, pm.getMenu());

                // Five items are removed from menu_optionmenu before showing it, so only the
                // remaining entries are offered.
                pm.getMenu().removeItem(R.id.item_bill);
                pm.getMenu().removeItem(R.id.item_myprofile);
                pm.getMenu().removeItem(R.id.item_log_out);
                pm.getMenu().removeItem(R.id.item_switch_profile);
                pm.getMenu().removeItem(R.id.item_feedback);

                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their visible title, case-insensitively; only
                        // "ABOUT US" is also trimmed. HOME chooses the home screen by LoginStatus,
                        // and any other status leaves the user here.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (loginStatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(DoctorMessageActivity.this, DoctorHomeActivity.class));
                                finish();
                            } else if (loginStatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(DoctorMessageActivity.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DoctorMessageActivity.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DoctorMessageActivity.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP is the only entry that does not finish this activity.
                            KongunadHospitalApp.youTubeLoading(activity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DoctorMessageActivity.this, CallUs.class));
                            finish();
                        }

                        // Returning false reports the click as not consumed; each branch has
                        // already performed its navigation.
                        return false;
                    }
                });
                pm.show();
                break;
        }
    }

    /**
     * Returns "Please enter the message" when the box is empty and an empty string otherwise;
     * callers test the length of the result, not a boolean.
     */
    public String validate() {
        String strMessage = "";
        if (edtsend.getText().toString().length() <= 0) {
            strMessage = "Please enter the message";
            return strMessage;
        }
        return strMessage;
    }

    /**
     * Sends jsonArray_save to SendDoctorMobileAppMesssage and reduces the reply to "success",
     * "timeout" or the raw reply text, which onPostExecute turns into a toast plus reload, a
     * network dialog, or a dialog with the server's message.
     */
    private class MessageSaveAsync extends AsyncTask<Void, Void, String> {

        /**
         * This message shadows the activity's field; it holds the server's Message text from the
         * reply.
         */
        String result, message;
        JSONArray jsonArray;
        JSONObject json;
        String Status = "", ProvisionalDiagnosis = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline the task is cancelled before doInBackground runs, so onPostExecute is
            // not called; NetworkActivity is opened with from_activity 6 and this screen is
            // closed.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorMessageActivity.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class)
                        .putExtra("from_activity", 6));
                finish();
            } else {
                // The dialog is neither cancellable nor dismissed by an outside touch, so the user
                // waits until onPostExecute closes it.
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            // The endpoint is the base URL chosen for the stored flag plus the method name; for
            // example flag 1 gives Utility.CheckConnection1(1) followed by
            // "SendDoctorMobileAppMesssage".
            String url = Utility.CheckConnection1(flag) + "SendDoctorMobileAppMesssage";
            SoapObject request = new SoapObject("http://tempuri.org/", "SendDoctorMobileAppMesssage");


            // The message objects travel as one JSON string in MessageDetail, alongside the doctor
            // id as UserID.
            request.addProperty("UserID", KongunadHospitalApp.sharedPreferences.getString("DRID", ""));
            request.addProperty("UserType", "DOCTOR");
            request.addProperty("ScreenName", "Message");
            request.addProperty("MessageDetail", jsonArray_save.toString());

            System.out.println("Request-------->" + request.toString());

            // mobisoap takes the method name, namespace, endpoint URL, SOAP action and request; a
            // null reply or the literal "timeout" is treated as a network failure below.
            result = service.mobisoap("SendDoctorMobileAppMesssage", "http://tempuri.org/", url, "http://tempuri.org/SendDoctorMobileAppMesssage", request);
            System.out.println("result------------>" + result);
            if (result != null && !result.equalsIgnoreCase("timeout")) {
                try {
                    jsonArray = new JSONArray(result);

                    // Every element is checked; result becomes "success" once any element reports
                    // Success and stays so, while message keeps the Message of the last element
                    // read. For example [{"Status":"Failed","Message":"X"}] leaves result as the
                    // raw reply, so onPostExecute shows X in a dialog.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("OTP------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        if ((Status = jsonArray.getJSONObject(i).getString("Status").toString()).
                                equalsIgnoreCase("Success")) {
                            message = jsonArray.getJSONObject(i).getString("Message").toString();
                            result = "success";
                        } else {
                            message = jsonArray.getJSONObject(i).getString("Message").toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "timeout";
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    result = "timeout";
                }
            } else {
                result = "timeout";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing())
                dlgProgress.dismiss();

            // On success this activity is restarted, so MessageListAsync reloads the thread with
            // the new message; finishing also runs onDestroy and stops this instance's polling
            // thread.
            if (result.equalsIgnoreCase("success")) {
                Toast.makeText(DoctorMessageActivity.this, message, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), DoctorMessageActivity.class));
                finish();
            } else if (result.equalsIgnoreCase("timeout")) {
                Utility.showMyDialog(mContext, "Network problem please try again later.");
            } else {
                Utility.showMyDialog(mContext, message);
            }
        }
    }

    // Loads the message list with a progress dialog
    public class MessageListAsync extends AsyncTask<Void, Void, String> {

        /**
         * Stays "Network Connection Error" only until doInBackground overwrites it with the
         * service reply.
         */
        String result = "Network Connection Error";
        JSONArray jsonArray;
        JSONObject json;
        String Status = "";

        protected void onPreExecute() {
            super.onPreExecute();

            // When offline the task is cancelled so onPostExecute never runs, and NetworkActivity
            // is opened with from_activity 1 before this screen closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorMessageActivity.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();

            } else {
                dlgProgress = new ProgressDialog(DoctorMessageActivity.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        protected String doInBackground(Void... params) {

            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "BindDoctorMobileAppMesssage";
            SoapObject request = new SoapObject("http://tempuri.org/", "BindDoctorMobileAppMesssage");

            String Mri_no = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String doctorId = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String transId = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");

            // The list is requested for the stored doctor id and Trans_id; the same four
            // properties are sent by UpdateMessageListAsync.
            request.addProperty("UserID", doctorId);
            request.addProperty("UserType", "DOCTOR");
            request.addProperty("ScreenName", "Message");
            request.addProperty("Transaction_ID", transId);


            System.out.println("Request-------->" + request.toString());

            result = service.mobisoap("BindDoctorMobileAppMesssage", "http://tempuri.org/", url, "http://tempuri.org/BindDoctorMobileAppMesssage", request);
            System.out.println("result------------>" + result);
            // If the reply parses as a non-empty JSON array, flag is stored as 1; an empty array
            // leaves it unchanged. If it fails to parse, flag switches to 1 when it was 2 and to 2
            // otherwise (so 0 becomes 2), is stored, and the request is repeated once at the other
            // base URL, whose reply is returned without this check.
            if (result != null) {

                try {
                    JSONArray get_JArray = new JSONArray(result);
                    if (get_JArray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    String url2 = Utility.CheckConnection1(flag) + "BindDoctorMobileAppMesssage";
                    result = service.mobisoap("BindDoctorMobileAppMesssage", "http://tempuri.org/", url2, "http://tempuri.org/BindDoctorMobileAppMesssage", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        /**
         * Runs on the UI thread, so it is the only part of the task that touches the list view and
         * adapter.
         */
        protected void onPostExecute(String result) {

            if (dlgProgress != null && dlgProgress.isShowing())
                dlgProgress.dismiss();

            System.out.println("result" + result);
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element with Status Success rebuilds the list from its
                        // MobileAppMesssageList; an element with another status hides the list.
                        if ((Status = jsonArray.getJSONObject(i).getString("Status").toString()).
                                equalsIgnoreCase("Success")) {
                            JSONArray get_JArray = jsonArray.getJSONObject(i).getJSONArray("MobileAppMesssageList");

                            // Clearing first keeps a second Success element from appending
                            // duplicate rows.
                            messagelist.clear();

                            for (int j = 0; j < get_JArray.length(); j++) {

                                // Every field is read with getString or getInt, so one missing key
                                // throws JSONException and the whole list is hidden by the catch
                                // below.
                                String Message_ID = get_JArray.getJSONObject(j).getString("Message_ID").toString();
                                String Patient_ID = get_JArray.getJSONObject(j).getString("Patient_ID").toString();
                                String Transaction_ID = get_JArray.getJSONObject(j).getString("Transaction_ID").toString();
                                String UserType = get_JArray.getJSONObject(j).getString("UserType").toString();
                                String Message = get_JArray.getJSONObject(j).getString("Message").toString();
                                String Date = get_JArray.getJSONObject(j).getString("Date").toString();
                                String Time = get_JArray.getJSONObject(j).getString("Time").toString();
                                String EntryBy = get_JArray.getJSONObject(j).getString("EntryBy").toString();
                                int IsReply = get_JArray.getJSONObject(j).getInt("IsReply");
                                String ReplyMessage_ID = get_JArray.getJSONObject(j).getString("ReplyMessage_ID").toString();
                                String ReplyDate = get_JArray.getJSONObject(j).getString("ReplyDate").toString();
                                int IsView = get_JArray.getJSONObject(j).getInt("IsView");

                                String ViewDate = get_JArray.getJSONObject(j).getString("ViewDate").toString();
                                String ViewTime = get_JArray.getJSONObject(j).getString("ViewTime").toString();
                                String Room_No = get_JArray.getJSONObject(j).getString("Room_No").toString();
                                String Bed_No = get_JArray.getJSONObject(j).getString("Bed_No").toString();

                                MessageData tabledetailsObj = new MessageData();
                                tabledetailsObj.setMessage_ID(Message_ID);
                                tabledetailsObj.setPatient_ID(Patient_ID);
                                tabledetailsObj.setTransaction_ID(Transaction_ID);
                                tabledetailsObj.setUserType(UserType);
                                tabledetailsObj.setMessage(Message);
                                tabledetailsObj.setDate(Date);
                                tabledetailsObj.setTime(Time);
                                tabledetailsObj.setEntryBy(EntryBy);
                                tabledetailsObj.setIsReply(IsReply);
                                tabledetailsObj.setReplyMessage_ID(ReplyMessage_ID);
                                tabledetailsObj.setReplyDate(ReplyDate);
                                tabledetailsObj.setIsView(IsView);
                                tabledetailsObj.setViewDate(ViewDate);
                                tabledetailsObj.setViewTime(ViewTime);
                                tabledetailsObj.setBed_No(Bed_No);
                                tabledetailsObj.setRoom_No(Room_No);
                                messagelist.add(tabledetailsObj);
                            }
                            // Records the count shown so the first poll has a baseline to compare
                            // against.
                            listCount1 = messagelist.size();
                            listMessage.setVisibility(View.VISIBLE);
                            messageAdapter = new MessageAdapter(mContext,
                                    messagelist);
                            listMessage.setAdapter(messageAdapter);
                            // Moves the list to its last row, where the newest entry sits if the
                            // server returns them in time order.
                            listMessage.setSelection(listMessage.getAdapter().getCount() - 1);

                        } else {
                            listMessage.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON shape hides the list instead of
                    // showing a partial one.
                    listMessage.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    listMessage.setVisibility(View.GONE);
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * Refreshes the thread on each poll tick with the same request and flag switching as
     * MessageListAsync, but with no spinner and with the adapter rebuilt only when the number of
     * messages changes.
     */
    public class UpdateMessageListAsync extends AsyncTask<Void, Void, String> {

        String result = "Network Connection Error";
        JSONArray jsonArray;
        JSONObject json;
        String Status = "";

        protected void onPreExecute() {
            super.onPreExecute();

            // Going offline during a poll opens NetworkActivity and finishes this screen, which
            // interrupts the polling thread through onDestroy.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorMessageActivity.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();

            }


        }

        protected String doInBackground(Void... params) {

            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "BindDoctorMobileAppMesssage";

            SoapObject request = new SoapObject("http://tempuri.org/", "BindDoctorMobileAppMesssage");

            String Mri_no = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String doctorId = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String transId = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");

            request.addProperty("UserID", doctorId);
            request.addProperty("UserType", "DOCTOR");
            request.addProperty("ScreenName", "Message");
            request.addProperty("Transaction_ID", transId);

            System.out.println("Request-------->" + request.toString());

            result = service.mobisoap("BindDoctorMobileAppMesssage", "http://tempuri.org/", url, "http://tempuri.org/BindDoctorMobileAppMesssage", request);
            System.out.println("result------------>" + result);
            if (result != null) {

                try {
                    JSONArray get_JArray = new JSONArray(result);
                    if (get_JArray.length() > 0) {
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    }
                } catch (JSONException e) {
                    flag = flag == 2 ? 1 : 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    String url2 = Utility.CheckConnection1(flag) + "BindDoctorMobileAppMesssage";
                    result = service.mobisoap("BindDoctorMobileAppMesssage", "http://tempuri.org/", url2, "http://tempuri.org/BindDoctorMobileAppMesssage", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        /**
         * There is no progress dialog to dismiss here because onPreExecute never creates one.
         */
        protected void onPostExecute(String result) {

            System.out.println("result" + result);
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        if ((Status = jsonArray.getJSONObject(i).getString("Status").toString()).
                                equalsIgnoreCase("Success")) {
                            JSONArray get_JArray = jsonArray.getJSONObject(i).getJSONArray("MobileAppMesssageList");

                            // Each poll fills a new list, so the list the current adapter shows
                            // is never changed under it.
                            messagelist1 = new ArrayList<MessageData>();

                            for (int j = 0; j < get_JArray.length(); j++) {

                                String Message_ID = get_JArray.getJSONObject(j).getString("Message_ID").toString();
                                String Patient_ID = get_JArray.getJSONObject(j).getString("Patient_ID").toString();
                                String Transaction_ID = get_JArray.getJSONObject(j).getString("Transaction_ID").toString();
                                String UserType = get_JArray.getJSONObject(j).getString("UserType").toString();
                                String Message = get_JArray.getJSONObject(j).getString("Message").toString();
                                String Date = get_JArray.getJSONObject(j).getString("Date").toString();
                                String Time = get_JArray.getJSONObject(j).getString("Time").toString();
                                String EntryBy = get_JArray.getJSONObject(j).getString("EntryBy").toString();
                                int IsReply = get_JArray.getJSONObject(j).getInt("IsReply");
                                String ReplyMessage_ID = get_JArray.getJSONObject(j).getString("ReplyMessage_ID").toString();
                                String ReplyDate = get_JArray.getJSONObject(j).getString("ReplyDate").toString();
                                int IsView = get_JArray.getJSONObject(j).getInt("IsView");

                                String ViewDate = get_JArray.getJSONObject(j).getString("ViewDate").toString();
                                String ViewTime = get_JArray.getJSONObject(j).getString("ViewTime").toString();
                                String Room_No = get_JArray.getJSONObject(j).getString("Room_No").toString();
                                String Bed_No = get_JArray.getJSONObject(j).getString("Bed_No").toString();

                                MessageData tabledetailsObj = new MessageData();
                                tabledetailsObj.setMessage_ID(Message_ID);
                                tabledetailsObj.setPatient_ID(Patient_ID);
                                tabledetailsObj.setTransaction_ID(Transaction_ID);
                                tabledetailsObj.setUserType(UserType);
                                tabledetailsObj.setMessage(Message);
                                tabledetailsObj.setDate(Date);
                                tabledetailsObj.setTime(Time);
                                tabledetailsObj.setEntryBy(EntryBy);
                                tabledetailsObj.setIsReply(IsReply);
                                tabledetailsObj.setReplyMessage_ID(ReplyMessage_ID);
                                tabledetailsObj.setReplyDate(ReplyDate);
                                tabledetailsObj.setIsView(IsView);
                                tabledetailsObj.setViewDate(ViewDate);
                                tabledetailsObj.setViewTime(ViewTime);
                                tabledetailsObj.setBed_No(Bed_No);
                                tabledetailsObj.setRoom_No(Room_No);
                                messagelist1.add(tabledetailsObj);
                            }

                            listCount2 = messagelist1.size();
                            // messagelist now refers to the same list as messagelist1, so both
                            // names point at the latest poll's data.
                            messagelist = messagelist1;

                            System.out.println("@@ List Count 1 : " + listCount1);
                            System.out.println("@@ List Count 2 : " + listCount2);

                            // Only rebuild the adapter when the message count changed
                            if (listCount1 == listCount2) {
                                System.out.println("@@ IF");
                            } else {
                                System.out.println("@@ IF ELSE");
                                // Updating listCount1 makes the next poll compare against the new
                                // size. For example 5 rows shown and 6 returned rebuilds the
                                // adapter and scrolls to the end; 5 returned with one text edited
                                // keeps the old adapter and its old rows.
                                listCount1 = messagelist1.size();
                                messageAdapter = new MessageAdapter(mContext, messagelist1);
                                listMessage.setAdapter(messageAdapter);
                                listMessage.setSelection(listMessage.getAdapter().getCount() - 1);
                            }
                            // Set on every successful poll, so a list hidden by an earlier failed
                            // reply reappears even when the adapter is not rebuilt.
                            listMessage.setVisibility(View.VISIBLE);

                        } else {
                            listMessage.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listMessage.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    listMessage.setVisibility(View.GONE);
                }
            } else {
                // Shown on every poll whose result is null, so repeated failures show a dialog
                // every 10 seconds.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reached both from the back dispatcher callback in onCreate and from any direct call;
        // finishing keeps this screen out of the back stack.
        startActivity(new Intent(DoctorMessageActivity.this, DoctorViewList.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the polling thread with the screen
        thread.interrupt();
        // The interrupt comes before super.onDestroy so no further refresh tasks are posted for a
        // destroyed activity.
        super.onDestroy();
    }
}
