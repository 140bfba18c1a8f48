package com.seltatra.screen.locker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Runs the main looper until a background request's callback has sent a broadcast. */
public class Waits {

    /** Waits for the first broadcast of action sent after the given count of broadcasts. */
    public static void forBroadcast(String action, int after) {
        // Fifteen seconds of wall time bound the wait, and the main looper is idled each round so
        // main-thread callbacks that send the broadcast get to run.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // Starting at index after means broadcasts sent before the request, even ones with the
            // same action, never count.
            for (int i = after; i < sent.size(); i++) {
                if (action.equals(sent.get(i).getAction())) {
                    return;
                }
            }
            sleep(20);
        }
        fail("no broadcast " + action);
    }

    /**
     * Take this count before making the request and pass it to forBroadcast as after.
     */
    public static int broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
    }

    /** Runs the main looper until the condition holds. */
    public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
