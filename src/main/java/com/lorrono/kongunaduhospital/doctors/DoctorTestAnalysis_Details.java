/*
 * Plots one investigation's results over time as a line chart. onCreate takes the investigation id
 * from the intent, and loadFliterData copies the matching records out of the static
 * DoctorTestAnalysis_List.reportList into fliter_date. setData then turns that list into date
 * labels on the x axis and numeric points on the y axis, index by index, before the legend, axis
 * and touch settings are applied and invalidate redraws. The chart callbacks only log, except that
 * a finished gesture other than a single tap clears the highlight. Back returns to
 * DoctorTestAnalysis_List, and the menu and notification icons leave by starting another activity
 * and finishing this one.
 */
package com.lorrono.kongunaduhospital.doctors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrono.kongunaduhospital.AboutUsActivity;
import com.lorrono.kongunaduhospital.DoctorHomeActivity;
import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
import com.lorrono.kongunaduhospital.patient.CallUs;
import com.lorrono.kongunaduhospital.patient.ClickUserName;
import com.lorrono.kongunaduhospital.patient.NetUtil;
import com.lorrono.kongunaduhospital.patient.Notification_List;
import com.lorrono.kongunaduhospital.patient.PatientHomePage;
import com.lorrono.kongunaduhospital.patient.PatientReachus;
import com.lorrono.kongunaduhospital.utils.TestAnalysisDetails;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

