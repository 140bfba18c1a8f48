package com.seltatra.screen.locker.tool;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import com.seltatra.screen.locker.R;

/**
 * Device helpers: screen size, colours, system states and toggles, and the system screens the
 * settings open (each followed by its SetGuideHelpActivity style).
 */
public class AndroidUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A theme colour as "#rrggbb" or "#aarrggbb" (the "#" may be left out). Null or unreadable
     * gives white.
     */
    public static int parseColor(String color) {
        if (color == null) {
            return Color.WHITE;
        }
        String hex = color.trim();
        if (!hex.startsWith("#")) {
            // The "#" is added so both forms work: "ff0000" becomes "#ff0000". A colour name such
            // as "red" becomes "#red" and gives white.
            hex = "#" + hex;
        }
        try {
            return Color.parseColor(hex);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    /** The temperature symbol of the unit set in the weather settings. */
    public static String getTemSymbol(Context context) {
        if (SharedPreferencesUtils.getTemModeIsFahrenheit(context)) {
            return context.getString(R.string.tem_fahrenheit_icon);
        }
        return context.getString(R.string.tem_celsius_icon);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether this app has notification-listener access. */
    public static boolean isNotificationEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        // The setting lists the enabled listener components. A match on the package name counts as
        // enabled.
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name is used when the package info cannot be found.
            return "";
        }
    }

    /** Notification-access settings, then help style 4. */
    public static void gotoNotificationSetting(View view) {
        Context context = view.getContext();
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        // The guide starts right after the settings screen is launched.
        SetMiuiPermission.startGuide(context, 4);
    }

    /**
     * Security settings, to turn the system lock off: help style 5 (MIUI's lock removal) on MIUI,
     * style 1 elsewhere.
     */
    public static void gotoSystemScreenLocker(View view) {
        Context context = view.getContext();
        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        SetMiuiPermission.startGuide(context, SetMiuiPermission.isMIUI() ? 5 : 1);
    }

    /** Security settings for the system lock option, then help style 1. */
    public static void gotoSystemScreenLocker2(View view) {
        Context context = view.getContext();
        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        SetMiuiPermission.startGuide(context, 1);
    }

    /** The app's page in the store. */
    public static void GotoAndroidPlay(View view) {
        Context context = view.getContext();
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /** A new e-mail about the app, in the user's mail app. */
    public static void sendEmail(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // No recipient is set. The subject carries the app name and version.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " "
                + getAppVersionName(context));
        context.startActivity(intent);
    }

    /** Whether Wi-Fi is switched on. */
    public static boolean isWifiConnected(Context context) {
        // The application context is used so the Wi-Fi service does not hold the caller's context.
        WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return manager.isWifiEnabled();
    }

    public static void setWifiConnectionState(Context context, boolean on) {
        WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(on);
    }

    /** Whether Bluetooth is on; false on a device without Bluetooth. */
    public static boolean getBlueState(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBlueState(Context context, boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    /** Whether the GPS provider is on. */
    public static boolean getGPSConnection(Context context) {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Apps cannot switch GPS themselves, so this opens the location settings. */
    public static void setGPSStates(Context context, boolean on) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is needed when context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** AudioManager's mode: 0 silent, 1 vibrate, 2 normal. */
    public static int getRingerMode(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getRingerMode();
    }

    public static void setRingerMode(Context context, int mode) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // mode takes AudioManager's RINGER_MODE values: 0 silent, 1 vibrate, 2 normal.
        manager.setRingerMode(mode);
    }

    public static boolean deviceHasFlashlight(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
