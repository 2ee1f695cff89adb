/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2.x API), which no registry serves:
 * only the members the test-analysis screens call, written from those callers. See README.md,
 * "Stand-ins".
 */
package com.github.mikephil.charting.components;

/** The x axis: where its labels go, how many to skip between drawn ones, and their angle. */
public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int labelsToSkip;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
