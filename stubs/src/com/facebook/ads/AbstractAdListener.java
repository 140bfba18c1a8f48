/* Stand-in for Facebook Audience Network's AbstractAdListener: a plain stand-in written for this
   project (the ad service is not rebuilt). */
package com.facebook.ads;

/**
 * Native ad events; every method does nothing unless overridden.
 */
public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }
}
