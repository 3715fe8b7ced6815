// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the chart's legend.
package com.github.mikephil.charting.components;

/**
 * The chart's legend. It is not drawn, so its settings are ignored.
 */
public class Legend {

    /** The shape drawn beside each legend label. */
    public enum LegendForm {
        LINE
    }

    public void setForm(LegendForm form) {
    }
}
