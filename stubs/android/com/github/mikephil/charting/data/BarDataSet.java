// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data): the bars of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bars, each drawn in its colour.
 */
public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
