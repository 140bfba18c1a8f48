/*
 * Checks that each of MiUiSetActivity's three setting rows starts the guide help screen with its
 * own style and also the system screen it points at, and that the completion button finishes the
 * activity.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiUiSetActivityTest {

    @Test
    public void rowsOpenSettingsAndHelpAndButtonCloses() {
        MiUiSetActivity a = Robolectric.buildActivity(MiUiSetActivity.class).setup().get();
        int[] rows = {R.id.float_set, R.id.trust_set, R.id.notice_set};
        String details = Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + a.getPackageName();
        // The first two rows open this app's details page. The third opens the notification
        // listener settings, whose intent has no data, so next prints "null" after the action.
        String[] screens = {details, details, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS null"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(rows[i]).performClick();
            // The help screen is started after the settings screen, so the latest-first pop
            // returns it before the settings intent that next takes below.
            Intent help = shadowOf(a).getNextStartedActivity();
            assertEquals(SetGuideHelpActivity.class.getName(), help.getComponent().getClassName());
            // Row i passes style i + 2, so float gets 2, trust 3 and notice 4.
            assertEquals(i + 2, help.getIntExtra("style", 0));
            assertEquals(screens[i], SetPreferenceActivityTest.next(a));
        }
        assertFalse(a.isFinishing());
        a.findViewById(R.id.set_comiple_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
