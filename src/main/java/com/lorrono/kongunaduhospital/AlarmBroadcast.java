/*
 * Runs as a broadcast receiver that, on each delivery, looks up today's availability for the
 * doctor name stored under UNAME from the Doctor_Availability SOAP service, and turns the returned
 * time into a daily repeating alarm aimed at Notify_AlarmBroadCast. onReceive stores the context
 * and today's date in fields and then starts DoctorAsync1. Off the main thread, that task calls
 * the service, parses the reply into select_time and calls alarmcheck, which reads select_time and
 * the stored context. The server base comes from the integer "flag" kept in
 * KongunadHospitalApp.sharedPreferences, which the task may flip and persist. Setting the alarm
 * also enables the NotificationView component.
 */
package com.lorrono.kongunaduhospital;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.utils.TeamData;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class AlarmBroadcast extends BroadcastReceiver {

    private Calendar calendar;
    private int year, month, day;
    private static final int NOTIFY_ME_ID = 1337;
    Context context;
    String title = "";
    static String title_main = "You have received New Notification";
    /**
     * Today's date as dd-MM-yyyy, set in onReceive and read by the background task when it builds
     * the request.
     */
    String select_date = "";
    /**
     * Availability text whose part before the first '-' is a clock time such as "10:30 AM"; empty
     * until the reply has been parsed.
     */
    String select_time = "";
    public SoapService service;
    NetUtil netutil;
    /**
     * Selects the server base through Utility.CheckConnection1; it is loaded from the "flag"
     * preference and written back there whenever it changes.
     */
    int flag;

    /**
     * Stores the context first because the task and alarmcheck use it later; the SOAP calls are
     * left to DoctorAsync1 so they stay off the main thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        netutil = new NetUtil(this.context);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-pads day and month; Calendar months start at 0, hence the +1, so 5 March becomes
        // "05-03-" followed by the year.
        String date = "" + day;
        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthname = "" + (month + 1);
        if (monthname.length() == 1) {
            monthname = "0" + monthname;
        }
        select_date = date + "-" + monthname + "-" + year;
        try {
            DoctorAsync1 task = new DoctorAsync1();
            task.execute();
        } catch (Exception ex) {}

    }
    /**
     * Converts dd-MM-yyyy to dd-MMM-yyyy, e.g. "05-03-…" becomes "05-Mar-…". Both patterns
     * are pinned to English, so the month name is English too. Returns "" when the
     * input does not parse.
     */
    public String DateFormate(String time) {
        String aDate = "";
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat dayFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat month_date = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat year = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            Date newDate = dateFormat.parse(time);
            String s_date = dayFormat.format(newDate);
            // MMM in the English locale already gives three letters, so the substring leaves them
            // as they are.
            String s_month = month_date.format(newDate).substring(0, 3);
            String s_year = year.format(newDate);
            aDate = s_date + "-" + s_month + "-" + s_year;
            System.out.println("@@ Finale Date : " + s_date + "-" + s_month + "-" + s_year);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aDate;
    }
    /**
     * Produces the same dd-MMM-yyyy text as DateFormate using one target pattern, and returns ""
     * when the input does not parse.
     */
    public String DateFormate_(String time) {
        String aDate = "";
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date newDate = dateFormat.parse(time);
            aDate = targetFormat.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aDate;
    }

    /**
     * Schedules a daily alarm on the hour, one hour before the start hour in select_time; the
     * minutes in the text are not carried over. For "10:30 AM-11:30 AM" it sets 9:00 AM today. Any
     * failure, such as an empty select_time leaving tmStamp without index 1, is caught and no
     * alarm is set.
     */
    public void alarmcheck() {
        try {
            // Splits at the first '-' only, keeping the start time, e.g. "10:30 AM"; split(":")
            // then gives ["10", "30 AM"].
            String strFrom[] = select_time.split("-", 2);
            String trip_time = strFrom[0];
            String tmStamp[] = trip_time.split(":");
            String tm[] = tmStamp[1].split(" ");

            String am_pm = tmStamp[tmStamp.length - 1];
            int alarm_am_pm = 0;

            // Text with neither AM nor PM is treated as AM.
            if (trip_time.contains("AM") || !trip_time.contains("PM")) {
                alarm_am_pm = Calendar.AM;
            } else if (!trip_time.contains("AM") && trip_time.contains("PM")) {
                alarm_am_pm = Calendar.PM;
            }
            int alram_hour = 0;
            // An hour before: 1 o'clock gives 12 o'clock, which Calendar.HOUR holds as 0.
            if (tmStamp[0].equals("1")) {
                alram_hour = 0;
            } else {
                alram_hour = Integer.parseInt(tmStamp[0]) - 1;
            }
            // 12 o'clock less an hour is 11 o'clock of the other half of the day.
            if (tmStamp[0].equals("12")) {
                alarm_am_pm = alarm_am_pm == Calendar.AM ? Calendar.PM : Calendar.AM;
            }
            Intent intent1 = new Intent(context, Notify_AlarmBroadCast.class);
            // Request code 2 together with this intent identifies the alarm, so scheduling it
            // again with an equal PendingIntent replaces the earlier alarm instead of adding
            // another.
            PendingIntent sender = PendingIntent.getBroadcast(context, 2, intent1, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR is the 12-hour field, so AM_PM picks the half of the day; the date
            // stays today's, and AlarmManager delivers a time that has already passed straight
            // away.
            calendar.set(Calendar.HOUR, alram_hour);
            calendar.set(Calendar.AM_PM, alarm_am_pm);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, sender);
            // NotificationView is enabled each time an alarm is set here.
            setBroadcastReceiver(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        } catch (Exception ex) {}
    }


    /**
     * Sets the app's NotificationView component to the given state; DONT_KILL_APP keeps the
     * running process from being stopped by the change.
     */
    public void setBroadcastReceiver(int state) {
        /***Toggle BroadcastReceiver***/
        ComponentName receiver = new ComponentName(context, NotificationView.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                receiver,
                state,
                PackageManager.DONT_KILL_APP
        );
    }

    /**
     * Does all of its work in doInBackground: it requests the day's availability, falls back once
     * to the other server, and passes the last time found to alarmcheck; the pre and post steps
     * add nothing.
     */
    public class DoctorAsync1 extends AsyncTask<Void, Void, String> {
        String result;
        String noti_title = "";
        JSONArray jsonArray;
        String name = "";
        ArrayList<TeamData> tempList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        protected String doInBackground(Void... arg0) {
            service = new SoapService();
            // Reads the persisted flag fresh on every run, so a switch made by an earlier request
            // carries over.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "Doctor_Availability";
            String METHOD_NAME = "Doctor_Availability";
            String NAMESPACE = "http://tempuri.org/";
            // Create request
            SoapObject _requestNamespace = new SoapObject(NAMESPACE, METHOD_NAME);

            String available_time = "";
            String dr_name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            _requestNamespace.addProperty("DrName", dr_name);
            // The date is sent in dd-MMM-yyyy form, e.g. "05-Mar-" plus the year.
            _requestNamespace.addProperty("Date", DateFormate(select_date));
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, NAMESPACE
                    + METHOD_NAME, _requestNamespace);
            // A non-empty JSON array pins flag to 1, and an empty array leaves it unchanged. A
            // non-JSON reply (or none) switches to the other flag (2, or 1 from 2), stores it and
            // retries once against that base.
            try {
                JSONArray login_json_array = new JSONArray(result);
                if (login_json_array.length() > 0) {
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                }
            } catch (JSONException | NullPointerException e) {
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                URL = Utility.CheckConnection1(flag) + "Doctor_Availability";
                result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, NAMESPACE
                        + METHOD_NAME, _requestNamespace);
                e.printStackTrace();
            }
            try {

                // Reads an array of objects that each carry Status; only those whose Status is
                // "Success", in any case, are walked through List and each entry's Dr_List. A
                // reply that is not a JSON array, or an entry missing one of these keys, throws
                // JSONException and skips alarmcheck.
                jsonArray = new JSONArray(result);
                tempList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String withour_status = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (withour_status.equalsIgnoreCase("Success")) {
                        JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("List");
                        for (int li = 0; li < jsonArray1.length(); li++) {
                            String Speciality = jsonArray1.getJSONObject(li).getString("Speciality").toString().trim();
                            JSONArray child_jsonArray2 = jsonArray1.getJSONObject(li).getJSONArray("Dr_List");
                            for (int li2 = 0; li2 < child_jsonArray2.length(); li2++) {
                                String dr_list = child_jsonArray2.getJSONObject(li2).getString("DrName").toString().trim();
                                available_time = child_jsonArray2.getJSONObject(li2).getString("AvailableTime").toString().trim();
                            }
                        }
                    }
                }
                // the alarm is scheduled once, for the last available time found
                select_time = available_time;
                // With no Success entries or no doctors, available_time stays "", so alarmcheck
                // sets no alarm.
                alarmcheck();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

        }


    }
}
