/*
 * Turns phone call-state changes into LockerService commands. A ringing call starts the service
 * with "screen_serive_action" false, so the lock view is hidden or removed. A return to idle
 * starts it with true only when WeatherManager records that the lock view was showing. The state
 * is read from TelephonyManager.getCallState, not from the broadcast itself.
 */
package com.seltatra.screen.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.seltatra.screen.locker.manager.WeatherManager;
import com.seltatra.screen.locker.service.LockerService;

/**
 * 接受电话广播调用
 */
public class PhoneStateReceiver extends BroadcastReceiver {
	public static boolean mIsCalling = false;
	private static final Object sLock = new Object();
	ViewGroup mContentView = null;
	private TelephonyManager mTelephonyManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Intent i = new Intent();
		i.setClass(context, LockerService.class);
		switch (mTelephonyManager.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING://等待接电话
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);// 来电号码
			System.out.println("number:" + number);
			Log.v("PhoneStateReceiver", "PhoneStateReceiver CALL_STATE_RINGING 来电：" + number);
			// LockerService only hides the view while ringing, so its screen state stays true
			// through the call.
			i.putExtra("screen_serive_action", false);
			context.startService(i);
			break;
		case TelephonyManager.CALL_STATE_IDLE://待机状态，正常状态
			Log.v("PhoneStateReceiver", "PhoneStateReceiver CALL_STATE_IDLE  挂断电话");
			// The lock view comes back after a call only if it was on screen before, because
			// LockerService sets this flag when it adds the view and clears it when it removes it.
			if (WeatherManager.getInstance().getScreenStates()) {
				i.putExtra("screen_serive_action", true);
				context.startService(i);
			}
			break;
		// An answered call starts nothing; control falls through to the empty default.
		case TelephonyManager.CALL_STATE_OFFHOOK://通话中
			Log.v("PhoneStateReceiver", "PhoneStateReceiver CALL_STATE_OFFHOOK 接听电话");
		default:
			break;
		}
	}
}
