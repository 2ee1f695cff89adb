/*
 * Shows the hospital's About Us screen: fixed HTML-formatted paragraphs, a tappable mail link and
 * a tappable phone link, with the signed-in user's name in the header. The header menu icon calls
 * myClickHandler, which builds a popup menu trimmed by the stored LoginStatus role and routes each
 * choice by its title text to another screen, a help video, a logout prompt or a profile-switch
 * dialog. The switch dialog fills the CustomListAdapterDate spinner from the "loginlist" JSON in
 * shared preferences and logs in the MR number picked. Back presses go through onBackPressed,
 * which opens the home screen for the role.
 */
package com.lorrono.kongunaduhospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.Feedback;
import com.lorrono.kongunaduhospital.patient.LoginPage;
import com.lorrono.kongunaduhospital.patient.MyProfile;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Holds the view references and the profile-switch state shared between myClickHandler's dialog
 * callbacks and the spinner adapter.
 */
public class AboutUsActivity extends AppCompatActivity {
	TextView textView_name, textView_email,textView_address,textView_phone,textView_site, textView_para1,textView_para2,textView_para3,textView_para4,textView_para5,textView_para6,textView_para7,textView_para8,textView_para10;
/**
 * Both are set to this activity in onCreate, so the anonymous listeners can start activities and
 * finish without naming AboutUsActivity.this.
 */
Activity mContext,mActivity;
	NetUtil netutil;

	public SoapService service;
	public String URL1="";

	ProgressDialog dlgProgress;
	public String str_mr_no;
	/**
	 * Entries decoded from the stored "loginlist" JSON; replaced on each profile-switch request.
	 */
	public ArrayList<DataList> shared_arrayList = new ArrayList<>();
	/**
	 * Spinner rows: a placeholder at index 0 followed by every entry of shared_arrayList, so a
	 * spinner position equals an index here.
	 */
	public ArrayList<DataList> arrayList = new ArrayList<>();
	public CustomListAdapterDate adapter;
	/**
	 * flag_k holds the spinner index of the MR number currently stored, and is used once to skip
	 * the selection event caused by preselecting it.
	 */
	public int flag,flag_k;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		TextView textView_headertitle=(TextView)findViewById(R.id.textHeaderTitle);
		textView_headertitle.setText("About Us");
		// An empty name is shown when no "UNAME" has been stored.
		String unamestr = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		TextView textView_headername=(TextView)findViewById(R.id.textHeaderName);
		textView_headername.setText(unamestr);

		mContext = this;
		mActivity = this;

		ClickUserName clickUserName = new ClickUserName(AboutUsActivity.this);

		// Routes every back press to this activity's onBackPressed override below, so system back
		// and gesture back both use the role-based navigation.
		OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
			@Override
			public void handleOnBackPressed() {
				mActivity.onBackPressed();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);

		textView_name=findViewById(R.id.textView_name);
		textView_email=findViewById(R.id.textView_email);
		textView_address=findViewById(R.id.textView_addr);
		textView_phone=findViewById(R.id.textViewpho);
		textView_site=findViewById(R.id.textView_site);

		textView_para1=findViewById(R.id.textViewpara1);
		textView_para2= findViewById(R.id.textViewpara2);
		textView_para3=findViewById(R.id.textViewpara3);
		textView_para4= findViewById(R.id.textViewpara4);
		textView_para5= findViewById(R.id.textViewpara5);
		textView_para6= findViewById(R.id.textViewpara6);
		textView_para7= findViewById(R.id.textViewpara7);
		textView_para8= findViewById(R.id.textViewpara8);
		textView_para10= findViewById(R.id.textViewpara10);

		// Html.fromHtml parses each text, so any tags inside are rendered rather than shown
		// literally; the leading tab indents the paragraph.
		textView_para1.setText(Html.fromHtml(
				"\tKongunad Multi-Speciality hospital was founded by Dr.S.Mohan in the year 1995 started as a 75 bedded Surgical oriented hospital, developed tremendously under the able administration and hard work of Dr.Mohan himself, his motto of Quality Health Care at an Affordable cost had driven him all through these years and has developed into a 250 bedded Multi-Speciality Centre, with all facilities from Head To Toe both Medical & Surgical, with cutting edge technologies and team of doctors - 50 Full time doctors and 75 Part time doctors making it as a All under one roof treatment center."
				));

		textView_para2.setText(Html.fromHtml("\tKongunad Kidney Centre another initiative of Dr.S.Mohan under the leadership of Dr.Vinod (Nephrologist) & Dr.Suresh (Urologist) is creating milestones in giving exclusive kidney care with a State of the art Renal ICU and Dialysis unit with separate operation theaters for Urological procedures and Renal Transplant Facilities. Kongunad Kidney Centre is a one stop place where all treatment facilities are available for Kidney related problems."));

		textView_para3.setText(Html.fromHtml("\tKongunad MRI Centre was founded in the year 2015, making it the first Digital 1.5 Tesla MRI in Coimbatore and this is the only centre in Coimbatore run by a private organization doing MRI at a affordable cost of 3500/- for any MRI, headed by Dr.Meena M.D.,Radiodiagnosis who has vast experience in MR technology allowing us to give the accurate report, every month thousands of patients are being benefitted from this service by us."));

