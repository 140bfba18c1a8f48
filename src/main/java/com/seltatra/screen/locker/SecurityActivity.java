/*
 * Lets the user pick how the lock screen is unlocked: no password, PIN, pattern, or the device's
 * own system lock. These appear as four checkboxes, and this class sets which one is checked. The
 * choice is stored through SharedPreferencesUtils as a password style code (0 none, 1 PIN, 2
 * pattern, 3 system lock). Picking PIN or pattern hands off to PasswordActivity with that code,
 * and the checkboxes are rebuilt from the stored code each time the screen resumes. When the
 * device keyguard is secure, the system lock takes over and the app's own options are disabled.
 */
package com.seltatra.screen.locker;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

public class SecurityActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    /**
     * Assigned only in setContentView; used as the title bar and as the view handed to the system
     * lock shortcut.
     */
    private Toolbar mActionBar;
    private CheckBoxPreference mNonePreference = null;
    private CheckBoxPreference mPinPreference = null;
    private CheckBoxPreference mPatternPreference = null;
    private CheckBoxPreference mSysPreference = null;
    private KeyguardManager mKeyguardManager = null;
    private boolean mIsSetSys = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        addPreferencesFromResource(R.xml.security_preference);
        // mActionBar is already set here because PreferenceActivity's own onCreate inflates its
        // list layout through setContentView, which this class overrides to create the toolbar.
        mActionBar.setTitle(getString(R.string.setting_security));
        // Preferences are looked up by keys equal to these string resources, so the keys in
        // security_preference must match them or findPreference returns null and the listener
        // calls below throw.
        mNonePreference = (CheckBoxPreference) findPreference(getString(R.string.setting_security_summary_none));
        mPinPreference = (CheckBoxPreference) findPreference(getString(R.string.setting_security_summary_pin));
        mPatternPreference = (CheckBoxPreference) findPreference(getString(R.string.setting_security_summary_pattern));
        mSysPreference = (CheckBoxPreference) findPreference(getString(R.string.setting_security_summary_sys));
        mNonePreference.setOnPreferenceChangeListener(this);
        mPinPreference.setOnPreferenceChangeListener(this);
        mPatternPreference.setOnPreferenceChangeListener(this);
        mSysPreference.setOnPreferenceChangeListener(this);
        // isKeyguardSecure exists only from API 16, so older devices skip the system lock check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mIsSetSys = mKeyguardManager.isKeyguardSecure();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 16 none of this runs and the checkboxes keep whatever state they were given by
        // the preference XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // No secure keyguard: the app's own options become usable again and only the one
            // matching the stored style is checked.
            if (!mKeyguardManager.isKeyguardSecure()) {
                mNonePreference.setEnabled(true);
                mPinPreference.setEnabled(true);
                mPatternPreference.setEnabled(true);
                // All four are cleared first so the switch below leaves at most one checked; a
                // code outside 0 to 3 leaves all of them unchecked.
                mNonePreference.setChecked(false);
                mPinPreference.setChecked(false);
                mPatternPreference.setChecked(false);
                mSysPreference.setChecked(false);

                // 0 = none, 1 = pin, 2 = pattern, 3 = system lock
                switch (SharedPreferencesUtils.GetPasswordStyle(this)) {
                    case 0:
                        mNonePreference.setChecked(true);
                        break;
                    case 1:
                        mPinPreference.setChecked(true);
                        break;
                    case 2:
                        mPatternPreference.setChecked(true);
                        break;
                    case 3:
                        // system lock was removed, fall back to no password
                        SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 0);
                        mNonePreference.setChecked(true);
                        break;
                    default:
                        break;
                }
            } else {

                // Secure keyguard: the app's options are cleared and greyed out and the style is
                // forced to 3, so SetPreferenceActivity's summary reads as system lock.
                mNonePreference.setChecked(false);
                mPinPreference.setChecked(false);
                mPatternPreference.setChecked(false);
                mNonePreference.setEnabled(false);
                mPinPreference.setEnabled(false);
                mPatternPreference.setEnabled(false);
                SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 3);
            }
            // The system checkbox mirrors the live keyguard state; for example, after the user
            // removes the device PIN in system settings and comes back, it becomes unchecked.
            mSysPreference.setChecked(mKeyguardManager
                    .isKeyguardSecure());

        }
    }

    /**
     * Returning false rejects the framework's own toggle, so check states change only through this
     * method and onResume. Choosing none takes effect at once. PIN and pattern open
     * PasswordActivity with style 1 or 2 and get checked by onResume after the stored style
     * changes. The system checkbox only opens the system lock settings.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Intent intent = new Intent(SecurityActivity.this, PasswordActivity.class);
        // Acts only when none is not already checked, so tapping it again does nothing.
        if (preference == mNonePreference && !mNonePreference.isChecked()) {
            mNonePreference.setChecked(true);
            mPinPreference.setChecked(false);
            mPatternPreference.setChecked(false);
            mSysPreference.setChecked(false);
            SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 0);
        }
        if (preference == mPinPreference && !mPinPreference.isChecked()) {
            intent.putExtra("style", 1);
            startActivity(intent);

        }
        if (preference == mPatternPreference && !mPatternPreference.isChecked()) {
            intent.putExtra("style", 2);
            startActivity(intent);
        }
        // Stores nothing here; whatever the user sets in system settings is picked up from the
        // keyguard in onResume.
        if (preference == mSysPreference) {
            AndroidUtils.gotoSystemScreenLocker2(mActionBar);
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }


    /**
     * Calls super, then inflates settings_activity, which holds the toolbar. The requested layout
     * is inflated into its content_wrapper, and the whole tree replaces the window content, so the
     * preference list sits below the toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        final ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity, new LinearLayout(this), false);
        mActionBar = (Toolbar) contentView.findViewById(R.id.action_bar);

        // The navigation icon acts as back and closes this screen.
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


}
