// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components): the x axis of a chart.
package com.github.mikephil.charting.components;

/**
 * The x axis of a chart.
 */
public class XAxis extends AxisBase {
}
