package com.seltatra.screen.locker.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NumClockViewTest {

    /** The digits and the colon, as "hh:mm". */
    private static String shown(NumClockView clock) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(((TextView) clock.getChildAt(i)).getText());
        }
        return text.toString();
    }

    private static String now(int hourField) {
        Calendar c = Calendar.getInstance();
        int hour = hourField == Calendar.HOUR && c.get(hourField) == 0 ? 12 : c.get(hourField);
        return String.format("%02d:%02d", hour, c.get(Calendar.MINUTE));
    }

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void showsTheTimeIn24And12HourSetting() {
        // A zone where it is now about 00:00, which the 12-hour setting shows as 12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (24 - utcHour) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        NumClockView clock;
        String expected;
        do {        // again if the minute turned meanwhile
            expected = now(Calendar.HOUR_OF_DAY);
            clock = new NumClockView(activity);
        } while (!expected.equals(now(Calendar.HOUR_OF_DAY)));
        assertEquals(expected, shown(clock));

        activity.setContentView(clock);
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        do {
            expected = now(Calendar.HOUR);
            activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
        } while (!expected.equals(now(Calendar.HOUR)));
        assertEquals(expected, shown(clock));
        // A clock made in the 12-hour setting shows AM or PM beside the time.
        assertEquals(View.VISIBLE, new NumClockView(activity).getChildAt(5).getVisibility());
    }
}
