package com.seltatra.screen.locker.view;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * One clock digit of NumClockView; colour, size and typeface are set by NumClockView.
 */
public class NumClockTextView extends TextView {
    /**
     * Animation length in milliseconds, shared by the fade and the drop.
     */
    private static final long ANIM_DURATION = 300;

    public NumClockTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** Shows the digit; with animate it drops in from above while fading in. */
    public void setNumText(int digit, boolean animate) {
        setText(String.valueOf(digit));
        if (animate) {
            // true makes the fade and the drop share one interpolator.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            // Y starts half the digit's own height above its place (-0.5) and ends at 0; X does
            // not move.
            set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0));
            set.setDuration(ANIM_DURATION);
            startAnimation(set);
        }
    }
}
