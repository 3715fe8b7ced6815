// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): the points of one line.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Points joined by a line in the set's first colour and line width; the other styling is ignored.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private float line_width = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public float getLineWidth() {
        return line_width;
    }

    public void setLineWidth(float width) {
        // No clamp to 0.2–10 here, unlike the library.
        line_width = width;
    }

    public void setFillAlpha(int alpha) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawFilled(boolean enabled) {
    }
}
