/* Stand-in for Google Mobile Ads' AdView: a plain stand-in written for this project (the ad
   service is not rebuilt). A load reports "no fill" (onAdFailedToLoad(3)) to the listener,
   posted to the main looper so that a listener set after loadAd still receives it. Only a test's
   own call to setNextLoadSucceeds(true) makes the next load report onAdLoaded instead, with a
   plain text banner. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    /** The error code the real SDK uses for "no fill". */
    private static final int ERROR_CODE_NO_FILL = 3;

    private static boolean sNextLoadSucceeds;

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    /** Test hook: the next loadAd of any AdView reports a load (true) or no fill (false). */
    public static void setNextLoadSucceeds(boolean succeeds) {
        sNextLoadSucceeds = succeeds;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean succeeds = sNextLoadSucceeds;
        sNextLoadSucceeds = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed view reports nothing, as the real one.
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                if (succeeds) {
                    TextView text = new TextView(getContext());
                    text.setText("Stand-in ad");
                    removeAllViews();
                    addView(text);
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
    }
}
