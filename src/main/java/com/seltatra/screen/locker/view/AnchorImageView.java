package com.seltatra.screen.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView placed by theme design coordinates (see Anchor). Its parent must be a FrameLayout.
 */
public class AnchorImageView extends ImageView {
    private final Anchor anchor = new Anchor(this);

    public AnchorImageView(Context context, AttributeSet attrs) {
        // Only the XML constructor exists, so the view is meant to be inflated.
        super(context, attrs);
    }

    public void setMargin(int x, int y) {
        anchor.setMargin(x, y);
    }

    public void setAnchor(double x, double y) {
        anchor.setAnchor(x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The margin depends on the view's own size, so it is worked out again whenever the size
        // changes.
        anchor.place(w, h);
    }
}
