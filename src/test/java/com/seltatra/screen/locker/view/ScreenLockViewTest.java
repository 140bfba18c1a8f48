package com.seltatra.screen.locker.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.LockPatternUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.view.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockViewTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private Activity page;

    /** The page attached to a window and laid out. */
    private void open(int style) {
        SharedPreferencesUtils.SetPasswordStyle(RuntimeEnvironment.getApplication(), style);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setContentView(R.layout.screen_left_layout);
        shadowOf(Looper.getMainLooper()).idle();
        while (app.getNextStartedService() != null) ;  // the app's own start of LockerService
        assertEquals(style == 1, page.findViewById(R.id.pin_layout).getVisibility() == View.VISIBLE);
        assertEquals(style == 2, page.findViewById(R.id.pattern_layout).getVisibility() == View.VISIBLE);
    }

    private void type(String digits) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the round view's clear
        for (char c : digits.toCharArray()) {
            int id = c == 'r' ? R.id.pin_code_button_10
                    : page.getResources().getIdentifier("pin_code_button_" + c, "id", page.getPackageName());
            page.findViewById(id).performClick();
        }
    }

    /** Drags across the 300dp pattern view through the cells (row * 3 + column). */
    private void draw(int... cells) {
        View view = page.findViewById(R.id.patternview);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50 + cell % 3 * 100, 50 + cell / 3 * 100, 0));
        }
    }

    private void assertUnlocked() {
        Intent started = app.getNextStartedService();
        assertEquals(LockerService.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("screen_serive_action", true));
    }

    @Test
    public void pinUnlocksShakesOnWrongAndResetKeyGoesToPage1() {
        SharedPreferencesUtils.SetPinPassword(RuntimeEnvironment.getApplication(), "1256");
        open(1);
        // Attached again, the slots still draw their images.
        View round = page.findViewById(R.id.roundview);
        ViewGroup parent = (ViewGroup) round.getParent();
        parent.removeView(round);
        parent.addView(round);
        type("1");
        for (int id : new int[] {R.id.image_1, R.id.image_2}) {
            Bitmap slot = ((BitmapDrawable) ((ImageView) round.findViewById(id)).getDrawable()).getBitmap();
            assertTrue(slot != null && !slot.isRecycled());
        }
        page.findViewById(R.id.pin_code_button_clear).performClick();
        type("9999");
        assertNotNull(page.findViewById(R.id.roundview).getAnimation());
        assertNull(app.getNextStartedService());
        type("1256");
        assertUnlocked();
        assertTrue(ShadowLog.getLogsForTag("ScreenLockView").isEmpty());   // no digit in the log

        ViewPager pager = new ViewPager(page);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
        });
        ThemeManager.getInstance().setViewPager(pager);
        type("r");
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void patternUnlocksAndShakesOnWrong() {
        new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(
                Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1)));
        open(2);
        draw(0, 4, 8);
        Animation shake = page.findViewById(R.id.pattern_layout).getAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(shake.hasStarted());
        assertNull(app.getNextStartedService());
        draw(0, 4, 8, 7);
        assertUnlocked();
    }
}
