// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets): what a line chart reads of a line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A line as the line chart draws it: its points, colour and width.
 */
public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor(int index);

    float getLineWidth();
}
