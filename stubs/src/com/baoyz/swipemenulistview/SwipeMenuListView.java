/* Stand-in for baoyz's SwipeMenuListView library (SwipeMenuListView): a small replacement written
   for this project. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows slide left to show a menu. Each adapter row is wrapped in a row that
 * holds the row view and, right of it, the menu that the creator built for the row's view type.
 * A left swipe past half the menu width opens it; a tap on a menu item calls the listener with
 * (position, menu, index), and the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    private static final int ANIMATION_MS = 200;

    private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mSwiping;
    /** Row under the current gesture. */
    private MenuRow mTouchRow;
    /** Row whose menu is open. */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    /** Only a left swipe is supported; the value is kept. */
    public void setSwipeDirection(int direction) {
        // mDirection is never read anywhere in this stub, so every value still gives a left swipe,
        // unlike the library, which also accepts a right-swipe direction constant and slides the
        // menu in from the left.
        mDirection = direction;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    /** Slides the open menu, if any, shut. */
    public void smoothCloseMenu() {
        if (mOpenRow != null) {
            closeMenu(mOpenRow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        return trackSwipe(ev) || intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Follows a horizontal drag on a row with a menu; returns true while it owns the gesture. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
            // A touch anywhere but on the open menu closes it.
            if (mOpenRow != null && (mTouchRow != mOpenRow || mDownX < mOpenRow.getWidth() - mOpenRow.menuWidth())) {
                smoothCloseMenu();
            }
            mStartOffset = mTouchRow != null && mTouchRow == mOpenRow ? -mTouchRow.menuWidth() : 0;
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            if (!mSwiping && mTouchRow != null && mTouchRow.menuWidth() > 0
                    && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                // The list stops its own tap or scroll handling for this gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSwiping) {
                mTouchRow.setOffset(Math.max(-mTouchRow.menuWidth(), Math.min(0, mStartOffset + dx)));
            }
            return mSwiping;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mSwiping) {
                return false;
            }
            mSwiping = false;
            // Only the drag distance decides here: past half the menu width opens, anything less
            // closes. The library's row also opens or closes on a quick fling, which this stub
            // does not detect.
            if (mTouchRow.getOffset() < -mTouchRow.menuWidth() / 2f) {
                openMenu(mTouchRow);
            } else {
                closeMenu(mTouchRow);
            }
            return true;
        }
        return false;
    }

    private void openMenu(MenuRow row) {
        row.animateOffset(-row.menuWidth());
        mOpenRow = row;
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuOpen(row.mPosition);
        }
    }

    private void closeMenu(MenuRow row) {
        row.animateOffset(0);
        if (mOpenRow == row) {
            mOpenRow = null;
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuClose(row.mPosition);
            }
        }
    }

    private void onMenuItemClick(MenuRow row, int index) {
        if (mOnMenuItemClickListener == null
                || !mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index)) {
            closeMenu(row);
        }
    }

    /** Hands the app's adapter through, wrapping each row view in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new MenuRow(getContext());
            }
            row.bind(position, content, mAdapter.getItemViewType(position));
            return row;
        }
    }

    /** One list row: the app's row view, with the menu laid out just past its right edge. */
    private class MenuRow extends ViewGroup {

        View mContent;
        LinearLayout mMenuView;
        SwipeMenu mMenu;
        int mPosition;

        MenuRow(Context context) {
            super(context);
        }

        void bind(int position, View content, int viewType) {
            mPosition = position;
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            // The menu is built once per row, from the creator set at that time.
            if (mMenu == null && mMenuCreator != null) {
                mMenu = new SwipeMenu(getContext(), viewType);
                mMenuCreator.create(mMenu);
                mMenuView = new LinearLayout(getContext());
                List<SwipeMenuItem> items = mMenu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    SwipeMenuItem item = items.get(i);
                    ImageView view = new ImageView(getContext());
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setBackground(item.getBackground());
                    if (item.getIcon() != 0) {
                        view.setImageResource(item.getIcon());
                    }
                    final int index = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMenuItemClick(MenuRow.this, index);
                        }
                    });
                    mMenuView.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                }
                addView(mMenuView);
            }
            // A row bound to a new position starts closed.
            if (mOpenRow == this) {
                mOpenRow = null;
            }
            setOffset(0);
        }

        int menuWidth() {
            int width = 0;
            for (int i = 0; mMenu != null && i < mMenu.getMenuItems().size(); i++) {
                width += mMenu.getMenuItems().get(i).getWidth();
            }
            return width;
        }

        float getOffset() {
            return mContent.getTranslationX();
        }

        void setOffset(float offset) {
            mContent.animate().cancel();
            mContent.setTranslationX(offset);
            if (mMenuView != null) {
                mMenuView.animate().cancel();
                mMenuView.setTranslationX(offset);
            }
        }

        void animateOffset(float offset) {
            mContent.animate().translationX(offset).setDuration(ANIMATION_MS);
            if (mMenuView != null) {
                mMenuView.animate().translationX(offset).setDuration(ANIMATION_MS);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            int height = mContent.getMeasuredHeight();
            if (mMenuView != null) {
                mMenuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, mContent.getMeasuredHeight());
            if (mMenuView != null) {
                mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
            }
        }
    }
}
