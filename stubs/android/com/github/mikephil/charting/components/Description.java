// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the chart's caption.
package com.github.mikephil.charting.components;

/**
 * The chart's caption. It is not drawn, so its settings are ignored.
 */
public class Description {

    public void setText(String text) {
    }

    public void setEnabled(boolean enabled) {
    }
}
