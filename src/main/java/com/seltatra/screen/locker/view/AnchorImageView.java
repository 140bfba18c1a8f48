package com.seltatra.screen.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltatra.screen.locker.tool.AndroidUtils;

/**
 * An ImageView placed by theme design coordinates, like AnchorTextView and NumClockView. Its
 * parent must be a FrameLayout.
 */
public class AnchorImageView extends ImageView {
    private final double width = 720;
    private final double heigth = 1280;
    private int screenwidth;
    private int screenheigth;

    private double reg_x = 0;
    private double reg_y = 0;
    private int position_x = 0;
    private int position_y = 0;
    private boolean setMargin = false;

    public AnchorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenwidth = AndroidUtils.getScreenWidth(context);
        screenheigth = AndroidUtils.getScreenheidth(context);
    }

    public void setMargin(int x, int y) {
        position_x = x;
        position_y = y;
        setMargin = true;
        requestLayout();
    }

    /** x and y are fractions of this view's own width and height. */
    public void setAnchor(double x, double y) {
        reg_x = x;
        reg_y = y;
        setMargin = true;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (setMargin) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = (int) ((position_x / width) * screenwidth - (w * reg_x));
            params.topMargin = (int) ((position_y / heigth) * screenheigth - (h * reg_y));
            setLayoutParams(params);
            // The layout pass that calls onSizeChanged drops a layout request, so ask again after it.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
