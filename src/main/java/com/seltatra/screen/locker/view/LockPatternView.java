package com.seltatra.screen.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern input. A touch drawn across the grid adds each cell it passes over (once); lifting
 * the finger reports the pattern. Drawn with the theme's gesture images and line, or the bundled
 * look (a plain circle, graph_press and a white line).
 */
public class LockPatternView extends View {

    /** One cell of the grid; the 9 instances are shared, so cells compare by identity. */
    public static class Cell {
        /**
         * Cell.of with a row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    sCells[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** Correct: the normal look. Wrong: the pattern is drawn red until the next touch. */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** A touch within this share of a cell's size from its centre hits the cell. */
    private static final float HIT_RADIUS_FACTOR = 0.35f;
    /** Drawn size of a cell image, as a share of the cell's size. */
    private static final float DRAW_SIZE_FACTOR = 0.6f;
    /**
     * ARGB: white with alpha 0xcc, so the line is slightly see-through.
     */
    private static final int DEFAULT_LINE_COLOR = 0xccffffff;
    private static final int WRONG_COLOR = 0xffff3030;

    private OnPatternListener mOnPatternListener;
    /**
     * Each cell is added at most once, so the list never holds more than 9.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * This mirrors mPattern for a quick "already added" check; the two must always be cleared
     * together.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mPatternInProgress = false;
    /**
     * Last touch point; the line's loose end is drawn here while a pattern is in progress.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    /** Theme images; a null normal image draws the plain circle. */
    private Bitmap mGestureNormal;
    private Bitmap mGesturePress;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mWrongBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path mLinePath = new Path();
    private final RectF mDrawRect = new RectF();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // SRC_ATOP paints red only where the press image is opaque, so its shape stays.
        mWrongBitmapPaint.setColorFilter(new PorterDuffColorFilter(WRONG_COLOR, PorterDuff.Mode.SRC_ATOP));
        // The theme is read once, when the view is created; a theme applied later needs a new
        // view.
        loadLockTheme();
    }

    /** The theme's gesture images and line when a theme config exists, else the bundled look. */
    private void loadLockTheme() {
        ThemeConfigBean themeConfigBean = ThemeManager.getInstance().getThemeConfig(getContext());
        if (themeConfigBean != null) {
            String themeDir = String.format(Consf.THEME_PATH,
                    SharedPreferencesUtils.getThemeStyle(getContext()));
            try {
                // Both images must load. If the press image fails, SetDefaultTheme also drops an
                // already loaded normal image.
                mGestureNormal = BitmapUtils.getBitmapFromPath(themeDir + themeConfigBean.gestureNormal);
                mGesturePress = BitmapUtils.getBitmapFromPath(themeDir + themeConfigBean.gesturePress);
                // The theme's line width is used as raw pixels, while the bundled width is scaled
                // by density.
                mLinePaint.setColor(AndroidUtils.parseColor(themeConfigBean.gestureLinecolor));
                mLinePaint.setStrokeWidth(themeConfigBean.gestureLinewidth);
                return;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        SetDefaultTheme();
    }

    /** Shows the bundled look whatever theme is applied (the settings screen uses it). */
    public void SetDefaultTheme() {
        mGestureNormal = null;
        // After either branch mGesturePress is set; onDraw uses it for every selected cell without
        // a null check.
        mGesturePress = BitmapFactory.decodeResource(getResources(), R.drawable.graph_press);
        mLinePaint.setColor(DEFAULT_LINE_COLOR);
        mLinePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /** Drops the pattern and goes back to the normal look. */
    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        mPattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mPatternDrawLookup[row][column] = false;
            }
        }
        // Going back to Correct here is what ends the red look at the next touch.
        mPatternDisplayMode = DisplayMode.Correct;
        mPatternInProgress = false;
    }

