/*
 * Swipe-menu list with overscroll disabled that, on every intercept check, asks its ancestors not
 * to intercept, so gestures starting on the list stay with it.
 */
package com.seltatra.screen.locker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class ScreenListView extends SwipeMenuListView {


	private float down_x=0;
	public ScreenListView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public ScreenListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public ScreenListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Applies to the current gesture, so enclosing views such as a sliding panel cannot take
		// over a swipe that starts on a row.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(e);
	}
}
