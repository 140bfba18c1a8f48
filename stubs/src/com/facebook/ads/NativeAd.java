/* Stand-in for Facebook Audience Network's NativeAd: a plain stand-in written for this project
   (the ad service is not rebuilt). A load reports onError(ad, AdError.NO_FILL) to the listener,
   posted to the main looper so that a listener set after loadAd still receives it. Only a test's
   own call to setNextLoadSucceeds(true) makes the next load report onAdLoaded instead; the ad
   then has plain texts ("Stand-in ad title", "Stand-in ad body", ...) and empty images. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private static boolean sNextLoadSucceeds;

    private final String mPlacementId;
    private AbstractAdListener mAdListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    /** Test hook: the next loadAd of any NativeAd reports a load (true) or no fill (false). */
    public static void setNextLoadSucceeds(boolean succeeds) {
        sNextLoadSucceeds = succeeds;
    }

    /** An ad image; the stand-in has no picture behind it. */
    public static class Image {
    }

    /** The stand-in image has nothing to download, so the view is left as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void setAdListener(AbstractAdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        final boolean succeeds = sNextLoadSucceeds;
        sNextLoadSucceeds = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed ad reports nothing, as the real one.
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                if (succeeds) {
                    mLoaded = true;
                    mAdListener.onAdLoaded(NativeAd.this);
                } else {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return mLoaded ? "Stand-in ad title" : null;
    }

    public String getAdBody() {
        return mLoaded ? "Stand-in ad body" : null;
    }

    public String getAdSocialContext() {
        return mLoaded ? "Stand-in ad social context" : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return mLoaded ? new Image() : null;
    }

    public Image getAdCoverImage() {
        return mLoaded ? new Image() : null;
    }

    /** A tap on the view reports onAdClicked to the listener. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
