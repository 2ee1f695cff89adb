/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2.x API), which no registry serves:
 * only the members the test-analysis screens call, written from those callers. See README.md,
 * "Stand-ins".
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

/**
 * A line chart: the LineData it is given, drawn as points joined by lines over the x labels, with
 * the left axis' range and a tapped value reported to the listeners. No zoom or drag.
 */
public class LineChart extends View {
    private LineData data;
    /**
     * The legend is kept only for its settings: onDraw never draws it in this stub, while
     * MPAndroidChart draws the legend when it is enabled.
     */
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is never drawn in this stub, whereas MPAndroidChart draws it by default
     * alongside the left one.
     */
    private final YAxis axisRight = new YAxis();
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private Highlight[] highlighted;
    private String description = "";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private float extraLeftOffset, extraRightOffset;
    // Content area of the last draw, used to find the tapped value.
    private float contentLeft, contentRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.##");
    private final GestureDetector detector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                selectAt(e.getX());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) gestureListener.onChartLongPressed(e);
            }

            // A fling only reaches the listener here, with no scrolling of the chart.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    /** No grid background is drawn here. */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** This chart neither drags nor scales. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /** Extra space left of the content, in dp. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    /** Extra space right of the content, in dp. */
    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    /** Highlights the given values; null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public int getLowestVisibleXIndex() {
        return 0;
    }

    public int getHighestVisibleXIndex() {
        return data == null ? 0 : Math.max(0, data.getXValCount() - 1);
    }

    public float getXChartMin() {
        return 0f;
    }

    public float getXChartMax() {
        return data == null ? 0f : Math.max(0, data.getXValCount() - 1);
    }

    public float getYChartMin() {
        return data == null ? 0f : data.getYMin();
    }

    public float getYChartMax() {
        return data == null ? 0f : data.getYMax();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartTouchListener.ChartGesture.NONE;
            if (gestureListener != null) gestureListener.onChartGestureStart(event, lastGesture);
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    private float xPos(int xIndex) {
        int n = data.getXValCount();
        if (n <= 1) return (contentLeft + contentRight) / 2f;
        return contentLeft + xIndex * (contentRight - contentLeft) / (n - 1);
    }

    /** Selects the entry nearest to a tap at x, if it lies within half a label's spacing. */
    private void selectAt(float x) {
        Entry best = null;
        int bestSet = -1;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = Math.abs(xPos(e.getXIndex()) - x);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = s;
                }
            }
        }
        int n = data.getXValCount();
        float limit = n > 1 ? (contentRight - contentLeft) / (n - 1) / 2f : contentRight - contentLeft;
        if (best != null && bestDist <= limit) {
            Highlight h = new Highlight(best.getXIndex(), bestSet);
            highlightValues(new Highlight[]{h});
            if (selectionListener != null) selectionListener.onValueSelected(best, bestSet, h);
        } else {
            highlightValues(null);
            if (selectionListener != null) selectionListener.onNothingSelected();
        }
    }

    /**
     * Unlike MPAndroidChart, this onDraw draws no grid lines or legend and leaves out the right
     * axis, and it puts every value's label above its circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        if (data == null || data.getEntryCount() == 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + 14 * dp, paint);
            }
            return;
        }
        float yMin = data.getYMin(), yMax = data.getYMax();
        if (yMax == yMin) {
            yMin -= 1;
            yMax += 1;
        }
        // Room for the x labels below the content, turned by the label angle.
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float textH = paint.descent() - paint.ascent(), widest = 0;
        for (String label : data.getXVals()) widest = Math.max(widest, paint.measureText(label == null ? "" : label));
        float labelSpace = (float) (Math.abs(widest * Math.sin(angle)) + Math.abs(textH * Math.cos(angle)));
        float axisW = axisLeft.isEnabled() ? Math.max(paint.measureText(valueFormat.format(yMax)),
                paint.measureText(valueFormat.format(yMin))) + 6 * dp : 0;
        contentLeft = getPaddingLeft() + extraLeftOffset * dp + axisW;
        contentRight = getWidth() - getPaddingRight() - extraRightOffset * dp;
        float top = getPaddingTop() + 24 * dp;
        float bottom = getHeight() - getPaddingBottom() - labelSpace - 6 * dp;
        float yScale = (bottom - top) / (yMax - yMin);

        // Axes
        paint.setStrokeWidth(1 * dp);
        canvas.drawLine(contentLeft, bottom, contentRight, bottom, paint);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(contentLeft, top, contentLeft, bottom, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(valueFormat.format(yMax), contentLeft - 3 * dp, top + textH / 3, paint);
            canvas.drawText(valueFormat.format(yMin), contentLeft - 3 * dp, bottom, paint);
        }
        // X labels, every (labelsToSkip + 1)th
        for (int i = 0; i < data.getXValCount(); i += xAxis.getLabelsToSkip() + 1) {
            String label = data.getXVals().get(i);
            canvas.save();
            canvas.translate(xPos(i), bottom + 4 * dp);
            canvas.rotate(xAxis.getLabelRotationAngle());
            if (xAxis.getLabelRotationAngle() == 0f) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label == null ? "" : label, 0, -paint.ascent(), paint);
            } else {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label == null ? "" : label, 0, textH / 3, paint);
            }
            canvas.restore();
        }
        // Highlighted x positions
        if (highlighted != null) {
            paint.setColor(Color.rgb(255, 187, 115));
            for (Highlight h : highlighted) {
                if (h != null) canvas.drawLine(xPos(h.getXIndex()), top, xPos(h.getXIndex()), bottom, paint);
            }
        }
        // Lines, circles and values of each set
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(xPos(a.getXIndex()), bottom - (a.getVal() - yMin) * yScale,
                        xPos(b.getXIndex()), bottom - (b.getVal() - yMin) * yScale, paint);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(set.getValueTextSize() * dp);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xPos(e.getXIndex()), y = bottom - (e.getVal() - yMin) * yScale;
                float r = set.getCircleRadius() * dp;
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, r, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, r / 2f, paint);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(valueFormat.format(e.getVal()), x, y - r - 3 * dp, paint);
            }
        }
        if (description.length() > 0) {
            paint.setTextSize(10 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4 * dp, getHeight() - getPaddingBottom() - 4 * dp, paint);
        }
    }
}
