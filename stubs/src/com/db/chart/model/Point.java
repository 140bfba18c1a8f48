/* Stand-in for the WilliamChart library (com.db.chart Point): a small replacement written for
   this project. */
package com.db.chart.model;

/**
 * One chart entry: an x label and a value. A point with showTop draws its value (with the chart's
 * symbol) above its dot.
 */
public class Point {

    private final String mLabel;
    private final float mValue;
    private boolean mShowTop = true;

    public Point(String label, float value) {
        mLabel = label;
        mValue = value;
    }

    public void setShowTop(boolean showTop) {
        mShowTop = showTop;
    }

    public String getLabel() {
        return mLabel;
    }

    public float getValue() {
        return mValue;
    }

    public boolean isShowTop() {
        return mShowTop;
    }
}
