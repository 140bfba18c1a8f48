package com.seltatra.screen.locker.tool;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts of the lock screen and the weather page, in the device's locale and time
 * zone. Weather times arrive as Unix seconds.
 */
public class TimeUntil {

    /** The system's 12/24-hour setting. */
    public static boolean is24HourStyle(Context context) {
        // Follows the user's system setting, not the locale's default.
        return DateFormat.is24HourFormat(context);
    }

    /**
     * The current time in a theme's own pattern (android.text.format.DateFormat letters, e.g.
     * "EEEE" or "MM/dd"). A theme without a pattern gives an empty text.
     */
    public static String GetStringByFormat(String format, Context context) {
        if (format == null) {
            return "";
        }
        // Formats with the device's default time zone.
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    /** Today's weekday, e.g. "Monday". */
    public static String GetStringDataWeek(Context context) {
        return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /** Today's month and day, e.g. "March 5". */
    public static String GetStringDataDate(Context context) {
        return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    /** "AM" or "PM" for now, in the locale's words. */
    public static String getTimePmOrAm(Context context) {
        int amPm = Calendar.getInstance().get(Calendar.AM_PM);
        // AM_PM is 0 for AM and 1 for PM, which matches the order of getAmPmStrings.
        return new DateFormatSymbols().getAmPmStrings()[amPm];
    }

    /** Short weekday of a time in seconds, e.g. "Mon". */
    public static String UTCparseGetWeek(long seconds, Context context) {
        // Seconds times 1000 gives milliseconds; the product is a long, so it does not overflow.
        return DateUtils.formatDateTime(context, seconds * 1000,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /** Hour and minute of a time in seconds, following the 12/24-hour setting. */
    public static String getStringDateFormatHM(long seconds, Context context) {
        // getTimeFormat gives "h:mm a" or "HH:mm" style output according to the 12/24-hour
        // setting.
        return DateFormat.getTimeFormat(context).format(new Date(seconds * 1000));
    }
}
