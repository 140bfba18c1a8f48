/*
 * Mirrors the device's active notifications into a static list that other code reads through
 * getCurrentNotifications, and lets the app cancel them. Creation, each start command and each
 * posted or removed notification queue EVENT_UPDATE_CURRENT_NOS on the handler. The handler
 * rebuilds the list from getActiveNotifications, updates the static count and broadcasts
 * "notification_refresh_action". Cancellation arrives through the permission-guarded
 * ControlReceiver (cancel last, cancel all, or delete by index) or the "notification_clear_all"
 * start extra, and each of these rebuilds the list at once. Creating the listener also starts
 * LockerService.
 */
package com.seltatra.screen.locker.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.seltatra.screen.locker.bean.NotificationBean;

import java.util.ArrayList;

/**
 * 手机通知栏监听服务，屏幕提示
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class LockerNoticeService extends NotificationListenerService {

	/**
	 * Action of the broadcast that controls this listener with a "command" extra
	 * ("cancel_last" or "cancel_all").
	 */
	public static final String ACTION_NLS_CONTROL = "com.seven.notificationlistenerdemo.NLSCONTROL";

	/**
	 * Action for delete-by-index; its "position" extra indexes mCurrentNotifications in its
	 * current order.
	 */
	public static final String ACTION_DELETE_ITME = "notification_delete_action";

	/**
	 * Signature permission that the control and delete broadcasts must be sent with, so only this
	 * app can cancel the user's notifications through them.
	 */
	public static final String PERMISSION_NLS_CONTROL = "com.seltatra.screen.locker.permission.NLS_CONTROL";

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * 通知栏信息
	 */
	public static StatusBarNotification mPostedNotification, mRemovedNotification;
	/**
	 * 当前的通知栏列表
	 */
	public static ArrayList<NotificationBean> mCurrentNotifications = new ArrayList<NotificationBean>();
	/**
	 * 数目统计
	 */
	public static int mCurrentNotificationsCounts = 0;

	private ControlReceiver mControlReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// Fills the list at creation so readers see the current notifications before anything
		// changes.
		mHandler.sendMessage(mHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));
		Intent i = new Intent();
		i.setClass(LockerNoticeService.this, LockerService.class);
		startService(i);
		mControlReceiver = new ControlReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NLS_CONTROL);
		intentFilter.addAction(ACTION_DELETE_ITME);
		// With the permission passed here, the system delivers these broadcasts only from senders
		// that hold it.
		registerReceiver(mControlReceiver, intentFilter, PERMISSION_NLS_CONTROL, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mControlReceiver);
	}

	class ControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				if (action.equals(ACTION_NLS_CONTROL)) {
					String command = intent.getStringExtra("command");
					if (TextUtils.equals(command, "cancel_last")) {
						// The count guard keeps the list non-empty, so getCurrentNotifications
						// does not return null here. With 3 entries, index 2 is taken, which is
						// the last one added in the rebuild.
						if (mCurrentNotifications != null && mCurrentNotificationsCounts >= 1) {
							NotificationBean sbnn = getCurrentNotifications().get(mCurrentNotificationsCounts - 1);
							cancelNotification(sbnn.getPackageName(), sbnn.getTag(), sbnn.getId());
						}
					} else if (TextUtils.equals(command, "cancel_all")) {
						cancelAllNotifications();
					}
					// Runs for every control command, even an unknown or missing one.
					updateCurrentNotifications();
				} else if (action.equals(ACTION_DELETE_ITME)) {
					// Defaults to 0, so a broadcast without the extra deletes the first entry.
					int postion = intent.getIntExtra("position", 0);
					ArrayList<NotificationBean> current = getCurrentNotifications();
					// Null covers the empty list, because getCurrentNotifications returns null
					// instead of an empty list.
					if (current == null || postion < 0 || postion >= current.size()) {
						return;
					}
					NotificationBean sbnn = current.get(postion);
					// Keys are only stored from API 20 onward, so older levels cancel by package,
					// tag and id.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
						cancelNotification(sbnn.getKey());
					} else {
						cancelNotification(sbnn.getPackageName(), sbnn.getTag(), sbnn.getId());
					}
					updateCurrentNotifications();
				}
			}
		}
	}

	public void deleteAllNotification() {
		cancelAllNotifications();
	}

	public void deleteNotification(String packageName, String tag, int id, String key) {
		// The key-based cancel is used from API 21; callers must pass the key stored by the
		// rebuild.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cancelNotification(key);
		} else {
			cancelNotification(packageName, tag, id);
		}
	}

	public static ArrayList<NotificationBean> getCurrentNotifications() {
		// Returns the shared static list itself, or null when it is empty, so callers must
		// null-check and may see it change after a rebuild.
		return mCurrentNotifications.size() == 0 ? null : mCurrentNotifications;
	}

	private void updateCurrentNotifications() {
		StatusBarNotification activeNotifications[] = getActiveNotifications();

		// The list is cleared in place rather than replaced, so every holder of the reference sees
		// the new contents.
		mCurrentNotifications.clear();
		for (int i = 0; activeNotifications != null && i < activeNotifications.length; i++) {
			// Notifications that are neither clearable nor ongoing are left out.
			if (activeNotifications[i].isClearable() || activeNotifications[i].isOngoing()) {
				NotificationBean bean = new NotificationBean();
				bean.setContentView(activeNotifications[i].getNotification().contentView);
				bean.setNotification(activeNotifications[i].getNotification());
				bean.setId(activeNotifications[i].getId());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					bean.setKey(activeNotifications[i].getKey());
				}
				bean.setPackageName(activeNotifications[i].getPackageName());
				bean.setTag(activeNotifications[i].getTag());
				bean.setClearable(activeNotifications[i].isClearable());
				bean.setTime(activeNotifications[i].getPostTime());
				mCurrentNotifications.add(bean);
			}
		}
		// The count is set before the refresh broadcast, so receivers read a count that matches
		// the list.
		mCurrentNotificationsCounts = mCurrentNotifications.size();
		sendBroadcast(new Intent("notification_refresh_action"));
		Log.e(TAG, "notification.size:" + mCurrentNotificationsCounts);
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the service, so rebuilds
	 * queued from any callback run there one at a time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EVENT_UPDATE_CURRENT_NOS:
				updateCurrentNotifications();
				break;
			default:
				break;
			}
		}
	};

	private static final int EVENT_UPDATE_CURRENT_NOS = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Also runs on a sticky restart with a null intent, so the list is rebuilt on every start.
		mHandler.sendMessage(mHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));
		if (intent != null) {
			if (intent.getBooleanExtra("notification_clear_all", false)) {
				cancelAllNotifications();
				updateCurrentNotifications();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// The list is rebuilt rather than appended to, so it always matches what
		// getActiveNotifications returns.
		mHandler.sendMessage(mHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));
		mPostedNotification = sbn;
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		mHandler.sendMessage(mHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));
		mRemovedNotification = sbn;
	}


}
