/* Stand-in for the WilliamChart library (com.db.chart AxisController): a small replacement
   written for this project. Only the label position enum is used. */
package com.db.chart.view;

public class AxisController {

    /** Where the y axis labels go; LineChartView keeps the value. */
    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE
    }
}
