// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): an axis of a chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis. Axes are not drawn, so its settings are ignored.
 */
public class AxisBase {

    public void setValueFormatter(ValueFormatter valueFormatter) {
    }
}
