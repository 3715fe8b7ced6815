// Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting.data): the common part of the data sets.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entries with the colours they are drawn in; the colours repeat when
 * there are fewer than entries.
 */
public class DataSet<E extends Entry> {

    private final List<E> entries;
    private List<Integer> colors = new ArrayList<>();

    /** The label is not drawn: the legend is not. */
    public DataSet(List<E> entries, String label) {
        this.entries = entries;
        // The default here is dark grey; the library's default is light blue.
        colors.add(Color.DKGRAY);
    }

    public List<E> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Values are not written on the chart, so this is ignored. */
    public void setValueTextSize(float size) {
    }

    /** Values are not written on the chart, so this is ignored. */
    public void setDrawValues(boolean enabled) {
    }
}
