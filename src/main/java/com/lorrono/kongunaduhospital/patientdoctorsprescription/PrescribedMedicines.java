package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
 * per date. The medicines come from the PatientIssuedMedicine call and stay in the static
 * reportList, which PrescribedMedicineList filters by the tapped row's date.
 */
public class PrescribedMedicines extends AppCompatActivity {
    static ArrayList<PrescriptionValue> reportList;
    ArrayList<PrescriptionValue> dateRows;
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
        if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Patient")) {
            findViewById(R.id.img_notification).setVisibility(View.VISIBLE);
        }
        new ClickUserName(this);

        reportList = new ArrayList<>();
        dateRows = new ArrayList<>();
        listview.setAdapter(new MyListBaseAdapter(this, dateRows));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PrescribedMedicineList keeps the reportList entries whose date equals this one.
                KongunadHospitalApp.editor.putString("Date", dateRows.get(position).getDate()).commit();
                startActivity(new Intent(PrescribedMedicines.this, PrescribedMedicineList.class));
                finish();
            }
        });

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

    /** Fetches the patient's medicines, keeps them in reportList and shows one row per date. */
    public class PrescribedMedicinesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PrescribedMedicines.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(PrescribedMedicines.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            SoapService service = new SoapService();
            String mrno = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            SoapObject request = new SoapObject("http://tempuri.org/", "PatientIssuedMedicine");
            request.addProperty("Patient_ID", mrno);
            request.addProperty("Date", "");
            request.addProperty("ScreenName", "Prescription_prescribed");
            request.addProperty("UserID", mrno);
            request.addProperty("UserType", KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Doctor") ? "Doctor" : "Patient");
            request.addProperty("Type", "OPD");

            // As in IssuedMedicines: a non-empty JSON array keeps server 1, a reply that is not
            // JSON switches to server 2 and the call is made once more there.
            int flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String result = service.mobisoap("PatientIssuedMedicine", "http://tempuri.org/",
                    Utility.CheckConnection1(flag) + "PatientIssuedMedicine",
                    "http://tempuri.org/PatientIssuedMedicine", request);
            if (result != null) {
                try {
                    if (new JSONArray(result).length() > 0) {
                        KongunadHospitalApp.editor.putInt("flag", 1).commit();
                    }
                } catch (JSONException e) {
                    KongunadHospitalApp.editor.putInt("flag", 2).commit();
                    result = service.mobisoap("PatientIssuedMedicine", "http://tempuri.org/",
                            Utility.CheckConnection1(2) + "PatientIssuedMedicine",
                            "http://tempuri.org/PatientIssuedMedicine", request);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            if (result == null) {
                Utility.showMyDialog(PrescribedMedicines.this, "Network Problem Please try again later.");
                return;
            }
            reportList.clear();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject element = jsonArray.getJSONObject(j);
                    if (element.getString("Status").equalsIgnoreCase("Success")) {
                        JSONArray details = element.getJSONArray("IssuedMedicineDetail");
                        for (int k = 0; k < details.length(); k++) {
                            JSONObject d = details.getJSONObject(k);
                            String date = d.getString("Date");
                            // Same "dd-MM-yyyy" form the siblings store; the raw text is kept if
                            // it does not parse.
                            try {
                                date = new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss").parse(date));
                            } catch (Exception e) {
                            }
                            PrescriptionValue p = new PrescriptionValue();
                            p.setMedici_nename(d.getString("MedicineName"));
                            p.setOrder_quantity(d.getString("Quantity"));
                            p.setDate(date);
                            p.setDrname(d.getString("DrName"));
                            p.setPre_id(d.getString("Patient_ID"));
                            p.setType(d.getString("TYPE"));
                            reportList.add(p);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // One row per date, the first medicine of that date standing for it.
            dateRows.clear();
            HashSet<String> dates = new HashSet<>();
            for (PrescriptionValue item : reportList) {
                if (dates.add(item.getDate())) {
                    dateRows.add(item);
                }
            }
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            TextView nodata = findViewById(R.id.textView_nodata);
            nodata.setText("No Medicines Found");
            nodata.setVisibility(dateRows.size() > 0 ? View.GONE : View.VISIBLE);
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

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.prescribedmedicine_listitem, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textViewNum)).setText("" + (position + 1));
            ((TextView) convertView.findViewById(R.id.textViewName)).setText(itemDetailsrrayList.get(position).getDrname());
            ((TextView) convertView.findViewById(R.id.textViewTime)).setText(itemDetailsrrayList.get(position).getDate());
            convertView.findViewById(R.id.rowLayout).setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#268BCF" : "#3299DB"));
            return convertView;
        }
    }
}
