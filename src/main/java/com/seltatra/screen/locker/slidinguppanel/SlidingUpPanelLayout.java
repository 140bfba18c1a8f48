/*
 * Positions a main view and a bottom panel from one slide offset between 0 and 1, and moves them
 * by drags, flings and timed settles. onMeasure fixes the slide range as the panel's measured
 * height minus the collapsed peek height; panelTop and mainTop turn offset and range into
 * positions, used by onLayout and by setSlideOffset, which shifts the children directly on each
 * drag step or animation frame. Touch handling starts a drag only after a vertical move past the
 * slop that began on the panel, and on release hands off to animateTo, which reports DRAGGING and
 * then EXPANDED or COLLAPSED to the listeners.
 */
package com.seltatra.screen.locker.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.seltatra.screen.locker.R;

import java.util.ArrayList;

/**
 * Two children: the main content (first) and a bottom panel (second). Collapsed, the panel shows
 * its top getPanelHeight() pixels at the bottom; dragging it up (or a fling) expands it to its
 * full height. Slide offset: 0 collapsed, 1 expanded.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * Rounded to pixels in the constructor; at density 3 this gives 204 px.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    /**
     * Alpha 0x99 (153) on black; drawChild scales that alpha by the slide offset.
     */
    private static final int DEFAULT_FADE_COLOR = 0x99000000;
    /**
     * Release speed in dp per second above which the fling's direction decides the end state; 1200
     * px/s at density 3.
     */
    private static final int MIN_FLING_DP = 400;
    /**
     * Milliseconds for a full 0 to 1 settle; animateTo scales it by the distance.
     */
    private static final long SETTLE_DURATION = 250;

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private int mPanelHeight;
    /**
     * Pixels the panel travels from collapsed to expanded; 0 until the first onMeasure.
     */
    private int mSlideRange = 0;
    private float mSlideOffset = 0;
    private PanelState mPanelState = PanelState.COLLAPSED;
    private boolean mMainViewCanMove = true;
    private int mCoveredFadeColor = DEFAULT_FADE_COLOR;
    private final Paint mCoveredFadePaint = new Paint();
    private final ArrayList<PanelSlideListener> mListeners = new ArrayList<PanelSlideListener>();

    private final int mTouchSlop;
    private final float mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * True only when the gesture's down landed on the panel; only such a gesture can become a
     * drag.
     */
    private boolean mCanDrag = false;
    private boolean mIsDragging = false;
    /**
     * Down position for the slop test, and the last Y already applied to the offset while
     * dragging.
     */
    private float mDownX, mDownY, mLastY;
    /**
     * The running settle; its listeners compare against this field to tell a current animation
     * from a cancelled one.
     */
    private ValueAnimator mAnimator = null;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        // The attribute wins when set; otherwise 68 dp rounded to the nearest pixel, e.g. 68 ×
        // 2.625 + 0.5 gives 179 px.
        mPanelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight,
                (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f));
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinFlingVelocity = MIN_FLING_DP * density;
    }

    /** The view that is dragged: the bottom panel. */
    public View getDragView() {
        return getChildAt(1);
    }

    public int getPanelHeight() {
        return mPanelHeight;
    }

    /** Colour drawn over the main content as the panel expands; 0 draws nothing. */
    public void setCoveredFadeColor(int color) {
        mCoveredFadeColor = color;
        invalidate();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    /** When false the main content stays put while the panel slides over it. */
    public void setMainViewCanMove(boolean canMove) {
        mMainViewCanMove = canMove;
        requestLayout();
    }

    /** Slides the panel back down to collapsed. */
    public void Close() {
        animateTo(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View main = getChildAt(0);
        View panel = getChildAt(1);
        // The main view gets exactly the height left above the collapsed panel.
        main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - mPanelHeight), MeasureSpec.EXACTLY));
        LayoutParams lp = panel.getLayoutParams();
        // The panel is sized by its own layout params against the full size, so it may be taller
        // than the peek height; that excess becomes the slide range.
        panel.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height));
        // Example: an 800 px panel with a 204 px peek slides 596 px; a panel no taller than the
        // peek cannot slide.
        mSlideRange = Math.max(0, panel.getMeasuredHeight() - mPanelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        View panel = getChildAt(1);
        int mainTop = mainTop();
        main.layout(0, mainTop, main.getMeasuredWidth(), mainTop + main.getMeasuredHeight());
        int panelTop = panelTop();
        panel.layout(0, panelTop, panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
    }

    private int panelTop() {
        // Example: height 1920, peek 204, range 596 at offset 0.5 gives 1920 - 204 - 298 = 1418.
        return getHeight() - mPanelHeight - (int) (mSlideOffset * mSlideRange);
    }

    private int mainTop() {
        // Moves the main view up by the panel's travel, so in the example above it sits at -298.
        return mMainViewCanMove ? -(int) (mSlideOffset * mSlideRange) : 0;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The fade is drawn right after the main view, so the panel drawn later stays above it and
        // only the area down to the panel's top is darkened.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && mCoveredFadeColor != 0 && mSlideOffset > 0) {
            // The colour's alpha byte scaled by the offset: 153 at offset 0.5 gives 76.
            int alpha = (int) ((mCoveredFadeColor >>> 24) * mSlideOffset);
            mCoveredFadePaint.setColor((alpha << 24) | (mCoveredFadeColor & 0xffffff));
            canvas.drawRect(0, 0, getWidth(), getChildAt(1).getTop(), mCoveredFadePaint);
        }
        return result;
    }

    private void setSlideOffset(float offset) {
        mSlideOffset = Math.max(0f, Math.min(1f, offset));
        View main = getChildAt(0);
        View panel = getChildAt(1);
        // Shifts by the difference to the target top instead of requesting a layout, so a drag
        // step or frame only moves the two views.
        panel.offsetTopAndBottom(panelTop() - panel.getTop());
        main.offsetTopAndBottom(mainTop() - main.getTop());
        invalidate();
        // A copy is iterated so a listener may add listeners during the callback.
        for (PanelSlideListener l : new ArrayList<PanelSlideListener>(mListeners)) {
            l.onPanelSlide(panel, mSlideOffset);
        }
    }

    private void setState(PanelState state) {
        // Repeated states are not reported, so listeners see each change once.
        if (mPanelState == state) {
            return;
        }
        PanelState previous = mPanelState;
        mPanelState = state;
        for (PanelSlideListener l : new ArrayList<PanelSlideListener>(mListeners)) {
            l.onPanelStateChanged(getChildAt(1), previous, state);
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            // Cleared before cancel because cancel fires onAnimationEnd, which must then see this
            // animator as no longer current and skip snapping to its old target.
            mAnimator = null;
            animator.cancel();
        }
    }

    /** Slides to 0 (collapsed) or 1 (expanded); the state is DRAGGING on the way. */
    private void animateTo(final float target) {
        stopAnimation();
        // Only 1 counts as expanded; any other target ends as collapsed.
        final PanelState end = target >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED;
        // Nothing to animate: Close on a collapsed panel just reports COLLAPSED.
        if (mSlideOffset == target) {
            setState(end);
            return;
        }
        setState(PanelState.DRAGGING);
        final ValueAnimator animator = ValueAnimator.ofFloat(mSlideOffset, target);
        // Example: from 0.3 to 1 the duration is 250 × 0.7 + 50 = 225 ms.
        animator.setDuration((long) (SETTLE_DURATION * Math.abs(target - mSlideOffset)) + 50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mAnimator == animation) {
                    setSlideOffset((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animation (a new drag or settle) was already replaced.
                if (mAnimator == animation) {
                    mAnimator = null;
                    // Lands exactly on the target even if the last frame fell short.
                    setSlideOffset(target);
                    setState(end);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private boolean isOnPanel(float x, float y) {
        View panel = getChildAt(1);
        return panel != null && x >= panel.getLeft() && x < panel.getRight()
                && y >= panel.getTop() && y < panel.getBottom();
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mIsDragging = false;
        // A down outside the panel rules out dragging for the rest of the gesture.
        mCanDrag = isOnPanel(mDownX, mDownY);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
    }

    /** A vertical move past the touch slop that began on the panel starts a drag. */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // The vertical distance must beat both the slop and the horizontal distance, so sideways
        // swipes stay with the children.
        if (mCanDrag && !mIsDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            mIsDragging = true;
            // Measuring from here rather than from the down point keeps the slop distance from
            // making the panel jump.
            mLastY = ev.getY();
            stopAnimation();
            setState(PanelState.DRAGGING);
            if (getParent() != null) {
                // Stops enclosing views from intercepting the gesture once the panel owns it.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mIsDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startGesture(ev);
            // The down is left to the children so taps on panel content still work.
            return false;
        case MotionEvent.ACTION_MOVE:
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(ev);
            }
            // Returning true takes the rest of the gesture, which then arrives in onTouchEvent.
            return checkDragStart(ev);
        default:
            return mIsDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startGesture(ev);
            // Claiming the down only on the panel makes this view receive that gesture's later
            // events.
            return mCanDrag;
        case MotionEvent.ACTION_MOVE:
            if (!mCanDrag) {
                return false;
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(ev);
            }
            // A range above 0 keeps the division below defined.
            if (checkDragStart(ev) && mSlideRange > 0) {
                // Moving the finger up lowers Y and raises the offset: with a 596 px range, 149 px
                // up adds 0.25.
                setSlideOffset(mSlideOffset - (ev.getY() - mLastY) / mSlideRange);
                mLastY = ev.getY();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsDragging) {
                float velocity = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second; a negative Y velocity means upward.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocity = mVelocityTracker.getYVelocity();
                }
                // A fling decides; otherwise the nearer end.
                if (velocity < -mMinFlingVelocity) {
                    animateTo(1f);
                } else if (velocity > mMinFlingVelocity) {
                    animateTo(0f);
                } else {
                    // A slow release settles at the nearer end, with exactly 0.5 going to
                    // expanded.
                    animateTo(mSlideOffset >= 0.5f ? 1f : 0f);
                }
            }
            boolean handled = mCanDrag;
            mIsDragging = false;
            mCanDrag = false;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            return handled;
        default:
            // Other actions, such as extra pointers, are claimed only for a gesture that began on
            // the panel.
            return mCanDrag;
        }
    }
}
