/* Stand-in for baoyz's SwipeMenuListView library (SwipeMenuItem): a small replacement written for
   this project. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a width in pixels, a background and an optional icon.
 */
public class SwipeMenuItem {

    private int mIcon;
    private Drawable mBackground;
    private int mWidth;

    public SwipeMenuItem(Context context) {
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    int getIcon() {
        return mIcon;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }
}
