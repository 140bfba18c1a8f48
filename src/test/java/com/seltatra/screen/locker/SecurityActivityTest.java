/*
 * Checks that SecurityActivity's four check boxes mirror the stored password style with one box
 * checked, and that a secure system keyguard overrides the stored style. box finds a box through
 * its string-resource key. boxes turns all four states into a four-character code so each screen
 * state fits one assertion.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.preference.CheckBoxPreference;

import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    /** Box i: none, PIN, pattern, system. */
    static CheckBoxPreference box(SecurityActivity a, int i) {
        // The index matches the style number, as the tests show: style 2 checks box 2, choosing
        // box 0 stores 0, and the keyguard case checks box 3 and stores 3.
        String[] keys = {"none", "pin", "pattern", "sys"};
        int id = a.getResources().getIdentifier("setting_security_summary_" + keys[i], "string", a.getPackageName());
        return (CheckBoxPreference) a.findPreference(a.getString(id));
    }

    /** x for checked, - for not, / for disabled, box by box. */
    static String boxes(SecurityActivity a) {
        String s = "";
        // A checked box reads x even when it is disabled, so "x" hides whether that box is
        // enabled.
        for (int i = 0; i < 4; i++) s += box(a, i).isChecked() ? "x" : box(a, i).isEnabled() ? "-" : "/";
        return s;
    }

    @Test
    public void oneBoxFromTheStoredStyleAndNoneAtOnce() {
        SharedPreferencesUtils.SetPasswordStyle(RuntimeEnvironment.getApplication(), 2);
        SecurityActivity a = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertEquals("--x-", boxes(a));
        // Choosing None needs no password entry: the style drops to 0 and no activity is started.
        box(a, 0).performClick(a.getPreferenceScreen());
        assertEquals("x---", boxes(a));
        assertEquals(0, SharedPreferencesUtils.GetPasswordStyle(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void secureSystemKeyguardTakesOver() {
        Context app = RuntimeEnvironment.getApplication();
        // The keyguard shadow reports a secure lock before the activity is created, so the
        // activity sees it during setup.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        SharedPreferencesUtils.SetPasswordStyle(app, 1);
        SecurityActivity a = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // The secure keyguard disables the other three boxes and rewrites the stored style 1 as 3.
        assertEquals("///x", boxes(a));
        assertEquals(3, SharedPreferencesUtils.GetPasswordStyle(a));
    }
}
