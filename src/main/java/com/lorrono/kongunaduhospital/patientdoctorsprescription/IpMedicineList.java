/*
 * Builds its rows by filtering IpMedicines.reportList, a static list this screen never loads, so
 * it shows data only after IpMedicines has filled that list in the same process. Matching items
 * are copied into this activity's own reportList, which both the adapter and the click handler
 * index. A tap passes the item's fields to IpMedicinesDetails as extras and finishes this screen;
 * back reopens IpMedicines. Header icons go through myClickHandler to the shared option menu or
 * the notification list.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.utils.PrescriptionValue;

import java.util.ArrayList;

/**
 * Shows the IP medicines of the date stored under "Date" by IpMedicines. The rows come from
 * IpMedicines.reportList, and a tap opens IpMedicinesDetails for that medicine.
 */
public class IpMedicineList extends AppCompatActivity {
    ListView listview;
    /**
     * Filtered copy; list positions index this list, not IpMedicines.reportList.
     */
    ArrayList<PrescriptionValue> reportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipmedicinelist);
        listview = findViewById(R.id.listView_doct_list);

        // Back starts IpMedicines again and finishes this screen, instead of only finishing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(IpMedicineList.this, IpMedicines.class));
                finish();
            }
        });

        ((TextView) findViewById(R.id.textHeaderTitle)).setText("IP Medicines");
        ((TextView) findViewById(R.id.textHeaderName)).setText(KongunadHospitalApp.sharedPreferences.getString("UNAME", ""));
        // The notification icon is made visible only for a Patient login; other statuses leave it
        // as the layout sets it.
        if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Patient")) {
            findViewById(R.id.img_notification).setVisibility(View.VISIBLE);
        }
        // Constructed for its effect on this screen; the instance is not kept.
        new ClickUserName(this);

        // IpMedicines stores the tapped row's date in the same form its reportList dates carry.
        String m_date = KongunadHospitalApp.sharedPreferences.getString("Date", "");
        reportList = new ArrayList<>();
        // Keeps items whose date equals the stored one, ignoring case. With no stored date, only
        // items whose date is an empty string match, and a null item date never matches.
        for (PrescriptionValue item : IpMedicines.reportList) {
            if (m_date.equalsIgnoreCase(item.getDate())) {
                reportList.add(item);
            }
        }
        listview.setAdapter(new MyListBaseAdapter(this, reportList));
        // The no-data text shows exactly when no item matched.
        findViewById(R.id.textView_nodata).setVisibility(reportList.size() > 0 ? View.GONE : View.VISIBLE);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list the adapter shows.
                PrescriptionValue item = reportList.get(position);
                Intent i = new Intent(IpMedicineList.this, IpMedicinesDetails.class);
                // These extra keys are what IpMedicinesDetails receives; Pre_ID carries getPre_id
                // and type carries getType.
                i.putExtra("Medici", item.getMedicine_name());
                i.putExtra("quantity", item.getOrder_quantity());
                i.putExtra("Date", item.getDate());
                i.putExtra("DoctorName", item.getDrname());
                i.putExtra("Pre_ID", item.getPre_id());
                i.putExtra("type", item.getType());
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Ids other than the two cases fall through and do nothing.
     */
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

    /** Rows: number, medicine name and quantity, in two alternating blues. */
    class MyListBaseAdapter extends BaseAdapter {
        private final LayoutInflater l_Inflater;
        private final ArrayList<PrescriptionValue> itemDetailsrrayList;

        /**
         * Keeps the list passed in, not a copy, so it shows that list's contents.
         */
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
         * Inflates only when no view is recycled; every field is set on each call so a reused row
         * shows no stale text. Position 0 shows number 1.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.ipmedicinelist_listitem, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textViewNum)).setText("" + (position + 1));
            ((TextView) convertView.findViewById(R.id.textViewName)).setText(itemDetailsrrayList.get(position).getMedicine_name());
            ((TextView) convertView.findViewById(R.id.textViewTime)).setText(itemDetailsrrayList.get(position).getOrder_quantity());
            // Even positions get the first blue and odd ones the second, so positions 0 and 2
            // match while 1 differs.
            convertView.findViewById(R.id.rowLayout).setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#268BCF" : "#3299DB"));
            return convertView;
        }
    }
}
