/*
 * Lets a patient pick a date, a speciality, a doctor and a free time slot, then book an
 * appointment through three SOAP calls whose replies are JSON arrays. A date accepted by showDate
 * triggers Doctor_AvailabilityAsync, which fills teamList and the speciality spinner. A speciality
 * choice makes loadHistory filter teamList into list_DetailPage and the doctor spinner, and a
 * doctor choice sets b_dr_id. The check button runs CheckAppointmentAsync with b_dr_id and date_b
 * to fill arrCheckLIst, a tapped row sets from and to, and the booking button runs val() before
 * BookAppointmentAsync sends them all. Every task builds its URL from the stored "flag"
 * preference, may rewrite it, and shows its progress in the shared dlgProgress field.
 */
package com.lorrono.kongunaduhospital.patient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.CheckApp;
import com.lorrono.kongunaduhospital.utils.DetailPage;
import com.lorrono.kongunaduhospital.utils.TeamData;
import com.lorrono.kongunaduhospital.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PatientAppointment extends AppCompatActivity {
	List<String> categories;
	Spinner spinnerSpeciality, spinnerDoctor;
	List<String> categories2;
	private Calendar calendar;
	TextView txtcal;
	ImageView imageViewbooking, imageViewChecking;
	ListView list;
	RadioGroup appointmentTime;
	ProgressDialog dlgProgress;
	ArrayList<TeamData> teamList;
	ArrayList<TeamData> temp_List;
	NetUtil netutil;
	public SoapService service;
	ArrayList<CheckApp> arrCheckLIst;
	ItemListBaseAdapter adapterL;
	/**
	 * b_dr_id holds the doctor ID from the last doctor-spinner selection. Both the check and the
	 * booking requests send it. loadHistory does not reset it, so it keeps its value until another
	 * doctor is chosen.
	 */
	String errormessage = "", b_dr_id = "";
	/**
	 * These are set only in onCreate, from today's date, with a zero-based month as Calendar
	 * reports it. They are the initial values handed to the date picker when it is first created.
	 */
	private int year, month, day;
	/**
	 * Working copy of the stored "flag" preference. Each task reloads it before building its URL
	 * and may store a new value.
	 */
	int flag;
	Context mContext;
	Activity mActivity;
	SharedPreferences sharedPreferences;
	/**
	 * from and to are the bounds of the tapped slot, and an empty string means no slot is chosen.
	 * date_b is the dd-MMM-yyyy label text that the check and booking requests send.
	 */
	String from = "", to = "", date_b = "";
	String temp_date = "";
	ImageView option;
	/**
	 * Doctors of the currently selected speciality. loadHistory rebuilds it, and the doctor
	 * spinner listener searches it by name to find the doctor ID.
	 */
	ArrayList<DetailPage> list_DetailPage;
	CheckApp check;
	/*
	 * INNER CLASS - to hold the views within listView items
	 */
	static class ViewHolder {
		ImageView r_image;
		TextView txt_fromtime, txt_totime;
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_appointment);
		mContext = this;
		mActivity = this;

		list_DetailPage = new ArrayList<>();

		// Sends the system back gesture to this class's onBackPressed override, which opens
		// PatientBookAnApptmnt instead of simply closing.
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				mActivity.onBackPressed();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);
		spinnerSpeciality = findViewById(R.id.spinner_speciality);
		spinnerDoctor = findViewById(R.id.spinner_doctor);
		txtcal = findViewById(R.id.textViewCalendar);
		imageViewbooking = findViewById(R.id.imageView_booking);
		imageViewChecking = findViewById(R.id.imageViewCheckApp);
		appointmentTime = findViewById(R.id.radioGroup1);
		list = findViewById(R.id.listView_check);
		netutil = new NetUtil(this);
		teamList = new ArrayList<>();
		temp_List = new ArrayList<>();
		categories = new ArrayList<>();

		TextView tvhedrname = findViewById(R.id.textHeaderTitle);
		tvhedrname.setText("Appointment");
		ImageView img_notification= findViewById(R.id.img_notification);
		img_notification.setVisibility(View.VISIBLE);
		String fname= KongunadHospitalApp.sharedPreferences.getString("UNAME","");
		TextView textHeaderName= findViewById(R.id.textHeaderName);
		textHeaderName.setText(fname);
		option = findViewById(R.id.img_menuicon);
		option.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KongunadHospitalApp.appContext.optionmenu(PatientAppointment.this,
						option);
			}
		});

		arrCheckLIst = new ArrayList<>();

		// Get Current Date

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// showDate expects a one-based month, hence the +1. Today never compares as past, so this
		// call always reaches the branch that sets the label and starts the first availability
		// request.
		showDate(year, month + 1, day);
		new ClickUserName(PatientAppointment.this);

		spinnerSpeciality
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						// Any selection rebuilds the doctor spinner, including the placeholder at
						// position 0.
						String item = spinnerSpeciality.getSelectedItem()
								.toString();
						loadHistory(item);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spinnerDoctor
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						String item = spinnerDoctor.getSelectedItem().toString();

						ArrayList<String> strings = new ArrayList<>();
						// Names are compared ignoring case. If more than one entry has the
						// selected name, the ID of the last one is kept in b_dr_id.
						for (int i = 0; i < list_DetailPage.size(); i++) {
							if (item.equalsIgnoreCase(list_DetailPage.get(i)
									.getD_name())) {
								strings.add(list_DetailPage.get(i).getD_date());
								b_dr_id = list_DetailPage.get(i).getD_id();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Red and Green Image------------------------->
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				// The slot bounds are read before the marks are reset. loadList clears every row's
				// mark, then only this row is marked, so at most one row shows the selected icon
				// after the redraw.
				from = arrCheckLIst.get(position).getFrom_slot();
				to = arrCheckLIst.get(position).getTo_slot();

				loadList();
				arrCheckLIst.get(position).setSelected(1);
				adapterL.notifyDataSetChanged();
			}
		});

		categories2 = new ArrayList<>();
		categories2.add("Select a Doctor");

		imageViewChecking.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Position 0 is the "Select a Speciality" placeholder. The doctor spinner is not
				// checked here, and the request sends whatever b_dr_id currently holds.
				if (spinnerSpeciality.getSelectedItemPosition() > 0) {
					date_b = txtcal.getText().toString();
					CheckAppointmentAsync checkappt = new CheckAppointmentAsync();
					checkappt.execute();
				} else {
					Utility.showMyDialog(mContext,"Please Select a Speciality.");
				}

			}
		});

		imageViewbooking.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// val() returns the missing items as newline-separated messages. An empty string
				// means booking can proceed.
				errormessage = val();
				if (errormessage.length() > 0) {
					Utility.showMyDialog(mContext, errormessage);
				} else {
					date_b = txtcal.getText().toString();

					BookAppointmentAsync booking = new BookAppointmentAsync();
					booking.execute();
				}
			}
		});

	}

	// Remove the Radio Check ICON ------------------------->
	void loadList() {

		for (int i = 0; i < arrCheckLIst.size(); i++) {
			arrCheckLIst.get(i).setSelected(0);
		}
	}

	// spinner load data ---------------->
	private void loadHistory(String item) {

		ArrayList<TeamData> teamList2 = new ArrayList<>();
		ArrayList<String> categories2 = new ArrayList<>();
		// Cleared first, so doctors from the previous speciality cannot be matched by the doctor
		// listener.
		list_DetailPage.clear();
		for (TeamData te : teamList) {

			if (te.getuHeader() != null) {
				if (te.getuHeader().equalsIgnoreCase(item)) {
					if (!te.getUnamef().equalsIgnoreCase("")
							&& te.getUnamef() != null) {
						teamList2.add(te);
						categories2.add(te.getUnamef());

						DetailPage dPage = new DetailPage();
						dPage.setD_date(te.getUnamel());
						dPage.setD_name(te.getUnamef());
						dPage.setD_id(te.getDoc_id());
						list_DetailPage.add(dPage);
					}
				}
			}
		}

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(
				PatientAppointment.this, android.R.layout.simple_spinner_item,
				categories2);

		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerDoctor.setAdapter(dataAdapter2);
	}

	//-------------------Back click -------->
	@Override
	public void onBackPressed() {
		// Finishing after the start means this screen does not stay beneath PatientBookAnApptmnt.
		startActivity(new Intent(this,
				PatientBookAnApptmnt.class));
		finish();
	}

	// -----------------CLASS DECLARATION----------------------------->
	public class Doctor_AvailabilityAsync extends
			AsyncTask<String, Void, String> {

		String result, returncode = "", name = "", selecDate = "", request_new = "";
		JSONObject json;
		JSONArray jsonArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When offline, the task is cancelled before doInBackground runs, so AsyncTask skips
			// onPostExecute. The network screen receives from_activity 1, and this screen
			// finishes.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientAppointment.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 1));
				finish();
			} else {
				dlgProgress = new ProgressDialog(PatientAppointment.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				dlgProgress.setCancelable(false);
			}
		}

		protected String doInBackground(String... urls) {
			service = new SoapService();

			// The stored flag defaults to 0 when it was never written. CheckConnection1 turns it
			// into the base URL, and the method name is appended to it.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String url_Login = Utility.CheckConnection1(flag)
					+ "Doctor_Availability";

			SoapObject request = new SoapObject("http://tempuri.org/",
					"Doctor_Availability");
			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

			// This is the dd-MMM-yyyy label text that showDate passes in.
			selecDate = urls[0];
			request.addProperty("DrName", "");
			request.addProperty("Date", selecDate);
			request.addProperty("ScreenName","Appointment");
			request.addProperty("UserID", mri);
			request.addProperty("UserType", "Patient");
			// The request text is kept so the error dialogs in onPostExecute can show it.
			request_new = request.toString();
			result = service.mobisoap("Doctor_Availability", "http://tempuri.org/",
					url_Login, "http://tempuri.org/Doctor_Availability",
					request);

			// A non-empty JSON array stores flag 1 for later calls. A reply that is not JSON
			// stores the other flag (2, or 1 from 2) and resends the same request once, to its URL. An
			// empty array leaves the stored flag unchanged, and a null reply is passed on to
			// onPostExecute, which reports it.
			try {
				if (result != null && new JSONArray(result).length() > 0) {
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag",
							flag).commit();

				}
			} catch (JSONException e) {
				// Example: a stored 2 becomes 1, and a stored 0 or 1 becomes 2. The retried reply
				// is not parsed here, so a second non-JSON reply reaches the JSONException branch
				// in onPostExecute.
				flag = flag == 2 ? 1 : 2;
				KongunadHospitalApp.editor.putInt("flag",
						flag).commit();
				url_Login = Utility
						.CheckConnection1(flag)
						+ "Doctor_Availability";
				result = service.mobisoap("Doctor_Availability",
						"http://tempuri.org/", url_Login,
						"http://tempuri.org/Doctor_Availability",
						request);
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {

			if (dlgProgress != null) {
				if (dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
			}

			// Both lists are cleared before parsing, so data from an earlier date is dropped even
			// when this reply fails.
			teamList.clear();
			categories.clear();

			try {

				jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {
					// Each top-level element is handled on its own. Every element with Status
					// "Success" rebuilds the speciality spinner from its List array.
					if (jsonArray.getJSONObject(i).getString("Status")
							.toString().equalsIgnoreCase("Success")) {
						JSONArray categary = jsonArray.getJSONObject(i)
								.getJSONArray("List");

						for (int j = 0; j < categary.length(); j++) {
							String specialization = categary.getJSONObject(j)
									.getString("Speciality").toString().trim();
							// Each speciality is added once without a doctor, then once per doctor
							// in its Dr_List with the name, AvailableTime and DoctorID. Every
							// entry carries the speciality, which loadHistory filters on.
							teamList.add(new TeamData(specialization));
							categories.add(specialization);

							JSONArray jsonlist = categary.getJSONObject(j)
									.getJSONArray("Dr_List");

							for (int j1 = 0; j1 < jsonlist.length(); j1++) {
								String nName = jsonlist.getJSONObject(j1)
										.getString("DrName").toString().trim();
								String nLname = jsonlist.getJSONObject(j1)
										.getString("AvailableTime").toString()
										.trim();
								String did = jsonlist.getJSONObject(j1)
										.getString("DoctorID").toString().trim();
								teamList.add(new TeamData(specialization, nName,
										nLname, "", did));
								categories2.add(nName);

							}

						}
						// The HashSet drops repeated specialities but does not keep reply order.
						// For example, ENT, Ortho, ENT yields the placeholder followed by ENT and
						// Ortho in hash order. Adding the placeholder first keeps it at position
						// 0, which the position checks rely on.
						Set<String> specialization_Set = new HashSet<>(categories);
						categories.clear();
						categories.add("Select a Speciality");
						categories.addAll(specialization_Set);

						// Creating adapter for spinner
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
								PatientAppointment.this,
								android.R.layout.simple_spinner_item, categories);

						dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerSpeciality.setAdapter(dataAdapter);

					} else {
						// A non-success element still gives the spinner its placeholder, then
						// shows the request and the whole reply.
						categories.add("Select a Speciality");
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
								PatientAppointment.this,
								android.R.layout.simple_spinner_item, categories);
						dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerSpeciality.setAdapter(dataAdapter);
						Utility.showMyDialog(mContext,"No Data Found 1..\n Req : " + request_new + "\n Res : " + jsonArray.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext,"No Data Found 2..\n" + request_new);
			} catch (NullPointerException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext,"No Data Found 3...\n" + request_new);
			}

		}

	}

	// DatePicker Dialog------------------>
	@SuppressWarnings("deprecation")
	public void setDate(View view) {
		// Id 999 is the only id onCreateDialog answers. As a managed dialog, the picker is built
		// on first use and then reused by the Activity.
		showDialog(999);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month,
					day);
		}
		// Any other id gets no dialog.
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		// The picker gives a zero-based month. Day 5 in month index 2 produces "05" and "03".
		public void onDateSet(DatePicker picker, int selYear, int selMonth, int selDay) {
			String dd_str = selDay + "";
			if (dd_str.length() == 1) {
				dd_str = "0" + dd_str;
			}
			selMonth = selMonth + 1;
			String mm_str = selMonth + "";
			if (mm_str.length() == 1) {
				mm_str = "0" + mm_str;
			}

			temp_date = dd_str + "-" + mm_str + "-" + selYear;
			// showDate gets the unpadded, one-based values and does its own validation and
			// formatting.
			showDate(selYear, selMonth, selDay);

		}
	};

	@SuppressLint("SimpleDateFormat")
	private void showDate(int year, int month, int day) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		Date CDate, SDate;
		Calendar cal = Calendar.getInstance();
		int d = cal.get(Calendar.DATE);
		int m = cal.get(Calendar.MONTH) + 1;
		int y = cal.get(Calendar.YEAR);
		try {
			CDate = formatter.parse(y + "-" + m + "-" + d);
			SDate = formatter.parse(year + "-" + month + "-" + day);

			if (CDate.compareTo(SDate) > 0) {
				Toast.makeText(getApplicationContext(),
						"Please select a current/future date", Toast.LENGTH_SHORT).show();
			} else {
				if (CDate.compareTo(SDate) <= 0) {
					// date select; slots checked for another date no longer apply
					txtcal.setText(DateFormate(day + "-" + month + "-" + year));
					date_b = txtcal.getText().toString();
					arrCheckLIst.clear();
					from = "";
					to = "";
					// adapterL stays null until the first check reply with Status "Success" has
					// been shown.
					if (adapterL != null) {
						adapterL.notifyDataSetChanged();
					}

					Doctor_AvailabilityAsync doctype = new Doctor_AvailabilityAsync();
					doctype.execute(txtcal.getText().toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------ADAPTER CLASS FOR LISTVIEW----------------->
	class ItemListBaseAdapter extends BaseAdapter {
		private ArrayList<CheckApp> itemDetailsrrayList;
		private LayoutInflater l_Inflater;

		public ItemListBaseAdapter(Context context, ArrayList<CheckApp> results) {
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
			ViewHolder holder;
			if (convertView == null) {

				convertView = l_Inflater
						.inflate(
								R.layout.patientapptmnt_listitem, null);

				holder = new ViewHolder();
				holder.txt_fromtime = convertView
						.findViewById(R.id.text_fromTime);
				holder.txt_totime = convertView
						.findViewById(R.id.text_toTime);
				holder.r_image = convertView
						.findViewById(R.id.imageView1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A selected value of 1 draws r_one, and any other value draws r_two. That icon is the
			// only selection indicator.
			if (itemDetailsrrayList.get(position).getSelected() == 1) {
				holder.r_image.setImageResource(R.drawable.r_one);
			} else {
				holder.r_image.setImageResource(R.drawable.r_two);
			}

			holder.txt_fromtime.setText("" + itemDetailsrrayList.get(position)
					.getFrom_slot());
			holder.txt_totime.setText("" + itemDetailsrrayList.get(position)
					.getTo_slot());
			return convertView;
		}
	}

	// notification click------------>
	public void myClickHandler(View view) {
		if (view.getId() == R.id.img_notification) {
			Intent intent = new Intent(this, Notification_List.class);
			startActivity(intent);
			finish();
		}
	}

	// Check Categary Appointent --------------------------->
	public class CheckAppointmentAsync extends AsyncTask<Void, Void, String> {

		/**
		 * The default text is replaced by the service reply in doInBackground.
		 */
		String result = "Network Connection Error", returncode = "", c_status = "";
		JSONObject json;
		JSONArray jsonArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientAppointment.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 5));
				finish();
			} else {
				dlgProgress = new ProgressDialog(PatientAppointment.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
			}
		}

		protected String doInBackground(Void... urls) {
			service = new SoapService();

			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String url_Login = Utility.CheckConnection1(flag)
					+ "CheckAnAppointment";

			SoapObject request = new SoapObject("http://tempuri.org/",
					"CheckAnAppointment");
			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

			request.addProperty("DoctorID", b_dr_id);
			request.addProperty("Date", date_b);
			request.addProperty("ScreenName","Appointment");
			request.addProperty("UserID", mri);
			request.addProperty("UserType", "Patient");

			result = service.mobisoap("CheckAnAppointment",
					"http://tempuri.org/", url_Login,
					"http://tempuri.org/CheckAnAppointment", request);
			if (result != null) {

				// Same endpoint selection as the availability call. A reply that is not JSON
				// switches the stored flag to the other one and retries once. A null reply skips this and is
				// reported instead.
				try {
					if (new JSONArray(result).length() > 0) {
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag",
								flag).commit();

					}
				} catch (JSONException e) {
					flag = flag == 2 ? 1 : 2;
					KongunadHospitalApp.editor.putInt("flag",
							flag).commit();
					url_Login = Utility.CheckConnection1(flag)
							+ "CheckAnAppointment";
					result = service.mobisoap("CheckAnAppointment",
							"http://tempuri.org/", url_Login,
							"http://tempuri.org/CheckAnAppointment",
							request);
					e.printStackTrace();
				}
			} else {
				Utility.showMyDialog(mContext,"Network Problem Please try again later.");
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {

			if (dlgProgress != null) {
				if (dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
			}

			// Each check shows only its own reply's slots, none of them chosen.
			arrCheckLIst.clear();
			from = "";
			to = "";
			if (adapterL != null) {
				adapterL.notifyDataSetChanged();
			}
			if (result != null) {
				try {

					jsonArray = new JSONArray(result);
					// Every element with Status "Success" adds its Timeslots and sets a new
					// adapter on the list. Each other element shows the no-slots dialog.
					for (int i = 0; i < jsonArray.length(); i++) {
						c_status = jsonArray.getJSONObject(i).getString(
								"Status").toString();
						if (c_status.equalsIgnoreCase("Success")) {
							JSONArray categary = jsonArray.getJSONObject(i)
									.getJSONArray("Timeslots");

							for (int j = 0; j < categary.length(); j++) {
								String from_slot = categary.getJSONObject(j)
										.getString("FromSlot").toString();
								String to_slot = categary.getJSONObject(j)
										.getString("ToSlot").toString();

								check = new CheckApp();
								check.setFrom_slot(from_slot);
								check.setTo_slot(to_slot);
								// Each slot stores the status text exactly as received.
								check.setStatus(c_status);

								arrCheckLIst.add(check);
							}

							adapterL = new ItemListBaseAdapter(mContext, arrCheckLIst);

							list.setAdapter(adapterL);

						} else {
							Utility.showMyDialog(mContext,"Sorry there are no slots on the selected day, please try tomorrow or some other future date of your choice");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,"No Data Found....");
				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,"No Data Found...");
				}

			} else {
				Utility.showMyDialog(mContext,"Network Problem Please try again later.");
			}

		}

	}

	// Book appointment------------------------------->
	public class BookAppointmentAsync extends AsyncTask<Void, Void, String> {

		String result = "Network Connection Error", returncode = "";
		JSONObject json;
		JSONArray jsonArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientAppointment.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 4));
				finish();
			} else {
				dlgProgress = new ProgressDialog(PatientAppointment.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
			}
		}

		protected String doInBackground(Void... urls) {
			service = new SoapService();
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String url_Login = Utility.CheckConnection1(flag)
					+ "BookAppointment";

			SoapObject request = new SoapObject("http://tempuri.org/",
					"BookAppointment");
			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
			// The stored MRI value is sent both as MRNo and as UserID.
			request.addProperty("MRNo", mri);
			request.addProperty("DoctorID", b_dr_id);
			request.addProperty("Date", date_b);
			request.addProperty("FromSlot", from);
			request.addProperty("ToSlot", to);
			request.addProperty("ScreenName","Appointment ");
			request.addProperty("UserID", mri);
			request.addProperty("UserType", "Patient");
			System.out.println("Request-------->" + request.toString());
			result = service.mobisoap("BookAppointment", "http://tempuri.org/",
					url_Login, "http://tempuri.org/BookAppointment", request);
			if (result != null) {
				// Same switch between flags 1 and 2 and single retry as the other calls. The retried
				// reply is returned whether it parses or not.
				try {
					if (new JSONArray(result).length() > 0) {
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag",
								flag).commit();

					}
				} catch (JSONException e) {
					flag = flag == 2 ? 1 : 2;
					KongunadHospitalApp.editor.putInt("flag",
							flag).commit();
					url_Login = Utility.CheckConnection1(flag)
							+ "BookAppointment";
					result = service.mobisoap("BookAppointment",
							"http://tempuri.org/", url_Login,
							"http://tempuri.org/BookAppointment", request);
					e.printStackTrace();
				}
			} else {
				Utility.showMyDialog(mContext,"Network Problem Please try again later.");
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {

			if (dlgProgress != null) {
				if (dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
			}
			System.out.println("result" + result);
			if (result != null) {
				try {
					jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						if (jsonArray.getJSONObject(i)
								.getString("Status").toString().equalsIgnoreCase("Success")) {
							JSONArray categary = jsonArray.getJSONObject(i)
									.getJSONArray("Appointment");

							// Each AppNo opens its own dialog, with the number as its message.
							// Pressing Ok returns to PatientBookAnApptmnt and finishes this
							// screen.
							for (int j = 0; j < categary.length(); j++) {
								String app_no = categary.getJSONObject(j)
										.getString("AppNo").toString();

								AlertDialog.Builder dialog = new AlertDialog.Builder(
										PatientAppointment.this);
								dialog.setCancelable(true);
								dialog.setMessage(app_no);
								dialog.setTitle("Booked an Appointment");

								dialog.setNegativeButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
												startActivity(new Intent(
														getApplicationContext(),
														PatientBookAnApptmnt.class));
												finish();
											}
										});
								dialog.show();
							}
						} else {
							// A non-success element, a reply that is not JSON and a missing field
							// each end in a failure dialog.
							Utility.showMyDialog(mContext,"Failed..");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,"Failed..");
				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,"No Data Found...");
				}
			} else {
				Utility.showMyDialog(mContext,"Network Problem Please try again later.");
			}
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and places no call. The
	 * exception is caught for devices that have no app able to handle it.
	 */
	protected void makeCall(final String phoneNumber) {
		Log.i("Make call", "");
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),"Call faild, please try again later.",Toast.LENGTH_SHORT).show();
		}
	}

	//---------------- Validation ------->
	public String val() {
		String error_str = "";

		// The doctor spinner's position is checked only when the speciality is still at its
		// placeholder.
		if (spinnerSpeciality.getSelectedItemPosition() == 0) {
			if (spinnerDoctor.getSelectedItemPosition() == 0) {
				error_str = error_str + "Select a Speciality.\n";
				error_str = error_str + "Select a Doctor Name.\n";
			} else {
				error_str = error_str + "Select a Speciality.\n";
			}
		}

		if (txtcal.getText().toString().length() <= 0) {
			error_str = error_str + "Select a Date.\n";
		}

		// The slot counts as missing only when from and to are both empty. Tapping a row always
		// sets both.
		if (from.length() <= 0 && to.length() <= 0) {
			error_str = error_str + "Select a Time Slot.\n";
		}

		return error_str;

	}

	// Date Format------------>
	public String DateFormate(String date_str) {
		String new_dt = "";
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy",
					Locale.ENGLISH);

			SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

			SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd", Locale.ENGLISH);

			SimpleDateFormat dateFormatter2 = new SimpleDateFormat("MMM", Locale.ENGLISH);

			SimpleDateFormat dateFormatter3 = new SimpleDateFormat("yyyy", Locale.ENGLISH);

			Date dateObj = curFormater.parse(date_str);
			String date_Str = dateFormatter1.format(dateObj);
			String month_Str = dateFormatter2.format(dateObj);
			String year_Str = dateFormatter3.format(dateObj);

			// Only the first three characters of the English month name are kept.
			month_Str = month_Str.substring(0, 3);
			System.out.println("@@ Finale Date : " + date_Str + "-" + month_Str
					+ "-" + year_Str);
			new_dt = date_Str + "-" + month_Str + "-" + year_Str;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return new_dt;

	}

}
