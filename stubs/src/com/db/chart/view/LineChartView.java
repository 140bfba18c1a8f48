/* Stand-in for the WilliamChart library (com.db.chart LineChartView): a small replacement written
   for this project. */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.db.chart.model.LineSet;
import com.db.chart.model.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws line sets after show(): each line through its points (smoothed if asked), a dot on each
 * point, the value and symbol above each point that shows its top label, and, when the axis
 * labels are visible, the points' x labels along the bottom. Points are spread evenly across the
 * width inside the padding and the border spacing; values map onto the axis border range.
 * The axis lines and y labels are not drawn; their settings are only kept.
 */
public class LineChartView extends View {

    private final List<LineSet> mData = new ArrayList<LineSet>();
    private boolean mShown;
    private int mBorderSpacing;
    private AxisController.LabelPosition mYLabels = AxisController.LabelPosition.OUTSIDE;
    private int mAxisColor = Color.BLACK;
    private float mAxisThickness = 1;
    private int mMinValue;
    private int mMaxValue;
    private int mStep;
    private boolean mXAxis = true;
    private boolean mYAxis = true;
    private boolean mXYvisible = true;
    private String mSymbol = "";

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mDotRadius = 3 * getResources().getDisplayMetrics().density;
    }

    /** Space in pixels between each side and the first or last point. */
    public LineChartView setBorderSpacing(int spacing) {
        mBorderSpacing = spacing;
        return this;
    }

    public LineChartView setYLabels(AxisController.LabelPosition position) {
        mYLabels = position;
        return this;
    }

    public LineChartView setLabelsColor(int color) {
        mLabelPaint.setColor(color);
        return this;
    }

    public LineChartView setAxisColor(int color) {
        mAxisColor = color;
        return this;
    }

    public LineChartView setAxisThickness(float thickness) {
        mAxisThickness = thickness;
        return this;
    }

    /** The value range shown from bottom to top; the step is kept. */
    public LineChartView setAxisBorderValues(int minValue, int maxValue, int step) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mStep = step;
        return this;
    }

    public LineChartView setXAxis(boolean show) {
        mXAxis = show;
        return this;
    }

    public LineChartView setYAxis(boolean show) {
        mYAxis = show;
        return this;
    }

    /** Whether the x labels are drawn along the bottom. */
    public LineChartView setXYvisible(boolean visible) {
        mXYvisible = visible;
        return this;
    }

    /** Text put after each value label, such as the temperature unit. */
    public void setSymbol(String symbol) {
        mSymbol = symbol;
    }

    public void addData(LineSet set) {
        mData.add(set);
    }

    public void show() {
        mShown = true;
        invalidate();
    }

    /** Removes all data; nothing is drawn until the next show(). */
    public void dismiss() {
        mData.clear();
        mShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShown) {
            return;
        }
        float textSize = mLabelPaint.getTextSize();
        float left = getPaddingLeft() + mBorderSpacing;
        float right = getWidth() - getPaddingRight() - mBorderSpacing;
        // Room for a value label above the highest point and the x labels below the lowest.
        float top = getPaddingTop() + textSize + 2 * mDotRadius;
        float bottom = getHeight() - getPaddingBottom() - mDotRadius - (mXYvisible ? 1.5f * textSize : 0);
        for (int s = 0; s < mData.size(); s++) {
            LineSet set = mData.get(s);
            List<Point> points = set.getPoints();
            int n = points.size();
            float[] xs = new float[n];
            float[] ys = new float[n];
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                xs[i] = n == 1 ? (left + right) / 2 : left + i * (right - left) / (n - 1);
                ys[i] = bottom - (points.get(i).getValue() - mMinValue) / (mMaxValue - mMinValue) * (bottom - top);
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else if (set.isSmooth()) {
                    float midX = (xs[i - 1] + xs[i]) / 2;
                    path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getThickness());
            canvas.drawPath(path, mLinePaint);
            mDotPaint.setColor(set.getDotsColor());
            for (int i = 0; i < n; i++) {
                Point point = points.get(i);
                canvas.drawCircle(xs[i], ys[i], mDotRadius, mDotPaint);
                if (point.isShowTop()) {
                    canvas.drawText(formatValue(point.getValue()) + mSymbol, xs[i], ys[i] - 2 * mDotRadius, mLabelPaint);
                }
                // The x labels come from the first set only.
                if (mXYvisible && s == 0) {
                    canvas.drawText(point.getLabel(), xs[i], getHeight() - getPaddingBottom() - textSize / 4, mLabelPaint);
                }
            }
        }
    }

    /** Whole values without a decimal part: 23 rather than 23.0. */
    private static String formatValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