		textView_para4.setText(Html.fromHtml("\tThe Kongunad Mobile Application and Digital Hospital was a dream project of Dr.Arun Mohan who felt that healthcare should not be any more in hand written papers, but everything should become digitalized and available on Digital Media Platforms, Initiated in 2015 and Completed in 2016, Kongunad Hospital has become a Fully Digital Hospital, Right from registration all processes are digitized, all our medical equipments are integrated to the system so there is least human interference so that the reports and processes are accurate, patients get a MR-Medical Record Number which is the key to their records using which they can get access to their treatment details any day even if they lose their physical records."));

		textView_para5.setText(Html.fromHtml("\tThe Konguad Mobile Application is the only application developed in INDIA with facilities empowering patients with ability to view their reports the moment its ready even before its printed, you can see doctor available timings for any day, you can book appointments for a doctor and you will be confirmed about the same, you can see the medicines that you have been prescribed or issued from our pharmacy, you can see your illness diagnosis, you can see your discharge summaries, you can give us instant feedbacks, you can call us with complete contact details of important departments, you can use to reach us, you will be notified and reminded about upcoming appointments and many more features coming in as future updates, The Konguad Mobile Application is your Health-Record on your phone available 24x7 with You."));

		textView_para6.setText(Html.fromHtml("If you feel to contact us:"));

