/*
 * Checks that starting the application initialises the shared image loader and starts the locker
 * service, and that running that service's create and start command leaves receivers registered
 * for both screen-off and screen-on broadcasts.
 */
package com.seltatra.screen.locker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatra.screen.locker.service.LockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockerApplicationTest {

    @Test
    public void appStartStartsTheLockerServiceWhichListensForScreenOnAndOff() {
        assertTrue(ImageLoader.getInstance().isInited());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric gives back null here if the application started no service, so that case
        // ends in a NullPointerException on the next line rather than an assertion failure.
        Intent started = app.getNextStartedService();
        assertEquals(LockerService.class.getName(), started.getComponent().getClassName());

        // The service is built from the intent the application itself sent, so the start command
        // sees the same component and extras.
        Robolectric.buildService(LockerService.class, started).create().startCommand(0, 1);
        assertTrue(app.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertTrue(app.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
    }
}
