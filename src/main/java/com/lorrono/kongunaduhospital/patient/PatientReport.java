/*
 * Shows the signed-in patient's lab investigation results for a chosen date range as a list with
 * one row per test id. onCreate wires the views and starts PatientReportAsync. The from and to
 * date pickers check each new date against the other field and then start a fresh fetch.
 * PatientReportAsync sends the MR number from shared preferences and the two displayed dates to
 * the GetPatientLabResult SOAP method and parses the JSON reply into DataList rows in reportList.
 * loadFliterReportID then copies the first row for each test id into listTemp, which
 * MyListBaseAdapter displays. The date text views double as state: their text is what each fetch
 * sends and what the pickers compare against.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.lorrono.kongunaduhospital.utils.Utility;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.html.simpleparser.HTMLWorker;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PatientReport extends AppCompatActivity {
	/**
	 * Every row of the last successful reply, in server order; onPostExecute clears and refills it
	 * on each Success reply.
	 */
	static ArrayList<DataList> reportList;
	/**
	 * The deduplicated rows that are actually shown; ListView positions index into this list, so
	 * it must stay in step with the adapter.
	 */
	static ArrayList<DataList> listTemp;
	ImageView option;
	MyListBaseAdapter adapter;
	ListView lv;
	DataList ld1;
	Context mContext;
	Activity mActivity;
	SharedPreferences sharedPreferences;
	NetUtil netutil;
	public SoapService service;
	TextView txtcal_from,txtcal_to;
	ProgressDialog dlgProgress;
	int flag;
	private DatePicker datePicker;
	private Calendar calendar;
	private Calendar calendar2;
	/**
	 * Start date for the from picker, with the month zero-based as Calendar returns it; year1,
	 * month1 and day1 below do the same for the to picker.
	 */
	private int year, month, day;
	private int year1, month1, day1;
	/**
	 * Text of the two date fields as sent in the most recent request; empty until a fetch has run.
	 */
	String date_find_form="";
	String date_find_to="";
	/**
	 * Test ids already copied into listTemp; it is cleared together with both lists before each
	 * rebuild so deduplication starts fresh.
	 */
	HashSet<String> set_report;

	/**
	 * Builds the screen, captures today's date for both pickers and starts the first fetch; row
	 * taps hand one result to PatientReportDetails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mContext = this;
		mActivity = this;
		lv = (ListView) findViewById(R.id.listView_patientReport);
		((TextView)findViewById(R.id.textHeaderTitle)).setText("Reports");
		// Routes the system back gesture through the overridden onBackPressed below, so back leads
		// to the patient home page instead of only closing this screen.
		this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				mActivity.onBackPressed();
			}
		});

		txtcal_from=(TextView)findViewById(R.id.textViewCalendar);
		txtcal_to=(TextView)findViewById(R.id.textViewCalendarto);
		reportList = new ArrayList<DataList>();
		listTemp = new ArrayList<DataList>();
		set_report = new HashSet<String>();
		ImageView img_notification=(ImageView)findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        String Name=KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView textName=(TextView)findViewById(R.id.textHeaderName);
        textName.setText(Name);
		// Both pickers open on the date captured here, so the first dialog of each shows today.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		new ClickUserName(PatientReport.this);

		calendar2 = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		year1 = calendar2.get(Calendar.YEAR);
		month1 = calendar2.get(Calendar.MONTH);
		day1 = calendar2.get(Calendar.DAY_OF_MONTH);

		KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");

		netutil = new NetUtil(this);
		option = (ImageView) findViewById(R.id.img_menuicon);

		option.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KongunadHospitalApp.appContext.optionmenu(PatientReport.this,
						option);
			}
		});
		// The first fetch sends whatever the two date fields hold at start-up, which is empty text
		// unless the layout fills them.
		new PatientReportAsync().execute();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes listTemp, the deduplicated list bound to the adapter, so the row
			// tapped and the data read here match.
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				String TEST_NAME="";
				String OBS_NAME="";
				String STATUS="";
				String DEPARTMENT="";
				String DIS_READING="";
				String UNIT="";

				TEST_NAME=listTemp.get(position).getInv_name().toString();
				OBS_NAME=listTemp.get(position).getObs_name().toString();
				STATUS=listTemp.get(position).getStatus().toString();
				DEPARTMENT=listTemp.get(position).getDepartment().toString();
				DIS_READING=listTemp.get(position).getDis_reading().toString();
				UNIT=listTemp.get(position).getReading_for().toString();

				// Renders the row's result value as HTML into a letter-size iText Document that is
				// opened and closed in place; any exception is only printed, and the navigation
				// below runs either way.
				try {
					Document doc = new Document(PageSize.LETTER);
					doc.open();

					doc.addAuthor("Jane Example");
					doc.addCreator("Example HowTo");
					doc.addSubject("Thanks for your support");
					doc.addCreationDate();
					doc.addTitle("Please read this");

					HTMLWorker htmlWorker = new HTMLWorker(doc);
					String RESULT="&nbsp;&nbsp;&nbsp;"+reportList.get(position).getResultvalue()+"</body></html>";

					htmlWorker.parse(new StringReader("<html><head></head><body>"+RESULT));

					doc.close();
				}catch(Exception e){
					e.printStackTrace();
				}

				Intent intent = new Intent(PatientReport.this,PatientReportDetails.class);
				// The tapped position is also stored in shared preferences under "position" for
				// other screens to read.
				KongunadHospitalApp.editor.putInt("position",position).commit();
				intent.putExtra("VALUE", listTemp.get(position).getResultvalue());
				intent.putExtra("TEST_NAME", TEST_NAME);
				intent.putExtra("OBS_NAME", OBS_NAME);
				intent.putExtra("STATUS", STATUS);
				intent.putExtra("DEPARTMENT", DEPARTMENT);
				intent.putExtra("DIS_READING", DIS_READING);
				intent.putExtra("UNIT", UNIT);
				intent.putExtra("TEST_ID", listTemp.get(position).getTest_id());
				intent.putExtra("APPROVE_DATE", listTemp.get(position).getApprov_date());
				startActivity(intent);
				// This screen finishes after launching the details screen, so it is not left on
				// the back stack.
				finish();
			}
		});

		
	}

	
	/**
	 * Opens the from-date picker; the id 999 is matched in onCreateDialog.
	 */
	public void setDate(View view) {
		showDialog(999);
	}

	public void setDate1(View view) {
		showDialog(998);
	}

	/**
	 * Maps dialog ids to pickers: 999 gives the from picker and 998 the to picker, and any other
	 * id gives no dialog. Dialogs opened through showDialog are created once per id and then
	 * reused, so a picker reopens on the date last chosen in it.
	 */
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year,
					month, day);
		} else if (id == 998) {
			return new DatePickerDialog(this, myDateListener1, year1,
					month1, day1);
		}
		return null;
	}

	/**
	 * DatePicker months are zero-based, so 1 is added before showDate, which parses the values as
	 * dd-MM-yyyy.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int month,
							  int day) {

			showDate(year, month + 1, day);

			String dat_ = "" + day;
			int day_len = dat_.length();

			String month_ = "" + (month + 1);
			int mon_len = month_.length();

		}
	};

	/**
	 * Same as the from listener but feeds showDate1 for the to field.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int month,
							  int day) {

			showDate1(year, month + 1, day);
			String dat_ = "" + day;
			int day_len = dat_.length();

			String month_ = "" + (month + 1);
			int mon_len = month_.length();

		}
	};

	/**
	 * Accepts a new from date only if it is not later than the to date, then refetches. The check
	 * runs only when both fields already hold text. If either field is empty, the date is taken
	 * without comparison.
	 */
	private void showDate(int year, int month, int day) {

		try {
			// Read with a default of "", so only a stored value of exactly "0" is switched to "1"
			// below.
			String R_Flag=KongunadHospitalApp.sharedPreferences.getString("R_Flag","");
			SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

			if(!txtcal_to.getText().toString().equalsIgnoreCase("") && !txtcal_from.getText().toString().equalsIgnoreCase(""))
			{
				Date date1 = fmt.parse(day + "-" + month  + "-" + year);

				// The to field holds display form such as "10-Mar-2024", so it is converted back
				// to "10-03-2024" before parsing. If conversion yields "", the parse throws and
				// the catch drops the whole pick.
				Date date2 = fmt.parse(DateFormateSet(txtcal_to.getText().toString()));

				// Example: with the to date at 10-Mar-2024, picking 12-3-2024 compares as later,
				// so only the toast appears and the field and list stay unchanged.
				if (date1.compareTo(date2) > 0)
				{
					Toast.makeText(getApplicationContext(),"Please select a before date",Toast.LENGTH_SHORT).show();
				}
				else if(date1.compareTo(date2) < 0 || date1.compareTo(date2) == 0)
				{
					txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));

					// While R_Flag is "0", the first accepted from-date also sets the flag to "1".
					// Each accepted from-date refetches.
					if(R_Flag.equalsIgnoreCase("0"))
					{
						KongunadHospitalApp.editor.putString("R_Flag","1").commit();
					}
					new PatientReportAsync().execute();
				}
			}
			else
			{
				// With either field still empty, the from date is accepted without comparison and
				// a fetch starts at once.
				txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
				new PatientReportAsync().execute();
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Accepts a new to date only if it is not earlier than the from date; an equal date is
	 * accepted. When the from field is empty, the to date is taken directly. Each accepted date
	 * starts a refetch.
	 */
	private void showDate1(int year, int month, int day) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

				// The to date is checked against any from date already chosen.
				if (!txtcal_from.getText().toString().equalsIgnoreCase("")) {

					// The from field is in display form, so it is converted back to dd-MM-yyyy
					// before comparing; a failed conversion ends in the ParseException catch.
					Date date2 = fmt.parse(DateFormateSet(txtcal_from.getText().toString()));
					Date date1 = fmt.parse(day + "-" + month + "-" + year);

					if (date1.compareTo(date2) < 0) {
						Toast.makeText(getApplicationContext(), "Please select a after date", Toast.LENGTH_SHORT).show();
					} else if (date1.compareTo(date2) > 0 || date2.compareTo(date1) == 0) {
						txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
						new PatientReportAsync().execute();
					}

				} else {
					txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
					new PatientReportAsync().execute();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	
	/**
	 * Back always leads to the patient home page and finishes this screen, instead of returning to
	 * whatever screen came before.
	 */
	@Override
    public void onBackPressed() {
		Intent pat=new Intent(PatientReport.this,PatientHomePage.class);
			startActivity(pat);
		    finish();
    }

	/**
	 * Click handler for views that route their clicks here; only the notification icon acts,
	 * opening the notification list and finishing this screen.
	 */
	public void myClickHandler(View v) {
		if (v.getId() == R.id.img_notification) {
			Intent intent = new Intent(PatientReport.this, Notification_List.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. If no
	 * app can handle the intent, a toast is shown instead.
	 */
	protected void makeCall(String number) {
		Log.i("Make call", "");
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + number));
		try {
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),"Call faild, please try again later.",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns "dd-MM-yyyy" into the display form. "5-3-2024"
	 * becomes "05-Mar-2024". Returns "" if the input does not parse.
	 */
	public String DateFormate(String inputdate){
		// Numeric fields also parse unpadded input such as "5-3-2024", while the day output is
		// zero-padded to two digits.
		SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

		DateFormat dayFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
		DateFormat monthFormat= new SimpleDateFormat("MMM", Locale.ENGLISH);
		DateFormat yearFormat= new SimpleDateFormat("yyyy", Locale.ENGLISH);

		String FinalDate = "";
		Date date = null;
		try {
			date = format1.parse(inputdate);
			String str_Day=dayFormat.format(date);
			// English short month names are taken and cut to their first three characters.
			String str_Mon=monthFormat.format(date).substring(0, 3);
			String str_Year=yearFormat.format(date);

			System.out.println("@@ Finale Date : "+str_Day+"-"+str_Mon+"-"+str_Year);

			FinalDate=str_Day+"-"+str_Mon+"-"+str_Year;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return FinalDate;
	}

	/**
	 * Same conversion as DateFormate using a single output pattern, without logging; returns "" on
	 * a parse failure.
	 */
	public String DateFormate_(String inputdate){
		SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

		String FinalDate = "";
		Date date = null;
		try {
			date = format1.parse(inputdate);
			FinalDate = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return FinalDate;
	}

	/**
	 * Inverse of DateFormate: "05-Mar-2024" becomes "05-03-2024". Returns "" when the input is not
	 * in dd-MMM-yyyy form, which makes the callers' next parse throw.
	 */
	public String DateFormateSet(String inputdate){
		String FinalDate="";
		SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		DateFormat outputFormat2 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		try {
			Date date = format2.parse(inputdate);
			FinalDate = outputFormat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return FinalDate;
	}

	/**
	 * Fetches lab results off the main thread. onPreExecute checks connectivity and shows a
	 * blocking spinner, doInBackground makes the SOAP call with one retry on another server, and
	 * onPostExecute rebuilds the lists or shows the no-data state.
	 */
	public class PatientReportAsync extends AsyncTask<Void, Void, String> {

		String result = "Network Connection Error";
		JSONObject json;
		JSONArray jsonArray;
		String Status="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When offline, the task is cancelled before any request is sent, the network screen
			// opens with from_activity set to 1, and this screen finishes.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientReport.this)) {
				this.cancel(true);
				startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
				finish();
				return;
			}

			// The spinner cannot be dismissed by the user; it is closed only in onPostExecute.
			dlgProgress = new ProgressDialog(PatientReport.this);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();
			dlgProgress.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... voids){
			service = new SoapService();
			// The stored flag, default 0, is passed to Utility.CheckConnection1 to choose the base
			// URL for this call.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag) + "GetPatientLabResult";
			String SOAP_ACTION = "http://tempuri.org/GetPatientLabResult";
			String METHOD_NAME = "GetPatientLabResult";

			SoapObject request1 = new SoapObject("http://tempuri.org/",
					METHOD_NAME);

			String MRI=KongunadHospitalApp.sharedPreferences.getString("MRI", "");

			// The dates are sent exactly as displayed, such as "05-Mar-2024", or as empty strings
			// when a field is unset.
			date_find_form=txtcal_from.getText().toString();
			date_find_to=txtcal_to.getText().toString();
			request1.addProperty("MRNo", MRI);
			request1.addProperty("IPDNo", "");
			request1.addProperty("FromDate", date_find_form);
			request1.addProperty("ToDate", date_find_to);
			request1.addProperty("ScreenName", "Reports");
			request1.addProperty("UserID",MRI);
			request1.addProperty("UserType", "Patient");
			System.out.println("Request-------->"+request1.toString());
			result = service.mobisoap("GetPatientLabResult",
					"http://tempuri.org/", URL, SOAP_ACTION, request1);
			System.out.println("result------------>"+result);
			// A reply that parses as a non-empty JSON array stores flag 1, so later calls pick the
			// base URL for that value.
			if (result != null) {
				JSONArray jarr = null;
				try {
					jarr = new JSONArray(result);
					if(jarr.length() > 0){
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag).commit();
					}
				} catch (JSONException e) {
					// Response was not JSON: switch to the alternate server and retry once
					flag = flag == 2 ? 1 : 2;
					// A stored 2 becomes 1, and a 0 or 1 becomes 2. The retried reply is returned
					// without being parsed here, so if it is still not JSON, onPostExecute's catch
					// shows the no-data state.
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					URL = Utility.CheckConnection1(flag)+ "GetPatientLabResult";
					result = service.mobisoap("GetPatientLabResult","http://tempuri.org/", URL, SOAP_ACTION, request1);
					e.printStackTrace();
				}
			}
			else
			{
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			}


			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
			System.out.println("result" + result);

			if (result != null) {
				try {
					this.jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						Status= jsonArray.getJSONObject(i).getString("Status").toString();
						if(Status.equalsIgnoreCase("Success"))
						{
							JSONArray arr = jsonArray.getJSONObject(i).getJSONArray("LabResult");
							// The clears sit inside the outer loop, so if several objects report
							// Success, the last one's rows are the ones shown.
							reportList.clear();
							set_report.clear();
							listTemp.clear();

							for (int y = 0; y < arr.length(); y++) {
								System.out.println("TYPE------------> : " + arr.getJSONObject(y).getString("TYPE").toString());

								System.out.println("LabNo------------> : " + arr.getJSONObject(y).getString("LabNo").toString());
								System.out.println("labObservation_ID------------> : " + arr.getJSONObject(y).getString("labObservation_ID").toString());
								System.out.println("Investigation_ID------------> : " + arr.getJSONObject(y).getString("Investigation_ID").toString());
								System.out.println("Transaction_ID------------> : " + arr.getJSONObject(y).getString("Transaction_ID").toString());
								System.out.println("ResultDate------------> : " + arr.getJSONObject(y).getString("ResultDate").toString());
								System.out.println("ApprovedDate------------> : " + arr.getJSONObject(y).getString("ApprovedDate").toString());
								System.out.println("ObservationName------------> : " + arr.getJSONObject(y).getString("ObservationName").toString());
								System.out.println("Resultvalue------------> : " + arr.getJSONObject(y).getString("Resultvalue").toString());
								System.out.println("DisplayReading------------> : " + arr.getJSONObject(y).getString("DisplayReading").toString());
								System.out.println("ReadingFormat------------> : " + arr.getJSONObject(y).getString("ReadingFormat").toString());
								System.out.println("PS_Dept------------> : " + arr.getJSONObject(y).getString("PS_Dept").toString());
								System.out.println("PS_Inves------------> : " + arr.getJSONObject(y).getString("PS_Inves").toString());
								System.out.println("PS_Obser------------> : " + arr.getJSONObject(y).getString("PS_Obser").toString());
								System.out.println("ReportType------------> : " + arr.getJSONObject(y).getString("ReportType").toString());
								System.out.println("InvestigationName------------> : " + arr.getJSONObject(y).getString("InvestigationName").toString());
								System.out.println("Test_ID------------> : " + arr.getJSONObject(y).getString("Test_ID").toString());
								System.out.println("Departmentname------------> : " + arr.getJSONObject(y).getString("Departmentname").toString());
								System.out.println("STATUS------------> : " + arr.getJSONObject(y).getString("STATUS").toString());

								// getString throws JSONException when a key is missing, including
								// "appro", which is read but not logged. That sends the whole
								// reply to the no-data catch below, and loadFliterReportID is not
								// called.
								String TYPE = arr.getJSONObject(y).getString("TYPE").toString();
								String LabNo = arr.getJSONObject(y).getString("LabNo").toString();
								String ObservationID = arr.getJSONObject(y).getString("labObservation_ID").toString();
								String Inv_id = arr.getJSONObject(y).getString("Investigation_ID").toString();
								String Trans_id = arr.getJSONObject(y).getString("Transaction_ID").toString();
								String Res_date = arr.getJSONObject(y).getString("ResultDate").toString();
								String Approv_date = arr.getJSONObject(y).getString("ApprovedDate").toString();
								String Obs_Name = arr.getJSONObject(y).getString("ObservationName").toString();
								String Res_Value = arr.getJSONObject(y).getString("Resultvalue").toString();
								String Dis_Reading = arr.getJSONObject(y).getString("DisplayReading").toString();
								String Reading_for = arr.getJSONObject(y).getString("ReadingFormat").toString();//unit
								String PS_Dept = arr.getJSONObject(y).getString("PS_Dept").toString();
								String PS_Inves = arr.getJSONObject(y).getString("PS_Inves").toString();
								String PS_Obser = arr.getJSONObject(y).getString("PS_Obser").toString();
								String ReportType = arr.getJSONObject(y).getString("ReportType").toString();
								String Inv_name = arr.getJSONObject(y).getString("InvestigationName").toString();
								String Test_ID = arr.getJSONObject(y).getString("Test_ID").toString();
								String Department = arr.getJSONObject(y).getString("Departmentname").toString();
								String STATUS = arr.getJSONObject(y).getString("STATUS").toString();
								String APPRO = arr.getJSONObject(y).getString("appro").toString();

								// The same preference value is written once per row; it marks
								// PatientReport as the source of the report.
								KongunadHospitalApp.editor.putString("Report", "PatientReport").commit();

								ld1 = new DataList();
								// Provisional serial number from the row's position in the reply;
								// loadFliterReportID renumbers after deduplication.
								ld1.setSno("" + (y + 1));
								ld1.setType(TYPE);
								ld1.setLab_no(LabNo);
								ld1.setLab_id(ObservationID);
								ld1.setInv_id(Inv_id);
								ld1.setTrans_id(Trans_id);
								ld1.setResult_date(Res_date);
								ld1.setApprov_date(Approv_date);
								ld1.setObs_name(Obs_Name);
								ld1.setResultvalue(Res_Value);
								ld1.setDis_reading(Dis_Reading);
								ld1.setReading_for(Reading_for);
								ld1.setPs_dep(PS_Dept);
								ld1.setPs_inv(PS_Inves);
								ld1.setPs_obs(PS_Obser);
								ld1.setReport_type(ReportType);
								ld1.setInv_name(Inv_name);
								ld1.setTest_id(Test_ID);
								ld1.setDepartment(Department);
								ld1.setStatus(STATUS);
								ld1.setAppro(APPRO);
								reportList.add(ld1);
							}
							lv.setVisibility(View.VISIBLE);
							findViewById(R.id.textView_nodata).setVisibility(View.GONE);
							System.out.println("@@ reportList" + reportList.size());
							// Builds the visible list from reportList; it must run after the
							// clears above, or set_report would still hold ids from the previous
							// fetch.
							loadFliterReportID();
						}
						else
						{
							Utility.showMyDialog(mContext, "There is no investigation done for you to show on the selected date.");
							lv.setVisibility(View.GONE);
							findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.textView_nodata)).setText("No Investigations Found");
						}
					}
				} catch (JSONException e) {
					// A malformed reply, a missing Status or a missing row field all end here,
					// with the list hidden and the no-data text shown.
					e.printStackTrace();
					Utility.showMyDialog(mContext, "There is no investigation done for you to show on the selected date.");
					lv.setVisibility(View.GONE);
					findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textView_nodata)).setText("No Investigations Found");
				} catch (NullPointerException e) {
					// Any NullPointerException raised while handling the reply is treated the same
					// way, with a shorter message.
					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Investigations Found...");
					lv.setVisibility(View.GONE);
					findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textView_nodata)).setText("No Investigations Found");
				}
			} else {
				// A null reply means the SOAP call returned nothing, so only the network message
				// is shown and the lists keep their previous contents.
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			}
		}
	}

	/**
	 * Copies rows from reportList into listTemp in order and skips any whose test id set_report
	 * has already seen. It then renumbers the kept rows and binds a new adapter. Example: test ids
	 * A, A, B give two rows, A numbered 1 and B numbered 2.
	 */
	public void loadFliterReportID(){
		// An empty reportList (a Success reply without results) empties the list shown and says so.
		if(reportList.size()>0)
		{
			// Keep only the first entry for each test id
			for(DataList de :  reportList) {
				System.out.println("Report ID----------->"+de.getTest_id());
				if(set_report.add(de.getTest_id())) {
					try{
						listTemp.add(de);
					}
					catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();

					}
				}
			}

			// Serial numbers are reassigned so the shown rows count 1..n without gaps left by
			// skipped duplicates.
			int ser_ = 0;
			for(DataList sp : listTemp) {
				ser_++;
				sp.setSno("" + ser_);
			}
			System.out.println("@@ listTemp"+listTemp.size());
			// A new adapter is bound on every rebuild; it wraps listTemp itself, so later changes
			// to that list show after a notify.
			adapter = new MyListBaseAdapter(mContext, listTemp);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv.setVisibility(View.VISIBLE);
			findViewById(R.id.textView_nodata).setVisibility(View.GONE);

		} else {
			// listTemp was already cleared by onPostExecute, so notifying the previous adapter
			// leaves it showing zero rows.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			lv.setVisibility(View.GONE);
			findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView_nodata)).setText("No Investigations Found");
		}
	}

	/**
	 * List adapter over the list passed in; the field holds that same list object, so changes made
	 * by the activity appear after notifyDataSetChanged.
	 */
	class MyListBaseAdapter extends BaseAdapter {
		private final ArrayList<DataList> itemDetailsrrayList;
		private final LayoutInflater l_Inflater;

		public MyListBaseAdapter(Context context,
								 ArrayList<DataList> results) {
			itemDetailsrrayList = results;
			l_Inflater = LayoutInflater.from(context);
		}

		/**
		 * Row count comes straight from the wrapped list, so it is zero after a clear.
		 */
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
		 * Reuses recycled rows through the ViewHolder kept in the view's tag, so findViewById runs
		 * only when a row is first inflated. Each row shows the serial number, investigation name,
		 * approved date and type. Even positions get the darker blue and odd positions the lighter
		 * one.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.report_listitem, null);
				holder = new ViewHolder();
				holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
				holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
				holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.vType = (TextView) convertView.findViewById(R.id.textViewType);
				holder.rowLayout = convertView.findViewById(R.id.rowLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
			holder.vName.setText(itemDetailsrrayList.get(position).getInv_name());
			holder.vTime.setText(itemDetailsrrayList.get(position).getApprov_date());
			holder.vType.setText(itemDetailsrrayList.get(position).getType());

			// The colour is set on every bind, not only on inflate, because a recycled row may
			// come from a position of the other parity.
			if ((position % 2) == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#268BCF"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#3299DB"));
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so getView can skip lookups when it reuses a row.
	 */
	static class ViewHolder {
		TextView vSno;
		TextView vName;
		TextView vTime;
		TextView vType;
		View rowLayout;
	}
}