		// Opens a chooser of mail apps with the recipient prefilled and empty subject, body and
		// CC.
		textView_para8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"md@hospital.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.putExtra(Intent.EXTRA_CC, "");
				intent.setType("text/html");
				startActivity(Intent.createChooser(intent, "Send mail"));
			}
		});

		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call, so no call permission is needed.
		textView_para10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:5550100100"));
				startActivity(callIntent);
			}
		});
	}


	/**
	 * Click handler bound to a view; it reacts only to the menu icon and ignores every other id.
	 */
	public void myClickHandler(View v) {
		if(v.getId() == R.id.img_menuicon){
			PopupMenu popup = new PopupMenu(this,v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

			// Doctors get a shorter menu: the five patient-only entries are removed before the
			// popup is shown.
			String Login_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
			if (Login_status.equalsIgnoreCase("Doctor")) {

				popup.getMenu().removeItem(R.id.item_bill);
				popup.getMenu().removeItem(R.id.item_myprofile);
				popup.getMenu().removeItem(R.id.item_log_out);
				popup.getMenu().removeItem(R.id.item_switch_profile);
				popup.getMenu().removeItem(R.id.item_feedback);
			}
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// The role is read again at click time, so it reflects any change made while
					// the popup was open.
					String Login_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
					// Items are matched by their visible title, case-insensitively, so renaming a
					// title in the menu resource changes which branch runs.
					if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

						if (Login_status.equalsIgnoreCase("Doctor")) {
							startActivity(new Intent(AboutUsActivity.this, DoctorHomeActivity.class));
						}else if (Login_status.equalsIgnoreCase("Patient")){
							startActivity(new Intent(AboutUsActivity.this, PatientHomePage.class));
						}

						// Runs even when the role is neither Doctor nor Patient, in which case the
						// activity closes with no new screen started.
						finish();
					}
					else if (!item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
						if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {

							startActivity(new Intent(AboutUsActivity.this, PatientReachus.class));
							finish();
						}

						else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
							startActivity(new Intent(AboutUsActivity.this, MyProfile.class));
							finish();
						}
						else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
							mActivity.startActivity(new Intent(mActivity, Feedback.class));
							mActivity.finish();
						}
						else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
							// Both lists are emptied first so a repeated switch request does not
							// append the placeholder and entries a second time.
							arrayList.clear();
							shared_arrayList.clear();
							Gson gson=new Gson();
							// With nothing stored the default "[]" decodes to an empty list and no
							// dialog is shown.
							String json=KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
							Type type=new TypeToken<ArrayList<DataList>>(){}.getType();
							shared_arrayList=gson.fromJson(json,type);
							if (shared_arrayList.size()!=0) {
								if (shared_arrayList.size() > 0) {
									System.out.println("@@ shared_arrayList size" + shared_arrayList);

									// Full-screen, non-cancellable dialog: it closes only through
									// its Submit or Close button.
									Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialog.setContentView(R.layout.sidemenu_switch_profile);
									dialog.setCancelable(false);
									dialog.setCanceledOnTouchOutside(false);
									Spinner dateSpinner = dialog.findViewById(R.id.spinner_pro_mrno);
									Button btnDialogsubmit = dialog.findViewById(R.id.btnSubmit);
									// The MR number already logged in, used below to preselect its
									// spinner row.
									String mrno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");
									dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
											// Position 0 is the "Select a MR.No" placeholder and
											// never triggers a login.
											if (position > 0) {
												// the first callback comes from preselecting the current MR.No; skip it
												if (flag_k > 0) {
													flag_k = 0;

												} else {
													// Example: saved entries A and B with B current give
													// rows [placeholder, A, B] and flag_k = 2; the
													// preselection event at 2 only resets flag_k to 0,
													// and a later pick of row 1 logs in A's PID.
													str_mr_no = arrayList.get(position).getLogin_PID();
													KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
												}
											}

										}

										@Override
										public void onNothingSelected(AdapterView<?> arg0) {
										}
									});


									// Placeholder row so the spinner can show a neutral first
									// choice ahead of the real MR numbers.
									DataList data_arr = new DataList();
									data_arr.setLogin_PID("Select a MR.No");
									data_arr.setLogin_patient_name("Name");
									arrayList.add(data_arr);
									arrayList.addAll(shared_arrayList);

									System.out.println("@@ arrayList size" + arrayList.size());

									// Finds the row whose PID equals the stored MR number,
									// case-insensitively; if none matches, flag_k keeps its
									// previous value.
									for (int i = 0; i < arrayList.size(); i++) {
										if (arrayList.get(i).getLogin_PID().equalsIgnoreCase(mrno)) {
											System.out.println("@@ Enter" + arrayList.get(i).getLogin_PID());
											System.out.println("@@ Enter1" + mrno);
											flag_k=i;
											break;
										}
									}
									System.out.println("@@ flag_k" + flag_k);


									adapter = new CustomListAdapterDate(mContext, arrayList);
									dateSpinner.setAdapter(adapter);
									// Preselection fires onItemSelected once, which the flag_k
									// check above consumes.
									dateSpinner.setSelection(flag_k);


									btnDialogsubmit.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {


											// Clearing the task restarts the patient home page as
											// the only screen, so it loads under the MR number
											// chosen in the spinner.
											mActivity.startActivity(new Intent(mActivity, PatientHomePage.class)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
											dialog.dismiss();
											mActivity.finish();
										}
									});


									// Close cancels the dialog without undoing a login already
									// made by a spinner pick.
									Button btnDialogclose = dialog.findViewById(R.id.btnClose);
									btnDialogclose.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.cancel();

										}
									});

									dialog.show();

								}
							}
						}
						else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
							// Hands the activity to KongunadHospitalApp.youTubeLoading; this
							// screen stays open.
							KongunadHospitalApp.youTubeLoading(mActivity);
						}
						else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
							startActivity(new Intent(AboutUsActivity.this, CallUs.class));
							finish();
						}
						else if ((item.getTitle().toString().contains("LOGOUT"))) {

							// Logout asks for confirmation first; Cancel or tapping outside leaves
							// everything unchanged.
							AlertDialog.Builder builder = new AlertDialog.Builder(AboutUsActivity.this);
							builder.setCancelable(true);
							builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
							builder.setTitle("KONGUNAD HOSPITALS");
							builder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
							builder.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog, int which) {
											dialog.cancel();
											// Clears every preference held by the shared editor,
											// including login status and the saved login list,
											// before returning to the login page.
											KongunadHospitalApp.editor.clear().commit();
											mActivity.startActivity(new Intent(mActivity, LoginPage.class));
											mActivity.finish();
										}
									});
							builder.show();
						}
					}
					// Returning false reports the click as not consumed by this listener.
					return false;
				}
			});

			popup.show();
		}
	}

	/**
	 * Opens the dialer for the given number and shows a toast instead of crashing when no app can
	 * handle the dial intent.
	 */
	protected void makeCall(String phone) {
		Log.i("Make call", "");
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + phone));
		try {
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// For a role other than Doctor or Patient, back does nothing and the activity stays open.
		String Login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
		if (Login_status.equalsIgnoreCase("Doctor")) {
			startActivity(new Intent(AboutUsActivity.this, DoctorHomeActivity.class));
			finish();
		} else if (Login_status.equalsIgnoreCase("Patient")) {
			startActivity(new Intent(AboutUsActivity.this, PatientHomePage.class));
			finish();
		}
	}


	/**
	 * Spinner adapter that renders each DataList as "PID - patient name" from the list passed in.
	 */
	public class CustomListAdapterDate extends BaseAdapter
	{
		Context context;
		ArrayList<DataList> arrayList;
		LayoutInflater inflter;

		/**
		 * Keeps the caller's list itself, so rows added to it later show up the next time the
		 * spinner redraws.
		 */
		public CustomListAdapterDate(Context applicationContext,ArrayList<DataList> arraylist) {
			this.context = applicationContext;
			this.arrayList=arraylist;
			inflter = (LayoutInflater.from(applicationContext));

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		/**
		 * Selections are resolved through arrayList by position in onItemSelected, not through
		 * getItem.
		 */
		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A fresh row is inflated on every call rather than reusing the view passed in.
			view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);
			TextView texview_value = view.findViewById(R.id.textView_pro_mrnolist);

			// For the placeholder this shows "Select a MR.No - Name".
			texview_value.setText(arrayList.get(position).getLogin_PID() + " - " + arrayList.get(position).getLogin_patient_name());

			return view;
		}
	}


}
