// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data): the data of a bar chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * The bar sets of a bar chart.
 */
public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
