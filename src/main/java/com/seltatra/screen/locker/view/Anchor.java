package com.seltatra.screen.locker.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.seltatra.screen.locker.tool.AndroidUtils;

/**
 * The placement that AnchorTextView and AnchorImageView share, as NumClockView places itself: a
 * point on a 720x1280 canvas scaled to the screen (setMargin), minus a share of the view's own size
 * (setAnchor). The view's parent must be a FrameLayout.
 */
class Anchor {
    /**
     * The design canvas that theme coordinates use, whatever the screen size.
     */
    private final double width = 720;
    private final double heigth = 1280;
    private final View view;

    private double reg_x = 0;
    private double reg_y = 0;
    private int position_x = 0;
    private int position_y = 0;
    /**
     * Until setMargin or setAnchor is called, place leaves the layout params as they are.
     */
    private boolean setMargin = false;

    Anchor(View view) {
        this.view = view;
    }

    void setMargin(int x, int y) {
        position_x = x;
        position_y = y;
        setMargin = true;
        view.requestLayout();
    }

    /** x and y are fractions of the view's own width and height. */
    void setAnchor(double x, double y) {
        reg_x = x;
        reg_y = y;
        setMargin = true;
        view.requestLayout();
    }

    /** Called from the view's onSizeChanged. */
    void place(int w, int h) {
        if (setMargin) {
            // The cast throws ClassCastException when the parent is not a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // E.g. x = 360 on a 1080-pixel-wide screen gives 540. With w = 200 and an anchor of
            // 0.5 it gives 540 - 100 = 440, so the view is centred on that point.
            params.leftMargin = (int) ((position_x / width) * AndroidUtils.getScreenWidth(view.getContext()) - (w * reg_x));
            params.topMargin = (int) ((position_y / heigth) * AndroidUtils.getScreenHeight(view.getContext()) - (h * reg_y));
            view.setLayoutParams(params);
            // The layout pass that calls onSizeChanged drops a layout request, so ask again after it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestLayout();
                }
            });
        }
    }
}
