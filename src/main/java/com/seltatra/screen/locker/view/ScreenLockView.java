/*
 * Shows the unlock screen. After attach it injects its annotated child views, registers itself as
 * listener of the pattern view, the number keyboard and the PIN dot view, and reveals the PIN or
 * pattern layout according to the stored password style. A matching pattern or PIN starts
 * LockerService with the extra set to false, and a wrong entry plays a shared shake animation and
 * resets the input. The pager drives the alpha of the bottom view while swiping.
 */
package com.seltatra.screen.locker.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.numlock.KeyboardButtonClickedListener;
import com.seltatra.screen.locker.numlock.KeyboardButtonEnum;
import com.seltatra.screen.locker.numlock.KeyboardView;
import com.seltatra.screen.locker.numlock.PinCodeRoundView;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.LockPatternUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ScreenLockView extends RelativeLayout implements LockPatternView.OnPatternListener,KeyboardButtonClickedListener, PinCodeRoundView.OnCompleteListenner{
	private final String TAG = this.getClass().getSimpleName();
	private Context mContext = null;
	@ViewInject(R.id.keyboardview)
	private KeyboardView mKeyboardView;
	@ViewInject(R.id.roundview)
	private PinCodeRoundView mRoundView;
	@ViewInject(R.id.bom_view)
	private View mBomView;
	/**
	 * Shake animation loaded once in initView and replayed on the pattern layout or the PIN dots
	 * after each wrong entry.
	 */
	private Animation animation = null;
	@ViewInject(R.id.patternview)
	private LockPatternView mPatternView;
	@ViewInject(R.id.pin_layout)
	private View mPinLayout;
	@ViewInject(R.id.pattern_layout)
	private View mPatternLayout;
	private LockPatternUtils lockPatternUtils;



	public ScreenLockView(Context context) {
		super(context);
		mContext = context;
	}
	
	public ScreenLockView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
	}

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Injection fills the @ViewInject fields from the inflated children and must run before
		// initView, which dereferences them; since it happens only on attach, those fields are
		// null before then.
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView(){
		lockPatternUtils = new LockPatternUtils(mContext);
		mPatternView.setOnPatternListener(this);
		mKeyboardView.setKeyboardButtonClickedListener(this);
		mRoundView.setmOnCompleteListenner(this);
		 animation = AnimationUtils.loadAnimation(mContext,
				 R.anim.shake);
		// Style 1 reveals the PIN layout and style 2 the pattern layout; any other value changes
		// neither, leaving the visibility set by the layout.
		if (SharedPreferencesUtils.GetPasswordStyle(mContext)==1) {
			mPinLayout.setVisibility(View.VISIBLE);
		}
		
		if (SharedPreferencesUtils.GetPasswordStyle(mContext)==2) {
			mPatternLayout.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Called by the pager while scrolling; the null check covers calls made before attach has
	 * injected mBomView.
	 */
	public void setalpha(float value) {
		if(mBomView!=null)
		mBomView.setAlpha(value);
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// A match sends the same service request that OnComplete sends for a correct PIN; a miss
		// shakes the layout and leaves the drawn path shown in the Wrong mode.
		if (lockPatternUtils.checkPattern(pattern)) {
			Intent localIntent = new Intent();
			localIntent.setClass(mContext, LockerService.class);
			localIntent.putExtra("screen_serive_action", false);
			mContext.startService(localIntent);
		}else {
			mPatternLayout.startAnimation(animation);
			mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		}
	}

	@Override
	public void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum) {
		// -1 deletes the last digit, -2 goes back to the center page, 0-9 are digits
		switch (keyboardButtonEnum.getButtonValue()) {
		
		case -1:
			mRoundView.Delete();
			break;
		case -2:
			// The pager registers itself with ThemeManager when attached, and index 1 is its
			// center page.
			ThemeManager.getInstance().getViewPager().setCurrentItem(1);
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			mRoundView.Input(keyboardButtonEnum.getButtonValue());
			break;

		// Values outside -2 to 9 are ignored.
		default:
			break;
		}
		
	}

	@Override
	public void onRippleAnimationEnd() {

	}

	@Override
	public void OnComplete(String value) {
		// The round view passes the complete PIN, which must be non-null; it is compared as a
		// string with the stored PIN, and a wrong entry shakes the dots and clears them for a new
		// attempt.
		if (value.equals(SharedPreferencesUtils.GetPinPassword(mContext))) {
			Intent localIntent = new Intent();
			localIntent.setClass(mContext, LockerService.class);
			localIntent.putExtra("screen_serive_action", false);
			mContext.startService(localIntent);
		}else {
			mRoundView.startAnimation(animation);
			mRoundView.clear();
		}
		
	}



}
