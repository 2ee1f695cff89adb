/*
 * Lets a doctor view one diabetic management record and edit the list of insulin entries attached
 * to it. On creation the record is looked up in DoctorDiabeticMangementListActivity's shared list,
 * using the id stored in shared preferences, and shown read-only. SpinnerInsulinAsyncTask then
 * fetches the insulin type master list and the saved insulin entries, and builds one editable row
 * per entry. Rows are added and removed in the expenseList layout. On update, Calculation reads
 * every row into arrayList, and DiabeticManagementUpdateAsync posts them as a JSON array. The type
 * rows need insulinList to be filled before any row is built, because each row's spinner adapter
 * wraps that same list.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.NetworkActivity;
import com.lorrono.kongunaduhospital.utils.DiabeticManagementDetails;
import com.lorrono.kongunaduhospital.utils.SpinnerDetails;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Both SOAP tasks share dlgProgress, service and flag with the activity, so only one task is
 * expected to be in flight at a time.
 */
public class UpdateDiabeticManagementActivity extends AppCompatActivity {
    Activity mActivity;
    Context mContext;
    TextView txtdate, txttime, txtpatientid, txtpatientname, txtparticular, txtvalue, txtRoomBedNo, txtDoctorName, txtStatus, txtCorrection;
    ImageView option;
    /**
     * Index of the selected record in DoctorDiabeticMangementListActivity.arrayList; it stays 0
     * when no record id matches the stored one.
     */
    int position;
    String str_Date, str_Particulars, str_Value, str_Time, str_DoctorName, diabetic_date, diabetic_Time, patient_id, patient_name, diabetic_particular, diabiatic_value, diabetic_correction, diabetic_doctor_id, diabetic_doctor_name, diabetic_status, diabetic_id, Status, roomBedNo;
    Spinner sp_TypeofInsulin;
    int sNo = 0;
    LinearLayout mLayout;
    private LayoutInflater mInflater;
    NetUtil netutil;
    SoapService service;
    ProgressDialog dlgProgress;
    int flag = 0;
    /**
     * jsonArray_save holds the payload built in myClickHandler and read by
     * DiabeticManagementUpdateAsync, so it must be filled before that task runs.
     */
    JSONArray jsonArray, jsonArray_save;
    /**
     * Insulin type master list; index 0 is always the "Select a Insulin Type" placeholder added in
     * SpinnerInsulinAsyncTask, and every row's spinner adapter shares this list.
     */
    public ArrayList<SpinnerDetails> insulinList;
    /**
     * Insulin entries already saved for this record, as returned by getInsulinList; one row is
     * built for each.
     */
    ArrayList<SpinnerDetails> arrayList_insulin;
    /**
     * Rows collected by Calculation for saving; myClickHandler clears it before each call so
     * entries from an earlier attempt are not sent again.
     */
    ArrayList<DiabeticManagementDetails> arrayList;
    int result_temp;
    /**
     * Written by getInsulinList on the background thread; the async tasks declare their own result
     * fields, which shadow this one inside them.
     */
    String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatediabetic_management);
        mContext = this;
        mActivity = this;
        insulinList = new ArrayList<>();
        arrayList_insulin = new ArrayList<>();
        arrayList = new ArrayList<>();
        // Routes the system back gesture to the overridden onBackPressed, which reopens the list
        // screen instead of just closing this one.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        TextView heading = findViewById(R.id.textHeaderTitle);
        heading.setText("Update Diabetic Management");
        String nameUser = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textheaderName = findViewById(R.id.textHeaderName);
        textheaderName.setText(nameUser);
        new ClickUserName(this);
        netutil = new NetUtil(this);

        option = findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KongunadHospitalApp.appContext.optionmenu(UpdateDiabeticManagementActivity.this, option);
            }
        });
        txtdate = findViewById(R.id.txtdate);
        txttime = findViewById(R.id.txttime);
        txtpatientid = findViewById(R.id.txtpatientid);
        txtpatientname = findViewById(R.id.txtpatientname);
        txtparticular = findViewById(R.id.txtparticular);
        txtvalue = findViewById(R.id.txtvalue);
        txtDoctorName = findViewById(R.id.txtDoctorName);
        txtRoomBedNo = findViewById(R.id.txtRoomBedNo);

        sp_TypeofInsulin = findViewById(R.id.TypeofInsulin);
        txtStatus = findViewById(R.id.txtStatus);
        txtCorrection = findViewById(R.id.txtCorrection);

        mLayout = (LinearLayout) findViewById(R.id.expenseList);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        System.out.println("@@ arrayList size : " + DoctorDiabeticMangementListActivity.arrayList.size());

        // Scans the whole list without breaking, so if several records share the id, the last
        // match wins; the comparison ignores case.
        for (int i = 0; i < DoctorDiabeticMangementListActivity.arrayList.size(); i++) {
            System.out.println("@@ Diabetic Id  1 : " + DoctorDiabeticMangementListActivity.arrayList.get(i).getDiabiatic_ID());
            System.out.println("@@ Diabetic Id  2 : " + KongunadHospitalApp.sharedPreferences.getString("diabiatic_id", ""));

            if (DoctorDiabeticMangementListActivity.arrayList.get(i).getDiabiatic_ID().equalsIgnoreCase(KongunadHospitalApp.sharedPreferences.getString("diabiatic_id", ""))) {
                position = i;
            }
        }
        System.out.println("@@ position : " + position);
        // Every displayed value comes from the same list entry, so the record shown always matches
        // the diabetic_id sent to the server.
        diabetic_id = DoctorDiabeticMangementListActivity.arrayList.get(position).getDiabiatic_ID();
        patient_id = DoctorDiabeticMangementListActivity.arrayList.get(position).getPatient_ID();
        patient_name = DoctorDiabeticMangementListActivity.arrayList.get(position).getPatientName();
        diabetic_date = DoctorDiabeticMangementListActivity.arrayList.get(position).getDate();
        diabetic_Time = DoctorDiabeticMangementListActivity.arrayList.get(position).getTime();
        diabetic_particular = DoctorDiabeticMangementListActivity.arrayList.get(position).getParticular();
        diabiatic_value = DoctorDiabeticMangementListActivity.arrayList.get(position).getValue();
        diabetic_correction = DoctorDiabeticMangementListActivity.arrayList.get(position).getCorrection();
        diabetic_doctor_id = DoctorDiabeticMangementListActivity.arrayList.get(position).getDoctor_ID();
        diabetic_doctor_name = DoctorDiabeticMangementListActivity.arrayList.get(position).getDoctorName();
        diabetic_status = DoctorDiabeticMangementListActivity.arrayList.get(position).getStatus();
        // Room and bed are joined with a slash, e.g. room "12" and bed "3" give "12/3".
        roomBedNo = DoctorDiabeticMangementListActivity.arrayList.get(position).getRoom_No() + "/" + DoctorDiabeticMangementListActivity.arrayList.get(position).getBed_No();

        txtdate.setText(diabetic_date);
        txttime.setText(diabetic_Time);
        txtpatientid.setText(patient_id);
        txtpatientname.setText(patient_name);
        txtparticular.setText(diabetic_particular);
        txtvalue.setText(diabiatic_value);
        txtDoctorName.setText(diabetic_doctor_name);
        txtRoomBedNo.setText(roomBedNo);
        txtStatus.setText(diabetic_status);

        // Strips the label words from the stored correction text, e.g. "Insuline Type:Rapid
        // Value:10" becomes "Rapid :10".
        String correction = diabetic_correction.replace("Insuline Type:", "").replace("Value", "");
        txtCorrection.setText(correction);

        // Loads the spinner choices and the saved entries; the editable rows are only built once
        // this task finishes.
        new SpinnerInsulinAsyncTask().execute();
    }

    /**
     * Dispatches clicks by view id: add a blank row, validate and save all rows, or open this
     * patient's diabetic history.
     */
    public void myClickHandler(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnAdd:
                addView();

                break;
            case R.id.textUpdate:
                str_Date = txtdate.getText().toString();
                str_Particulars = txtparticular.getText().toString();
                str_Value = txtvalue.getText().toString();
                str_Time = txttime.getText().toString();
                str_DoctorName = txtDoctorName.getText().toString();

                // Calculation appends to arrayList, so it must start empty or earlier rows would
                // be duplicated in the payload.
                arrayList.clear();

                // Return codes: 0 means every row is valid, 1 means a row still shows the
                // placeholder type, 2 means a row has an empty value. Validation stops at the
                // first bad row.
                result_temp = Calculation();
                System.out.println("@@ result_temp : " + result_temp);

                if (result_temp == 1) {
                    Utility.showMyDialog(mContext, "Please select a insulin type");
                } else if (result_temp == 2) {
                    Utility.showMyDialog(mContext, "Please enter the insulin value ");
                } else if (result_temp == 0) {
                    System.out.println("$$ arrayList_Size : " + arrayList.size());
                    // With no rows at all, Calculation returns 0 and leaves arrayList empty, so
                    // nothing is sent and no message is shown.
                    if (arrayList.size() > 0) {
                        // Each row becomes one object, e.g.
                        // {"insuline_id":"3","insulin_type":"Rapid","Insulin_Value":"10"}; the key
                        // spellings are what the save service receives.
                        jsonArray_save = new JSONArray();
                        for (int i = 0; i < arrayList.size(); i++) {
                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("insuline_id", arrayList.get(i).getInsuline_id());
                                jsonObj.put("insulin_type", arrayList.get(i).getInsulinType());
                                jsonObj.put("Insulin_Value", arrayList.get(i).getInsulinValue());
                                jsonArray_save.put(jsonObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                     // Only runs after jsonArray_save is complete, since the task's doInBackground
                     // serialises it.
                     new DiabeticManagementUpdateAsync().execute();
                    }
                }
                break;
            case R.id.textViewREsult:
                startActivity(new Intent(this, DoctorDiabeticHistory.class).putExtra("PatientId", patient_id));
                break;
        }
    }

    /**
     * Runs synchronously on the caller's thread and is called from
     * SpinnerInsulinAsyncTask.doInBackground, so the network call stays off the UI thread. It
     * returns the saved entries and leaves "success", "Failure" or "timeout" in the activity's
     * result field.
     */
    public ArrayList<SpinnerDetails> getInsulinList() {
        ArrayList<SpinnerDetails> arrayList = new ArrayList<>();
        service = new SoapService();
        // The stored flag is passed to Utility.CheckConnection1 to choose the base URL that the
        // method name is appended to.
        flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
        String url = Utility.CheckConnection1(flag) + "Diabetic_Insuline_List";
        SoapObject request = new SoapObject("http://tempuri.org/", "Diabetic_Insuline_List");
        String DoctorId = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
        System.out.println("@@ diabetic_id : " + diabetic_id);

        request.addProperty("UserID", DoctorId);
        request.addProperty("UserType", "Doctor");
        request.addProperty("ScreenName", "Diabiatic");
        // diabetic_id is set in onCreate before the loading task starts, so it is already
        // available here.
        request.addProperty("Diabiatic_ID", diabetic_id);
        System.out.println("@@Request-------->" + request.toString());

        result = service.mobisoap("Diabetic_Insuline_List", "http://tempuri.org/", url, "http://tempuri.org/Diabetic_Insuline_List", request);
        System.out.println("@@ result------------>" + result);
        // A null response and the literal "timeout" both count as a network failure, and an empty
        // list is returned.
        if (result != null && !result.equalsIgnoreCase("timeout")) {
            try {
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The response is an array of status objects; each "Success" object replaces
                    // the list built so far, so only the last successful block is kept.
                    Status = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (Status.equalsIgnoreCase("Success")) {
                        arrayList.clear();
                        JSONArray ListProvince_Lst = jsonArray.getJSONObject(i).getJSONArray("insulineList");
                        System.out.println("ListProvince_Lst Size : " + ListProvince_Lst.length());
                        for (int j = 0; j < ListProvince_Lst.length(); j++) {
                            String Insulin_ID = ListProvince_Lst.getJSONObject(j).getString("Insuline_ID").toString();
                            String Insulin_Type = ListProvince_Lst.getJSONObject(j).getString("InsulinType").toString();
                            String Insulin_Value = ListProvince_Lst.getJSONObject(j).getString("InsulinValue").toString();
                            SpinnerDetails model = new SpinnerDetails();
                            // insulin_id and insulin_value are later put back into the row's
                            // hidden id text and value field by addView(int).
                            model.insulin_id = Insulin_ID;
                            model.Name = Insulin_Type;
                            model.insulin_value = Insulin_Value;
                            arrayList.add(model);
                        }
                        result = "success";
                    } else {
                        result = "Failure";
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response or a missing key gives the same "timeout" outcome as a
                // dropped connection, but any entries parsed before the error stay in the returned
                // list.
                result = "timeout";
            } catch (NullPointerException e) {
                e.printStackTrace();
                result = "timeout";
            }
        } else {
            result = "timeout";
        }

        return arrayList;
    }


    /**
     * Builds a row pre-filled from the saved entry at pos in arrayList_insulin. Unlike addView(),
     * it attaches no selection listener, so a type changed in such a row is not checked against
     * other rows.
     */
    public void addView(final int pos) {
        sNo++;
        // The same item layout holds several alternative sections; all are hidden and only
        // expenseItem is shown.
        final View expenseView = mInflater.inflate(R.layout.insulin_list_item, null);
        LinearLayout rapidList_Parent = (LinearLayout) expenseView.findViewById(R.id.expense);

        for (int m = 0; m < rapidList_Parent.getChildCount(); m++) {
            rapidList_Parent.getChildAt(m).setVisibility(View.GONE);
        }
        LinearLayout llPart2 = (LinearLayout) rapidList_Parent.findViewById(R.id.expenseItem);
        llPart2.setVisibility(View.VISIBLE);

        EditText editValueInsulin = llPart2.findViewById(R.id.editValueInsulin);
        TextView editValueInsulin_id = llPart2.findViewById(R.id.textValueInsulin_id);
        // Overwrites the field with this row's spinner, so after rows are built the field points
        // at the last one created.
        sp_TypeofInsulin = llPart2.findViewById(R.id.TypeofInsulin);
        int spinner_value = 0;
        // Finds the saved type in the master list by case-insensitive name, e.g. saved "rapid"
        // matching master "Rapid" at index 2 selects 2. If nothing matches, index 0, the
        // placeholder, is selected.
        for (int k = 0; k < insulinList.size(); k++) {
            if (arrayList_insulin.get(pos).Name.equalsIgnoreCase(insulinList.get(k).Name)) {
                spinner_value = k;
                break;
            }
        }

        ArrayAdapter<SpinnerDetails> areaAdapter = new ArrayAdapter<SpinnerDetails>(getApplicationContext(), R.layout.simple_spinner_item, insulinList);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_TypeofInsulin.setAdapter(areaAdapter);
        sp_TypeofInsulin.setSelection(spinner_value);
        editValueInsulin.setText(arrayList_insulin.get(pos).insulin_value);
        System.out.println("$$ insulin_id : " + arrayList_insulin.get(pos).insulin_id);
        // The hidden id text keeps the server id of the saved entry beside the editable fields.
        editValueInsulin_id.setText(arrayList_insulin.get(pos).insulin_id);

        // Remove by item, since earlier removals shift the indexes
        final SpinnerDetails insulinItem = arrayList_insulin.get(pos);

        // Asks for confirmation, then removes both the row view and its saved entry, so the row is
        // dropped from the next save.
        llPart2.findViewById(R.id.ImageRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        mContext);
                alert.setCancelable(true);
                alert.setMessage("Are you sure you want to remove the item ? ");
                alert.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mLayout.removeView(expenseView);
                                arrayList_insulin.remove(insulinItem);

                            }
                        });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                    }
                });
                alert.show();
            }
        });

        // Add the new row to the list.
        mLayout.addView(expenseView);
    }

    /**
     * Adds an empty row whose spinner starts on the placeholder, so Calculation rejects it with
     * code 1 until a type is chosen.
     */
    public void addView() {
        sNo++;
        final View expenseView = mInflater.inflate(R.layout.insulin_list_item, null);
        LinearLayout rapidList_Parent = (LinearLayout) expenseView.findViewById(R.id.expense);
        for (int m = 0; m < rapidList_Parent.getChildCount(); m++) {
            rapidList_Parent.getChildAt(m).setVisibility(View.GONE);
        }
        LinearLayout llPart2 = (LinearLayout) rapidList_Parent.findViewById(R.id.expenseItem);
        llPart2.setVisibility(View.VISIBLE);

        EditText editValueInsulin = llPart2.findViewById(R.id.editValueInsulin);
        TextView editValueInsulin_id = llPart2.findViewById(R.id.textValueInsulin_id);
        sp_TypeofInsulin = llPart2.findViewById(R.id.TypeofInsulin);

        ArrayAdapter<SpinnerDetails> areaAdapter = new ArrayAdapter<SpinnerDetails>(getApplicationContext(), R.layout.simple_spinner_item, insulinList);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_TypeofInsulin.setAdapter(areaAdapter);

        // Checks each real choice against the choices in all rows already in the layout.
        sp_TypeofInsulin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder, which is never checked because several unfilled
                // rows may show it at once.
                if (position > 0) {
                    System.out.println("@@ insulinList.get(position).Name : " + insulinList.get(position).Name);
                    int val = checkVal(insulinList.get(position).Name);
                    System.out.println("@@ VAL : " + val);

                    // The count includes this row's own new selection, so exactly 1 means the type
                    // is unique. Any other count shows the warning and resets this row to the
                    // placeholder.
                    if (val != 1 && val >= 0) {
                        Utility.showMyDialog(mContext, "Type of insulin you selected is already added");
                        adapterView.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // This removal only detaches the view; rows made here have no entry in arrayList_insulin.
        llPart2.findViewById(R.id.ImageRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        mContext);
                alert.setCancelable(true);
                alert.setMessage("Are you sure you want to remove the item ? ");
                alert.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                mLayout.removeView(expenseView);
                            }
                        });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                    }
                });
                alert.show();
            }
        });

        // Add the new row to the list.
        mLayout.addView(expenseView);
    }

    /**
     * Counts rows in expenseList whose selected item's string form equals the given name, ignoring
     * case. It relies on every child of that layout containing a TypeofInsulin spinner.
     */
    public int checkVal(String insulin_name) {
        int count = 0;
        LinearLayout ll_parent = findViewById(R.id.expenseList);
        System.out.println("$$ child count : " + ll_parent.getChildCount());
        for (int i = 0; i < ll_parent.getChildCount(); i++) {
            Spinner sp_insulin = ll_parent.getChildAt(i).findViewById(R.id.TypeofInsulin);
            String insulin_type = sp_insulin.getSelectedItem().toString();
            System.out.println("@@ insulin_type : " + insulin_type + " == insulin_name : " + insulin_name);

            if (insulin_type.equalsIgnoreCase(insulin_name)) {
                count = count + 1;
            }
        }
        System.out.println("@@ Count  : " + count);
        return count;
    }

    /**
     * Walks the rows in layout order, appending one DiabeticManagementDetails per valid row to
     * arrayList. For rows [Rapid, "10"] and [placeholder, ""], the first row is appended and the
     * second returns 1.
     */
    public int Calculation() {
        int values = 0;
        int pos = 0;
        String insulin_id = "";
        LinearLayout ll_parent = findViewById(R.id.expenseList);
        System.out.println("$$ child count : " + ll_parent.getChildCount());
        for (int i = 0; i < ll_parent.getChildCount(); i++) {
            Spinner sp_insulin = ll_parent.getChildAt(i).findViewById(R.id.TypeofInsulin);
            String insulin_type = sp_insulin.getSelectedItem().toString();

            EditText editValueInsulin = ll_parent.getChildAt(i).findViewById(R.id.editValueInsulin);
            String insulin_value = editValueInsulin.getText().toString();

            System.out.println("@@ insulin_type : " + insulin_type);

            // Maps the displayed name back to a master-list index without breaking, so the last
            // duplicate name wins. If nothing matches, pos keeps the value from the previous row.
            for (int j = 0; j < insulinList.size(); j++) {
                if (insulin_type.equalsIgnoreCase(insulinList.get(j).Name)) {
                    pos = j;
                }
            }
            // For a placeholder row this reads the placeholder's id, but that row is rejected just
            // below before the id is used.
            insulin_id = insulinList.get(pos).Id;
            System.out.println("@@ insulin_id : " + insulin_id);

            System.out.println("@@ insulin_value : " + editValueInsulin.getText().toString().length());

            // Must match the placeholder name set in SpinnerInsulinAsyncTask exactly, apart from
            // case.
            if (insulin_type.equalsIgnoreCase("Select a Insulin Type")) {
                values = 1;
                break;
            } else {
                // Only an empty value is rejected; whitespace or non-numeric text passes and is
                // sent as entered.
                if (editValueInsulin.getText().toString().length() <= 0) {
                    values = 2;
                    break;
                } else {
                    DiabeticManagementDetails detailsList = new DiabeticManagementDetails();
                    detailsList.setInsuline_id(insulin_id);
                    detailsList.setInsulinType(insulin_type);
                    detailsList.setInsulinValue(insulin_value);
                    arrayList.add(detailsList);
                    values = 0;
                }
            }
        }

        // After a break, the rows appended before the bad one stay in arrayList, which is why
        // myClickHandler clears it before each use.
        return values;
    }

    /**
     * Back always returns to a fresh list screen and closes this one, so unsaved row edits are
     * discarded.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), DoctorDiabeticMangementListActivity.class));
        finish();
    }

    /**
     * Loads the insulin type master list and then, in the same background run, the saved entries,
     * before building the editable rows on the UI thread.
     */
    private class SpinnerInsulinAsyncTask extends AsyncTask<Void, Void, String> {
        JSONArray jsonArray;
        String result, Status = "";
        String message;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boolean net = KongunadHospitalApp.appContext.isOnlineNoDlg(UpdateDiabeticManagementActivity.this);
            if (!net) {
                // Cancelling here means doInBackground and onPostExecute do not run; the user is
                // sent to the offline screen with origin code 6 and this screen closes.
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            } else {
                // The dialog is stored in the shared activity field so onPostExecute can dismiss
                // it.
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "Diabetic_Insuline_Type_Master";
            SoapObject request = new SoapObject("http://tempuri.org/", "Diabetic_Insuline_Type_Master");
            String DoctorId = KongunadHospitalApp.sharedPreferences.getString("DRID", "");

            request.addProperty("UserID", DoctorId);
            request.addProperty("UserType", "Doctor");
            request.addProperty("ScreenName", "Diabiatic");
            System.out.println("@@Request-------->" + request.toString());

            result = service.mobisoap("Diabetic_Insuline_Type_Master", "http://tempuri.org/", url, "http://tempuri.org/Diabetic_Insuline_Type_Master", request);

            System.out.println("@@ result------------>" + result);
            if (result != null && !result.equalsIgnoreCase("timeout")) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            // insulinList is cleared and refilled from the background thread while
                            // no row adapters exist yet, because rows are only built in
                            // onPostExecute.
                            insulinList.clear();
                            JSONArray ListProvince_Lst = jsonArray.getJSONObject(i).getJSONArray("insulineTypeMaster");
                            System.out.println("ListProvince_Lst Size : " + ListProvince_Lst.length());

                            // The placeholder must stay at index 0; the selection listener,
                            // Calculation and the unmatched case of addView(int) all depend on
                            // that position.
                            SpinnerDetails model1 = new SpinnerDetails();
                            model1.Name = "Select a Insulin Type";
                            insulinList.add(model1);

                            for (int j = 0; j < ListProvince_Lst.length(); j++) {
                                String ID = ListProvince_Lst.getJSONObject(j).getString("ID").toString();
                                String Insulin_Type = ListProvince_Lst.getJSONObject(j).getString("Insulin_Type").toString();

                                System.out.println("@@ ID" + ID);
                                System.out.println("@@ Name" + Insulin_Type);

                                SpinnerDetails model = new SpinnerDetails();
                                model.Id = ID;
                                model.Name = Insulin_Type;
                                insulinList.add(model);

                            }
                            result = "success";

                            // Fetches saved entries only after the master list is filled. The
                            // outcome of getInsulinList does not change this task's result, which
                            // stays "success".
                            arrayList_insulin.clear();
                            arrayList_insulin = getInsulinList();
                        } else {
                            // On a non-success status, result keeps the raw response text, so
                            // onPostExecute falls into its last branch and shows this message.
                            message = jsonArray.getJSONObject(i).getString("message").toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "timeout";
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    result = "timeout";
                }
            } else {
                result = "timeout";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }
            // Builds one pre-filled row per saved entry, or a single empty row when none exist, so
            // the screen always has at least one row.
            if (s.equalsIgnoreCase("success")) {
                System.out.println("@@ arrayList_insulin : " + arrayList_insulin.size());
                if (arrayList_insulin.size() > 0) {

                    for (int l = 0; l < arrayList_insulin.size(); l++) {
                        addView(l);
                    }
                } else {
                    addView();
                }

            } else if (s.equalsIgnoreCase("timeout")) {
                Utility.showMyDialog(mContext, "Network problem please try again later.");
            } else {
                // Any other outcome shows the server's message, which is only set when the status
                // was not "Success".
                Utility.showMyDialog(mContext, message);
            }
        }
    }

    /**
     * Posts the validated insulin rows for the current record and returns to the list screen on
     * success.
     */
    private class DiabeticManagementUpdateAsync extends AsyncTask<Void, Void, String> {
        JSONArray jsonArray;
        String result, Status = "", ProvisionalDiagnosis = "";
        String message;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same connectivity gate as the loading task: when offline the save is cancelled and
            // the user is sent to the offline screen.
            boolean net = KongunadHospitalApp.appContext.isOnlineNoDlg(UpdateDiabeticManagementActivity.this);
            if (!net) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 6));
                finish();
            } else {
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "Diabetic_Save_Insuline_Detail";
            SoapObject request = new SoapObject("http://tempuri.org/", "Diabetic_Save_Insuline_Detail");
            String DoctorId = KongunadHospitalApp.sharedPreferences.getString("DRID", "");

            request.addProperty("UserID", DoctorId);
            request.addProperty("UserType", "Doctor");
            request.addProperty("ScreenName", "Diabiatic");
            request.addProperty("Diabiatic_ID", diabetic_id);
            // The whole row list travels as one JSON string parameter rather than as separate SOAP
            // properties.
            request.addProperty("Insuline_List", jsonArray_save.toString());

            System.out.println("Request-------->" + request.toString());


            result = service.mobisoap("Diabetic_Save_Insuline_Detail", "http://tempuri.org/", url, "http://tempuri.org/Diabetic_Save_Insuline_Detail", request);

            System.out.println("result------------>" + result);

            // As in the loading task, a null or "timeout" response, a JSON error and a missing key
            // all end as "timeout".
            if (result != null && !result.equalsIgnoreCase("timeout")) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("OTP------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        // result becomes "success" only when a status object reports "Success";
                        // otherwise the raw response text stays in result.
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            message = jsonArray.getJSONObject(i).getString("Message").toString();
                            result = "success";
                        } else {
                         // The failure message is kept so onPostExecute can show it when the
                         // result is neither "success" nor "timeout".
                         message = jsonArray.getJSONObject(i).getString("Message").toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "timeout";
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    result = "timeout";
                }
            } else {
                result = "timeout";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }
            // On success the server's message is shown as a toast, and the list screen is reopened
            // so it can reload the updated data.
            if (s.equalsIgnoreCase("success")) {
                Toast.makeText(UpdateDiabeticManagementActivity.this, message, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), DoctorDiabeticMangementListActivity.class));
                finish();

            } else if (s.equalsIgnoreCase("timeout")) {
                Utility.showMyDialog(mContext, "Network problem please try again later.");
            } else {
                // The server's failure message is shown in a dialog and the screen stays open, so
                // the rows can be corrected and saved again.
                Utility.showMyDialog(mContext, message);
            }
        }
    }
}
