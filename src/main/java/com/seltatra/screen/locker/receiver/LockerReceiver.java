/*
 * Reacts to system broadcasts by starting LockerService. Screen on and screen off start it with
 * the "screen_serive_action" extra set to true and, when no secure lock is set, turn off the
 * system keyguard so the app's own lock view is the one that shows. Boot completion starts the
 * service with no extra. IsPIN picks the keyguard check by platform level and treats any exception
 * as "no secure lock".
 */
package com.seltatra.screen.locker.receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.seltatra.screen.locker.service.LockerService;

/**
 * 接受锁屏广播以及其他消息调用
 */
public class LockerReceiver extends BroadcastReceiver {

	/**
	 * 判断Android设备是否设置pin图案保护密码方法
	 * 
	 * @param keyguardManager 系统锁屏管理
	 * @return 是否设置了安全锁，出错时返回false
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public boolean IsPIN(KeyguardManager keyguardManager) {
		// Stays false if the keyguard call throws, so the caller then takes the no-secure-lock
		// path.
		boolean ispin = false;
		try {
			// From API 16 this reports whether a PIN, pattern or password is set; older levels
			// only report whether the keyguard is currently in restricted input mode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ispin = keyguardManager.isKeyguardSecure();
			} else {
				ispin = keyguardManager.inKeyguardRestrictedInputMode();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ispin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("action:", intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			//启动锁屏服务
			Intent i = new Intent();
			i.setClass(context, LockerService.class);
			// True asks LockerService to show the lock view.
			i.putExtra("screen_serive_action", true);
			context.startService(i);
			try {
				KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				//安全锁处理如下
				if (!IsPIN(keyguardManager)) {
					KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock(LockerReceiver.class.getSimpleName());
					keyguardLock.disableKeyguard();
				}
				//安全锁处理如上
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			//启动锁屏服务
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(context, LockerService.class);
			context.startService(serviceIntent);
		} else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
		}
	}

}
