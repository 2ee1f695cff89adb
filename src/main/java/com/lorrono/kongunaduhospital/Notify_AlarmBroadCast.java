/*
 * Fetches pending doctor notifications when a broadcast arrives and posts them as one system
 * notification. onReceive only stores the context and starts DoctorNotificationAsync. Its
 * background step sends the stored "DRID" to the Doctor_Notification SOAP method at the URL picked
 * by the "flag" preference, switching URL and retrying once when the reply is not JSON.
 * onPostExecute joins the messages of every "Success" entry into the notification text, and
 * tapping the notification opens NotificationView with that text.
 */
package com.lorrono.kongunaduhospital;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class Notify_AlarmBroadCast extends BroadcastReceiver {

    /**
     * Fixed id: each post replaces the previous notification instead of adding another.
     */
    private static final int NOTIFY_ME_ID = 1337;
    static String title_main = "You have received New Notification";
    public SoapService service;
    /**
     * Notification body; stays empty when no entry reports Success.
     */
    String title = "";
    Context context1;
    NetUtil netutil;

    int flag;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context1 = context;
        netutil = new NetUtil(context1);
        try {
            // Any exception from starting the task is swallowed, so a failure here posts nothing.
            new DoctorNotificationAsync().execute();
        } catch (Exception e) {
        }

    }

    public class DoctorNotificationAsync extends AsyncTask<Void, Void, String> {
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            // Service URL chosen by the stored connection flag
            String URL_NEWWORK_CHECK = Utility.CheckConnection1(flag) + "Doctor_Notification";

            SoapObject request = new SoapObject("http://tempuri.org/", "Doctor_Notification");

            request.addProperty("DrID", KongunadHospitalApp.sharedPreferences.getString("DRID", ""));

            result = service.mobisoap("Doctor_Notification", "http://tempuri.org/",
                    URL_NEWWORK_CHECK, "http://tempuri.org/Doctor_Notification", request);
            try {
                // mobisoap returns the exception message on failure. That text is not JSON (or
                // null), so it takes the retry path.
                JSONArray response = new JSONArray(result);
                // A non-empty array stores flag 1; an empty array leaves the stored flag as it
                // was.
                if (response.length()>0){
                    flag=1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();

                }
            } catch (JSONException | NullPointerException e) {
                // Not a JSON reply (or none): switch to the other URL (from 2 back to 1) and retry
                // once
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();

                // Example: a stored flag of 0 or 1 becomes 2 here. The retry's reply is returned
                // unchecked; if it is not JSON either, onPostExecute fails to parse it and posts
                // nothing.
                String URL_NEWWORK_CHECK1 = Utility.CheckConnection1(flag) + "Doctor_Notification";

                result = service.mobisoap("Doctor_Notification", "http://tempuri.org/",
                        URL_NEWWORK_CHECK1, "http://tempuri.org/Doctor_Notification", request);
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only a reply that parses as a JSON array with a "Status" on every entry reaches
                // the notification code; otherwise the JSONException skips posting.
                JSONArray response = new JSONArray(result);
                for (int i = 0; i < response.length(); i++) {
                    String Status = response.getJSONObject(i).getString("Status").toString();
                    if (Status.equalsIgnoreCase("Success")) {
                        JSONArray responseJSONArray = response.getJSONObject(i).getJSONArray("Doctor_Notification");

                        String msg = "";
                        for (int j = 0; j < responseJSONArray.length(); j++) {
                            int result1 = responseJSONArray.getJSONObject(j).getInt("Result");
                            String message = responseJSONArray.getJSONObject(j).getString("Message").toString() + "\n" + "\n";
                            // Each entry adds "Result Message" and a blank line; for example,
                            // Result 3 and Message "Ward round" give "3 Ward round\n\n".
                            msg = msg + result1 + " " + message;
                        }
                        title = msg;
                    }
                }

                NotificationManager notificationManager = (NotificationManager) context1.getSystemService(Context.NOTIFICATION_SERVICE);

                // Built with the legacy constructor (icon, ticker text, time), so the title and
                // text go straight into extras.
                Notification notification = new Notification(R.drawable.small_header_icon,
                        "News Received!", System.currentTimeMillis());

                // Default sound, removed when tapped, and no repeat alert if it is posted again
                // while still showing.
                notification.defaults |= Notification.DEFAULT_SOUND;

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                notification.extras.putString(Notification.EXTRA_TITLE, title_main);
                notification.extras.putString(Notification.EXTRA_TEXT, title);

                // Tapping it opens NotificationView on the fetched messages (it reads "message" and
                // "type"; a message without a type has "Type", as in the push services).
                notification.contentIntent = PendingIntent.getActivity(context1, 2, new Intent(context1, NotificationView.class).putExtra("message", title).putExtra("type", "Type"), PendingIntent.FLAG_CANCEL_CURRENT);

                notificationManager.notify(NOTIFY_ME_ID, notification);

                // AlarmManager.cancel drops only alarms whose PendingIntent matches this one: a
                // broadcast with request code 2 aimed at NotificationView.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context1, 2, new Intent(context1, NotificationView.class), 0);

                AlarmManager am = (AlarmManager) context1.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

}
