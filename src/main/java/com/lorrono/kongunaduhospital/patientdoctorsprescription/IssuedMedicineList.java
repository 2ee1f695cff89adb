/*
 * Shows in a ListView the medicines issued on one date, copied from the static list
 * IssuedMedicines.reportList by matching each entry's date against the "Date" string kept in
 * shared preferences. Tapping a row opens IssuedMedicinesDetails with that row's fields and closes
 * this screen. A date picker can narrow the list: the picked date is shown in txtcal in
 * dd-MMM-yyyy form, and loadfilterdate keeps only entries whose converted date equals that text.
 * reportList is the state shared by onCreate, the row adapter, the item click handler and the
 * filter. The header menu moves to other screens by item title, switches between patient profiles
 * stored as JSON under "loginlist", or clears preferences on logout.
 */
package com.lorrono.kongunaduhospital.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.Feedback;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.PrescriptionValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every screen change here starts the next activity and then finishes this one, so this screen is
 * not left on the back stack.
 */
public class IssuedMedicineList extends AppCompatActivity{
	Context mContext;
	Activity mActivity;
	ListView listview;
	TextView txtcal;
	/**
	 * Read from the "Date" preference in onCreate; only entries whose getDate equals it, ignoring
	 * case, are listed, so both must use the same text format.
	 */
	String m_date="";
	ProgressDialog dlgProgress;
	NetUtil netutil;
	public String URL1="";
	PrescriptionValue p;
    /**
     * Rows now on screen; the item click handler indexes it by list position, so it must stay the
     * list that the current adapter shows, which is why loadfilterdate replaces both together.
     */
    ArrayList<PrescriptionValue> reportList;
	public int flag_;
	/**
	 * MR number picked in the switch-profile spinner, passed to doLoginPatientMrNo.
	 */
	public String str_mr_no;
	public SoapService service;
	public CustomListAdapterDate adapter_;
	/**
	 * Profiles decoded from the "loginlist" JSON; arrayList_ is the spinner's list, a placeholder
	 * at index 0 followed by these profiles.
	 */
	public ArrayList<DataList> shared_arrayList_=new ArrayList<DataList>();
	public ArrayList<DataList> arrayList_=new ArrayList<DataList>();
	/**
	 * Spinner index of the MR number that is logged in now; while it is above 0 the next spinner
	 * selection is ignored and it is reset to 0, which absorbs the callback caused by
	 * setSelection.
	 */
	public int flag_k;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issuedmedicinelist);
		mContext=this;
	    mActivity=this;
		listview=(ListView)findViewById(R.id.listView_doct_list);
		netutil=new NetUtil(this);
          
        //onBackPressed
		getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {
            public void handleOnBackPressed() {
            	mActivity.onBackPressed();
            }
        }
        );

        TextView textHeader= (TextView) findViewById(R.id.textHeaderTitle);
        textHeader.setText("Issued Medicines");


        // The notification icon is shown only when LoginStatus equals "Patient" ignoring case, and
        // is hidden for any other value, including a missing one.
        if(KongunadHospitalApp.sharedPreferences.getString("LoginStatus","").equalsIgnoreCase("" +
        "Patient"))
        	((ImageView)findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        else
        	((ImageView)findViewById(R.id.img_notification)).setVisibility(View.GONE);


		String str_uname="";
		str_uname =KongunadHospitalApp.sharedPreferences.getString("UNAME","");
		final TextView textName= (TextView) findViewById(R.id.textHeaderName);
		textName.setText(str_uname);
        
        
      //calendar_load
        txtcal=(TextView)findViewById(R.id.textViewCalendar);
      	// Seeds the picker's start date with today; month is 0-based as Calendar returns it, which
      	// is what DatePickerDialog expects.
      	calendar = Calendar.getInstance();
        year  = calendar.get(Calendar.YEAR);
    	month = calendar.get(Calendar.MONTH);
        day   = calendar.get(Calendar.DAY_OF_MONTH);

		reportList = new ArrayList<>();

		new ClickUserName(IssuedMedicineList.this);

		m_date = KongunadHospitalApp.sharedPreferences.getString("Date","");

		//Collect the medicines issued on the stored date
		for(int i = 0; i<IssuedMedicines.reportList.size(); i++){

			if(m_date.equalsIgnoreCase(IssuedMedicines.reportList.get(i).getDate())) {

				String medicinname = IssuedMedicines.reportList.get(i).getMedicine_name();
				String quantity = IssuedMedicines.reportList.get(i).getOrder_quantity();
				String date = IssuedMedicines.reportList.get(i).getDate();
				String drname = IssuedMedicines.reportList.get(i).getDrname();
				String pre_id = IssuedMedicines.reportList.get(i).getPre_id();
				String type = IssuedMedicines.reportList.get(i).getType();

				PrescriptionValue value = new PrescriptionValue();

				value.setMedicine_name(medicinname);
				value.setOrder_quantity(quantity);
				value.setDate(date);
				value.setDrname(drname);
				value.setPre_id(pre_id);
				value.setType(type);
				reportList.add(value);
			}
		}

		//list populate from array
		ListAdapter adapte = new MyListBaseAdapter(mContext, reportList);
		// The adapter holds this same reportList object, so the later filter must install a new
		// adapter after it reassigns the field.
		listview.setAdapter(adapte);
		((TextView)findViewById(R.id.textView_nodata)).setVisibility(reportList.size()>0 ? View.GONE : View.VISIBLE);



			// The position given here indexes reportList, which matches the adapter because both
			// are replaced together in loadfilterdate.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(IssuedMedicineList.this, IssuedMedicinesDetails.class);
					i.putExtra("Medici", reportList.get(position).getMedicine_name());
					i.putExtra("quantity", reportList.get(position).getOrder_quantity());
					i.putExtra("Date", reportList.get(position).getDate());
					i.putExtra("DoctorName", reportList.get(position).getDrname());
					i.putExtra("Pre_ID", reportList.get(position).getPre_id());
					i.putExtra("type", reportList.get(position).getType());

				 	startActivity(i);
					// Finishing here means back from the details screen does not land on this
					// list.
					finish();
				}
			});

	}
	/**
	 * Whatever LoginStatus holds, it starts IssuedMedicines and finishes this screen;
	 * super.onBackPressed is not called, so the default back behaviour does not run.
	 */
	public void onBackPressed() {
		if(KongunadHospitalApp.sharedPreferences.getString("LoginStatus","").
				equalsIgnoreCase("Doctor")){
		     startActivity(new Intent(IssuedMedicineList.this,IssuedMedicines.class));
		     finish(); 	
		}else{
			startActivity(new Intent(IssuedMedicineList.this,IssuedMedicines.class));
		     finish(); 	
		}		
	}
	

  //dialog
  	 @SuppressWarnings("deprecation")
  	public void setDate(View view) {
   		   // The deprecated managed dialog is built once by onCreateDialog and then reused by the
   		   // activity, so the picker's start date is only set the first time.
   		   showDialog(999);
   		}
    	private Calendar calendar;
   		private int year, month, day;
		@Override
   		protected Dialog onCreateDialog(int id) {
   		   // Only id 999 produces a dialog; any other id returns null.
   		   if (id == 999) 
   		   {	     
   		     return new DatePickerDialog(this, myDateListener, year, month, day);
   		   }
   		   return null;
   		}

   	   private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() 
   	   {
   	     public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) 
   	      {
   	         // selectedMonth is 0-based, so 1 is added to get the 1 to 12 month that the
   	         // "dd-MM-yyyy" parse expects; for example, day 5 in month index 2 becomes "5-3-" plus
   	         // the year, shown as "05-Mar-" plus the year.
   	         showDate(selectedYear,selectedMonth+1,selectedDay);
   	         String day=""+selectedDay ;
			 if(day.length() == 1) {
 			 }
   	         int month=selectedMonth+1;
   	     	 String mont=""+month ;
   	     	 if(mont.length() == 1) {
   			  
   			 }
   	         
   	      }
   	   };	
  	 
   	 /**
   	  * The text must be set before loadfilterdate runs, because the filter reads its target date
   	  * back from txtcal.
   	  */
   	 private void showDate(int year, int month, int day) 
   	 {
   	    txtcal.setText(DateFormate(day+"-"+month+"-"+year));
   	    loadfilterdate();
   	 }
   	
   	 
   	 
   	/**
   	 * Parses a d-M-y string and rebuilds it from separate day, month and year parts;
   	 * SimpleDateFormat is lenient by default, so "5-3-" plus a year parses, and "dd" pads the day
   	 * to "05". On a ParseException the error is printed and "" is returned.
   	 */
   	public String DateFormate(String date){
		String listDate = "";
       
        try {
        	// The parser and the output formats are pinned to English, whatever the phone's language.
        	DateFormat inSDF = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            DateFormat day = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
            DateFormat year = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            Date inDate = inSDF.parse(date);
            
            String Findate_str =day.format(inDate);
            // This keeps the first three characters of the English month name.
            String Finmonth_str =monthFormat.format(inDate).substring(0,3);
            String Finyear_str =year.format(inDate);
            
            System.out.println("@@ Finale Date : "+Findate_str+"-"+Finmonth_str+"-"+Finyear_str);
            
            listDate =Findate_str+"-"+Finmonth_str+"-"+Finyear_str;
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
		return listDate;
	}
	
	 /**
	  * Same conversion as DateFormate, but the whole output uses one English pattern,
	  * with no cut to three characters.
	  */
	 public String DateFormate_(String date){
			String listDate = "";
	       
	        try {
	        	// As with DateFormate, input that cannot be parsed leaves the result as "".
	        	DateFormat inSDF = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
	        	
	        	SimpleDateFormat month_date = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
 
	            //Date in dd-MMM-yyyy
	            Date inDate = inSDF.parse(date);
	            String finalDodate = month_date.format(inDate);
	            
	            listDate =finalDodate;
	            
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
			return listDate;
		}
	    //list
		 class MyListBaseAdapter extends BaseAdapter {
			    private final ArrayList<PrescriptionValue> itemDetailsrrayList;
			    private final LayoutInflater l_Inflater;
			    public MyListBaseAdapter(Context context, ArrayList<PrescriptionValue> results) {
			    	itemDetailsrrayList = results;
			            l_Inflater = LayoutInflater.from(context);
			        }

			        @Override
			        public int getCount() {
			            return itemDetailsrrayList.size();
			        }

			        @Override
			        public Object getItem(int position) {
			            return itemDetailsrrayList.get(position);            
			        }

			        @Override
			        public long getItemId(int position) {
			            return position;
			        }

			        /**
			         * Uses the view holder pattern: a new row is inflated only when no recycled
			         * view is passed in, and its three TextViews and row layout are cached in the
			         * tag for later reuse.
			         */
			        public View getView(final int position, View convertView, ViewGroup parent) {           
			            ViewHolder holder;
			            if (convertView == null) {

			                convertView = l_Inflater.inflate(R.layout.issuedmedicinelist_listitem, null);
			                holder = new ViewHolder();
			                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
			                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
			                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
			                holder.rowLayout = convertView.findViewById(R.id.rowLayout);

			                convertView.setTag(holder);
			            
			            } else {
			                holder = (ViewHolder) convertView.getTag();
			            }
			      
			            // The number shown is the list position plus 1, not the Sno field, so
			            // numbering starts at 1 again after filtering.
			            holder.vSno.setText(""+(position+1));
				        holder.vName.setText(itemDetailsrrayList.get(position).getMedicine_name());
						holder.vTime.setText(itemDetailsrrayList.get(position).getOrder_quantity());

			            // Even and odd rows get two different background colours; the colour is
			            // set on every bind because a recycled row keeps its old background.
			            if(position % 2 == 0){
			            	holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
			            }else{
			            	holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
			            }
			            return convertView;
			        }  
			    }

			
			    /**
			     * Static so it holds no reference to the adapter or activity; it only caches the
			     * child views of one row.
			     */
			    static class ViewHolder {
			    	TextView vSno,vName,vTime;
					View rowLayout;
			        
			    }


	/**
	 * Handles the two header icons: the menu icon opens a popup menu, and the notification icon
	 * opens Notification_List and finishes this screen.
	 */
	public void myClickHandler(View v) {
		
		switch(v.getId()){
			case R.id.img_menuicon:

				PopupMenu popup = new PopupMenu(this, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
				
				// Doctors get the same menu with the bill, profile, logout, switch-profile and
				// feedback items removed before it is shown.
				if(KongunadHospitalApp.sharedPreferences.getString("LoginStatus","").equalsIgnoreCase("Doctor")){
					popup.getMenu().removeItem(R.id.item_bill);
					popup.getMenu().removeItem(R.id.item_myprofile);
					popup.getMenu().removeItem(R.id.item_log_out);
					popup.getMenu().removeItem(R.id.item_switch_profile);
					popup.getMenu().removeItem(R.id.item_feedback);
				}
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {

						// Menu items are matched by their title text, not by id, so the titles in
						// the menu resource must equal these strings ignoring case; "ABOUT US" is
						// trimmed first, and "LOGOUT" is found with contains, which is
						// case-sensitive.
						if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
							String LoginAs=KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");

							// If LoginStatus is neither Doctor nor Patient, HOME does nothing.
							if(LoginAs.equalsIgnoreCase("Doctor")) {
								startActivity(new Intent(IssuedMedicineList.this,DoctorHomeActivity.class));
								finish();
							}
							else if(LoginAs.equalsIgnoreCase("Patient")) {
								startActivity(new Intent(IssuedMedicineList.this,PatientHomePage.class));
								finish();
							}
						}
						else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
							startActivity(new Intent(IssuedMedicineList.this,AboutUsActivity.class));
							finish();
						}
						else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
							startActivity(new Intent(IssuedMedicineList.this,MyProfile.class));
							finish();
						}
						else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
							mActivity.startActivity(new Intent(mActivity,Feedback.class));
							mActivity.finish();
						}
						else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
							
							    	// Both lists are cleared and the profile list is decoded again
							    	// each time the menu item is chosen; the "[]" default gives an
							    	// empty list, and then no dialog is shown.
							    	arrayList_.clear();
							    	shared_arrayList_.clear();
								    String str_key="";
								 	Gson gson = new Gson();
								    str_key=KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
									Type type = new TypeToken<ArrayList<DataList>>(){}.getType();
									shared_arrayList_ = gson.fromJson(str_key, type);
									if(shared_arrayList_.size() ==0 || shared_arrayList_==null){
									   
									}else if (shared_arrayList_.size() > 0){
									
										System.out.println("@@ shared_arrayList size"+shared_arrayList_);
									
						        		// Full-screen dialog that back and outside taps cannot
						        		// close; only its Close button cancels it.
						        		final Dialog mDialog_profile=new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						        		mDialog_profile.setContentView(R.layout.sidemenu_switch_profile);
						        		mDialog_profile.setCancelable(false);
						        		mDialog_profile.setCanceledOnTouchOutside(false);
						        		
						        		final Spinner spinner_mrno= (Spinner) mDialog_profile.findViewById(R.id.spinner_pro_mrno);
						        		Button btnSubmit=(Button) mDialog_profile.findViewById(R.id.btnSubmit);
						       
						        		
						        		final String str_mrno=KongunadHospitalApp.sharedPreferences.getString("MRNo","");
						        		
						        		spinner_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						                    @Override
						                    public void onItemSelected(AdapterView<?> parent, View view,
						                            int position, long id) {
						                         
						                            // Position 0 is the placeholder and is ignored;
						                            // choosing a real profile calls doLoginPatientMrNo
						                            // right away, while Submit only moves to the home
						                            // page.
						                            if(position>0){
						                                if (flag_k > 0) {
												 			flag_k = 0;
															}else{
						                                	str_mr_no=arrayList_.get(position).getLogin_PID();
															KongunadHospitalApp.doLoginPatientMrNo(mActivity,str_mr_no);
						                                }
												}
						                    }

						                    @Override
						                    public void onNothingSelected(AdapterView<?> parent) {

						                   }
						               });
						                
						               
						                // The placeholder goes in first, so spinner index i above
						                // 0 maps to profile i - 1 in shared_arrayList_.
						                DataList dd=new DataList();
						                dd.setLogin_PID("Select a MR.No");
						                dd.setLogin_patient_name("Name");
						                arrayList_.add(dd);
						                arrayList_.addAll(shared_arrayList_);
						                
						                System.out.println("@@ arrayList size"+arrayList_.size());
						              
						                // Finds the first entry whose Login_PID equals the stored
						                // MRNo, ignoring case; if none matches, flag_k keeps the
						                // value it already had.
						                for(int i=0;i<arrayList_.size();i++){
						                	
						                	if(arrayList_.get(i).getLogin_PID().equalsIgnoreCase(str_mrno)){
						                    	System.out.println("@@ Enter"+arrayList_.get(i).getLogin_PID());
						                    	System.out.println("@@ Enter1"+str_mrno);
						                    	flag_k=i;   
						                    	break;
						                      }
						                   }
						                
						                System.out.println("@@ flag_k"+ flag_k);
						                
						                // The adapter gets the application context, which is used
						                // only to inflate the spinner rows.
						                adapter_=new CustomListAdapterDate(getApplicationContext(), arrayList_);
						                spinner_mrno.setAdapter(adapter_);
						                spinner_mrno.setSelection(flag_k);
						             
						                
						                btnSubmit.setOnClickListener(new View.OnClickListener() {
						                    @Override
						                    public void onClick(View v) {
						                    	
						                    	 // NEW_TASK with CLEAR_TASK removes every activity in
						                    	 // the task, so the home page starts fresh for the
						                    	 // profile just chosen.
						                    	 mActivity.startActivity(new Intent(mActivity,PatientHomePage.class)
												 .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
						                    	 mDialog_profile.dismiss();
						                    	 mActivity.finish();
						                    }
						                 });
						        		
						                Button btnClose=(Button) mDialog_profile.findViewById(R.id.btnClose);
						                btnClose.setOnClickListener(new View.OnClickListener() {
						                    @Override
						                   public void onClick(View v) { 
						                      mDialog_profile.cancel();
						                    
						            	 }
						                });
						        		mDialog_profile.show();
						        	
									}
								}else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
							startActivity(new Intent(IssuedMedicineList.this,PatientReachus.class));
							finish();
						}else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
							KongunadHospitalApp.youTubeLoading(mActivity);
						}else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
							startActivity(new Intent(IssuedMedicineList.this,CallUs.class));
							finish();
						}else if (item.getTitle().toString().contains("LOGOUT")) {

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(IssuedMedicineList.this);

							alertDialog.setCancelable(true);
							alertDialog.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
							alertDialog.setTitle("KONGUNAD HOSPITALS");
							alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});


							alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// Wipes all shared preferences with a blocking commit before
									// opening LoginPage, so login status, name and MR number are
									// gone when it starts.
									KongunadHospitalApp.editor.clear().commit();
									mActivity.startActivity(new Intent(mActivity,LoginPage.class));
									mActivity.finish();

								}
							});

							alertDialog.show();

						}
						// Returns false for every item, so no click is reported as handled.
						return false;
					}
				});
				popup.show();
				break;
				
			case R.id.img_notification:
			startActivity(new Intent(IssuedMedicineList.this,Notification_List.class));
			finish();
			break;
		}
		
	}
	
	 /**
	  * Inflates a new row on every getView call, with no reuse; each row reads "PID - name", so
	  * the placeholder appears as "Select a MR.No - Name".
	  */
	 public class CustomListAdapterDate extends BaseAdapter{
	      	Context context;
	      	ArrayList<DataList> arrayList;
	      	LayoutInflater inflter;
	      	
	         public CustomListAdapterDate(Context applicationContext,
	        		 ArrayList<DataList> arrayList) {
	           	this.context = applicationContext;
	           	this.arrayList=arrayList;
	               inflter = (LayoutInflater.from(applicationContext));
	         }

	         @Override
	         public int getCount() {
	               
	               return arrayList.size();
	        }
	        @Override
	         public Object getItem(int i) {
	               return null;
	         }

	         @Override
	         public long getItemId(int i) {
	              return 0;
	         }

	         @Override
	         public View getView(int i, View view, ViewGroup viewGroup) {
	             view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
	            
	             TextView textView_apply = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
	             textView_apply.setText(arrayList.get(i).getLogin_PID()+" - " +arrayList.get(i).getLogin_patient_name());
	             return view;
	           }
	     }
	 
	 /**
	  * Filters reportList by the date shown in txtcal, compared without regard to case; each
	  * entry's "dd-MM-yyyy" date is put in txtcal's "dd-MMM-yyyy" form first.
	  */
	 public void loadfilterdate(){

        //Keep only the medicines issued on the picked date
		ArrayList<PrescriptionValue> filteredList = new ArrayList<>();
		// Each entry's date goes through DateFormate, so only entries stored as d-M-y with dashes
		// can match; an entry that fails to parse gives "", which never equals a date set by
		// showDate.
		for(int i = 0; i<reportList.size(); i++){
			if(txtcal.getText().toString().equalsIgnoreCase(DateFormate(reportList.get(i).getDate()))){

				String medicinname = reportList.get(i).getMedicine_name();
				String quantity = reportList.get(i).getOrder_quantity();
				String date = reportList.get(i).getDate();
				String drname = reportList.get(i).getDrname();
				String pre_id = reportList.get(i).getPre_id();
				String type = reportList.get(i).getType();

				PrescriptionValue value=new PrescriptionValue();

				// Sno records the entry's index plus 1 in the list before filtering, but the row
				// adapter shows position plus 1 instead.
				value.setSno(""+(i+1));
				value.setMedicine_name(medicinname);
				value.setOrder_quantity(quantity);
				value.setDate(date);
				value.setDrname(drname);
				value.setPre_id(pre_id);
				value.setType(type);

				filteredList.add(value);
			}
		}

		// When nothing matches, reportList and the adapter stay as they were, so the earlier rows
		// remain on screen under the visible no-data label; each pick filters the current
		// reportList, not the full IssuedMedicines list.
		if(filteredList.size()>0) {
			reportList = filteredList;
			ListAdapter adapter1 = new MyListBaseAdapter(mContext, reportList);
			listview.setAdapter(adapter1);
			((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
		}

 	}
	 
	
	 
	 
}
