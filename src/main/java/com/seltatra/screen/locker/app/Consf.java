package com.seltatra.screen.locker.app;

import android.os.Environment;

/**
 * File locations of the themes. Everything lives under one folder on external storage; the
 * strings are computed once, when the class is loaded.
 */
public class Consf {

    /**
     * Ends with "/", so every path below appends names without adding a separator.
     */
    private static final String ROOT_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenLocker/";

    /** Holds one folder per installed theme, named pattern_theme_<id>. */
    public static final String BASE_LOCAL_THEME_DIR = ROOT_DIR + "theme/";

    /** Folder of one theme (%d: theme id); file names are appended to it. */
    public static final String THEME_PATH = BASE_LOCAL_THEME_DIR + "pattern_theme_%d/";

    /** Zip that a theme package leaves for installing (both %d: theme id). */
    public static final String THEME_ZIP_PATH = ROOT_DIR + "download/theme_%d/theme_%d.zip";

    /** Fonts of the applied theme are copied here. */
    public static final String THEME_FONT_PATH = ROOT_DIR + "font/";

    /** Files inside a theme folder (%d: theme id). */
    public static class THEME_STYLE_PAHT {
        /**
         * Every file here carries THEME_PATH's %d and needs String.format with the theme id; e.g.
         * id 7 gives ".../ScreenLocker/theme/pattern_theme_7/config.json".
         */
        public static final String THEME_CONFIG = THEME_PATH + "config.json";
        /** Two placeholders, both the theme id. */
        public static final String THEME_ICON_PATH = THEME_PATH + "icon_%d.png";
        public static final String THEME_WALLPAPER = THEME_PATH + "wallpaper.png";

        /**
         * Status toggles come in on/off (or per mode) pairs; each has the single %d of THEME_PATH.
         */
        public static final String THEME_WIFI_ON = THEME_PATH + "wifi_on.png";
        public static final String THEME_WIFI_OFF = THEME_PATH + "wifi_off.png";
        public static final String THEME_FLASHLIGHT_ON = THEME_PATH + "flashlight_on.png";
        public static final String THEME_FLASHLIGHT_OFF = THEME_PATH + "flashlight_off.png";
        public static final String THEME_RING_NORMAL = THEME_PATH + "ring_normal.png";
        public static final String THEME_RING_SILENT = THEME_PATH + "ring_silent.png";
        public static final String THEME_RING_VIBRATE = THEME_PATH + "ring_vibrate.png";
        public static final String THEME_BLUE_ON = THEME_PATH + "bluetooth_on.png";
        public static final String THEME_BLUE_OFF = THEME_PATH + "bluetooth_off.png";
        public static final String THEME_LOCATION_ON = THEME_PATH + "location_on.png";
        public static final String THEME_LOCATION_OFF = THEME_PATH + "location_off.png";

        /** Weather icons, one per OpenWeatherMap icon code. */
        public static final String THEME_WEATHER_01D = THEME_PATH + "weather_01d.png";
        /**
         * The codes come in day (d) and night (n) pairs; a code outside these 18 has no file in a
         * theme folder.
         */
        public static final String THEME_WEATHER_01N = THEME_PATH + "weather_01n.png";
        public static final String THEME_WEATHER_02D = THEME_PATH + "weather_02d.png";
        public static final String THEME_WEATHER_02N = THEME_PATH + "weather_02n.png";
        public static final String THEME_WEATHER_03D = THEME_PATH + "weather_03d.png";
        public static final String THEME_WEATHER_03N = THEME_PATH + "weather_03n.png";
        public static final String THEME_WEATHER_04D = THEME_PATH + "weather_04d.png";
        public static final String THEME_WEATHER_04N = THEME_PATH + "weather_04n.png";
        public static final String THEME_WEATHER_09D = THEME_PATH + "weather_09d.png";
        public static final String THEME_WEATHER_09N = THEME_PATH + "weather_09n.png";
        public static final String THEME_WEATHER_10D = THEME_PATH + "weather_10d.png";
        public static final String THEME_WEATHER_10N = THEME_PATH + "weather_10n.png";
        public static final String THEME_WEATHER_11D = THEME_PATH + "weather_11d.png";
        public static final String THEME_WEATHER_11N = THEME_PATH + "weather_11n.png";
        public static final String THEME_WEATHER_13D = THEME_PATH + "weather_13d.png";
        public static final String THEME_WEATHER_13N = THEME_PATH + "weather_13n.png";
        public static final String THEME_WEATHER_50D = THEME_PATH + "weather_50d.png";
        public static final String THEME_WEATHER_50N = THEME_PATH + "weather_50n.png";
    }
}
