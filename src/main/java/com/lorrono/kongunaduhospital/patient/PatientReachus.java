/*
 * Shows a contact screen with three location pictures. Tapping a picture hands its coordinates and
 * label to the Google Maps app, or to a web map when that app cannot take the intent. The header
 * shows the stored user name. Back navigation and the popup menu both read the stored LoginStatus
 * to choose between the doctor and patient home screens. The menu also offers profile switching: a
 * saved JSON list of logins fills a spinner in a full-screen dialog, and picking any entry but the
 * placeholder starts a login for that MR number. Screens share state here only through the
 * application's shared preferences and editor.
 */
package com.lorrono.kongunaduhospital.patient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.SoapService;
import com.lorrono.kongunaduhospital.utils.DataList;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * onCreate must run first, because the click listeners and onBackPressed use the views it looks
 * up, including mapLayout.
 */
public class PatientReachus extends AppCompatActivity {
    public Context mContext;
    Activity mActivity;
    MapFragment mapFragment;
    double selectedLat;
    double selectedLng;
    ImageView hospitalImage,kidneyCentreImage,mriCentreImage,img;
    String location_name;
    /**
     * Container whose visibility decides what back does: while it is visible, back hides it and
     * reopens this screen instead of leaving for a home page.
     */
    RelativeLayout mapLayout;
    LinearLayout layout1,l1,l2,l3;
    public String URL1 = "";
    public SoapService service;
    ProgressDialog dlgProgress;
    ImageView option;
    SharedPreferences sharedPreferences;
    public String str_mr_no;
    public CustomListAdapterDate adapter_;
    /**
     * flag_k holds the spinner position of the current MR number. A value above zero tells the
     * spinner listener to ignore the next selection event, which comes from setSelection rather
     * than from the user. It keeps its value between menu openings.
     */
    public int flag_,flag_k;
    /**
     * Logins decoded from the saved "loginlist" JSON; it is replaced with a freshly decoded list
     * on every switch-profile request.
     */
    public ArrayList<DataList>shared_arrayList_=new ArrayList<>();
    /**
     * Spinner rows: a placeholder at position 0 followed by the saved logins, so a spinner
     * position is also an index into this list.
     */
    public ArrayList<DataList>arrayList_=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_us);
        mContext = this;
        mActivity = this;

        // Routes system back to this class's own onBackPressed. That method never calls the
        // superclass, so back does not simply finish the activity; it navigates as that method
        // decides.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mActivity.onBackPressed();
            }
        });

        hospitalImage = (ImageView) findViewById(R.id.imageView_one);
        kidneyCentreImage = (ImageView) findViewById(R.id.imageView_two);
        mriCentreImage = (ImageView) findViewById(R.id.imageView_three);
        img = (ImageView) findViewById(R.id.imageView_main);

        mapLayout = (RelativeLayout)findViewById(R.id.map_layout);
        layout1 = (LinearLayout) findViewById(R.id.imageviewLayout);
        l1 = (LinearLayout)findViewById(R.id.layout_one);
        l2 = (LinearLayout)findViewById(R.id.layout_two);
        l3 = (LinearLayout)findViewById(R.id.layout_three);


        TextView header_text = (TextView) findViewById(R.id.textHeaderTitle);
        header_text.setText("Reach Us");

            // Both branches show the same stored UNAME value, so the header reads the same for
            // doctors and patients.
            if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").
                equalsIgnoreCase("Doctor")){
            String patient_text = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            TextView patientname_text = (TextView) findViewById(R.id.textHeaderName);
            patientname_text.setText(patient_text);
        }
        else {
            String patient_text = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            TextView patientname_text = (TextView) findViewById(R.id.textHeaderName);
            patientname_text.setText(patient_text);
        }

        // The map fragment is looked up once here; initilizeMap needs this field set before it
        // asks for the map.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Constructed for its effect on this activity; the instance is not kept.
        new ClickUserName(this);


        // Each picture opens a fixed coordinate pair with its own label in an external map.
        hospitalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapDetails(11.018046,76.960542,"Kongunad Hospital");
            }
        });


        kidneyCentreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapDetails(11.018847,76.962260,"Kongunad Kidney Centre");
            }
        });

        mriCentreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapDetails(11.019654,76.960299,"Kongunad MRI Centre");
            }
        });
    }

    /**
     * Builds a turn-by-turn navigation URI: destination 10.5, 77.25 becomes
     * "google.navigation:q=10.5,77.25&mode=d", where mode d asks for driving. Setting the package
     * limits the intent to the Google Maps app, so the catch runs when that app is absent and
     * opens the directions page in a browser instead.
     */
    private void openDirectionInGoogleMaps(double destLat, double destLng) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + destLat + "," + destLng + "&mode=d");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            // If Google Maps app is not installed, open in browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + destLat + "," + destLng));
            startActivity(browserIntent);
        }
    }

    /**
     * Drops a labelled pin rather than starting navigation. Coordinates 10.5, 77.25 with label
     * "Main Gate" give "geo:10.5,77.25?q=10.5,77.25(Main%20Gate)"; encoding the label stops spaces
     * and brackets from breaking the query. The browser fallback searches by coordinates only, so
     * the label is lost there.
     */
    private void openMapDetails(double latitude, double longitude, String label) {
        String uriBegin = "geo:" + latitude + "," + longitude;
        String query = latitude + "," + longitude + "(" + Uri.encode(label) + ")";
        String uriString = uriBegin + "?q=" + query;
        Uri uri = Uri.parse(uriString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        mapIntent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            // If Google Maps app is not installed, open in browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/search/?api=1&query=" + latitude + "," + longitude));
            startActivity(browserIntent);
        }
    }

    /**
     * Has three outcomes: hide the map and restart this screen, go to the doctor home, or go to
     * the patient home. If LoginStatus is neither role and the map is hidden, nothing happens and
     * the user stays on this screen.
     */
    @Override
    public void onBackPressed() {
        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");

        if (mapLayout.getVisibility() == View.VISIBLE) {
            mapLayout.setVisibility(View.GONE);
            // Starting a fresh copy of this activity and finishing the current one resets every
            // view to its layout defaults.
            startActivity(new Intent(PatientReachus.this, PatientReachus.class));
            finish();
        }
        else if (login_status.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(PatientReachus.this, DoctorHomeActivity.class));
            finish();
        } else if (login_status.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(PatientReachus.this, PatientHomePage.class));
            finish();
        }
    }

    /**
     * Handler for the menu icon, set from the layout; any other view id is ignored.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.img_menuicon) {
                PopupMenu popup = new PopupMenu(this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                // Doctors get a shorter menu, so the removed items can never reach the title
                // checks below for them.
                if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus","").equalsIgnoreCase("Doctor")){
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                    popup.getMenu().removeItem(R.id.item_log_out);
                    popup.getMenu().removeItem(R.id.item_switch_profile);
                    popup.getMenu().removeItem(R.id.item_feedback);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their visible title, not by id, so renaming a menu
                        // title in resources changes which branch runs. Only the ABOUT US check
                        // trims the title, and LOGOUT is matched by a case-sensitive substring.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(PatientReachus.this, DoctorHomeActivity.class));
                                finish();
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(PatientReachus.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(PatientReachus.this, AboutUsActivity.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(PatientReachus.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("FEEDBACK")) {
                            mActivity.startActivity(new Intent(mActivity, Feedback.class));
                            mActivity.finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("SWITCH PROFILE")) {
                            // Both lists are cleared so that repeated openings do not stack a
                            // second placeholder or duplicate logins.
                            arrayList_.clear();
                            shared_arrayList_.clear();
                            Gson gson = new Gson();
                            // A missing key falls back to "[]", which decodes to an empty list and
                            // skips the dialog entirely.
                            String obj_data = KongunadHospitalApp.sharedPreferences.getString("loginlist", "[]");
                            Type type = new TypeToken<ArrayList<DataList>>() {
                            }.getType();
                            shared_arrayList_ = gson.fromJson(obj_data, type);
                            if (shared_arrayList_.size() != 0) {
                                if (shared_arrayList_.size() > 0) {
                                    System.out.println("@@ shared_arrayList size" + shared_arrayList_);
                                    // Full-screen dialog that back and outside touches cannot
                                    // dismiss; only Close or Submit leaves it.
                                    final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    dialog.setContentView(R.layout.sidemenu_switch_profile);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_pro_mrno);
                                    Button submit_btn = (Button) dialog.findViewById(R.id.btnSubmit);
                                    String mrno = KongunadHospitalApp.sharedPreferences.getString("MRNo", "");
                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                                            // Position 0 is the placeholder, so selecting it never
                                            // triggers a login.
                                            if (i > 0) {
                                                // Example: logins A and B are saved and MRNo equals
                                                // B's PID, so flag_k is 2. setSelection(2) is
                                                // reported here with i = 2, flag_k is reset to 0 and
                                                // no login happens. A later user pick of A arrives
                                                // with i = 1 and logs in with A's PID.
                                                if (flag_k > 0) {
                                                    flag_k = 0;
                                                } else {
                                                    // The adapter's getItem returns null, so the PID is
                                                    // read from arrayList_ by position instead.
                                                    str_mr_no = arrayList_.get(i).getLogin_PID();
                                                    KongunadHospitalApp.doLoginPatientMrNo(mActivity, str_mr_no);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                    DataList obj = new DataList();
                                    obj.setLogin_PID("Select a MR.No");
                                    obj.setLogin_patient_name("Name");
                                    arrayList_.add(obj);
                                    arrayList_.addAll(shared_arrayList_);
                                    System.out.println("@@ arrayList size" + arrayList_.size());
                                    // Finds the row of the current MR number and stops at the
                                    // first match. With no match, flag_k keeps whatever value it
                                    // already had, which is 0 on first use.
                                    for (int i = 0; i < arrayList_.size(); i++) {
                                        if (arrayList_.get(i).getLogin_PID().equalsIgnoreCase(mrno)) {
                                            System.out.println("@@ Enter" + arrayList_.get(i).getLogin_PID());
                                            System.out.println("@@ Enter1" + mrno);
                                            flag_k = i;
                                            break;
                                        }
                                    }

                                    System.out.println("@@ flag_k" + flag_k);

                                    // Built with the application context over arrayList_ itself,
                                    // so later changes to arrayList_ are what the adapter shows.
                                    adapter_ = new CustomListAdapterDate(getApplicationContext(), arrayList_);
                                    spinner.setAdapter(adapter_);
                                    spinner.setSelection(flag_k);
                                    submit_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Clearing the task makes the patient home the only
                                            // screen; the dialog is dismissed and this activity
                                            // finished afterwards.
                                            mActivity.startActivity(new Intent(mActivity, PatientHomePage.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            dialog.dismiss();
                                            mActivity.finish();
                                        }
                                    });
                                    Button closeButton = (Button) dialog.findViewById(R.id.btnClose);
                                    closeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });

                                    dialog.show();

                                }
                            }

                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(PatientReachus.this, PatientReachus.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(PatientReachus.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            // Cancelable confirmation; only Ok goes on to clear stored data.
                            AlertDialog.Builder alertDialog;
                            alertDialog = new AlertDialog.Builder(PatientReachus.this);
                            alertDialog.setCancelable(true);
                            alertDialog.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            alertDialog.setTitle("KONGUNAD HOSPITALS");

                            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            alertDialog.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Clearing removes every stored value, including
                                            // LoginStatus and the saved login list, and is
                                            // committed before the login page opens.
                                            KongunadHospitalApp.editor.clear().commit();
                                            mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                            mActivity.finish();
                                        }
                                    });
                            alertDialog.show();
                        }

                        // Returns false for every item, whether a branch handled it or not.
                        return false;
                    }


                });
                popup.show();
        }
    }


    /**
     * Dials through ACTION_DIAL with a tel: URI, for example "tel:12345". When CALL_PHONE is not
     * granted it returns without any message; the toast appears only when no app can take the dial
     * intent.
     */
    protected void makeCall(String mobileno) {
        Log.i("Make call", "");

        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mobileno));
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the map asynchronously; the callback runs once the map is ready and uses the
     * captured coordinates.
     */
    private void initilizeMap(final double selectedLat, final double selectedLng, final String location) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                System.out.println("@@ selectedLat : " + selectedLat);
                System.out.println("@@ selectedLng : " + selectedLng);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setScrollGesturesEnabled(true);
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                LatLng latLng = new LatLng(selectedLat, selectedLng);
                // The 2-second animated zoom is followed at once by an instant move to the point
                // at the same zoom level 16.
                float zoomLevel = (float) 16.0;
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 2000, null);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));

                // MarkerOptions keeps the last title set on it, so the marker shows location_name.
                googleMap.addMarker(new MarkerOptions().position(new LatLng(selectedLat, selectedLng))
                        .title(getIntent().getStringExtra("Location"))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon))
                        .title(location_name));

            }
        });
    }

    /**
     * Spinner adapter over login entries, with each row showing "PID - name"; the placeholder row
     * reads "Select a MR.No - Name".
     */
    public class CustomListAdapterDate extends BaseAdapter {

        Context context;

        LayoutInflater inflter;

        ArrayList<DataList> arrayList;

        public CustomListAdapterDate(Context applicationContext, ArrayList<DataList> arrayList) {
            this.context = applicationContext;
            this.arrayList = arrayList;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * Returns null for every position and 0 as every id, so callers must index the backing
         * list themselves.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and does not reuse the recycled view passed in.
            view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);

            TextView name = (TextView) view.findViewById(R.id.textView_pro_mrnolist);
            name.setText(arrayList.get(i).getLogin_PID() + " - " + arrayList.get(i).getLogin_patient_name());

            return view;

        }
    }
}
