/* Stand-in for Facebook Audience Network's AdError: a plain stand-in written for this project
   (the ad service is not rebuilt). */
package com.facebook.ads;

public class AdError {

    /** What every stand-in load without the test hook reports. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }
}
