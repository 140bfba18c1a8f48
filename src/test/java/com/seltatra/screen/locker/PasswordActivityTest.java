/*
 * Drives PasswordActivity through Robolectric for both lock styles: style 1 takes a PIN entered
 * twice, style 2 takes a pattern drawn twice. The static helpers start the activity, tap keypad
 * keys by resource id, send touch events across the pattern view, build cell lists and read the
 * title. SetPreferenceActivityTest reuses start, type, draw and cells to answer password checks.
 * When the second entry matches the first, the activity finishes and stores the secret and the
 * style, which the tests read back from shared preferences.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seltatra.screen.locker.tool.LockPatternUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    static PasswordActivity start(Intent intent) {
        return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
    }

    /** Taps keys: a digit, 'd' delete (-1) or 'r' reset (-2), after the round view's 200 ms clear. */
    static void type(PasswordActivity a, String keys) {
        // Idling 300 ms covers that clear with room to spare. Without it, these keys could land
        // before the previous entry is wiped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View keyboard = a.findViewById(R.id.keyboardview);
        for (char c : keys.toCharArray()) {
            // A digit resolves by name, so '5' gives pin_code_button_5. Only digits, 'd' and 'r'
            // map to real buttons.
            int id = c == 'd' ? R.id.pin_code_button_clear : c == 'r' ? R.id.pin_code_button_10
                    : a.getResources().getIdentifier("pin_code_button_" + c, "id", a.getPackageName());
            keyboard.findViewById(id).performClick();
        }
    }

    /** Drags a finger across the pattern view through the cells (row * 3 + column). */
    static void draw(PasswordActivity a, int... cells) {
        LockPatternView view = (LockPatternView) a.findViewById(R.id.patternview);
        assertEquals(300, view.getWidth());     // 300dp at mdpi, laid out by setup()
        long t = SystemClock.uptimeMillis();
        // The loop sends cells.length + 1 events: DOWN on the first cell, MOVE on each later cell,
        // then UP on the last cell again. Three cells give DOWN, MOVE, MOVE, UP.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each cell is a 100-pixel square of the 300-pixel view, so its centre is 50 + column
            // * 100, 50 + row * 100. Cell 5 lands at (250, 150). Event times step by 1 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50 + cell % 3 * 100, 50 + cell / 3 * 100, 0));
        }
    }

    static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        // Index c becomes row c / 3 and column c % 3, the same numbering draw uses.
        for (int c : cells) list.add(LockPatternView.Cell.of(c / 3, c % 3));
        return list;
    }

    static String title(PasswordActivity a) {
        return ((TextView) a.findViewById(R.id.password_title)).getText().toString();
    }

    @Test
    public void setPin() {
        // Going in through the security screen's PIN box checks that it launches PasswordActivity
        // with style 1.
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        security.findPreference(security.getString(R.string.setting_security_summary_pin))
                .performClick(security.getPreferenceScreen());
        Intent intent = shadowOf(security).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("style", 0));

        PasswordActivity a = start(intent);
        View reset = a.findViewById(R.id.pin_code_button_10);
        type(a, "1234");
        assertEquals(a.getString(R.string.set_password_pin_second), title(a));
        // The reset key appears only while a first entry is held, and reset hides it again.
        assertEquals(View.VISIBLE, reset.getVisibility());
        type(a, "r");
        assertEquals(a.getString(R.string.set_password_pin_first), title(a));
        assertEquals(View.INVISIBLE, reset.getVisibility());
        type(a, "123d56");                      // first entry 1256
        type(a, "9999");                        // wrong confirmation
        // A mismatched confirmation starts an animation on the round view and keeps the screen
        // open. The first entry 1256 stays held, so the next try can still match it.
        assertNotNull(a.findViewById(R.id.roundview).getAnimation());
        assertFalse(a.isFinishing());
        type(a, "1256");
        assertTrue(a.isFinishing());
        assertEquals(1, SharedPreferencesUtils.GetPasswordStyle(a));
        assertEquals("1256", SharedPreferencesUtils.GetPinPassword(a));
    }

    @Test
    public void setPattern() {
        // Style 2 is passed directly, without the security screen.
        PasswordActivity a = start(new Intent().putExtra("style", 2));
        draw(a, 0, 1, 2);
        // Three cells are refused with the four-cell error, and the screen stays on the first
        // step.
        assertEquals(a.getString(R.string.set_pattern_four_error), title(a));
        draw(a, 0, 1, 2, 5, 8);
        assertEquals(a.getString(R.string.set_password_pattern_second), title(a));
        // A second pattern that differs from the first leaves the activity open.
        draw(a, 0, 1, 2, 5);
        assertFalse(a.isFinishing());
        draw(a, 0, 1, 2, 5, 8);
        assertTrue(a.isFinishing());
        assertEquals(2, SharedPreferencesUtils.GetPasswordStyle(a));
        LockPatternUtils utils = new LockPatternUtils(a);
        // Only the exact five-cell sequence passes checkPattern. Its four-cell prefix fails.
        assertTrue(utils.checkPattern(cells(0, 1, 2, 5, 8)) && !utils.checkPattern(cells(0, 1, 2, 5)));
    }
}
