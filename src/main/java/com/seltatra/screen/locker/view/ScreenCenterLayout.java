/*
 * Lock-screen centre view that, once attached, injects its child views, applies the saved theme
 * (positions, anchors, fonts and colours of the week and month labels and clock, plus an optional
 * anchored image), loads and blurs a wallpaper, and wires a slide-up panel and a swipeable
 * notification list. One receiver, registered in InitView and unregistered on detach, updates the
 * battery text, refreshes the date labels on each minute tick, and reloads notifications on a
 * refresh broadcast. The panel listener caches the panel state in mPanelState, and touching the
 * content or scrolling the list while expanded closes the panel. The notification list is built
 * only 3 seconds after attach.
 */
package com.seltatra.screen.locker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.adapter.NotificationAdapter;
import com.seltatra.screen.locker.app.Analytics;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.service.LockerNoticeService;
import com.seltatra.screen.locker.slidinguppanel.SlidingUpPanelLayout;
import com.seltatra.screen.locker.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.seltatra.screen.locker.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.tool.TimeUntil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileNotFoundException;

public class ScreenCenterLayout extends RelativeLayout implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private final String TAG = getClass().getSimpleName();
	private Context mContext = null;
	/**
	 * Filled by ViewUtils.inject; the receiver null-checks it because a battery broadcast can
	 * arrive before injection has completed.
	 */
	@ViewInject(R.id.battery_progress)
	private TextView mBatteryProgressTopTextview = null;

	private IntentFilter mIntentFilter = null;
	private BatteryReceiver mReceiver = null;

	@ViewInject(R.id.sliding_layout)
	private SlidingUpPanelLayout mPanelLayout = null;

	@ViewInject(R.id.content_layout)
	private View mContentView = null;

	@ViewInject(R.id.week)
	private AnchorTextView mWeekTextView = null;

	@ViewInject(R.id.month)
	private AnchorTextView mMonthTextView = null;

	@ViewInject(R.id.listview)
	private ScreenListView mListView = null;

	@ViewInject(R.id.hiddenmenu)
	private ImageView mHiddenmenu = null;
	private NotificationAdapter mAdapter = null;

	@ViewInject(R.id.notification_layout)
	private View mNotificationLayout = null;

	// top 栏目
	@ViewInject(R.id.time)
	private NumClockView mView;

	@ViewInject(R.id.blurred_image_header)
	private ScrollableImageView mScrollableIamgeView;

	@ViewInject(R.id.blurred_top_img)
	private View mBlurredTopImg;

	@ViewInject(R.id.bom_view)
	private View mBomView;

	@ViewInject(R.id.anchor_line_img)
	private AnchorImageView mAnchorImg;
	/**
	 * The three heights feed the offset passed to handleScroll2 while the panel slides;
	 * umanoPanelHeight is the collapsed panel height.
	 */
	private int umanoPanelHeight = 0;
	private int slidinHeidth = 0;
	private int screenHeidth = 0;
	private final String  CATEGORY ="InApp";
	private final String SCREENLOCK_ACTION="ScreenLockerAction";
	public ScreenCenterLayout(Context context) {
		super(context);
		mContext = context;
	}

	public ScreenCenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	public ScreenCenterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

	}

	@Override

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The drag view has a real height only after layout, so it is read here rather than on
		// attach; until focus first arrives slidinHeidth stays 0.
		slidinHeidth = mPanelLayout.getDragView().getHeight();
		Log.v(TAG, "slidinHeidth:" + slidinHeidth);
	}

	/**
	 * Supplies the theme config and also the default label colour mMainTimeClock.
	 */
	private ThemeManager mManager = ThemeManager.getInstance();

	private ThemeConfigBean mConfigBean = null;
	private Bitmap mWallpaper = null;
	private Bitmap mLine = null;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The config must be read before InitView, which picks the date formats from it, and
		// inject must run before InitView and loadTheme because every @ViewInject field is null
		// until then.
		mConfigBean = mManager.getThemeConfig(mContext);
		ViewUtils.inject(this);
		InitView();
		loadTheme();
		Analytics.getInstance(mContext)._sendEvent(CATEGORY, SCREENLOCK_ACTION, "In to screenlock View");
	}

	/**
	 * 从加载 theme
	 */
	private void loadTheme() {
		// With no config, the labels keep the colours and default date texts set in InitView.
		if (mConfigBean != null) {
			mView.setMargin(mConfigBean.timePositionX, mConfigBean.timePositionY);
			mView.setAnchor(mConfigBean.timeRegX, mConfigBean.timeRegY);
			mView.setFont(mConfigBean.timeFont);

			// 星期的设置
			mWeekTextView.setTextColor(AndroidUtils.parseColor(mConfigBean.weekColor));
			mWeekTextView.setTextSize(mConfigBean.weekTextsize);
			mWeekTextView.setMargin(mConfigBean.weekPositionX, mConfigBean.weekPositionY);
			mWeekTextView.setAnchor(mConfigBean.weekRegX, mConfigBean.weekRegY);
			mWeekTextView.setFont(mConfigBean.weekFont);

			// 月份的设置
			mMonthTextView.setTextColor(AndroidUtils.parseColor(mConfigBean.monthColor));
			mMonthTextView.setTextSize(mConfigBean.monthTextsize);
			mMonthTextView.setMargin(mConfigBean.monthPositionX, mConfigBean.monthPositionY);
			mMonthTextView.setAnchor(mConfigBean.monthRegX, mConfigBean.monthRegY);
			mMonthTextView.setFont(mConfigBean.monthFont);

			// An empty or missing format hides the label instead of showing blank text.
			if (mConfigBean.weekFormat == null || mConfigBean.weekFormat.length() == 0) {
				mWeekTextView.setVisibility(GONE);
			}
			if (mConfigBean.monthFormat == null || mConfigBean.monthFormat.length() == 0) {
				mMonthTextView.setVisibility(GONE);
			}
			if (mConfigBean.homebackground_img != null && mConfigBean.homebackground_img.length() > 0) {
				mAnchorImg.setVisibility(VISIBLE);
				mAnchorImg
						.setMargin(mConfigBean.homebackground_position_x, mConfigBean.homebackground_position_y);
				mAnchorImg.setAnchor(mConfigBean.homebackground_reg_x, mConfigBean.homebackground_reg_y);
				try {
					// The path is Consf.THEME_PATH formatted with the current theme id, with the
					// image file name appended; if the file is missing, the view stays visible
					// with no bitmap set from here and mLine stays null.
					mLine = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH,SharedPreferencesUtils.getThemeStyle(mContext)) + mConfigBean.homebackground_img);
					mAnchorImg.setImageBitmap(mLine);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}
			}
		}
	}

	private void initAdapter() {
		// Notifications are shown only on API 18 or later and only when the user setting is on;
		// otherwise the list section is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& SharedPreferencesUtils.getShowNotificationOnScreen(mContext)) {

			mAdapter = new NotificationAdapter(LockerNoticeService.getCurrentNotifications(), mContext);
			Log.e(TAG, "Notification.size:" + mAdapter.getCount());
			mListView.setAdapter(mAdapter);
			initSwipeMenu();
		} else {
			mNotificationLayout.setVisibility(GONE);
		}
		// When the adapter was never created (old SDK or notifications off), the layout stays
		// hidden.
		if ((mAdapter==null||mAdapter.getCount() <= 0) || !SharedPreferencesUtils.getShowNotificationOnScreen(mContext)) {

			mNotificationLayout.setVisibility(GONE);
		}else{
			mNotificationLayout.setVisibility(VISIBLE);
		}
	}

	private void InitView() {
		mWeekTextView.setTextColor(mManager.mMainTimeClock);
		mMonthTextView.setTextColor(mManager.mMainTimeClock);

		// One receiver handles four actions, dispatched by action string in
		// BatteryReceiver.onReceive.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		mIntentFilter.addAction("notification_refresh_action");
		mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mReceiver = new BatteryReceiver();
		// Registered on the context, so it must be paired with the unregisterReceiver in
		// onDetachedFromWindow.
		mContext.registerReceiver(mReceiver, mIntentFilter);
		findViewById(R.id.clear_all_btn).setOnClickListener(this);
		screenHeidth = AndroidUtils.getScreenHeight(mContext);

		// The bundled wallpaper is the fallback; it is replaced only when the current theme is
		// cached and its wallpaper file loads. If that file is missing, the theme is cleared but
		// the bundled bitmap is kept; if the theme is not cached, the theme id is reset to 0 and
		// cleared.
		mWallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper);
		if(ThemeManager.CacheIsHaveThemeById(SharedPreferencesUtils.getThemeStyle(mContext))){
			try {
				mWallpaper = BitmapUtils
						.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WALLPAPER, SharedPreferencesUtils.getThemeStyle(mContext)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ThemeManager.getInstance().clearTheme(mContext);
			}
		}else{
			SharedPreferencesUtils.setThemeStyle(mContext,0);
			ThemeManager.getInstance().clearTheme(mContext);
		}

		mWallpaper = BitmapUtils.blur(mWallpaper, mContext, 4);

		mScrollableIamgeView.setoriginalImage();
		// The adapter is built after a 3000 ms delay on this thread's looper, so the notification
		// section stays in its layout-defined state until then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initAdapter();

			}
		}, 3000);
		// Same choice as the minute-tick branch in the receiver, so the labels are correct before
		// the first tick.
		if (mConfigBean != null) {
			mWeekTextView.setText(TimeUntil.GetStringByFormat(mConfigBean.weekFormat, mContext));
			mMonthTextView.setText(TimeUntil.GetStringByFormat(mConfigBean.monthFormat, mContext));
		} else {
			mWeekTextView.setText(TimeUntil.GetStringDataWeek(mContext));
			mMonthTextView.setText(TimeUntil.GetStringDataDate(mContext));
		}


		mContentView.setOnTouchListener(mOntouchListener);
		mPanelLayout.setMainViewCanMove(false);
		umanoPanelHeight = mPanelLayout.getPanelHeight();
		mPanelLayout.setCoveredFadeColor(Color.TRANSPARENT);
		mPanelLayout.addPanelSlideListener(new PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// Any positive offset shows both blurred views fully; they are hidden only when
				// the panel sits fully collapsed at offset 0.
				if (slideOffset > 0) {
					mScrollableIamgeView.setAlpha(1.0f);
					mBlurredTopImg.setAlpha(1.0f);
				} else {
					mScrollableIamgeView.setAlpha(0.0f);
					mBlurredTopImg.setAlpha(0.0f);
				}
				// Moves the image from screenHeidth minus the collapsed height toward the top as
				// the panel opens: with screen 1920, panel 100 and drag view 800, offset 0 gives
				// 1820, 0.5 gives 1470 and 1 gives 1120.
				mScrollableIamgeView.handleScroll2(screenHeidth - umanoPanelHeight
						- (slidinHeidth - umanoPanelHeight) * slideOffset);
			}

			@Override
			public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
				// Cached for onScroll and the content touch listener, which close the panel only
				// when this is EXPANDED.
				mPanelState = newState;
				// Camera and theme buttons appear only when collapsed, and the menu icon toggles
				// to match.
				if (mPanelState == PanelState.COLLAPSED) {
					findViewById(R.id.camera_btn).setVisibility(VISIBLE);
					findViewById(R.id.theme_btn).setVisibility(VISIBLE);
					mHiddenmenu.setImageResource(R.drawable.btn_hiddenmenu);
				} else {
					findViewById(R.id.camera_btn).setVisibility(GONE);
					findViewById(R.id.theme_btn).setVisibility(GONE);
					mHiddenmenu.setImageResource(R.drawable.btn_hidemenu);
				}
				if (newState == PanelState.EXPANDED) {
					Log.e(TAG, "EXPANDED");
					//Analytics
					Analytics.getInstance(mContext)._sendEvent(CATEGORY, SCREENLOCK_ACTION, "Bom menu expaned");
				}
				if (newState == PanelState.COLLAPSED) {
					Log.e(TAG, "COLLAPSED");

				}
				if (newState == PanelState.ANCHORED) {
					Log.e(TAG, "ANCHORED");

				}
				if (newState == PanelState.HIDDEN) {
					Log.e(TAG, "HIDDEN");

				}
				if (newState == PanelState.DRAGGING) {
					Log.e(TAG, "DRAGGING");

				}

			}
		});

		mListView.setOnScrollListener(this);
	}

	private void initSwipeMenu() {
		// step 1. create a MenuCreator
		mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The menu is chosen by the adapter's view type: type 0 gets a red delete item,
				// type 1 an item with no icon or background; other types get no item.
				switch (menu.getViewType()) {
				case 0:
					CreatCanCancelMenu(menu);
					break;
				case 1:
					CreatCanotCancelMenu(menu);
					break;

				}

			}

			private void CreatCanCancelMenu(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				deleteItem.setIcon(R.drawable.notification_item_delete_icon);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// 90 dp converted to pixels, so the item keeps the same physical width on every
				// density.
				deleteItem.setWidth(dp2px(90));
				// add to menu
				menu.addMenuItem(deleteItem);
			}

			private void CreatCanotCancelMenu(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);
				// set item width
				openItem.setWidth(dp2px(90));
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item each menu has; the broadcast carries the list position
				// and is limited to receivers holding the notice service's permission.
				switch (index) {
				case 0:
					Intent intent = new Intent(LockerNoticeService.ACTION_DELETE_ITME);
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent, LockerNoticeService.PERMISSION_NLS_CONTROL);
					break;
				}
				return false;
			}
		});
		mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

			@Override
			public void onMenuOpen(int position) {
				// Type 1 rows close their menu as soon as it opens, so they cannot be swiped open
				// to delete.
				if (mAdapter.getItemViewType(position) == 1) {
					mListView.smoothCloseMenu();
				}
				// swipe open
			}

			@Override
			public void onMenuClose(int position) {
				// swipe close
			}
		});
	}

	/**
	 * Converts with the display density and truncates: 90 dp at density 2.0 gives 180 px, and at
	 * 1.5 gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Percentage uses integer division: level 57 of scale 100 gives 57, and level 3 of
			// scale 4 gives 75.
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// 获取当前电量
				int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
				// 电量的总刻度
				int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
				// 把它转成百分比
				int progress = level * 100 / scale;

				if (mBatteryProgressTopTextview != null) {
					mBatteryProgressTopTextview.setText(String.format(
							mContext.getString(R.string.battery_progress_txt), progress));

				}

				// 当前电量为progress
			} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				// Sent once a minute, so the week and month labels roll over at midnight without
				// reattaching the view.
				if (mConfigBean != null) {
					mWeekTextView.setText(TimeUntil.GetStringByFormat(mConfigBean.weekFormat, mContext));
					mMonthTextView.setText(TimeUntil.GetStringByFormat(mConfigBean.monthFormat, mContext));
				} else {
					mWeekTextView.setText(TimeUntil.GetStringDataWeek(mContext));
					mMonthTextView.setText(TimeUntil.GetStringDataDate(mContext));
				}
			} else if (intent.getAction().equals("notification_refresh_action")) {
				// The adapter exists only after the delayed initAdapter has run with the setting
				// on.
				if (mAdapter != null&&SharedPreferencesUtils.getShowNotificationOnScreen(mContext)) {
					mAdapter.RefreshData(LockerNoticeService.getCurrentNotifications());
				}
				// With no adapter yet and the setting on, neither left operand holds, so the
				// layout is shown; it hides only for an empty adapter or with the setting off.
				if ((mAdapter!=null&&mAdapter.getCount() <= 0) || !SharedPreferencesUtils.getShowNotificationOnScreen(mContext)) {

					mNotificationLayout.setVisibility(GONE);
				} else {
					mNotificationLayout.setVisibility(VISIBLE);
				}
			} else if(intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)){
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing is done by the notice service, started with a boolean extra, not by the adapter
		// here.
		case R.id.clear_all_btn:
			Intent intent = new Intent(mContext, LockerNoticeService.class);
			intent.putExtra("notification_clear_all", true);
			mContext.startService(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing until the bottom view has been injected.
	 */
	public void setalpha(float startalpha) {

		if (mBomView != null) {
			mBomView.setAlpha(startalpha);
		}

	}

	/**
	 * Starts COLLAPSED to match the panel's resting state until the first state callback.
	 */
	private PanelState mPanelState = PanelState.COLLAPSED;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll callback on the notification list while expanded closes the panel.
		if (mPanelState == PanelState.EXPANDED) {
			mPanelLayout.Close();
		}
	}

	private OnTouchListener mOntouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Both paths return false, so the content view still gets its normal touch handling
			// after the panel is closed.
			if (mPanelState == PanelState.EXPANDED) {
				mPanelLayout.Close();
				return false;
			}
			return false;
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Undoes the registration from InitView and frees the bitmaps from InitView and loadTheme;
		// mLine may be null when the theme has no anchored image or its file failed to load.
		mContext.unregisterReceiver(mReceiver);
		mWallpaper.recycle();
		mWallpaper = null;
		if(mLine != null){
			mLine.recycle();
			mLine = null;
		}
		System.gc();
	}

}
