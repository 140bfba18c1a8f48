package com.seltatra.screen.locker.app;

import android.content.Context;
import android.util.Log;

/**
 * Event reporting. No tracking service is used in this build: each event is only written to the
 * log (android.util.Log, tag "Analytics").
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Created lazily; getInstance is synchronized so two threads never make two instances.
     */
    private static Analytics mInstance = null;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Analytics();
        }
        return mInstance;
    }

    public void _sendEvent(String category, String action, String label) {
        // String concatenation writes "null" for a null argument, so no argument needs a check.
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
