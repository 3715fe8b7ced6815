// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data): the data of a pie chart.
package com.github.mikephil.charting.data;

import java.util.Collections;

/**
 * The one slice set of a pie chart.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
