/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2.x API), which no registry serves:
 * only the members the test-analysis screens call, written from those callers. See README.md,
 * "Stand-ins".
 */
package com.github.mikephil.charting.components;

/** The chart's legend; its form is stored only (this stand-in draws no legend). */
public class Legend {
    /**
     * MPAndroidChart's LegendForm also has SQUARE and CIRCLE.
     */
    public enum LegendForm {
        LINE
    }

    private LegendForm form;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
