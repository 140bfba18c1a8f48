/* Stand-in for the WilliamChart library (com.db.chart LineSet): a small replacement written for
   this project. */
package com.db.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one line and how it is drawn. The fill colour is only kept (0 means no fill).
 */
public class LineSet {

    private final List<Point> mPoints = new ArrayList<Point>();
    private int mColor = Color.BLACK;
    private int mFill;
    private int mDotsColor = Color.BLACK;
    private boolean mSmooth;
    private float mThickness = 1;

    public void addPoint(Point point) {
        mPoints.add(point);
    }

    public LineSet setColor(int color) {
        mColor = color;
        return this;
    }

    public LineSet setFill(int color) {
        mFill = color;
        return this;
    }

    public LineSet setDotsColor(int color) {
        mDotsColor = color;
        return this;
    }

    public LineSet setSmooth(boolean smooth) {
        mSmooth = smooth;
        return this;
    }

    public LineSet setThickness(float thickness) {
        mThickness = thickness;
        return this;
    }

    public List<Point> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public int getDotsColor() {
        return mDotsColor;
    }

    public boolean isSmooth() {
        return mSmooth;
    }

    public float getThickness() {
        return mThickness;
    }
}
