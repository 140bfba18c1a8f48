/*
 * Shows the app's lock screen as a full-screen system window and removes or hides it on command.
 * Each start records the password style when a secure lock exists, starts the notification
 * listener from API 18, and registers LockerReceiver once. The boolean "screen_serive_action"
 * extra then decides what happens to the view. False removes the view, or only hides it while
 * ringing. True inflates the view once and adds it when the user switch is on and no call is
 * active. WeatherManager's screen state follows whether the view is attached.
 */
package com.seltatra.screen.locker.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Analytics;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.manager.WeatherManager;
import com.seltatra.screen.locker.receiver.LockerReceiver;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

/**
 * 应用锁屏模块,电话广播，锁屏广播
 */
public class LockerService extends Service {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * 窗口管理
	 */
	public WindowManager mWindowManager = null;
	/**
	 * 广播 广播
	 */
	public BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * 电话管理
	 */
	public TelephonyManager mTelephonyManager = null;

	private View mContent = null;
	private KeyguardManager mKeyguardManager;
	/**
	 * Set to this service in onCreate; it stays null until the service first starts.
	 */
	public static Context context;

	private final String CATEGORY = "InApp";
	private final String SCREENLOCK_ACTION = "ScreenLockerAction";

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (mKeyguardManager.isKeyguardSecure()) {
				// 说明是有安全锁，这里更新密码样式
				SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 3);
			}
		}
		// 当前手机版本不低于18（JELLY_BEAN_MR2）时，才需要调用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 需要启动通知栏服务
			startService(new Intent(this, LockerNoticeService.class));
		}
		// Registers only while the receiver field is null, so repeated starts do not register it
		// twice.
		Start(); //注册底层
		//首先关闭当前存在，这个流程适用于解锁界面，如果是电话接听等等则不需要处理
		if (mContent != null && intent != null) {
			// Only an explicit false removes the view; a start without the extra, such as from
			// boot, leaves it alone.
			if (intent.hasExtra("screen_serive_action") && !intent.getBooleanExtra("screen_serive_action", false)) {
				if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
					// While ringing, the view stays attached but hidden and the screen state stays
					// true, so PhoneStateReceiver shows it again when the call ends.
					mContent.setVisibility(View.GONE);
				} else {
					try {
						// removeView throws when the view is not attached; the exception is caught
						// and logged, and the screen state is then left as it was.
						mWindowManager.removeView(mContent);
						WeatherManager.getInstance().setScreenStates(false);
						Analytics.getInstance(this)._sendEvent(CATEGORY, SCREENLOCK_ACTION, "Unlock success");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "失败");
					}
				}
			}
		}
		if (intent != null && intent.getBooleanExtra("screen_serive_action", false)) {
			//如果不弹出锁屏则不作处理，只有设置开关开启以及非电话模式下弹出
			if (SharedPreferencesUtils.GetScreenSwitch(this)) {
				//非电话处理
				if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING && mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {//唤醒锁屏页
					Log.v("LockerService", "LockerService onStartCommand extra_show_lock true");
					// The view is inflated once and reused, so later starts only make it visible
					// again.
					if (mContent == null) {
						mContent = LayoutInflater.from(this).inflate(R.layout.screen_layout, null);
					}
					mContent.setVisibility(View.VISIBLE);
					// Theme images are applied each time before the view is added.
					ThemeManager.getInstance().initBlurAndNormalImg(mContent, this);
					// 添加mContent
					try {
						// Adding a view that is already attached throws; the exception is caught
						// here, so a second show request leaves the existing window in place.
						mWindowManager.addView(mContent, getLockWindowParams());
						WeatherManager.getInstance().setScreenStates(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return START_STICKY;
	}

	/**
	 * 注册底层广播
	 */
	private void Start() {
		if (mBroadcastReceiver == null) {
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			localIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			mBroadcastReceiver = new LockerReceiver();
			registerReceiver(mBroadcastReceiver, localIntentFilter);
		}
	}

	private WindowManager.LayoutParams getLockWindowParams() {
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		// This system window type sits above ordinary app windows and needs the system alert
		// window permission.
		localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The lock window is fixed to portrait whatever the device rotation.
		localLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}
		return localLayoutParams;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mContent != null) {
			try {
				mWindowManager.removeView(mContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The service then starts a new instance of itself, which runs onCreate again and
		// registers the receiver again on its first start.
		unregisterReceiver(mBroadcastReceiver);
		Intent intent = new Intent(this, LockerService.class);
		startService(intent);
	}

}