public class DoctorTestAnalysis_Details extends AppCompatActivity implements OnChartGestureListener, OnChartValueSelectedListener {
 private LineChart mChart;
  NetUtil netutil;
  /**
   * Records for the one investigation on screen, kept in reportList order; both axes are read from
   * it, so labels and values share positions.
   */
  ArrayList<TestAnalysisDetails> fliter_date;
  /**
   * Read from the "Investigation_ID" extra; if the extra is absent the id is null, and since
   * equalsIgnoreCase(null) is false, no record matches.
   */
  String investigation_id = "";
  Activity activity;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_testanalysis);

    fliter_date = new ArrayList<TestAnalysisDetails>();
    activity = this;
    // Sends the back gesture to the onBackPressed override at the end of the class.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        activity.onBackPressed();
      }
    });
   TextView headTitle = ((TextView) findViewById(R.id.textHeaderTitle));
   // The title comes from the "Investigation_Name" extra that arrives with the id.
   headTitle.setText(getIntent().getStringExtra("Investigation_Name"));

   String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
   TextView textViewTitle = (TextView) findViewById(R.id.textHeaderName);
   textViewTitle.setText(username);
    new ClickUserName(this);
    netutil = new NetUtil(this);


    mChart = findViewById(R.id.linechart);
    mChart.setOnChartGestureListener(this);
    mChart.setOnChartValueSelectedListener(this);
    mChart.setDrawGridBackground(false);

    investigation_id = getIntent().getStringExtra("Investigation_ID");
    // Must run before setData, which reads fliter_date.
    loadFliterData(investigation_id);


   // Data is set before the axis settings below, and the invalidate at the end redraws the chart
   // with both.
   setData();

   Legend l = mChart.getLegend();
   l.setForm(Legend.LegendForm.LINE);

    mChart.setDescription("");

    mChart.setNoDataTextDescription("You need to provide data for the chart.");

    // enable touch gestures
    mChart.setTouchEnabled(true);
    mChart.setDragEnabled(true);
    mChart.setScaleEnabled(true);


    XAxis xl = mChart.getXAxis();
    xl.setPosition(XAxis.XAxisPosition.BOTTOM);
   // 0 skips no label, so every approved date is drawn; the -90 rotation stands each date string
   // vertically.
   xl.setLabelsToSkip(0);
    xl.setLabelRotationAngle(-90);


    YAxis leftAxis = mChart.getAxisLeft();
    leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
    leftAxis.setDrawZeroLine(false);

    // limit lines are drawn behind data (and not on top)
    leftAxis.setDrawLimitLinesBehindData(true);

    // Only the left axis shows values.
    mChart.getAxisRight().setEnabled(false);

    // dont forget to refresh the drawing
    mChart.invalidate();

  }


  public void myClickHandler(View view)
  {
    switch (view.getId()) {

      case R.id.img_menuicon:
        PopupMenu popup=new PopupMenu(this,view);
        popup.getMenuInflater().inflate(R.menu.menu_optionmenu,popup.getMenu());

        // These five items are removed for every login status, not only for doctors.
        popup.getMenu().removeItem(R.id.item_bill);
        popup.getMenu().removeItem(R.id.item_myprofile);
        popup.getMenu().removeItem(R.id.item_log_out);
        popup.getMenu().removeItem(R.id.item_switch_profile);
        popup.getMenu().removeItem(R.id.item_feedback);



         popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(final MenuItem item) {

            if(item.getTitle().toString().equalsIgnoreCase("HOME"))
            {
              // HOME depends on who is signed in: "Doctor" and "Patient" go to their own home
              // screens, and any other status leaves the user here with the menu closed.
              String LoginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

              if(LoginStatus.equalsIgnoreCase("Doctor"))
              {

                Intent intent=new Intent(DoctorTestAnalysis_Details.this, DoctorHomeActivity.class);
                startActivity(intent);
                finish();

              }
              else if(LoginStatus.equalsIgnoreCase("Patient"))
              {
                Intent intent=new Intent(DoctorTestAnalysis_Details.this, PatientHomePage.class);
                startActivity(intent);
                finish();

              }

            }
            else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
            {
              Intent intent=new Intent(DoctorTestAnalysis_Details.this, AboutUsActivity.class);
              startActivity(intent);
              finish();
            }
            else if(item.getTitle().toString().equalsIgnoreCase("REACH US"))
            {
              Intent intent=new Intent(DoctorTestAnalysis_Details.this, PatientReachus.class);
              startActivity(intent);
              finish();
            }
             else if(item.getTitle().toString().equalsIgnoreCase("HELP"))
             {
               // HELP stays on this screen; each other matched item finishes it.
               KongunadHospitalApp.youTubeLoading(activity);
             }
            else if(item.getTitle().toString().equalsIgnoreCase("CALL US"))
            {
              Intent intent=new Intent(DoctorTestAnalysis_Details.this, CallUs.class);
              startActivity(intent);
              finish();
            }

            // Returning false reports the click as not consumed.
            return false;
          }
        });
        popup.show();
        break;

      // The notification icon opens Notification_List and closes this screen.
      case R.id.img_notification:
        Intent intent1 = new Intent(this, Notification_List.class);
        startActivity(intent1);
        finish();
        break;


    }
  }

  /**
   * Matches the investigation id ignoring case; if reportList is empty or nothing matches,
   * fliter_date stays empty and the chart gets no points.
   */
  public void loadFliterData(String inv_id)
  {
    if(DoctorTestAnalysis_List.reportList.size()>0) {
      for (TestAnalysisDetails details : DoctorTestAnalysis_List.reportList) {
        if (details.getInvestigation_ID().equalsIgnoreCase(inv_id)) {
          fliter_date.add(details);
        }
      }
    }
  }

  /**
   * Builds one x label per record from its approved date, e.g. three records give three labels at
   * positions 0, 1 and 2.
   */
  private ArrayList<String> setXAxisValues(){
    ArrayList<String> xVals = new ArrayList<String>();
    System.out.println("@@ fliter_date : "+fliter_date.size());
    for (int i = 0; i < fliter_date.size(); i++) {
      System.out.println("$$ Date : "+fliter_date.get(i).getApprovedDate());
      // The chart is shown and the no-data text hidden once per record; with no records neither
      // view is touched, so both keep the visibility set in the layout.
      mChart.setVisibility(View.VISIBLE);
      TextView nodata_tv=(TextView)findViewById(R.id.textView_nodata);
      nodata_tv.setVisibility(View.GONE);
      xVals.add(fliter_date.get(i).getApprovedDate());
    }

    return xVals;
  }

  private ArrayList<Entry> setYAxisValues(){
    ArrayList<Entry> yVals = new ArrayList<Entry>();
    for(int i = 0 ;i<fliter_date.size();i++){
      mChart.setVisibility(View.VISIBLE);
      System.out.println("$$ Date : "+fliter_date.get(i).getResultvalue());
      TextView nodata_tv=(TextView)findViewById(R.id.textView_nodata);
      nodata_tv.setVisibility(View.GONE);
      // The index i ties each value to the date label at the same position, for example value
      // "5.4" at i=2 plotting 5.4 above the third date. The list keeps only results that
      // DoctorTestAnalysis_List.CheckType read as numbers, as they came, so each one parses here.
      yVals.add(new Entry(Float.parseFloat(fliter_date.get(i).getResultvalue()), i));
    }
    return yVals;
  }

  /**
   * Labels and entries come from the same list, so their counts match and entry index i points at
   * xVals.get(i).
   */
  private void setData() {
    ArrayList<String> xVals = setXAxisValues();
    ArrayList<Entry> yVals = setYAxisValues();

    // create a dataset and give it a type
    LineDataSet set1 = new LineDataSet(yVals, "");

    // The fill under the line is drawn only because setDrawFilled(true) is set below.
    set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_red));
    set1.setColor(Color.RED);
    set1.setCircleColor(Color.BLUE);

    set1.setCircleColorHole(Color.BLUE);


    set1.setLineWidth(3f);
    set1.setCircleRadius(5f);
    set1.setDrawCircleHole(true);
    set1.setValueTextSize(10f);
    set1.setDrawFilled(true);




    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
    dataSets.add(set1); // add the datasets

    // create a data object with the datasets
    LineData data = new LineData(xVals, dataSets);

    // set data
    mChart.setData(data);
    // Adds 40 to both the left and the right offsets, widening the margins around the plot area.
    mChart.setExtraLeftOffset(40f);
    mChart.setExtraRightOffset(40f);
  }

  // Chart gesture and value selection callbacks

  @Override
  public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
          lastPerformedGesture) {
    Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
  }

  @Override
  public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture
          lastPerformedGesture) {
    Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

    // un-highlight values after the gesture is finished and no single-tap
    if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
      mChart.highlightValues(null);
  }

  @Override
  public void onChartLongPressed(MotionEvent me) {
    Log.i("LongPress", "Chart longpressed.");
  }

  @Override
  public void onChartDoubleTapped(MotionEvent me) {
    Log.i("DoubleTap", "Chart double-tapped.");
  }

  @Override
  public void onChartSingleTapped(MotionEvent me) {
    Log.i("SingleTap", "Chart single-tapped.");
  }

  @Override
  public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
  }

  @Override
  public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
  }

  @Override
  public void onChartTranslate(MotionEvent me, float dX, float dY) {
    Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
  }

  @Override
  public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    Log.i("Entry selected", e.toString());
    // Logs which x indices are visible and the full data range; after a zoom the low/high pair
    // narrows while the min/max values stay the same.
    Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleXIndex() + ", high: " + mChart.getHighestVisibleXIndex());
    Log.i("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
  }

  @Override
  public void onNothingSelected() {
    Log.i("Nothing selected", "Nothing selected.");
  }



  /**
   * Back starts DoctorTestAnalysis_List and closes this screen; the back callback registered in
   * onCreate also ends up here.
   */
  @Override
  public void onBackPressed() {
   startActivity(new Intent(this, DoctorTestAnalysis_List.class));
   finish();
  }
}
