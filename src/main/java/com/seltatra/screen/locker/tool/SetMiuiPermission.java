package com.seltatra.screen.locker.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.seltatra.screen.locker.SetGuideHelpActivity;

/**
 * MIUI detection and MIUI's permission screens (floating window, auto-start). Where MIUI's screen
 * is not there, the app's details page in system settings opens instead.
 */
public class SetMiuiPermission {

    private static final String MIUI_SECURITY_CENTER = "com.miui.securitycenter";

    /** True when the system property ro.miui.ui.version.name is set. */
    public static boolean isMIUI() {
        try {
            // SystemProperties is not a public API, so it is reached by reflection. Any failure,
            // such as a missing class or a blocked call, counts as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            // An unset property reads as empty, so both empty and null mean not MIUI.
            return !TextUtils.isEmpty(name);
        } catch (Exception e) {
            return false;
        }
    }

    /** MIUI's permission editor for this app (floating window), then help style 2. */
    public static void gotoPermissionSettings(View view) {
        Context context = view.getContext();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName(MIUI_SECURITY_CENTER,
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
        // Tells MIUI's editor which app's permissions to show.
        intent.putExtra("extra_pkgname", context.getPackageName());
        // The settings screen starts first so the guide started next lies on top of it.
        startOrAppDetails(context, intent);
        startGuide(context, 2);
    }

    /** MIUI's auto-start manager, then help style 3. */
    public static void gotoAutoStartManagerSetting(View view) {
        Context context = view.getContext();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MIUI_SECURITY_CENTER,
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        startOrAppDetails(context, intent);
        startGuide(context, 3);
    }

    private static void startOrAppDetails(Context context, Intent intent) {
        // Intent.resolveActivity gives back an explicit component unchecked, so ask the PackageManager.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // Both MIUI screens fall back to the same app details page.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    /** Opens SetGuideHelpActivity over the screen just opened; see its class comment for styles. */
    static void startGuide(Context context, int style) {
        Intent intent = new Intent(context, SetGuideHelpActivity.class);
        // SetGuideHelpActivity reads this "style" extra; only 2 and 3 are sent from here.
        intent.putExtra("style", style);
        context.startActivity(intent);
    }
}
