// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting.data): the data sets a chart is given.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data sets of one chart.
 */
public class ChartData<T> {

    private final List<T> data_sets;

    public ChartData(List<T> dataSets) {
        data_sets = dataSets;
    }

    public List<T> getDataSets() {
        return data_sets;
    }
}
