/* Stand-in for Google Mobile Ads' AdRequest: a plain stand-in written for this project (the ad
   service is not rebuilt). */
package com.google.android.gms.ads;

/**
 * Carries nothing; the stand-in AdView answers every request itself.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /** Test devices are kept out; the stand-in never contacts a server. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
