/*
 * Main settings screen built on preferences. onCreate looks up each preference by a
 * string-resource key, wires this class as listener and removes rows that do not apply. Switch
 * changes are persisted through SharedPreferencesUtils in onPreferenceChange, while row clicks
 * open system pages, SecurityActivity or PasswordActivity. Actions guarded by a PIN or pattern
 * launch PasswordActivity and finish in onActivityResult, which uses returned extras to tell which
 * action was being confirmed. onResume re-syncs state changed elsewhere: notification access, time
 * format, and the password style, which becomes 3 whenever the device keyguard is secure.
 */
package com.seltatra.screen.locker;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.SetMiuiPermission;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.tool.TimeUntil;

public class SetPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Assigned in setContentView, which PreferenceActivity's onCreate reaches before the code
     * below uses it; also the view handed to helpers that open other screens.
     */
    private Toolbar mActionBar;
    private SwitchPreference ScreenLockerSwitch = null;
    private SwitchPreference NotificationSwitch = null;

    private Preference PopPreference = null;
    private Preference AutoStartPreference = null;

    private Preference TimeFormatPreference = null;
    private Preference FivestarPreference = null;
    private Preference EmailPreference = null;
    private Preference VersionPreference = null;
    private Preference SecurityPreference = null;
    private PreferenceCategory topPerfenceCategory = null;
    private KeyguardManager mKeyguardManager = null;
    /**
     * Set when the notification switch sends the user to system settings, so onResume can store
     * the setting as on once access has been granted; cleared after use.
     */
    private boolean mIsGoNotificationEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.set_peference);
        mActionBar.setTitle(getString(R.string.set_title));

        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        // Keys are string resources, so each must match a key in set_peference or the lookup
        // returns null and the listener setup below throws.
        ScreenLockerSwitch = (SwitchPreference) findPreference(getString(R.string.enable_screenlock_title));

        SecurityPreference = findPreference(getString(R.string.setting_security));

        NotificationSwitch = (SwitchPreference) findPreference(getString(R.string.enable_notification_title));

        PopPreference = findPreference(getString(R.string.setting_enable_pop));
        AutoStartPreference = findPreference(getString(R.string.miui_auto_start_set));
        TimeFormatPreference = findPreference(getString(R.string.set_timeformat));
        FivestarPreference = findPreference(getString(R.string.set_evaluate));
        EmailPreference = findPreference(getString(R.string.set_email));
        VersionPreference = findPreference(getString(R.string.set_version));

        ScreenLockerSwitch.setOnPreferenceChangeListener(this);
        NotificationSwitch.setOnPreferenceChangeListener(this);
        PopPreference.setOnPreferenceClickListener(this);
        AutoStartPreference.setOnPreferenceClickListener(this);
        TimeFormatPreference.setOnPreferenceClickListener(this);
        FivestarPreference.setOnPreferenceClickListener(this);
        EmailPreference.setOnPreferenceClickListener(this);
        VersionPreference.setOnPreferenceClickListener(this);
        SecurityPreference.setOnPreferenceClickListener(this);
        VersionPreference.setSummary(AndroidUtils.getAppVersionName(this));
        // Initial switch states are loaded only on API 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ScreenLockerSwitch.setChecked(SharedPreferencesUtils
                    .GetScreenSwitch(SetPreferenceActivity.this));
        }
        topPerfenceCategory = (PreferenceCategory) findPreference("top_perference");

        // The pop-up and auto-start rows open MIUI permission pages and are dropped elsewhere.
        // Removal goes through the category keyed top_perference, so both must be its direct
        // children.
        if (!SetMiuiPermission.isMIUI()) {
            topPerfenceCategory.removePreference(PopPreference);
            topPerfenceCategory.removePreference(AutoStartPreference);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            NotificationSwitch.setChecked(SharedPreferencesUtils
                    .getShowNotificationOnScreen(SetPreferenceActivity.this));
        }

        // Below API 18 the notification switch is not offered: it is removed on API 14 to 17 and
        // only disabled on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                topPerfenceCategory.removePreference(NotificationSwitch);
            } else {
                NotificationSwitch.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from notification settings, if access is now on and the switch sent the user
        // there, the setting is finally stored as true. If access is off, the switch is forced off
        // whatever value is stored.
        if (AndroidUtils.isNotificationEnabled(SetPreferenceActivity.this)) {
            if (mIsGoNotificationEnable) {
                mIsGoNotificationEnable = false;
                SharedPreferencesUtils.setShowNotificationOnScreen(
                        getApplicationContext(), true);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                NotificationSwitch.setChecked(false);
            }
        }
        if (TimeUntil.is24HourStyle(this)) {

            TimeFormatPreference.setSummary("13:00");
        } else

            TimeFormatPreference.setSummary("1:00 PM");

        // A secure device keyguard overrides the app's own password. For example, a stored 1 (PIN)
        // becomes 3 here and the summary below reads system lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mKeyguardManager.isKeyguardSecure()) {
                SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 3);

            }
        }

        // 0 = none, 1 = pin, 2 = pattern, 3 = system lock
        switch (SharedPreferencesUtils.GetPasswordStyle(SetPreferenceActivity.this)) {
            // A code outside 0 to 3 leaves the summary from the preference XML.
            case 3:
                SecurityPreference.setSummary(R.string.setting_security_summary_sys);
                break;
            case 0:
                SecurityPreference.setSummary(R.string.setting_security_summary_none);
                break;
            case 1:
                SecurityPreference.setSummary(R.string.setting_security_summary_pin);
                break;
            case 2:
                SecurityPreference.setSummary(R.string.setting_security_summary_pattern);
                break;
        }

    }


    /**
     * Does not call super. The requested layout is inflated into content_wrapper of
     * settings_activity, below the toolbar, and that tree becomes the window content.
     */
    @Override
    public void setContentView(int layoutResID) {
        final ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity, new LinearLayout(this), false);
        mActionBar = (Toolbar) contentView.findViewById(R.id.action_bar);

        mActionBar.setNavigationOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setBackgroundColor(0x0ff5f5f5);

        final ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);
        getWindow().setContentView(contentView);

    }

    /**
     * Always returns true, so the switch shows the new value at once even when the real change
     * waits for a password check or for notification access.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Intent intent;
        if (ScreenLockerSwitch == preference) {
            // Turning the lock screen off while a PIN or pattern (style 1 or 2) is set needs the
            // password. PasswordActivity gets checkpwd and lockenable, and the stored switch stays
            // on until onActivityResult sees a correct entry. Turning it on, or off with style 0
            // or 3, is stored at once.
            if (!(Boolean) newValue) {
                if (SharedPreferencesUtils.GetPasswordStyle(getApplicationContext()) == 1
                        || SharedPreferencesUtils.GetPasswordStyle(getApplicationContext()) == 2) {
                    intent = new Intent(SetPreferenceActivity.this,
                            PasswordActivity.class);
                    intent.putExtra("checkpwd", true);
                    intent.putExtra("lockenable", true);
                    startActivityForResult(intent, 100);
                } else {
                    SharedPreferencesUtils.SetScreenSwitch(
                            getApplicationContext(), (Boolean) newValue);
                }
            } else {
                SharedPreferencesUtils.SetScreenSwitch(
                        getApplicationContext(), (Boolean) newValue);
            }

        }

        if (NotificationSwitch == preference) {
            // Enabling without notification access sends the user to system settings and sets the
            // flag. Nothing is stored now because the check below still fails, so onResume stores
            // it once access is granted.
            if (!AndroidUtils.isNotificationEnabled(SetPreferenceActivity.this)) {
                if ((Boolean) newValue) {
                    AndroidUtils.gotoNotificationSetting(mActionBar);
                    mIsGoNotificationEnable = true;
                }
            }
            // With access already granted, either direction is stored immediately.
            if (AndroidUtils.isNotificationEnabled(SetPreferenceActivity.this)) {
                SharedPreferencesUtils.setShowNotificationOnScreen(
                        getApplicationContext(), (Boolean) newValue);
            }

        }
        return true;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (ScreenLockerSwitch == preference) {

        }

        if (NotificationSwitch == preference) {

        }
        if (this.PopPreference == preference) {
            SetMiuiPermission
                    .gotoPermissionSettings(mActionBar);
        }
        if (this.AutoStartPreference == preference) {
            SetMiuiPermission
                    .gotoAutoStartManagerSetting(mActionBar);
        }
        if (this.TimeFormatPreference == preference) {
            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            mActionBar.getContext().startActivity(intent);
        }
        if (this.FivestarPreference == preference) {
            AndroidUtils.GotoAndroidPlay(mActionBar);
        }

        if (EmailPreference == preference) {
            AndroidUtils.sendEmail(mActionBar);
        }
        if (VersionPreference == preference) {

        }

        if (SecurityPreference == preference) {
            // With a PIN or pattern set, the password must be confirmed first (requestCode 0, no
            // lockenable extra), and SecurityActivity opens from onActivityResult; otherwise it
            // opens directly.
            int style = SharedPreferencesUtils.GetPasswordStyle(getApplicationContext());
            if (style == 1 || style == 2) {
                Intent intent = new Intent(SetPreferenceActivity.this,
                        PasswordActivity.class);
                intent.putExtra("checkpwd", true);
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(SetPreferenceActivity.this,
                        SecurityActivity.class);
                startActivity(intent);
            }

        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are recognised by resultCode 100, not by requestCode. They are routed by
        // returned extras: lockenable for the lock switch, notificationenable for the notification
        // switch, and anything else for opening the security screen.
        if (resultCode == 100) {
            if (data.hasExtra("lockenable") && data.getBooleanExtra("lockenable", false)) {
                if (data.getBooleanExtra("result", false)) {//输入密码正确
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Correct password: the lock screen is turned off and the style reset to
                        // 0, so the app password no longer applies.
                        ScreenLockerSwitch.setChecked(false);
                    }
                    SharedPreferencesUtils.SetScreenSwitch(
                            getApplicationContext(), false);
                    SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 0);
                } else {
                    // A failed check re-checks the switch, undoing the visual change accepted in
                    // onPreferenceChange.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        ScreenLockerSwitch.setChecked(true);
                    }
                }
            } else if (data.hasExtra("notificationenable") && data.getBooleanExtra("notificationenable", false)) {
                if (data.getBooleanExtra("result", false)) {//输入密码正确
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        NotificationSwitch.setChecked(false);
                    }
                    SharedPreferencesUtils.setShowNotificationOnScreen(
                            getApplicationContext(), false);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        NotificationSwitch.setChecked(true);
                    }
                }
            } else {
                // Password confirmed after a click on the security row, so the security options
                // screen opens.
                if (data.getBooleanExtra("result", false)) {//输入密码正确
                    Intent intent = new Intent(SetPreferenceActivity.this,
                            SecurityActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
