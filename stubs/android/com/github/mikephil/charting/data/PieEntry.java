// Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data): one slice of a pie.
package com.github.mikephil.charting.data;

/**
 * A pie slice: its value, kept as y.
 */
public class PieEntry extends Entry {

    /** The label is not drawn: the legend is not. */
    public PieEntry(float value, String label) {
        super(0, value);
    }
}
