package com.seltatra.screen.locker.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public class SharedPreferencesUtils {

    /**
     * Changing this name or any key below leaves existing installs with their defaults.
     */
    private static final String PREFS_NAME = "screen_locker_settings";

    /**
     * Each key is the name stored in the file; keep them unique, since two settings with one key
     * overwrite each other.
     */
    private static final String KEY_FIRST_START = "first_start";
    private static final String KEY_PASSWORD_STYLE = "password_style";
    private static final String KEY_PIN_PASSWORD = "pin_password";
    private static final String KEY_SCREEN_SWITCH = "screen_switch";
    private static final String KEY_NOTIFICATION_ON_SCREEN = "notification_on_screen";
    private static final String KEY_AUTO_LOCATION = "auto_location";
    private static final String KEY_LOCATION_CITY = "location_city";
    private static final String KEY_TEM_FAHRENHEIT = "tem_mode_fahrenheit";
    private static final String KEY_THEME_STYLE = "theme_style";

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True until SetFirstStart is called. */
    public static boolean IsFirstStart(Context context) {
        return getPrefs(context).getBoolean(KEY_FIRST_START, true);
    }

    /** Marks the first start as done. */
    public static void SetFirstStart(Context context) {
        // apply changes the in-memory value at once, so the next read in this process already sees
        // false; the disk write follows later.
        getPrefs(context).edit().putBoolean(KEY_FIRST_START, false).apply();
    }

    /** 0 = none, 1 = pin, 2 = pattern, 3 = system lock. Default 0. */
    public static int GetPasswordStyle(Context context) {
        // Any other stored value is returned as it is; nothing here limits it to 0..3.
        return getPrefs(context).getInt(KEY_PASSWORD_STYLE, 0);
    }

    public static void SetPasswordStyle(Context context, int style) {
        getPrefs(context).edit().putInt(KEY_PASSWORD_STYLE, style).apply();
    }

    /** The PIN as typed; empty when none was set. */
    public static String GetPinPassword(Context context) {
        return getPrefs(context).getString(KEY_PIN_PASSWORD, "");
    }

    public static void SetPinPassword(Context context, String pin) {
        getPrefs(context).edit().putString(KEY_PIN_PASSWORD, pin).apply();
    }

    /** The locker switch; on by default, since nothing else turns it on after install. */
    public static boolean GetScreenSwitch(Context context) {
        // With true as the default, a fresh install has the locker on before any setting is saved.
        return getPrefs(context).getBoolean(KEY_SCREEN_SWITCH, true);
    }

    public static void SetScreenSwitch(Context context, boolean on) {
        getPrefs(context).edit().putBoolean(KEY_SCREEN_SWITCH, on).apply();
    }

    /** Whether the lock screen lists notifications; on by default (it still needs access). */
    public static boolean getShowNotificationOnScreen(Context context) {
        return getPrefs(context).getBoolean(KEY_NOTIFICATION_ON_SCREEN, true);
    }

    public static void setShowNotificationOnScreen(Context context, boolean on) {
        getPrefs(context).edit().putBoolean(KEY_NOTIFICATION_ON_SCREEN, on).apply();
    }

    /** Weather by device location; on by default, as no city is saved at first. */
    public static boolean getAutoLocation(Context context) {
        return getPrefs(context).getBoolean(KEY_AUTO_LOCATION, true);
    }

    public static void setAutoLocation(Context context, boolean on) {
        getPrefs(context).edit().putBoolean(KEY_AUTO_LOCATION, on).apply();
    }

    /** The chosen city as "Name,CC"; empty until one is chosen. */
    public static String getLocationCity(Context context) {
        // No format check is made on save; whatever string is set comes back as it is.
        return getPrefs(context).getString(KEY_LOCATION_CITY, "");
    }

    public static void setLocationCity(Context context, String city) {
        getPrefs(context).edit().putString(KEY_LOCATION_CITY, city).apply();
    }

    /** Temperature unit; Celsius (false) by default. */
    public static boolean getTemModeIsFahrenheit(Context context) {
        return getPrefs(context).getBoolean(KEY_TEM_FAHRENHEIT, false);
    }

    public static void setTemModeIsFahrenheit(Context context, boolean fahrenheit) {
        getPrefs(context).edit().putBoolean(KEY_TEM_FAHRENHEIT, fahrenheit).apply();
    }

    /** The applied theme id; 0 is the bundled theme. */
    public static int getThemeStyle(Context context) {
        // The id is filled into Consf.THEME_PATH to find the theme's folder.
        return getPrefs(context).getInt(KEY_THEME_STYLE, 0);
    }

    public static void setThemeStyle(Context context, int themeId) {
        getPrefs(context).edit().putInt(KEY_THEME_STYLE, themeId).apply();
    }
}
