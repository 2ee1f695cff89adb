/*
 * Charts the results of one investigation as a red filled line, with one point per approved date.
 * onCreate reads the Investigation_ID extra and copies the matching rows from the static
 * reportList that PatientTestAnalysis_List filled. setData then turns those rows into x labels and
 * y entries, and only after that are the legend and axes styled. The list screen must therefore
 * have loaded reportList earlier in the same process. Apart from clearing highlights after a
 * gesture, the chart callbacks only log, and back reopens the list screen and finishes this one.
 */
package com.lorrono.kongunaduhospital.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrono.kongunaduhospital.KongunadHospitalApp;
import com.lorrono.kongunaduhospital.R;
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

public class PatientTestAnalysis_Details extends AppCompatActivity implements

        OnChartGestureListener, OnChartValueSelectedListener

{


    private LineChart mChart;
    Activity mActivity;
    ImageView option;
    NetUtil netutil;
    String investigation_id = "";
    /**
     * Rows of reportList whose Investigation_ID equals the extra, ignoring case, kept in
     * reportList order. Index i here is both x label i and chart entry i.
     */
    ArrayList<TestAnalysisDetails> fliter_date;




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testanalysis);

        // Created before loadFliterData, which only appends to it.
        fliter_date =new ArrayList<TestAnalysisDetails>();


        mActivity = this;

        ((TextView) findViewById(R.id.textHeaderTitle)).setText(getIntent().getStringExtra("Investigation_Name"));

        String username = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderName)).setText(username);
        ClickUserName click=new ClickUserName(this);

        netutil=new NetUtil(this);



        // Enabled from the start, so a system back press runs the onBackPressed override below
        // rather than the default finish.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {

                mActivity.onBackPressed();

            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);



        option = (ImageView) findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KongunadHospitalApp.appContext.optionmenu(PatientTestAnalysis_Details.this, option);

            }
        });


        mChart = (LineChart) findViewById(R.id.linechart);
        // The chart reports gestures and value selections to this activity's callbacks.
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);


        Intent i = getIntent();
        // If the extra is absent this is null, and equalsIgnoreCase(null) returns false, so no row
        // matches and the chart gets no entries.
        investigation_id = i.getStringExtra("Investigation_ID");
        // Must run before setData, because setData reads fliter_date to build the labels and
        // entries.
        loadFliterData(investigation_id);


        setData();

         // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);


        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 0 means no label is skipped, so every approved date is drawn. The -90 degree rotation
        // stands the dates upright so they fit side by side.
        xAxis.setLabelsToSkip(0);

        xAxis.setLabelRotationAngle(-90f);

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.removeAllLimitLines();
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawLimitLinesBehindData(true);



        YAxis rightAxis = mChart.getAxisRight();

        // Only the left axis shows a scale.
        rightAxis.setEnabled(false);



        // Redraws so the data and axis settings made above take effect.
        mChart.invalidate();


    }



    public void loadFliterData(String inv_id)
    {

        // Requires PatientTestAnalysis_List.onCreate to have assigned the static reportList.
        // Before that it is null and this line throws.
        if(PatientTestAnalysis_List.reportList.size()>0)
        {
            for(TestAnalysisDetails item:PatientTestAnalysis_List.reportList)
            {

                if(item.getInvestigation_ID().equalsIgnoreCase(inv_id))
                {
                    fliter_date.add(item);
                }

            }


        }

    }


    /**
     * Label i is row i's approved date exactly as the server sent it. When there is at least one
     * row, the chart is shown and the no-data text is hidden. With no rows, neither view is
     * touched and an empty list is returned.
     */
    private ArrayList<String> setXAxisValues()
    {
        ArrayList<String> xVals = new ArrayList<String>();
        TextView textView_nodata;
        System.out.println("@@ fliter_date : "+fliter_date.size());
        for (int i = 0; i < fliter_date.size(); i++)
        {
            System.out.println("$$ Date : "+fliter_date.get(i).getApprovedDate());
            textView_nodata=(TextView)findViewById(R.id.textView_nodata);
            mChart.setVisibility(View.VISIBLE);
            textView_nodata.setVisibility(View.GONE);
            xVals.add(fliter_date.get(i).getApprovedDate());
        }

        return xVals;
    }





    /**
     * Builds one entry per row, with x index i pointing at label i. Resultvalue was reduced to
     * digits, dots, signs and exponent marks by the list screen, e.g. " 12.5" is stored as "12.5"
     * and charted as 12.5f, "-0.5" as -0.5f.
     */
    private ArrayList<Entry> setYAxisValues()
    {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        TextView textView_nodata;
        for ( int i = 0; i < fliter_date.size(); i++)
        {

            textView_nodata=(TextView)findViewById(R.id.textView_nodata);
            mChart.setVisibility(View.VISIBLE);
            System.out.println("$$ Date : "+fliter_date.get(i).getResultvalue());
            textView_nodata.setVisibility(View.GONE);
            yVals.add(new Entry(Float.parseFloat(fliter_date.get(i).getResultvalue()), i));
        }

        return yVals;
    }
    /**
     * Both helpers walk fliter_date in the same order, so label i lines up with the entry at x
     * index i. For example, two rows give labels [d0, d1] and entries at x 0 and 1.
     */
    private void setData()
    {
        ArrayList<String> xVals = setXAxisValues();
        ArrayList<Entry> yVals = setYAxisValues();

        LineDataSet set1;


        // create a dataset and give it a type
        set1 = new LineDataSet(yVals, "");

         // The drawable is used as the area under the line because setDrawFilled(true) is set
         // below.
         set1.setFillDrawable(ContextCompat.getDrawable(this,R.drawable.fade_red));

        set1.setColor(Color.RED);
        set1.setCircleColor(Color.BLUE);
        // The hole is given the same blue as the circle, so each point is drawn as a solid dot.
        set1.setCircleColorHole(Color.BLUE);

        set1.setLineWidth(3f);
        set1.setCircleRadius(5f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals,dataSets);

        // set data
        mChart.setData(data);

        // Adds 40 to the left and right offsets, giving room at the edges for the first and last
        // rotated dates.
        mChart.setExtraLeftOffset(40);
        mChart.setExtraRightOffset(40);

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
    {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
    {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
        {
            mChart.highlightValues(null);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me)
    {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me)
    {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me)
    {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY)
    {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY)
    {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY)
    {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
    {
        Log.i("Entry selected", e.toString());
        // Logs the visible x index range and the chart's axis bounds for the selected point.
        Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleXIndex() + ", high: " + mChart.getHighestVisibleXIndex());
        Log.i("MIN MAX","xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
    }

    @Override
    public void onNothingSelected()
    {
        Log.i("Nothing selected", "Nothing selected.");
    }


    @Override
    public void onBackPressed()
    {
        // Reopens the list screen, which starts a fresh request in its onCreate, then finishes
        // this screen.
        startActivity(new Intent(this, PatientTestAnalysis_List.class));

        finish();


    }

}
