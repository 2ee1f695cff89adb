/*
 * Adapts a list of logins into rows that show each entry's patient name and PID. The mrno_listitem
 * layout is used both for the base ArrayAdapter and for the rows it inflates.
 */
package com.lorrono.kongunaduhospital.patient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.utils.DataList;

import java.util.ArrayList;

class CustomListAdapter extends ArrayAdapter<DataList> {
    private final Context context;
    TextView txtpid,txtname;

    View rowView ;
    ArrayList<DataList> modelList;
    public CustomListAdapter(Context context, ArrayList<DataList> modelList) {
        super(context, R.layout.mrno_listitem, modelList);
        this.context = context;
        this.modelList=modelList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = layoutInflater.inflate(R.layout.mrno_listitem, parent, false);
        txtpid =  rowView.findViewById(R.id.textViewpid);
        txtname=rowView.findViewById(R.id.textViewName);
        txtname.setText(modelList.get(position).getLogin_patient_name()+"");
        txtpid.setText(modelList.get(position).getLogin_PID()+"");
        return rowView;
    }
}
