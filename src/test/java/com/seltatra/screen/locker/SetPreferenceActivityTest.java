/*
 * Tests SetPreferenceActivity's entries, including those guarded by the stored password. click
 * finds a preference by its string key and clicks it. next pops and formats the latest started
 * intent, and other tests share it. answer plays the password screen that the activity asked for a
 * result, feeding it PIN keys or pattern cells through PasswordActivityTest, then hands its result
 * code and data back. Opening security and turning the locker off only go ahead after a correct
 * answer.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.provider.Settings;

import com.seltatra.screen.locker.tool.LockPatternUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SetPreferenceActivityTest {

    static Preference click(SetPreferenceActivity a, int key) {
        Preference p = a.findPreference(a.getString(key));
        p.performClick(a.getPreferenceScreen());
        return p;
    }

    /** The latest started activity (class, or action and data), taken off the list. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // An explicit intent gives its short class name, such as .SecurityActivity. An implicit
        // one gives action and data, such as "android.intent.action.SENDTO mailto:". null means
        // nothing is left.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
    }

    /** Runs the requested PasswordActivity with PIN keys or pattern cells, abandons it if still open, returns its result. */
    static void answer(SetPreferenceActivity a, String keys, int... cells) {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric also lists a for-result start among the plain started activities. Dropping
        // that copy here stops a later next from returning it.
        shadowOf(a).getNextStartedActivity();
        // Each guarded entry must open the password screen with checkpwd set.
        assertTrue(request.intent.getBooleanExtra("checkpwd", false));
        PasswordActivity p = PasswordActivityTest.start(request.intent);
        if (keys != null) PasswordActivityTest.type(p, keys);
        if (cells.length > 0) PasswordActivityTest.draw(p, cells);
        // A wrong answer leaves the screen open. Finishing it stands for the user backing out, so
        // a result still comes back.
        if (!p.isFinishing()) p.finish();
        // receiveResult feeds the request intent, result code and data to the activity's result
        // handling, which lets the guarded action go ahead or drops it.
        shadowOf(a).receiveResult(request.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void securityEntryAsksForThePin() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.SetPasswordStyle(app, 1);
        SharedPreferencesUtils.SetPinPassword(app, "1234");
        SetPreferenceActivity a = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        click(a, R.string.setting_security);
        // After a wrong PIN is abandoned, no security screen is started.
        answer(a, "9999");
        assertNull(next(a));
        click(a, R.string.setting_security);
        answer(a, "1234");
        assertEquals(".SecurityActivity", next(a));
    }

    @Test
    public void lockerSwitchOffAsksForThePattern() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.SetPasswordStyle(app, 2);
        // Saving the pattern directly gives the check a stored pattern without drawing it twice.
        new LockPatternUtils(app).saveLockPattern(PasswordActivityTest.cells(0, 4, 8, 7));
        SetPreferenceActivity a = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        SwitchPreference locker = (SwitchPreference) click(a, R.string.enable_screenlock_title);
        answer(a, null, 0, 1, 2, 5);            // wrong, then abandoned
        assertTrue(locker.isChecked());
        assertTrue(locker.isChecked());
        assertTrue(SharedPreferencesUtils.GetScreenSwitch(a));
        click(a, R.string.enable_screenlock_title);
        // The correct pattern lets the switch change go through, and turning the locker off also
        // drops the stored style to 0.
        answer(a, null, 0, 4, 8, 7);
        assertFalse(locker.isChecked());
        assertFalse(SharedPreferencesUtils.GetScreenSwitch(a));
        assertEquals(0, SharedPreferencesUtils.GetPasswordStyle(a));
    }

    @Test
    public void settingsEntries() {
        // Notifications start off so the later click tries to enable them.
        SharedPreferencesUtils.setShowNotificationOnScreen(RuntimeEnvironment.getApplication(), false);
        ActivityController<SetPreferenceActivity> c = Robolectric.buildActivity(SetPreferenceActivity.class).setup();
        SetPreferenceActivity a = c.get();
        // No password screen is answered here, so turning the locker off goes through at once.
        click(a, R.string.enable_screenlock_title);
        assertFalse(SharedPreferencesUtils.GetScreenSwitch(a));

        SwitchPreference notification = (SwitchPreference) click(a, R.string.enable_notification_title);
        assertEquals(".SetGuideHelpActivity", next(a));   // the latest first
        // Two screens were started: the listener settings, then the guide help on top of it. The
        // preference stays off until access exists.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS null", next(a));
        assertFalse(SharedPreferencesUtils.getShowNotificationOnScreen(a));
        Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners", a.getPackageName() + "/x");
        // Access is checked again on resume, which checks the switch and saves the preference.
        c.pause().resume();
        assertTrue(notification.isChecked());
        assertTrue(SharedPreferencesUtils.getShowNotificationOnScreen(a));

        click(a, R.string.set_timeformat);
        assertEquals(Settings.ACTION_DATE_SETTINGS + " null", next(a));
        click(a, R.string.set_evaluate);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + a.getPackageName(), next(a));
        click(a, R.string.set_email);
        assertEquals(Intent.ACTION_SENDTO + " mailto:", next(a));
        assertEquals("1.0", a.findPreference(a.getString(R.string.set_version)).getSummary());
        assertNull(a.findPreference(a.getString(R.string.setting_enable_pop)));
        assertNull(a.findPreference(a.getString(R.string.miui_auto_start_set)));
    }
}
