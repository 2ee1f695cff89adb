/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2.x API), which no registry serves:
 * only the members the test-analysis screens call, written from those callers. See README.md,
 * "Stand-ins".
 */
package com.github.mikephil.charting.data;

/** One value of a data set, at the x index of its label. */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        // The text differs from the format of MPAndroidChart's Entry.toString.
        return "value " + val + " at x " + xIndex;
    }
}
