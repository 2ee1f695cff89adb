/*
 * Shows the five newest rows of the local notification table as a numbered, striped list, and
 * serves as a hub for the app's option menu. onCreate fills the activity's list through
 * PrepareList before wrapping it in CustomListAdapter, and tapping a row hands its message and
 * type to NotificationView. myClickHandler drives the popup menu, whose entries navigate according
 * to LoginStatus, log out, or open a switch-profile dialog fed by the JSON login list in shared
 * preferences through CustomListAdapterDate. arrayList_, flag_k and str_mr_no are state that this
 * dialog shares between the list it builds and its spinner listener.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.NotificationView;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Notificationdetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Notification_List extends AppCompatActivity
{
    Context mContext;
    Activity mActivity;
    CustomListAdapter adapter;
    ListView listView;
    /**
     * Filled once by PrepareList in onCreate; CustomListAdapter and the item click listener both
     * index into this same list by position.
     */
    ArrayList<Notificationdetails> list;
    ProgressDialog dlgProgress;
    ImageView option;
    /**
     * Spinner adapter for the switch-profile dialog, rebuilt each time that dialog opens.
     */
    public CustomListAdapterDate adapter_;
    /**
     * Logins parsed from the "loginlist" preference; the Gson result replaces this reference on
     * each switch-profile open.
     */
    public ArrayList<DataList> shared_arrayList_ = new ArrayList<>();
    /**
     * Spinner rows: a placeholder at index 0 followed by every parsed login, so a spinner position
     * equals an index into this list.
     */
    public ArrayList<DataList> arrayList_ = new ArrayList<>();
    /**
     * flag_k holds the spinner index of the current MRNo and doubles as a one-shot marker for
     * skipping the spinner's initial selection event.
     */
    public int flag_, flag_k;
    public String str_mr_no;
    public  SoapService service;
    public String URL1 = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationlist);
        mContext = this;
        mActivity = this;
        // The dispatcher callback routes the back gesture into the overridden onBackPressed below,
        // so back always goes through the LoginStatus-based navigation.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.listview);

        TextView headertitle = (TextView) findViewById(R.id.textHeaderTitle);
        headertitle.setText("Notification");
        String pt_name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView header_patientname = (TextView) findViewById(R.id.textHeaderName);
        header_patientname.setText(pt_name);

        // The list must be filled before the adapter is created; because the adapter wraps this
        // same list, no notifyDataSetChanged call is needed.
        list = new ArrayList<>();
        PrepareList();
        ClickUserName cls = new ClickUserName(Notification_List.this);
        // Assign adapter to ListView
        adapter = new CustomListAdapter(this, R.layout.notification_list_item, list);
        listView.setAdapter(adapter);

        // ListView Item Click Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The activity finishes after launching the detail view, so returning from
                // NotificationView does not come back to this list.
                Intent intent = new Intent(Notification_List.this, NotificationView.class);
                intent.putExtra("message", list.get(position).getMsg());
                intent.putExtra("type", list.get(position).getType());
                startActivity(intent);
                finish();



            }
        });
    }

    /**
     * Opens the app-private database "kongunad.sqlite" (creating it if absent) and appends up to
     * five notifications to list, newest id first. Each row gets a 1-based serial in query order.
     * For example, with ids 1 to 8 stored, rows 8, 7, 6, 5 and 4 are added with serials 1 through
     * 5. An empty table leaves the list empty.
     */
    public void PrepareList()
    {
        int n=0;

        SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("kongunad.sqlite",
                MODE_PRIVATE, null);

        String selectQuery = "select * from Notification_table ORDER BY id DESC limit 5";

        // getColumnIndex below expects the table to have "message" and "type" columns.
        Cursor c1 = db.rawQuery(selectQuery, null);
        if (c1.getCount() != 0) {
            for (int i = 0; i < c1.getCount(); i++) {
                c1.moveToPosition(i);
                Notificationdetails lsit1 = new Notificationdetails();
                lsit1.setMsg(c1.getString(c1.getColumnIndex("message")));
                lsit1.setType(c1.getString(c1.getColumnIndex("type")));
                n += 1;
                lsit1.setSno(n);
                list.add(lsit1);

            }
        }

    // Cursor and database are closed on every call, because the database is reopened whenever the
    // list is rebuilt.
    c1.close();
    db.close();
    }

    /**
     * Builds one notification row per position. The constructor stores the passed list, but
     * getView reads the outer list field, which is the same object when the adapter is created in
     * onCreate.
     */
    public class CustomListAdapter extends ArrayAdapter<Notificationdetails>
    {

        // Declare Variables
        Context context;
        LayoutInflater inflater;
        ArrayList<Notificationdetails> listdetails;

        public CustomListAdapter(Context context, int resourceId,
                                 ArrayList<Notificationdetails> notificationlist) {
            super(context, resourceId, notificationlist);
            this.context = context;
            this.listdetails = notificationlist;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so each row's
            // colors are set from scratch.
            View itemView = inflater.inflate(R.layout.notification_list_item, parent, false);

            TextView tvSno =  itemView.findViewById(R.id.txt_no);
            TextView tvMessage = (TextView) itemView.findViewById(R.id.txt_item);

            LinearLayout ll1 = (LinearLayout) itemView.findViewById(R.id.layout_1);
            LinearLayout ll2 = (LinearLayout) itemView.findViewById(R.id.layout_2);


            tvMessage.setText("" + list.get(position).getMsg());
            tvSno.setText("" + list.get(position).getSno());

            // bg Color position wise  in listview items
            if (position % 2 == 0)
            {
                ll1.setBackgroundColor(Color.parseColor("#268BCF"));
                ll2.setBackgroundColor(Color.parseColor("#268BCF"));

            } else
            {
                ll1.setBackgroundColor(Color.parseColor("#3299DB"));
                ll2.setBackgroundColor(Color.parseColor("#3299DB"));

            }

            return itemView;
        }
    }
    /**
     * Sends Doctor logins to DoctorHomeActivity and Patient logins to PatientHomePage, matching
     * case-insensitively. Any other LoginStatus, including the empty default, does nothing, and
     * super is not called, so the activity stays open.
     */
    @Override
    public void onBackPressed()
    {
        String status= KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
        if(status.equalsIgnoreCase("Doctor"))
        {
            startActivity(new Intent(Notification_List.this, DoctorHomeActivity.class));
            finish();
        }
        else if(status.equalsIgnoreCase("Patient"))
        {
            startActivity(new Intent(Notification_List.this, PatientHomePage.class));
            finish();
        }

    }



    /**
     * Branches on the clicked view's id: the menu icon opens the popup menu, and the notification
     * icon restarts this screen.
     */
    public void myClickHandler(View v)
    {
        switch (v.getId())
        {

            case R.id.img_menuicon:
                PopupMenu poup = new PopupMenu(this, v);
                MenuInflater inflate = poup.getMenuInflater();
                inflate.inflate(R.menu.menu_optionmenu, poup.getMenu());
                // For Doctor logins, the bill, profile, logout, switch-profile and feedback
                // entries are removed before the menu is shown, so only the remaining items can
                // reach the handler below.
                String s = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if (s.equalsIgnoreCase("Doctor")) {
                    poup.getMenu().removeItem(R.id.item_bill);
                    poup.getMenu().removeItem(R.id.item_myprofile);
                    poup.getMenu().removeItem(R.id.item_log_out);
                    poup.getMenu().removeItem(R.id.item_switch_profile);
                    poup.getMenu().removeItem(R.id.item_feedback);
                }
                poup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {

                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Items are told apart by title text rather than by menu id. Most titles
                        // are compared ignoring case; ABOUT US is trimmed first, and LOGOUT uses a
                        // case-sensitive contains.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME"))
                        {
                            String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (status.equalsIgnoreCase("Doctor"))
                            {
                                startActivity(new Intent(Notification_List.this, DoctorHomeActivity.class));
                                finish();
                            }
                            else if (status.equalsIgnoreCase("Patient"))
                            {
                                startActivity(new Intent(Notification_List.this, PatientHomePage.class));
                                finish();
                            }

                        }
                        else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
                        {
                            startActivity(new Intent(Notification_List.this, AboutUsActivity.class));
                            finish();

                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE"))
                        {
                            startActivity(new Intent(Notification_List.this, MyProfile.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE"))
                        {
                            // Both lists are reset so that reopening the dialog does not stack a
                            // second placeholder and duplicate logins onto the earlier spinner
                            // rows.
                            arrayList_.clear();
                            shared_arrayList_.clear();
                            Gson gson1 = new Gson();
                            // The "[]" default means a missing preference parses to an empty list,
                            // and an empty list opens no dialog at all.
                            String json1 = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {}.getType();
                            shared_arrayList_ = gson1.fromJson(json1, type);
                            if ((shared_arrayList_.size() == 0) || (shared_arrayList_.size() <= 0)) {
                            } else {
                                System.out.println("@@ shared_arrayList size" + shared_arrayList_);
                                final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.setContentView(R.layout.sidemenu_switch_profile);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);

                                final Spinner spinner_doc_call = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                                Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                                String selectedmrno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");
                                // Position 0 is the placeholder, so it never triggers a login.
                                // setSelection(flag_k) below fires one selection event. When
                                // flag_k is above 0, that event only resets flag_k to 0, so the
                                // already-active MRNo is not logged in again. Later picks call
                                // doLoginPatientMrNo with that row's PID.
                                spinner_doc_call.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                                        // The first selection event after setSelection(flag_k) is skipped
                                        if (position > 0) {
                                            if (flag_k > 0) {
                                                flag_k = 0;

                                            } else {
                                                str_mr_no = arrayList_.get(position).getLogin_PID();
                                                KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);

                                            }
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                                // The placeholder row shifts every stored login up by one index,
                                // which keeps spinner positions aligned with arrayList_ and makes
                                // position 0 the "no choice" row.
                                DataList dataList = new DataList();
                                dataList.setLogin_PID("Select a MR.No");
                                dataList.setLogin_patient_name("Name");
                                arrayList_.add(dataList);
                                arrayList_.addAll(shared_arrayList_);

                                System.out.println("@@ arrayList size" + arrayList_.size());

                                // Finds the row whose PID equals the saved MRNo, ignoring case.
                                // With logins A and B and MRNo B, arrayList_ is [placeholder, A,
                                // B] and flag_k becomes 2.
                                for (int i = 0; i < arrayList_.size(); i++) {
                                    if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(selectedmrno)) {

                                        System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                        System.out.println("@@ Enter1" + selectedmrno);
                                        flag_k = i;
                                        break;
                                    }
                                }

                                System.out.println("@@ flag_k" + flag_k);

                                adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                spinner_doc_call.setAdapter(adapter_);
                                // This must come after setAdapter so that the preselected index
                                // exists; the event it triggers is consumed by the flag_k check
                                // above.
                                spinner_doc_call.setSelection(flag_k);

                                btnSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // NEW_TASK together with CLEAR_TASK empties the back
                                        // stack, so the home page starts fresh for whichever MRNo
                                        // the spinner last logged in.
                                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        dialog.dismiss();
                                        mActivity.finish();
                                    }
                                });


                                Button btnclose = (Button) dialog.findViewById(R.id.btnClose);
                                btnclose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Close only cancels the dialog. A login already made by a
                                        // spinner pick stays in effect, but the screen is not
                                        // restarted.
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();

                            }

                        }


                        else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK"))
                        {

                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("REACH US"))
                        {
                            startActivity(new Intent(Notification_List.this, PatientReachus.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("HELP"))
                        {

                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("CALL US"))
                        {
                            startActivity(new Intent(Notification_List.this, CallUs.class));
                            finish();
                        }
                        else if (item.getTitle().toString().contains("LOGOUT"))
                        {


                            // Logging out asks for confirmation first; Cancel just dismisses the
                            // dialog.
                            AlertDialog.Builder alertadd = new AlertDialog.Builder(
                                    Notification_List.this);
                            alertadd.setCancelable(true);
                            alertadd.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            alertadd.setTitle("KONGUNAD HOSPITALS");
                            alertadd.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int sumthin) {
                                            dialog.cancel();
                                        }
                                    });
                            alertadd.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int sumthin) {
                                            dialog.cancel();
                                            // commit writes synchronously and clear wipes every
                                            // stored preference, including LoginStatus, MRNo and
                                            // loginlist, before the login screen opens.
                                            KongunadHospitalApp.editor.clear().commit();
                                            mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                            mActivity.finish();
                                        }
                                    });

                            alertadd.show();
                        }


                        // Returning false here reports each click as unhandled to the popup menu,
                        // even after an item has navigated away.
                        return false;
                    }
                });
                poup.show();
                break;
            case R.id.img_notification:
                // Starting this activity again and finishing the current one reloads the list from
                // the database, so newly stored notifications appear.
                startActivity(new Intent(this, Notification_List.class));
                finish();
                break;
        }
    }


    /**
     * Spinner adapter for the switch-profile dialog, showing each login as "PID - name". The
     * placeholder row therefore reads "Select a MR.No - Name".
     */
    public class CustomListAdapterDate extends BaseAdapter {
        Context context;
        ArrayList<DataList> arrayList;
        LayoutInflater inflter;

        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arrayList) {
            this.context = applicationContext;
            this.arrayList = arrayList;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            // The count follows arrayList_ itself, because the stored reference is that same list,
            // so it includes the placeholder row.
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each spinner row is inflated fresh from the adapter's context on every call, and the
            // passed-in view is ignored.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
            TextView items = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            items.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());
            return view;
        }
    }
}
