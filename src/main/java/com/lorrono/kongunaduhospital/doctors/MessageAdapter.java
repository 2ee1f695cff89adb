/*
 * Binds a list of MessageData to a chat-style list. Every row inflates message_item, which holds
 * both a doctor bubble and a nurse bubble, and getView shows one and hides the other based on the
 * row's user type. A ViewHolder tagged on each inflated view caches its child lookups, so recycled
 * rows skip findViewById.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.utils.MessageData;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself is stored, not a copy, so later changes to it show up once the
     * owner calls notifyDataSetChanged.
     */
    ArrayList<MessageData> arrayList ;
    private RelativeLayout.LayoutParams layoutParams;



    public MessageAdapter(Context context, ArrayList<MessageData> typeMessDatas) {

        mContext = context;
        arrayList = typeMessDatas;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    /** Doctor and nurse rows share the one message_item layout, so there is one view type. */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag; otherwise the holder set here is read back from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.message_item, null);

            holder = new ViewHolder();
            holder.relative_doctor = convertView.findViewById(R.id.relative_doctor);
            holder.relative_nurse = convertView.findViewById(R.id.relative_nurse);

            holder.txtdoctorEntry = convertView.findViewById(R.id.txtdoctorEntry);
            holder.txtdoctor_msg = convertView.findViewById(R.id.txtdoctor_msg);
            holder.txtdoctortime = convertView.findViewById(R.id.txtdoctortime);

            holder.txtnurseEntry = convertView.findViewById(R.id.txtnurseEntry);
            holder.txtnurse_msg = convertView.findViewById(R.id.txtnurse_msg);
            holder.txtnursetime = convertView.findViewById(R.id.txtnursetime);

            holder.layItem = convertView.findViewById(R.id.layItem);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The comparisons below ignore case, so Doctor, DOCTOR and doctor all take the doctor
        // branch; only these two values fill the row.
        String type = arrayList.get(position).getUserType();

        System.out.println("@@ TYPE : "+type);


        if(type.equalsIgnoreCase("DOCTOR")) {

            // Both visibilities are set every time because a recycled row may last have shown the
            // other bubble.
            holder.relative_nurse.setVisibility(View.GONE);
            holder.relative_doctor.setVisibility(View.VISIBLE);

            holder.txtdoctorEntry.setText(arrayList.get(position).getEntryBy());
            holder.txtdoctor_msg.setText(arrayList.get(position).getMessage());
            // Date and time are joined with " , ", so date D and time T display as "D , T".
            holder.txtdoctortime.setText(arrayList.get(position).getDate() + " , " + arrayList.get(position).getTime());
            holder.relative_doctor.setBackgroundResource(R.drawable.doctor_box);

        } else if(type.equalsIgnoreCase("NURSE") ) {

            holder.relative_nurse.setVisibility(View.VISIBLE);
            holder.relative_doctor.setVisibility(View.GONE);

            // The nurse header appends room and bed: entry by A, room 12 and bed 3 give "A (12 /
            // 3)".
            holder.txtnurseEntry.setText(arrayList.get(position).getEntryBy() + " ("+arrayList.get(position).getRoom_No() +" / " + arrayList.get(position).getBed_No() +")");
            holder.txtnurse_msg.setText(arrayList.get(position).getMessage());
            holder.txtnursetime.setText(arrayList.get(position).getDate() + " , " + arrayList.get(position).getTime());
            holder.relative_nurse.setBackgroundResource(R.drawable.nurse_box);

        }


        return convertView;
    }


    /**
     * Cached child views for one inflated row, stored as that row's tag.
     */
    public class ViewHolder {
        RelativeLayout relative_doctor,relative_nurse;
        TextView txtdoctorEntry,txtdoctortime,txtdoctordate,txtdoctor_msg, txtnursedate,txtnurseEntry,txtnurse_msg, txtnursetime;
        View layItem;

    }

}
