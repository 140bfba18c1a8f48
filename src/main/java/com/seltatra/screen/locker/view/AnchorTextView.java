package com.seltatra.screen.locker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.tool.AndroidUtils;

import java.io.File;

/**
 * A TextView placed by theme design coordinates, as NumClockView places itself: a point on a
 * 720x1280 canvas scaled to the screen (setMargin), minus a share of its own size (setAnchor).
 * Its parent must be a FrameLayout.
 */
public class AnchorTextView extends TextView {
    private final double width = 720;
    private final double heigth = 1280;
    private int screenwidth;
    private int screenheigth;

    private double reg_x = 0;
    private double reg_y = 0;
    private int position_x = 0;
    private int position_y = 0;
    private boolean setMargin = false;

    public AnchorTextView(Context context, AttributeSet attrs) {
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

    /** Loads the font file of that name from the theme font folder; a missing file keeps the current one. */
    public void setFont(String name) {
        File file = new File(Consf.THEME_FONT_PATH + name);
        if (!file.isFile()) {
            return;
        }
        try {
            setTypeface(Typeface.createFromFile(file), Typeface.NORMAL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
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
