/*
 * Touch events reach the optional detector first and then WebView itself. The detector's answer is
 * ignored, so no gesture ever stops the page from seeing the touch.
 */
package com.lorrono.kongunaduhospital.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that also hands every touch to a GestureDetector (the report screens use it for
 * left/right flings), while the web view keeps its own scrolling and zoom.
 */
public class CustomWebView extends WebView {
    /**
     * Stays null until setGestureDetector is called, and onTouchEvent checks for that, so without
     * a detector the view behaves as a plain WebView.
     */
    private GestureDetector gestureDetector;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
