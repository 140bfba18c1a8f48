/* Stand-in for Google Mobile Ads' AdSize: a plain stand-in written for this project (the ad
   service is not rebuilt). */
package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
