/*
 * Runs a three-page pager (lock view, center layout, weather layout) that is built each time it is
 * attached and served by an adapter over a fixed list. A wallpaper, themed if cached, is scaled to
 * cover the screen and set as the background, and the pager then moves to the center page. A page
 * listener fades the lock and center views as the first page is swiped away, starts LockerService
 * on reaching page 0 for password styles 0 and 3, logs entry to the weather page and refreshes
 * weather at most hourly. The listener added on attach is removed on detach, together with the
 * wallpaper bitmap.
 */
package com.seltatra.screen.locker.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Analytics;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.manager.WeatherManager;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ScreenViewpager extends GuideViewPager {
	private final String CATEGORY = "InApp";
	private final String SCREENLOCK_ACTION = "ScreenLockerAction";

	private ScreenLockView mLeftView;
	private ScreenCenterLayout mCenterView;
	private View mRightView;
	/**
	 * Pages in adapter order: 0 lock view, 1 center layout, 2 weather layout; rebuilt on each
	 * attach.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private Context mContext = null;
	private int screenWidth;
	private int screenHeigth;
	/**
	 * Time of attach or of the last weather refresh, in milliseconds, from which the hourly
	 * refresh is measured.
	 */
	private long addTime = 0;
	private ThemeManager mManager = null;

	private Matrix mDrawMatrix = null;
	private Bitmap mWallpaper = null;
	private int width;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.e("ScreenViewpager", "onAttachedToWindow");
		addTime = System.currentTimeMillis();
		mManager = ThemeManager.getInstance();
		initView();
		// Registering here lets the back key in ScreenLockView move this pager to the center page.
		ThemeManager.getInstance().setViewPager(this);
		this.addOnPageChangeListener(mOnPageChangeListenner);
	}

	public ScreenViewpager(Context context) {
		super(context);
		mContext = context;
	}

	public ScreenViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private void initView() {
		// A limit of 2 reaches both neighbours of any page, so with three pages none is destroyed
		// while swiping.
		setOffscreenPageLimit(2);
		screenWidth = AndroidUtils.getScreenWidth(getContext());
		screenHeigth = AndroidUtils.getScreenHeight(getContext());

		setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Inflated without a parent so that the adapter can add each view to the pager itself.
		mLeftView = (ScreenLockView) LayoutInflater.from(mContext).inflate(
				R.layout.screen_left_layout, null);
		mCenterView = (ScreenCenterLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.screen_center_layout, null);
		mRightView = LayoutInflater.from(mContext).inflate(
				R.layout.screen_weather_layout, null);

		mViewList = new ArrayList<View>();
		mViewList.add(mLeftView);
		mViewList.add(mCenterView);
		mViewList.add(mRightView);

		setAdapter(mPagerAdapter);

		// The bundled wallpaper is decoded first, so if the themed file is missing the exception
		// leaves this default in place.
		mWallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.wallpaper);
		if (ThemeManager.CacheIsHaveThemeById(SharedPreferencesUtils
				.getThemeStyle(mContext))){
			try {
				mWallpaper = BitmapUtils.getBitmapFromPath(String.format(
						Consf.THEME_STYLE_PAHT.THEME_WALLPAPER,
						SharedPreferencesUtils.getThemeStyle(mContext)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}// 获取原图
		}
		width = mWallpaper.getWidth();
		initmatrix(mWallpaper);
		// Applies the cover scale from initmatrix; the scaled copy becomes the background while
		// mWallpaper keeps the unscaled source until detach.
		Bitmap tem = Bitmap.createBitmap(mWallpaper, 0, 0,
				mWallpaper.getWidth(), mWallpaper.getHeight(), mDrawMatrix,
				true);
		setBackGroud(tem);

		// Posted so the move to the center page runs after this attach call returns, once the
		// adapter is set; the user starts on page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setCurrentItem(1);
			}
		}, 50);
	}

	/**
	 * Picks the scale that covers the screen in both sides: for a 1000x1000 bitmap on a 720x1280
	 * screen, 1000*1280 exceeds 720*1000, so scale is 1280/1000 = 1.28 and dx = (720 - 1280) * 0.5
	 * = -280, centering a 1280x1280 image horizontally.
	 */
	private void initmatrix(Bitmap bmp) {
		int dwidth = bmp.getWidth();
		int dheight = bmp.getHeight();
		int vwidth = AndroidUtils.getScreenWidth(getContext());
		int vheight = AndroidUtils.getScreenHeight(getContext());

		float scale;
		float dx = 0, dy = 0;

		mDrawMatrix = new Matrix();
		if (dwidth * vheight > vwidth * dheight) {
			scale = (float) vheight / (float) dheight;
			dx = (vwidth - dwidth * scale) * 0.5f;
		} else {
			scale = (float) vwidth / (float) dwidth;
			dy = (vheight - dheight * scale) * 0.5f;
		}
		mDrawMatrix.setScale(scale, scale);
		mDrawMatrix.postTranslate(Math.round(dx), Math.round(dy));
	}

	/**
	 * Serves the views in mViewList; each item object is the view itself, so isViewFromObject
	 * compares identity and destroyItem just removes that view from the container.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mViewList == null ? 0 : mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes a data-set change re-create every page instead of keeping any.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

	};

	private ViewPager.OnPageChangeListener mOnPageChangeListenner = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// position is the left page of the pair on screen; between pages 0 and 1 the offset
			// runs from 0 to 1, so at 0.25 both views get alpha 0.75 and fade out as page 1 comes
			// in, while any other position makes them fully transparent.
			if (position == 0) {// 0为锁屏界面，这时，锁屏界面的alpha应该由1-positionOffset
				mLeftView.setalpha(1 - positionOffset);
				mCenterView.setalpha(1 - positionOffset);
			}else {
				mLeftView.setalpha(0);
				mCenterView.setalpha(0);
			}
		}

		@Override
		public void onPageSelected(int position) {

			if (position == 2) {
				Analytics.getInstance(mContext)._sendEvent(CATEGORY,
						SCREENLOCK_ACTION, "In to Weather View");
			}
			
			// ScreenLockView shows no PIN or pattern layout for styles 0 and 3, so reaching page 0
			// sends the same service request that a correct entry sends there.
			if (position == 0) {
				if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0
						||SharedPreferencesUtils.GetPasswordStyle(mContext) == 3 ) {
					Intent localIntent = new Intent();
					localIntent.setClass(mContext, LockerService.class);
					localIntent.putExtra("screen_serive_action", false);
					mContext.startService(localIntent);
				}
			}

			// At most once per hour, on a page change, the weather cache is cleared
			// and a refresh is broadcast.
			if (System.currentTimeMillis() - addTime >= DateUtils.HOUR_IN_MILLIS) {
				// Resetting before the broadcast starts the next hour from this change; the first
				// refresh needs a page change at least an hour after attach.
				addTime = System.currentTimeMillis();
				WeatherManager.getInstance().ClearData();
				mContext.sendBroadcast(new Intent(
						"weather_refresh_action"));
			}

		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Paired with addOnPageChangeListener in onAttachedToWindow.
		this.removeOnPageChangeListener(mOnPageChangeListenner);
		// Only the unscaled source is recycled here; a later attach runs initView again and
		// decodes a new one.
		mWallpaper.recycle();
		mWallpaper=null;
		
		System.gc();
		Log.e("ScreenViewpager", "onDetachedFromWindow");
	}

}
