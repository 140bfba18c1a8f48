package com.seltatra.screen.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * ViewPager that draws a wallpaper behind its pages and, unlike support-v4 r7, can hold several
 * page change listeners.
 */
public class GuideViewPager extends ViewPager {
    private Bitmap mBackground = null;
    /**
     * Bitmap filtering smooths the scaling of the wallpaper.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

    public GuideViewPager(Context context) {
        super(context);
        init();
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // r7 keeps a single listener: this one passes each call on to all added listeners.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A listener may add or remove listeners while it is called; looping over a copy
                // avoids ConcurrentModificationException.
                for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    /** The wallpaper is drawn centre-cropped to fill the pager and stays still while pages scroll. */
    public void setBackGroud(Bitmap bitmap) {
        mBackground = bitmap;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A pager with no size is skipped; the division below needs a height and a width above
        // zero.
        if (mBackground != null && getWidth() > 0 && getHeight() > 0) {
            int bw = mBackground.getWidth();
            int bh = mBackground.getHeight();
            int vw = getWidth();
            int vh = getHeight();
            // Crop the bitmap to the view's aspect ratio, centred.
            if (bw * vh > vw * bh) {
                // E.g. a 1000x1000 bitmap in a 500x1000 view gives cw = 500, so the source is x
                // 250..750. The long keeps the product from overflowing.
                int cw = (int) ((long) vw * bh / vh);
                mSrc.set((bw - cw) / 2, 0, (bw + cw) / 2, bh);
            } else {
                int ch = (int) ((long) vh * bw / vw);
                mSrc.set(0, (bh - ch) / 2, bw, (bh + ch) / 2);
            }
            // The pager scrolls its canvas, so the wallpaper is moved along to stay in place.
            mDst.set(getScrollX(), getScrollY(), getScrollX() + vw, getScrollY() + vh);
            canvas.drawBitmap(mBackground, mSrc, mDst, mPaint);
        }
        // The wallpaper is drawn before the children so the pages cover it.
        super.dispatchDraw(canvas);
    }
}
