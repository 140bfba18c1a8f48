/*
 * Settings screen built from plain views, with toggles for the app lock screen and for showing
 * notifications on it. It also has rows that open system settings, MIUI permission pages, the
 * store listing, email and the date and time settings. Views are bound by xUtils annotations, and
 * every click is handled by one switch in onClick. Toggle states are persisted through
 * SharedPreferencesUtils and then read back to set the on/off labels. onResume refreshes the parts
 * that can change while the user is away in system settings: the notification-access row and the
 * time-format sample.
 */
package com.seltatra.screen.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.SetMiuiPermission;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.tool.TimeUntil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SetActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.version_states)
	private TextView mVersionStates;
	@ViewInject(R.id.locker_btn)
	private Button mLockerBtn;
	@ViewInject(R.id.evaluate_layout)
	private View mEvaluateLayout;
	@ViewInject(R.id.email_layout)
	private View mEmailLayout;
	@ViewInject(R.id.time_format_set)
	private View mTimeFormatSet;
	@ViewInject(R.id.notification_enable_btn)
	private Button mNotificationEnableBtn;
	@ViewInject(R.id.notification_enable_states)
	private TextView mNotificationEnableText;
	@ViewInject(R.id.pop_layout)
	private View mPopLayout;
	@ViewInject(R.id.notification_layout)
	private View mNotificationLayout;
	@ViewInject(R.id.interface_layout)
	private View mInterfaceLayout;
	@ViewInject(R.id.auto_layout)
	private View mAutoLayout;
	@ViewInject(R.id.timeformat_states)
	private TextView mTimeFormatStatesText;
	@ViewInject(R.id.locker_states)
	private TextView mLockerStates;
	@ViewInject(R.id.back_btn)
	private Button mBackBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		// Must follow setContentView so the annotated ids resolve in the inflated layout, and must
		// precede the listener calls below, which would otherwise hit null fields.
		ViewUtils.inject(this);
		mLockerBtn.setOnClickListener(this);
		mInterfaceLayout.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mEmailLayout.setOnClickListener(this);
		mTimeFormatSet.setOnClickListener(this);
		mNotificationEnableBtn.setOnClickListener(this);
		mVersionStates.setText(AndroidUtils.getAppVersionName(this));

		mLockerBtn.setSelected(SharedPreferencesUtils
				.GetScreenSwitch(SetActivity.this));
		// The label is read back from preferences rather than from the button, so it shows what
		// was stored.
		if (SharedPreferencesUtils.GetScreenSwitch(SetActivity.this))
			mLockerStates.setText(getString(R.string.set_on));
		else
			mLockerStates.setText(getString(R.string.set_off));

		// screen_locker_pop
		mPopLayout.setOnClickListener(this);
		mNotificationLayout.setOnClickListener(this);
		mEvaluateLayout.setOnClickListener(this);
		mAutoLayout.setOnClickListener(this);

		// The pop-up and auto-start rows open MIUI-specific permission pages, so they are shown
		// only on MIUI.
		if (SetMiuiPermission.isMIUI()) {
			mPopLayout.setVisibility(View.VISIBLE);
			mAutoLayout.setVisibility(View.VISIBLE);
		} else {
			mPopLayout.setVisibility(View.GONE);
			mAutoLayout.setVisibility(View.GONE);
		}

		// This row is a shortcut to grant notification access and is hidden once access is already
		// enabled.
		if (AndroidUtils.isNotificationEnabled(SetActivity.this)) {
			mNotificationLayout.setVisibility(View.GONE);
		} else {
			mNotificationLayout.setVisibility(View.VISIBLE);
		}

		mNotificationEnableBtn.setSelected(SharedPreferencesUtils
				.getShowNotificationOnScreen(this));
		if (SharedPreferencesUtils.getShowNotificationOnScreen(this)) {
			mNotificationEnableText
					.setText(getString(R.string.enable_notification_on));
		} else {
			mNotificationEnableText
					.setText(getString(R.string.enable_notification_off));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on each resume because the user may have just granted access through the
		// notification row.
		if (AndroidUtils.isNotificationEnabled(SetActivity.this)) {
			mNotificationLayout.setVisibility(View.GONE);
		} else {
			mNotificationLayout.setVisibility(View.VISIBLE);
		}
		// Shows a sample time in the device's current format, e.g. 13:00 with 24-hour style on,
		// 1:00 PM otherwise.
		if (TimeUntil.is24HourStyle(this)) {
			mTimeFormatStatesText.setText("13:00");
		} else {
			mTimeFormatStatesText.setText("1:00 PM");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notification_layout:
			AndroidUtils.gotoNotificationSetting(v);
			break;

		case R.id.back_btn:
			finish();
			break;
		case R.id.locker_btn:
			// Flip the selection, persist it, then set the label from the stored value.
			mLockerBtn.setSelected(mLockerBtn.isSelected() ? false : true);
			SharedPreferencesUtils.SetScreenSwitch(
					getApplicationContext(), mLockerBtn.isSelected());
			if (SharedPreferencesUtils.GetScreenSwitch(SetActivity.this))
				mLockerStates.setText(getString(R.string.set_on));
			else
				mLockerStates.setText(getString(R.string.set_off));
			break;
		case R.id.notification_enable_btn:
			// Turning the option on while notification access is off sends the user to system
			// settings and leaves the button unchanged. Turning it off never needs access.
			if (!mNotificationEnableBtn.isSelected()) {
				if (!AndroidUtils.isNotificationEnabled(SetActivity.this)) {
					AndroidUtils.gotoNotificationSetting(v);
					break;
				}
			}
			mNotificationEnableBtn
					.setSelected(mNotificationEnableBtn.isSelected() ? false
							: true);
			SharedPreferencesUtils
					.setShowNotificationOnScreen(getApplicationContext(),
							mNotificationEnableBtn.isSelected());
			if (SharedPreferencesUtils
					.getShowNotificationOnScreen(SetActivity.this)) {
				mNotificationEnableText
						.setText(getString(R.string.enable_notification_on));
			} else {
				mNotificationEnableText
						.setText(getString(R.string.enable_notification_off));
			}
			break;
		case R.id.interface_layout:
			AndroidUtils.gotoSystemScreenLocker(v);
			break;
		case R.id.pop_layout:
			SetMiuiPermission.gotoPermissionSettings(v);
			break;

		case R.id.auto_layout:
			SetMiuiPermission.gotoAutoStartManagerSetting(v);
			break;
		// Opens the system date and time settings, where the 24-hour format is changed; onResume
		// updates the sample on return.
		case R.id.time_format_set:
			v.getContext().startActivity(
					new Intent(Settings.ACTION_DATE_SETTINGS));
			break;
		case R.id.evaluate_layout:
			AndroidUtils.GotoAndroidPlay(v);
			break;
		case R.id.email_layout:
			AndroidUtils.sendEmail(v);
			break;
		}
	}

}
