/*
 * Exercises SetActivity's toggle buttons against shared preferences and its time-format sample
 * against the system 24-hour setting. Pausing and resuming the controller after the setting
 * changes makes the sample show the new format. The notification button turns off freely. Turning
 * it on works only once this package is among the enabled notification listeners; before that, the
 * click starts the guide help screen and changes nothing.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.*;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void buttonsToggleAndSaveAndTimeSampleFollowsTheSetting() {
        ShadowSettings.set24HourTimeFormat(true);
        ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity a = c.get();
        TextView time = (TextView) a.findViewById(R.id.timeformat_states);
        // 13:00 and 1:00 PM are the same sample time, written in 24-hour and 12-hour form.
        assertEquals("13:00", time.getText().toString());
        ShadowSettings.set24HourTimeFormat(false);
        c.pause().resume();
        assertEquals("1:00 PM", time.getText().toString());

        // The starting value is read rather than assumed, so the test only checks that one click
        // flips it.
        boolean locker = SharedPreferencesUtils.GetScreenSwitch(a);
        a.findViewById(R.id.locker_btn).performClick();
        assertEquals(!locker, SharedPreferencesUtils.GetScreenSwitch(a));

        View button = a.findViewById(R.id.notification_enable_btn);
        TextView text = (TextView) a.findViewById(R.id.notification_enable_states);
        button.performClick();                  // on -> off
        assertFalse(SharedPreferencesUtils.getShowNotificationOnScreen(a));
        assertEquals(a.getString(R.string.enable_notification_off), text.getText().toString());
        button.performClick();                  // access missing: its settings, no change
        // next returns the short class name of the most recent explicit intent.
        assertEquals(".SetGuideHelpActivity", SetPreferenceActivityTest.next(a));
        assertFalse(button.isSelected());
        // An entry of this package with any component name in the secure setting is enough for the
        // next click to enable notifications.
        Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners", a.getPackageName() + "/x");
        button.performClick();
        assertTrue(SharedPreferencesUtils.getShowNotificationOnScreen(a));
        assertEquals(a.getString(R.string.enable_notification_on), text.getText().toString());
    }
}
