/*
 * A slide-up quick-settings panel whose buttons toggle Wi-Fi, Bluetooth, location, the ringer mode
 * and a camera-flash torch, and launch the camera and a theme screen. When the view is attached,
 * onAttachedToWindow injects the child views, loads eleven state icons and sets each icon from the
 * current system state. Each click then flips the button's selected flag, asks AndroidUtils to
 * change the matching setting and swaps the icon. The camera is opened lazily on the first torch
 * click. Detaching releases the camera and recycles every icon, and the next attach reloads them.
 */
package com.seltatra.screen.locker.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.ThemeActivity;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The button with id data_btn, held in mDataBnt, drives the torch, and its icons come from the
 * flashlight bitmaps. Each other toggle's selected flag is its on/off state, and clicks flip that
 * flag.
 */
public class SlidingBomLayout extends RelativeLayout implements
		View.OnClickListener {
	@ViewInject(R.id.theme_btn)
	private Button mThemeBtn;

	private Context mContext = null;
	@ViewInject(R.id.wifi_btn)
	private ImageView mWifiBtn = null;
	@ViewInject(R.id.data_btn)
	private ImageView mDataBnt = null;
	@ViewInject(R.id.phonesound_btn)
	private ImageView mPhonesoundBnt = null;
	@ViewInject(R.id.blue_btn)
	private ImageView mBuleBtn = null;
	@ViewInject(R.id.location_btn)
	private ImageView mLocationBtn = null;
	/**
	 * Null until the first torch click on a device with a flash, and again after detach or when
	 * Camera.open throws; openFlashlight and closeFlashLight do nothing while it is null.
	 */
	private Camera mCamera = null;
	@ViewInject(R.id.surfaceView)
	private SurfaceView mSurfaceView = null;
	/**
	 * The torch path shows the camera preview on this holder before switching the flash to torch
	 * mode.
	 */
	private SurfaceHolder mHolder = null;
	private Camera.Parameters parameters = null;
	private ThemeManager mThemeManager = null;

	/**
	 * Each pair holds the on and off icon for one toggle. The three ring bitmaps cover normal,
	 * silent and vibrate. All of them are recycled and nulled on detach.
	 */
	private Bitmap mWifiOnBitmap = null;
	private Bitmap mWifiOffBitmap = null;
	private Bitmap mFlashLightOnBitmap = null;
	private Bitmap mFlashLightOffBitmap = null;
	private Bitmap mRingNormalBitmap;
	private Bitmap mRingSilentBitmap;
	private Bitmap mRingVibrateBitmap;
	private Bitmap mBlueOnBitmap;
	private Bitmap mBlueOffBitmap;
	private Bitmap mLocationOnBitmap;
	private Bitmap mLocationOffBitmap;

	public SlidingBomLayout(Context context) {
		super(context);
		mContext = context;
	}

	public SlidingBomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SlidingBomLayout(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// initView runs on every attach, which reloads the bitmaps that onDetachedFromWindow
		// recycled.
		initView();
	}

	private void initView() {
		// Injection must come first, because every later line reads the injected button and
		// surface fields.
		ViewUtils.inject(this);
		initBitmap();
		// The torch always starts unselected, to match the off icon that setStatesImg gives it.
		mDataBnt.setSelected(false);
		mHolder = mSurfaceView.getHolder();
		mThemeManager = ThemeManager.getInstance();
		findViewById(R.id.camera_btn).setOnClickListener(this);
		mWifiBtn.setOnClickListener(this);
		mDataBnt.setOnClickListener(this);
		mPhonesoundBnt.setOnClickListener(this);
		mBuleBtn.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);
		mThemeBtn.setOnClickListener(this);
		setStatesImg();
	}

	/**
	 * 初始化图片
	 */
	private void initBitmap() {

		// The saved theme id is formatted into each path template, so each theme reads its own
		// icon files. An exception from any of the eleven loads sends control to the catch block,
		// which replaces every icon with a bundled drawable, so a theme is used only when all its
		// loads get through without throwing.
		final int id = SharedPreferencesUtils.getThemeStyle(mContext);
		try {
			mWifiOnBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_WIFI_ON, id));
			mWifiOffBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_WIFI_OFF, id));
			mFlashLightOnBitmap = BitmapUtils
					.getBitmapFromPath(String.format(
							Consf.THEME_STYLE_PAHT.THEME_FLASHLIGHT_ON, id));
			mFlashLightOffBitmap = BitmapUtils
					.getBitmapFromPath(String.format(
							Consf.THEME_STYLE_PAHT.THEME_FLASHLIGHT_OFF, id));
			mRingNormalBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_RING_NORMAL, id));
			mRingSilentBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_RING_SILENT, id));
			mRingVibrateBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_RING_VIBRATE, id));
			mBlueOnBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_BLUE_ON, id));
			mBlueOffBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_BLUE_OFF, id));
			mLocationOnBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_LOCATION_ON, id));
			mLocationOffBitmap = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_LOCATION_OFF, id));
		} catch (Exception e) {
			// The bundled torch icons are the btn_setup_data drawables, in the same way that the
			// theme paths feed the data button.
			mWifiOnBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_wifi);
			mWifiOffBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_wifioff);
			mFlashLightOnBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_data);
			mFlashLightOffBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_dataoff);
			mRingNormalBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_phonesound);
			mRingSilentBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_phonemute);
			mRingVibrateBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_phonevibrate);
			mBlueOnBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_blue);
			mBlueOffBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_blueoff);
			mLocationOnBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_location);
			mLocationOffBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_setup_locationoff);
		}
	}

	/**
	 * The preview is started on the surface holder first, and a failure there is ignored so that
	 * torch mode is still tried. A failed parameter change is printed and leaves the flash as it
	 * was.
	 */
	private void openFlashlight() {
		if (this.mCamera != null) {
			this.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			try {
				this.mCamera.setPreviewDisplay(this.mHolder);
				this.mCamera.startPreview();
			} catch (Exception e) {
			}
			try {
				this.parameters = this.mCamera.getParameters();
				this.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(this.parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The flash is turned off only when it is in torch mode now. The camera stays open with its
	 * preview running until the view is detached. A null flash mode throws inside the try block,
	 * and the flash is left unchanged.
	 */
	private void closeFlashLight() {
		if (this.mCamera != null) {
			try {
				this.parameters = this.mCamera.getParameters();
				if (this.parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					this.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					this.mCamera.setParameters(this.parameters);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each toggle's icon and selected flag are set from the live system state, so a later click
	 * flips them from the true starting state.
	 */
	private void setStatesImg() {
		if (AndroidUtils.isWifiConnected(mContext)) {
			mWifiBtn.setImageBitmap(mWifiOnBitmap);
			this.mWifiBtn.setSelected(true);
		} else {
			mWifiBtn.setImageBitmap(mWifiOffBitmap);
			this.mWifiBtn.setSelected(false);
		}
		// The torch always shows off here, because the camera is released on every detach.
		mDataBnt.setImageBitmap(mFlashLightOffBitmap);
		if (AndroidUtils.getBlueState(mContext)) {
			mBuleBtn.setImageBitmap(mBlueOnBitmap);
			this.mBuleBtn.setSelected(true);
		} else {
			mBuleBtn.setImageBitmap(mBlueOffBitmap);
			this.mBuleBtn.setSelected(false);
		}

		if (AndroidUtils.getGPSConnection(mContext)) {
			mLocationBtn.setImageBitmap(mLocationOnBitmap);
			mLocationBtn.setSelected(true);
		} else {
			mLocationBtn.setImageBitmap(mLocationOffBitmap);
			this.mLocationBtn.setSelected(false);
		}
		// Each ringer mode shows its own icon. Any other value leaves the previous image in place.
		switch (AndroidUtils.getRingerMode(mContext)) {
		case AudioManager.RINGER_MODE_SILENT:
			mPhonesoundBnt.setImageBitmap(mRingSilentBitmap);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			mPhonesoundBnt.setImageBitmap(mRingVibrateBitmap);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			mPhonesoundBnt.setImageBitmap(mRingNormalBitmap);
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The camera is released here so that it is not held after the view leaves the window,
		// and cleared so that the next flashlight click opens it again.
		if (this.mCamera != null) {
			this.mCamera.release();
			this.mCamera = null;
		}
		this.mWifiOnBitmap.recycle();
		this.mWifiOffBitmap.recycle();
		this.mFlashLightOnBitmap.recycle();
		this.mFlashLightOffBitmap.recycle();
		this.mRingNormalBitmap.recycle();
		this.mRingSilentBitmap.recycle();
		this.mRingVibrateBitmap.recycle();
		this.mBlueOnBitmap.recycle();
		this.mBlueOffBitmap.recycle();
		this.mLocationOnBitmap.recycle();
		this.mLocationOffBitmap.recycle();
		this.mWifiOnBitmap = null;
		this.mWifiOffBitmap = null;
		this.mFlashLightOnBitmap = null;
		this.mFlashLightOffBitmap = null;
		this.mRingNormalBitmap = null;
		this.mRingSilentBitmap = null;
		this.mRingVibrateBitmap = null;
		this.mBlueOnBitmap = null;
		this.mBlueOffBitmap = null;
		this.mLocationOnBitmap = null;
		this.mLocationOffBitmap = null;
		// Asks the runtime to collect the recycled bitmaps; the call only hints, and no collection
		// is certain.
		System.gc();
	}

	@Override
	public void onClick(View view) {
		// Only the theme and camera cases use this intent.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.theme_btn:
			// For password style values 0 or 3, LockerService is started with screen_serive_action
			// set to false. For any other value, the theme manager's pager moves to page 0. Either
			// way ThemeActivity is launched next with fromLocker set to true.
			if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0
					|| SharedPreferencesUtils.GetPasswordStyle(mContext) == 3) {
				Intent localIntent = new Intent();
				localIntent.setClass(mContext, LockerService.class);
				localIntent.putExtra("screen_serive_action", false);
				mContext.startService(localIntent);
			} else {
				mThemeManager.getViewPager().setCurrentItem(0);
			}
			intent = new Intent(mContext, ThemeActivity.class);
			intent.putExtra("fromLocker", true);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that need not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case R.id.camera_btn:
			// The same 0 or 3 branching as the theme button runs before the image-capture intent
			// is launched.
			if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0
					|| SharedPreferencesUtils.GetPasswordStyle(mContext) == 3) {
				Intent localIntent = new Intent();
				localIntent.setClass(mContext, LockerService.class);
				localIntent.putExtra("screen_serive_action", false);
				mContext.startService(localIntent);
			} else {
				mThemeManager.getViewPager().setCurrentItem(0);
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;

		case R.id.wifi_btn:
			// The flag is flipped first, and the request asks for the opposite of the current
			// connection state. The icon follows the flipped flag, not a re-read of Wi-Fi. For
			// example, when Wi-Fi is connected and the flag is true, the click sets the flag to
			// false, asks to disconnect and shows the off icon.
			this.mWifiBtn.setSelected(!mWifiBtn.isSelected());
			AndroidUtils.setWifiConnectionState(mContext,
					!AndroidUtils.isWifiConnected(mContext));
			if (mWifiBtn.isSelected()) {
				mWifiBtn.setImageBitmap(mWifiOnBitmap);
			} else {
				mWifiBtn.setImageBitmap(mWifiOffBitmap);
			}
			break;
		case R.id.data_btn:

			// On a device without a flash the click does nothing at all. If Camera.open throws,
			// mCamera stays null, but the flag and icon still toggle while the torch calls do
			// nothing.
			if (AndroidUtils.deviceHasFlashlight(mContext)) {
				if (mCamera == null) {
					try {
						mCamera = Camera.open();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mDataBnt.setSelected(!mDataBnt.isSelected());
				if (this.mDataBnt.isSelected()) {
					openFlashlight();
					mDataBnt.setImageBitmap(mFlashLightOnBitmap);
				} else {
					closeFlashLight();
					mDataBnt.setImageBitmap(mFlashLightOffBitmap);
				}
			}
			break;
		case R.id.phonesound_btn:
			// Each click advances the ringer through a fixed cycle: normal to vibrate to silent and
			// back to normal. The icon shows the mode being set, not the mode just
			// left. Any other mode value does nothing.
			switch (AndroidUtils.getRingerMode(mContext)) {
			default:
				break;

			case AudioManager.RINGER_MODE_NORMAL:
				this.mPhonesoundBnt.setImageBitmap(mRingVibrateBitmap);
				AndroidUtils.setRingerMode(mContext, AudioManager.RINGER_MODE_VIBRATE);
				break;

			case AudioManager.RINGER_MODE_VIBRATE:
				this.mPhonesoundBnt.setImageBitmap(mRingSilentBitmap);
				AndroidUtils.setRingerMode(mContext, AudioManager.RINGER_MODE_SILENT);
				break;

			case AudioManager.RINGER_MODE_SILENT:
				this.mPhonesoundBnt.setImageBitmap(mRingNormalBitmap);
				AndroidUtils.setRingerMode(mContext, AudioManager.RINGER_MODE_NORMAL);
				break;
			}

			break;

		case R.id.blue_btn:
			// Same flip-then-request pattern as Wi-Fi: the selected flag picks the icon, and the
			// request asks for the opposite of the state AndroidUtils reports for Bluetooth.
			mBuleBtn.setSelected(!mBuleBtn.isSelected());
			AndroidUtils.setBlueState(mContext,
					!AndroidUtils.getBlueState(mContext));
			if (mBuleBtn.isSelected()) {
				mBuleBtn.setImageBitmap(mBlueOnBitmap);
			} else {
				mBuleBtn.setImageBitmap(mBlueOffBitmap);
			}
			break;
		case R.id.location_btn:
			// GPS is toggled only when the password style is 0 or 3. For other values the pager
			// moves to page 0 and the break inside the else ends the case before the flag, the GPS
			// state or the icon change.
			if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0
					|| SharedPreferencesUtils.GetPasswordStyle(mContext) == 3) {
				Intent localIntent = new Intent();
				localIntent.setClass(mContext, LockerService.class);
				localIntent.putExtra("screen_serive_action", false);
				mContext.startService(localIntent);
			} else {
				mThemeManager.getViewPager().setCurrentItem(0);
				break;
			}
			this.mLocationBtn.setSelected(!this.mLocationBtn.isSelected());
			// The request asks for the opposite of the current GPS state, and the icon follows the
			// flipped flag.
			AndroidUtils.setGPSStates(mContext,
					!AndroidUtils.getGPSConnection(mContext));
			if (mLocationBtn.isSelected()) {
				this.mLocationBtn.setImageBitmap(mLocationOnBitmap);
			} else {
				this.mLocationBtn.setImageBitmap(mLocationOffBitmap);
			}
			break;
		}
	}
}
