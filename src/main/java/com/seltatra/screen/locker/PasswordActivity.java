/*
 * Sets up or checks the lock password. The caller's "style" extra picks 0, 1 (PIN) or 2 (pattern)
 * to set up; style 0 stores style 0 and finishes at once. A true "checkpwd" extra instead checks
 * input against the secret of the saved style. PINs arrive from KeyboardView into
 * PinCodeRoundView, which reports a full code through OnComplete; patterns arrive through
 * onPatternDetected. Both setup flows save the value only after it has been entered twice alike.
 * The result intent starts as result=false with code 100 and is set to true only on a correct
 * check.
 */
package com.seltatra.screen.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatra.screen.locker.numlock.KeyboardButtonClickedListener;
import com.seltatra.screen.locker.numlock.KeyboardButtonEnum;
import com.seltatra.screen.locker.numlock.KeyboardView;
import com.seltatra.screen.locker.numlock.PinCodeRoundView;
import com.seltatra.screen.locker.tool.LockPatternUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.view.LockPatternView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PasswordActivity extends Activity implements LockPatternView.OnPatternListener, KeyboardButtonClickedListener,
		PinCodeRoundView.OnCompleteListenner {

	@ViewInject(R.id.action_bar)
	private Toolbar mToolBar;
	@ViewInject(R.id.patternview)
	private LockPatternView mPatternView;
	@ViewInject(R.id.pin_layout)
	private View mPinLayout;
	@ViewInject(R.id.keyboardview)
	private KeyboardView mKeyboardView;
	@ViewInject(R.id.roundview)
	private PinCodeRoundView mRoundView;

	@ViewInject(R.id.password_title)
	private TextView mPWDtitle;

	/**
	 * Style being set up: 0, 1 for PIN or 2 for pattern, taken from the "style" extra.
	 */
	private int style = 0;

	/**
	 * Empty until the first PIN of setup has been entered; a non-empty value means the next PIN is
	 * the confirmation.
	 */
	private String mPinSetFirstvalue = "";
	/**
	 * Null until a first valid pattern is drawn during setup.
	 */
	private String FirstPattern = null;

	private LockPatternUtils mPatternUtils = null;

	/**
	 * True when the "checkpwd" extra asks to verify rather than set a password.
	 */
	private boolean isCheckPwd = false;

	private Intent mResultIntent = null;
	private Animation ErrorAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_layout);
		ViewUtils.inject(this);

		mPatternUtils = new LockPatternUtils(this);

		mToolBar.setTitle(R.string.setting_security_set);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ErrorAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		mPatternView.setOnPatternListener(this);
		mPatternView.SetDefaultTheme();
		mKeyboardView.setKeyboardButtonClickedListener(this);
		mKeyboardView.SetDefaultTheme();
		mRoundView.setmOnCompleteListenner(this);
		mRoundView.SetDefaultTheme();

		// Result set to false straight away, so leaving without a correct check returns false.
		mResultIntent = getIntent();
		mResultIntent.putExtra("result", false);
		setResult(100, mResultIntent);

		if (getIntent().hasExtra("style")) {
			style = getIntent().getIntExtra("style", 0);
			setPassword();

			switch (getIntent().getIntExtra("style", 0)) {
			case 0:

				break;

			case 1:
				break;
			case 2:
				break;
			}
		}

		if (getIntent().hasExtra("checkpwd")) {
			if (getIntent().getBooleanExtra("checkpwd", false)) {
				isCheckPwd = true;
				CheckOutPassword();
			}
		}
		
		
		// Hidden during the first PIN entry; shown after a first PIN is accepted and hidden again
		// when setup is reset.
		mKeyboardView.findViewById(R.id.pin_code_button_10).setVisibility(View.INVISIBLE);
	}

	private void CheckOutPassword() {
		mPinLayout.setVisibility(View.GONE);
		mPatternView.setVisibility(View.GONE);

		// The stored style decides which input is shown. For stored style 0, setPassword runs with
		// the style field, which is 0 unless a "style" extra was given.
		switch (SharedPreferencesUtils.GetPasswordStyle(this)) {
		case 0:
			setPassword();
			break;
		case 1:
			mPWDtitle.setText(R.string.set_password_checkout_pin);
			mPinLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			mPWDtitle.setText(R.string.set_password_checkout_pattern);
			mPatternView.setVisibility(View.VISIBLE);
			break;
		}
		
		

	}

	/**
	 * Shows the first-entry title and input for the style being set up. Style 0 saves at once and
	 * finishes.
	 */
	private void setPassword() {

		mPinLayout.setVisibility(View.GONE);
		mPatternView.setVisibility(View.GONE);

		switch (style) {
		case 0:
			SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 0);
			Toast.makeText(getApplicationContext(), getString(R.string.set_password_success),
					Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 1:
			mPWDtitle.setText(R.string.set_password_pin_first);
			mPinLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			mPWDtitle.setText(R.string.set_password_pattern_first);
			mPatternView.setVisibility(View.VISIBLE);
			break;
		}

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

		// A matching pattern finishes with result true; a wrong one is shown as Wrong and the
		// screen stays open.
		if (isCheckPwd) {
			if (mPatternUtils.checkPattern(pattern)) {

				mResultIntent.putExtra("result", true);

				finish();
			} else {
				mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				return;
			}
		} else {
			if (style == 2) {

				// A pattern needs at least 4 cells. A 3-cell pattern is marked Wrong with an error
				// title, and FirstPattern keeps its value.
				if (pattern.size() >= 4) {
					if (FirstPattern == null) {
						FirstPattern = LockPatternUtils.patternToString(pattern);
						mPWDtitle.setText(R.string.set_password_pattern_second);
						mPatternView.clearPattern();
					} else {

						// Both patterns are compared as patternToString strings.
						if (LockPatternUtils.patternToString(pattern).equals(FirstPattern)) {

							SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 2);
							mPatternUtils.saveLockPattern(pattern);
							mPWDtitle.setText(R.string.set_password_pattern_success);
							finish();
						} else {
							mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						}
					}
				} else {
					mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					mPWDtitle.setText(R.string.set_pattern_four_error);
				}

			}

		}

	}

	@Override
	public void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum) {
		// Button values: -1 deletes the last digit, -2 clears the dots and restarts setup from the
		// first entry, and 0 to 9 add a digit.
		switch (keyboardButtonEnum.getButtonValue()) {
		case -1:
			mRoundView.Delete();
			break;
		case -2:
			mRoundView.clear();
			mPinSetFirstvalue = "";
			mPWDtitle.setText(R.string.set_password_pin_first);
			mKeyboardView.findViewById(R.id.pin_code_button_10).setVisibility(View.INVISIBLE);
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
		default:
			break;
		}
	}

	@Override
	public void OnComplete(String value) {

		if (isCheckPwd) {
			// In check mode the code is compared with the stored PIN; a wrong code shakes the dots
			// and clears them for another try.
			if (value.equals(SharedPreferencesUtils.GetPinPassword(getApplicationContext()))) {

				mResultIntent.putExtra("result", true);
				finish();
			} else {
				
				mRoundView.startAnimation(ErrorAnimation);
				mRoundView.clear();
			}
		} else {

			if (style == 1) {
				// Example: first "1234" skips this save, is stored below and asks for a second
				// entry. A second "1234" saves and finishes. A second "1243" shakes and clears,
				// keeping "1234", so the next entry is compared with it again.
				if (value.equals(mPinSetFirstvalue) && mPinSetFirstvalue.length() != 0) {
					SharedPreferencesUtils.SetPasswordStyle(getApplicationContext(), 1);
					SharedPreferencesUtils.SetPinPassword(getApplicationContext(), mPinSetFirstvalue);
					mPWDtitle.setText(R.string.set_password_pin_success);
					finish();
				}
				if (mPinSetFirstvalue.length() == 0) {
					mPinSetFirstvalue = value;
					mPWDtitle.setText(R.string.set_password_pin_second);
					mRoundView.clear();
					mKeyboardView.findViewById(R.id.pin_code_button_10).setVisibility(View.VISIBLE);
				} else {
					if (!value.equals(mPinSetFirstvalue)) {
						mRoundView.startAnimation(ErrorAnimation);
						mRoundView.clear();
					}
				}
			}
		}

	}

	@Override
	public void onRippleAnimationEnd() {

	}

}