    /** Side of one cell: the grid is a square centred in the padded area. */
    private float cellSize() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // E.g. a 900x1200 padded area gives 300-pixel cells, in a 900x900 grid.
        return Math.min(width, height) / 3f;
    }

    private float centerXForColumn(int column) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cellSize = cellSize();
        // The spare width is split evenly on both sides. In the 900x1200 case the y offset is
        // (1200 - 900) / 2 = 150.
        return getPaddingLeft() + (width - 3 * cellSize) / 2 + cellSize * column + cellSize / 2;
    }

    private float centerYForRow(int row) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cellSize = cellSize();
        return getPaddingTop() + (height - 3 * cellSize) / 2 + cellSize * row + cellSize / 2;
    }

    /** The cell whose centre is within the hit radius of (x, y), or null. */
    private Cell checkForHit(float x, float y) {
        // The hit radius is 0.35 of a cell, so neighbouring hit circles (0.7 apart in total) never
        // overlap, and at most one cell matches.
        float hitRadius = cellSize() * HIT_RADIUS_FACTOR;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerXForColumn(column);
                float dy = y - centerYForRow(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /** Adds the cell under (x, y) if there is one not yet in the pattern; true when added. */
    private boolean addCellAt(float x, float y) {
        Cell cell = checkForHit(x, y);
        // A cell already in the pattern is skipped, so passing over it again adds nothing.
        if (cell == null || mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
            return false;
        }
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mPattern.size() == 1 && mOnPatternListener != null) {
            mOnPatternListener.onPatternStart();
        }
        if (mOnPatternListener != null) {
            // Listeners get a copy, so keeping or changing it does not touch mPattern.
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pager around the lock page must not take the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch always discards the previous pattern and the Wrong look.
                resetPattern();
                // A touch that starts between cells reports cleared; the pattern can still start
                // on a later move.
                if (!addCellAt(x, y) && mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mPatternInProgress = true;
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Walk the segment from the last point in steps, so a fast move still hits the
                // cells it crosses.
                float step = cellSize() * HIT_RADIUS_FACTOR / 2;
                float dx = x - mInProgressX;
                float dy = y - mInProgressY;
                // A view with no size gives a step of 0, so no points are checked. A move of zero
                // length also checks none.
                int steps = step > 0 ? (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / step) : 0;
                for (int i = 1; i <= steps; i++) {
                    // The loop starts at 1 because the previous point was already checked; the
                    // last point is exactly (x, y).
                    addCellAt(mInProgressX + dx * i / steps, mInProgressY + dy * i / steps);
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mPatternInProgress = false;
                // A touch that hit no cell ends without onPatternDetected.
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Unlike ACTION_UP, a cancel always drops the pattern and reports cleared.
                resetPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                invalidate();
                return true;
        }
        // Other actions, such as a second finger, are not consumed.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellSize = cellSize();
        // E.g. a 300-pixel cell draws its image 180 pixels wide, so half is 90.
        float half = cellSize * DRAW_SIZE_FACTOR / 2;
        boolean wrong = mPatternDisplayMode == DisplayMode.Wrong;

        // The line first, so the cell images are drawn over it.
        if (!mPattern.isEmpty()) {
            mLinePath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = centerXForColumn(cell.getColumn());
                float cy = centerYForRow(cell.getRow());
                if (i == 0) {
                    mLinePath.moveTo(cx, cy);
                } else {
                    mLinePath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                // The loose end to the finger is drawn only while the touch lasts; after lifting,
                // the line ends at the last cell.
                mLinePath.lineTo(mInProgressX, mInProgressY);
            }
            // The colour is saved and put back, so the Wrong look does not overwrite the theme's
            // line colour.
            int lineColor = mLinePaint.getColor();
            if (wrong) {
                mLinePaint.setColor(WRONG_COLOR);
            }
            canvas.drawPath(mLinePath, mLinePaint);
            mLinePaint.setColor(lineColor);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerXForColumn(column);
                float cy = centerYForRow(row);
                mDrawRect.set(cx - half, cy - half, cx + half, cy + half);
                if (mPatternDrawLookup[row][column]) {
                    // A null source rect draws the whole bitmap scaled into mDrawRect.
                    canvas.drawBitmap(mGesturePress, null, mDrawRect, wrong ? mWrongBitmapPaint : mBitmapPaint);
                } else if (mGestureNormal != null) {
                    canvas.drawBitmap(mGestureNormal, null, mDrawRect, mBitmapPaint);
                } else {
                    canvas.drawCircle(cx, cy, half, mCirclePaint);
                }
            }
        }
    }
}
