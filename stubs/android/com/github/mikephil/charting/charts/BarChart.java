// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): a bar chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws each entry as a bar in its colour: one slot per x value, heights scaled between the
 * lowest and highest y (and zero).
 */
public class BarChart extends Chart<BarData> {

    private final XAxis x_axis = new XAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return x_axis;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, RectF area) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX || maxY - minY <= 0) {
            return;
        }
        float slot = area.width() / (maxX - minX + 1);
        float scale = area.height() / (maxY - minY);
        float zero = area.bottom + minY * scale;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                // Each bar fills the middle 0.8 of a one-unit slot that starts at its x, and bars
                // of different sets at one x overlap. MPAndroidChart instead centres a bar 0.85 x
                // units wide on its x.
                float left = area.left + (entries.get(i).getX() - minX) * slot + slot * 0.1f;
                float top = zero - entries.get(i).getY() * scale;
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, zero), left + slot * 0.8f, Math.max(top, zero), paint);
            }
        }
    }
}
