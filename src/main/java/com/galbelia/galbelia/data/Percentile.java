/*
 * Pairs a marks value with a percentile value as one element of the percentiles lists in
 * CourseTestDetails and CourseTestResult. Both values are doubles set by the constructor and
 * replaceable through setters.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;

public class Percentile implements Serializable {
    private double marks;
    private  double percentile;

    public Percentile(double marks, double percentile) {
        this.marks = marks;
        this.percentile = percentile;
    }

    public double getMarks() {
        return marks;
    }

    public void setMarks(double marks) {
        this.marks = marks;
    }

    public double getPercentile() {
        return percentile;
    }

    public void setPercentile(double percentile) {
        this.percentile = percentile;
    }
}
