/*
 * Static helpers shared across the app: an alert dialog that always shows on the main thread,
 * conversions between several date text layouts, and a blocking HTTP probe. CheckConnection1 uses
 * the probe's response code to choose one of two fixed base URLs or return an error text, which it
 * also leaves in the shared url field. Each date helper builds fresh formatters per call and
 * returns an empty string, or null in one case, when parsing fails.
 */
package com.lorrono.kongunaduhospital.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

        public  static String KONGU_URL="http://203.0.113.1:4760/mobileapp/mobileapp.asmx?op=";
        public static String KONGU_URL_I="http://203.0.113.2:4760/mobileapp/mobileapp.asmx?op=";
    /**
     * Shared mutable state: CheckConnection1 overwrites it with an error message on every call,
     * and nothing here ever sets it to a working URL.
     */
    public static String url="";


    public static void showMyDialog(final Context context, final String s){
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Called from a worker thread: a dialog may only be built on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    showMyDialog(context, s);
                }
            });
            return;
        }
        // The dialog can be cancelled by back or an outside touch and its single button only
        // dismisses it; the context must be one able to show a window.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("Maple Clinic");
        builder.setMessage(s);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Turns dd-MM-yyyy into dd-MMM-yyyy, for example 05-03-2021 becomes 05-Mar-2021; with the
     * English locale MMM already yields three letters, so the substring does not shorten it.
     */
    public static String DateFormate(String strDate){
        String formattedDate="";
        try {
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            DateFormat dateFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            Date d = inputFormat.parse(strDate);
            String date = dateFormat.format(d);
            String month = monthFormat.format(d).substring(0,3);
            String year = yearFormat.format(d);
            System.out.println("@@ Finale Date : " + date + "-" + month + "-" + year);
            formattedDate = date + "-" + month + "-" + year;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Same result as DateFormate with a single output pattern, for example 05-03-2021 to
     * 05-Mar-2021.
     */
    public static String DateFormate_(String strDate){
        String formattedDate="";
        try {
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date d = inputFormat.parse(strDate);
            formattedDate = outputFormat.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Reverses DateFormate_, for example 05-Mar-2021 becomes 05-03-2021; text that does not parse
     * gives an empty string.
     */
    public static String DateFormateSet(String strDate){
        String formattedDate="";
        try {
            DateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date d = inputFormat.parse(strDate);
            formattedDate = outputFormat.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String DateFormateSet_Test(String strDate){
        String formattedDate="";
        // Matches the text produced by Date.toString, for example Fri Mar 05 10:15:00 IST 2021,
        // which dateFormat reduces to 05-Mar-2021.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            Date d = sdf.parse(strDate);
            formattedDate = dateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String parseDateToddMMyyyy(String time) {
        System.out.println("@@ After Parse :" + time);

        // SimpleDateFormat places a two-digit year within about 80 years before and 20 after now,
        // so 05-Mar-21 becomes 05-Mar-2021; a four-digit year is kept as given.
        String inputPattern = "dd-MMM-yy";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            System.out.println("@@ After Parse date :" + date);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike the other date helpers this returns null, not an empty string, when parsing
        // fails.
        return str;
    }

   /**
    * Argument 1 probes KONGU_URL and 2 probes KONGU_URL_I; any other value, or a probe not
    * answering 200, returns the error text. It blocks on the network, so call it off the main
    * thread.
    */
   public static String CheckConnection1(int klnhospital){
       url="Network Connection Error";
       if(klnhospital==1){
           int kch=connection(KONGU_URL);
           if(kch==200){
               return KONGU_URL; }
       }
       if (klnhospital==2){
           int kch1=connection(KONGU_URL_I);
           if(kch1==200){
               return KONGU_URL_I; }
       }
       return url;
    }


    //####################### Method to check internet connection###########################
    public static int connection(String url){
        HttpURLConnection connect;
        int ch=0;
        try{
            URL url_ = new URL(url);
            connect= (HttpURLConnection) url_.openConnection();
            // Only the connect phase is limited to two seconds; reading the response code is not
            // bounded here.
            connect.setConnectTimeout(2000);
            connect.setRequestMethod("GET");
            connect.connect();
            ch= connect.getResponseCode();
            connect.disconnect();
            if(ch==200) {
                System.out.println("@@ Response code of the object is " + ch);
                return ch;
            }
            else{
                Log.e("tag","Network Connection Error");
            }
        }catch (MalformedURLException e){
            e.printStackTrace();
        }catch(ProtocolException e1){
            e1.printStackTrace();
        }catch(IOException e2){
            e2.printStackTrace();
        }
        // Gives 0 when an exception occurred before any response, otherwise the non-200 status
        // code.
        return ch;
    }

}
