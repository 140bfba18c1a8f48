/* Stand-in for Google Mobile Ads' AdListener: a plain stand-in written for this project (the ad
   service is not rebuilt). */
package com.google.android.gms.ads;

/**
 * Banner events; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
