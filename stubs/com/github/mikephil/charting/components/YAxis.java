/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2.x API), which no registry serves:
 * only the members the test-analysis screens call, written from those callers. See README.md,
 * "Stand-ins".
 */
package com.github.mikephil.charting.components;

/** A value axis; a disabled axis draws no labels. Line settings are stored only. */
public class YAxis {
    private boolean enabled = true;
    private boolean drawZeroLine;
    private boolean drawLimitLinesBehindData;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** This stand-in holds no limit lines, so there is nothing to remove. */
    public void removeAllLimitLines() {
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }
}
