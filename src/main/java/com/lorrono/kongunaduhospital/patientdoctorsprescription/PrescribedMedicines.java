/*
 * Wires the list to an empty dateRows adapter, then loads in PrescribedMedicinesTask. onPreExecute
 * diverts to NetworkActivity when offline. doInBackground fetches the reply, asking the other
 * address once if it is not JSON. onPostExecute fills reportList from the reply and then the local
 * table, keeps the first item of each distinct date in dateRows, and refreshes the list. A tap
 * saves that item's date under "Date" in the main store before opening PrescribedMedicineList.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Locale;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.utils.PrescriptionValue;
import com.lorrono.kongunaduhospital.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists the dates on which medicines were prescribed to the patient stored under "MRI", one row
 * per date. The medicines come as IssuedMedicines gets its own: the OPD PatientIssuedMedicine call
 * and the local Precription table, whose rows alone carry dose, days, times a day and meal. Both
 * stay in the static reportList, which PrescribedMedicineList filters by the tapped row's date.
 */
public class PrescribedMedicines extends AppCompatActivity {
    /**
     * Static so PrescribedMedicineList can read it after this screen finishes. onCreate replaces
     * it, so each visit starts empty rather than adding to the last.
     */
    static ArrayList<PrescriptionValue> reportList = new ArrayList<>();
    /**
     * The adapter's backing list: one representative item per distinct date, in first-seen order.
     */
    ArrayList<PrescriptionValue> dateRows = new ArrayList<>();
    ListView listview;
    ProgressDialog dlgProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescribedmedicines);
        listview = findViewById(R.id.listView_patientReport);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(PrescribedMedicines.this, ViewPrescription.class));
                finish();
            }
        });

        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Prescribed Medicines");
        ((TextView) findViewById(R.id.textHeaderName)).setText(KongunadHospitalApp.sharedPreferences.getString("UNAME", ""));
        findViewById(R.id.img_notification).setVisibility(View.VISIBLE);
        new ClickUserName(this);

        reportList = new ArrayList<>();
        // Bound while dateRows is still empty; onPostExecute fills it and notifies the adapter.
        listview.setAdapter(new MyListBaseAdapter(this, dateRows));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Committed synchronously, so the next screen already sees the date.
                KongunadHospitalApp.editor.putString("Date", dateRows.get(position).getDate()).commit();
                startActivity(new Intent(PrescribedMedicines.this, PrescribedMedicineList.class));
                finish();
            }
        });

        // Loading starts only after the list and its click handler are wired.
        new PrescribedMedicinesTask().execute();
    }

    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:
                KongunadHospitalApp.appContext.optionmenu(this, view);
                break;
            case R.id.img_notification:
                startActivity(new Intent(this, Notification_List.class));
                finish();
                break;
        }
    }

    public class PrescribedMedicinesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // When offline, cancel(true) runs before doInBackground, so onPostExecute is never
            // called and the progress dialog is neither shown nor dismissed.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PrescribedMedicines.this)) {
                cancel(true);
                // from_activity is an extra for NetworkActivity; this screen finishes behind it.
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                // Indeterminate and not cancelable, it stays up until onPostExecute dismisses it.
                dlgProgress = ProgressDialog.show(PrescribedMedicines.this, "", "Please wait while loading...", true, false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // The request IssuedMedicines sends on its first load, both date fields blank.
            String mrno = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            // mrno is sent as both Patient_ID and UserID.
            SoapObject request = new SoapObject("http://tempuri.org/", "PatientIssuedMedicine");
            request.addProperty("Patient_ID", mrno);
            request.addProperty("Date", "");
            request.addProperty("ScreenName", "Prescription_issued");
            request.addProperty("UserID", mrno);
            // Sends Doctor only for a Doctor login; every other status, empty included, sends
            // Patient.
            request.addProperty("UserType", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Doctor") ? "Doctor" : "Patient");
            request.addProperty("Type", "OPD");
            int flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            SoapService service = new SoapService();
            String result = service.mobisoap("PatientIssuedMedicine", "http://tempuri.org/",
                    Utility.CheckConnection1(flag) + "PatientIssuedMedicine", "http://tempuri.org/PatientIssuedMedicine", request);
            try {
                // Parsed only to detect a bad reply; onPostExecute parses the text again.
                new JSONArray(result);
            } catch (JSONException | NullPointerException e) {
                // Not JSON: asked once more on the other address, as IssuedMedicines does.
                flag = flag == 2 ? 1 : 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                result = service.mobisoap("PatientIssuedMedicine", "http://tempuri.org/",
                        Utility.CheckConnection1(flag) + "PatientIssuedMedicine", "http://tempuri.org/PatientIssuedMedicine", request);
            }
            // The second reply is returned unchecked: null reaches the null test in onPostExecute,
            // and other bad text ends in its JSONException catch.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so every path below leaves the screen usable.
            dlgProgress.dismiss();
            if (result == null) {
                Utility.showMyDialog(PrescribedMedicines.this, "Network Problem Please try again later.");
                // Returning here also skips the local table, so with no reply neither source is
                // listed.
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Every element whose Status is Success adds its IssuedMedicineDetail rows;
                    // other elements are skipped without a message.
                    if (jsonArray.getJSONObject(j).getString("Status").equalsIgnoreCase("Success")) {
                        JSONArray details = jsonArray.getJSONObject(j).getJSONArray("IssuedMedicineDetail");
                        for (int k = 0; k < details.length(); k++) {
                            JSONObject d = details.getJSONObject(k);
                            PrescriptionValue p = new PrescriptionValue();
                            p.setMedicine_name(d.getString("MedicineName"));
                            p.setOrder_quantity(d.getString("Quantity"));
                            // "dd-MM-yyyy" as in IssuedMedicines; the raw text if it does not parse.
                            p.setDate(d.getString("Date"));
                            try {
                                // A reply date in the form year-month-day, T, time becomes
                                // day-month-year without the time. On failure the catch leaves the
                                // raw text set just above.
                                p.setDate(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.ENGLISH).parse(p.getDate())));
                            } catch (Exception e) {
                            }
                            p.setDrname(d.getString("DrName"));
                            p.setPre_id(d.getString("Patient_ID"));
                            // Only server items get a type; table items leave it unset.
                            p.setType(d.getString("TYPE"));
                            reportList.add(p);
                        }
                    }
                }
            } catch (JSONException e) {
                // A bad field stops the loop there. Items added before it stay, and the table
                // below is still read.
                e.printStackTrace();
            }
            try {
                // A missing table or column throws into the catch below, leaving the server items
                // in place.
                SQLiteDatabase db = openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);
                Cursor dt = db.rawQuery("SELECT * FROM Precription", null);
                // Every row of the table is added; the query has no condition on MRI.
                while (dt.moveToNext()) {
                    PrescriptionValue values = new PrescriptionValue();
                    values.setMedicine_name(dt.getString(dt.getColumnIndex("medicine_name")));
                    values.setNo_days(dt.getString(dt.getColumnIndex("no_of_days")));
                    values.setNo_timesday(dt.getString(dt.getColumnIndex("no_times_day")));
                    values.setDoes(dt.getString(dt.getColumnIndex("dose")));
                    values.setOrder_quantity(dt.getString(dt.getColumnIndex("order_quantity")));
                    values.setDate(dt.getString(dt.getColumnIndex("date")));
                    values.setMeal(dt.getString(dt.getColumnIndex("meal")));
                    values.setDrname(dt.getString(dt.getColumnIndex("drname")));
                    values.setPre_id(dt.getString(dt.getColumnIndex("pre_id")));
                    reportList.add(values);
                }
                dt.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // HashSet.add returns false for a repeat, so only the first item of each date is kept.
            // Example: dates [X, Y, X] give two rows, the items at 0 and 1. Server items come
            // first, so they represent a date both sources share.
            HashSet<String> dates = new HashSet<>();
            for (PrescriptionValue item : reportList) {
                if (dates.add(item.getDate())) {
                    dateRows.add(item);
                }
            }
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            // The no-data text shows only when both sources gave nothing.
            findViewById(R.id.textView_nodata).setVisibility(dateRows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Rows: number, doctor and date, in two alternating blues. */
    class MyListBaseAdapter extends BaseAdapter {
        private final LayoutInflater l_Inflater;
        private final ArrayList<PrescriptionValue> itemDetailsrrayList;

        MyListBaseAdapter(Context context, ArrayList<PrescriptionValue> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return itemDetailsrrayList.size();
        }

        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows the doctor of its date's first item, even if other items that day name
         * another doctor.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.prescribedmedicine_listitem, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textViewNum)).setText("" + (position + 1));
            ((TextView) convertView.findViewById(R.id.textViewName)).setText(itemDetailsrrayList.get(position).getDrname());
            ((TextView) convertView.findViewById(R.id.textViewTime)).setText(itemDetailsrrayList.get(position).getDate());
            // Even positions get the first blue and odd ones the second; the colour is set on
            // every bind because rows are recycled.
            convertView.findViewById(R.id.rowLayout).setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#268BCF" : "#3299DB"));
            return convertView;
        }
    }
}
