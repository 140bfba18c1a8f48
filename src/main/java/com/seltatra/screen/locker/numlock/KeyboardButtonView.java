/*
 * A keypad button: a RelativeLayout that inflates view_keyboard_button and gives its TextView a
 * background chosen by the digit in its XML attributes. The attribute constructors first run
 * loadLockTheme, which decodes ten digit images and one shared pressed image. These come either
 * from the current theme folder on disk or from bundled drawables. Each digit image is wrapped in
 * a StateListDrawable that shows the pressed image only when the view is both selected and
 * pressed. initializeView then assigns the drawable matching the digit. Touch events reaching the
 * layout are also fed to its own onTouchEvent before they go on to the child.
 */
package com.seltatra.screen.locker.numlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

//键盘
public class KeyboardButtonView extends RelativeLayout
{
	/**
	 * Used when the view is built in code: it only stores the context and skips initializeView, so
	 * no images are decoded, nothing is inflated and no background is set.
	 */
	public KeyboardButtonView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Both attribute constructors set mContext before initializeView, because loadLockTheme's
	 * bundled fallback and the inflater read it.
	 */
	public KeyboardButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initializeView(attrs);
	}

	public KeyboardButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeView(attrs);
	}

	private Context mContext;
	/**
	 * One drawable per digit 0 to 9. loadLockTheme builds them and initializeView picks one; they
	 * stay null on a view made with the one-argument constructor.
	 */
	StateListDrawable stateListDrawable0,stateListDrawable1,stateListDrawable2,stateListDrawable3,stateListDrawable4,stateListDrawable5,stateListDrawable6,stateListDrawable7,stateListDrawable8,stateListDrawable9;
	/**
	 * Fills the ten digit bitmaps and the shared pressed bitmap, then builds one StateListDrawable
	 * per digit. The config comes from ThemeManager (with getContext()); its image names are
	 * read from the folder of themeId, and mContext gives the bundled drawables.
	 * Always returns true, even when it falls back to the bundled drawables.
	 */
	public  boolean loadLockTheme(Context mContext,int themeId){
		// The parameter mContext shadows the field, so the bundled decodes below use the caller's
		// context, while the pressed fallback uses the view's own getResources(); a null config
		// goes straight to the bundled images.
		ThemeConfigBean themeConfigBean = ThemeManager.getInstance().getThemeConfig(getContext());
		if(themeConfigBean != null)
		{
			try
			{
				// Each path is Consf.THEME_PATH formatted with themeId, followed by the image file
				// name taken from the config; the prefix is rebuilt for every image.
				mNumberBitmap0 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_0_img);
				mNumberBitmap1 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_1_img);
				mNumberBitmap2 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_2_img);
				mNumberBitmap3 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_3_img);
				mNumberBitmap4 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_4_img);
				mNumberBitmap5 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_5_img);
				mNumberBitmap6 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_6_img);
				mNumberBitmap7 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_7_img);
				mNumberBitmap8 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_8_img);
				mNumberBitmap9 = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_9_img);
				mNumberPressBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeId) + themeConfigBean.numberkeyboard_number_press_img);
			}
			catch(Exception ex)
			{
				// Any exception from any of the eleven loads sends every image back to the bundled
				// set, so digits already read from the theme are replaced too; mNumberDelBitmap is
				// assigned only on these bundled paths.
				mNumberBitmap0 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_0);
				mNumberBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_1);
				mNumberBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_2);
				mNumberBitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_3);
				mNumberBitmap4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_4);
				mNumberBitmap5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_5);
				mNumberBitmap6 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_6);
				mNumberBitmap7 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_7);
				mNumberBitmap8 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_8);
				mNumberBitmap9 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_9);
				mNumberDelBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_back_normal);
				mNumberPressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graph_press);
			}
		}else{
			mNumberBitmap0 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_0);
			mNumberBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_1);
			mNumberBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_2);
			mNumberBitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_3);
			mNumberBitmap4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_4);
			mNumberBitmap5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_5);
			mNumberBitmap6 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_6);
			mNumberBitmap7 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_7);
			mNumberBitmap8 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_8);
			mNumberBitmap9 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_9);
			mNumberDelBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.number_keyboard_back_normal);
			mNumberPressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graph_press);
		}

		// StateListDrawable uses the first state set the view's states contain, and the empty set
		// matches any state, so it must be added after the pressed entry. For example, a view that
		// is pressed but not selected lacks state_selected, falls through to the empty set, and
		// still shows its digit image.
		stateListDrawable0 = new StateListDrawable();
		stateListDrawable0.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable0.addState(new int[]{}, new BitmapDrawable(mNumberBitmap0));

		stateListDrawable1 = new StateListDrawable();
		stateListDrawable1.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable1.addState(new int[]{}, new BitmapDrawable(mNumberBitmap1));


		stateListDrawable2 = new StateListDrawable();
		stateListDrawable2.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable2.addState(new int[]{}, new BitmapDrawable(mNumberBitmap2));


		stateListDrawable3 = new StateListDrawable();
		stateListDrawable3.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable3.addState(new int[]{}, new BitmapDrawable(mNumberBitmap3));


		stateListDrawable4 = new StateListDrawable();
		stateListDrawable4.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable4.addState(new int[]{}, new BitmapDrawable(mNumberBitmap4));


		stateListDrawable5 = new StateListDrawable();
		stateListDrawable5.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable5.addState(new int[]{}, new BitmapDrawable(mNumberBitmap5));


		stateListDrawable6 = new StateListDrawable();
		stateListDrawable6.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable6.addState(new int[]{}, new BitmapDrawable(mNumberBitmap6));


		stateListDrawable7 = new StateListDrawable();
		stateListDrawable7.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable7.addState(new int[]{}, new BitmapDrawable(mNumberBitmap7));


		stateListDrawable8 = new StateListDrawable();
		stateListDrawable8.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable8.addState(new int[]{}, new BitmapDrawable(mNumberBitmap8));

		// Same pattern for digit 9: the shared pressed image is wrapped in a new BitmapDrawable
		// here, as for every digit, so the ten drawables share the Bitmap but not the drawable
		// wrapper.
		stateListDrawable9 = new StateListDrawable();
		stateListDrawable9.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				new BitmapDrawable(mNumberPressBitmap));
		stateListDrawable9.addState(new int[]{}, new BitmapDrawable(mNumberBitmap9));
		return true;
	}

	private void initializeView(AttributeSet attrs) {
		// Loads the theme before the switch below reads the drawables, otherwise every case would
		// set a null background; the theme id comes from SharedPreferencesUtils while the config
		// comes from ThemeManager.
		loadLockTheme(mContext,SharedPreferencesUtils.getThemeStyle(mContext));
		TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.KeyboardButtonView);

		// -1 means no number was set, so the switch leaves the background alone. Values outside 0
		// to 9 do the same.
		final int keyboardButtonNumber = attributes.getInt(R.styleable.KeyboardButtonView_keyboardButtonNumber, -1);
		// The TypedArray is recycled right after its one value is read; it must not be used after
		// this.
		attributes.recycle();

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With this view as root, the layout's views are attached as children and the returned
		// View is this layout itself.
		View mContainer = inflater.inflate(R.layout.view_keyboard_button, this);

		TextView buttonIcon = (TextView) mContainer.findViewById(R.id.keyboard_button_imageview);
		// Guards against a layout without keyboard_button_imageview; the button then keeps no
		// digit background.
		if (buttonIcon != null) {
			// The attribute value picks the drawable directly, e.g. keyboardButtonNumber 7 selects
			// stateListDrawable7.
			switch (keyboardButtonNumber) {
				case 0:
					buttonIcon.setBackgroundDrawable(stateListDrawable0);
					break;
				case 1:
					buttonIcon.setBackgroundDrawable(stateListDrawable1);
					break;
				case 2:
					buttonIcon.setBackgroundDrawable(stateListDrawable2);
					break;
				case 3:
					buttonIcon.setBackgroundDrawable(stateListDrawable3);
					break;
				case 4:
					buttonIcon.setBackgroundDrawable(stateListDrawable4);
					break;
				case 5:
					buttonIcon.setBackgroundDrawable(stateListDrawable5);
					break;
				case 6:
					buttonIcon.setBackgroundDrawable(stateListDrawable6);
					break;
				case 7:
					buttonIcon.setBackgroundDrawable(stateListDrawable7);
					break;
				case 8:
					buttonIcon.setBackgroundDrawable(stateListDrawable8);
					break;
				case 9:
					buttonIcon.setBackgroundDrawable(stateListDrawable9);
					break;
			}
		}
	}

	/**
	 * Set only through setOnRippleAnimationEndListener; it stays null until then.
	 */
	private KeyboardButtonClickedListener mKeyboardButtonClickedListener;
    /**
     * Digit bitmaps filled by loadLockTheme; each is wrapped in the matching stateListDrawable.
     */
    private Bitmap mNumberBitmap0;
    private Bitmap mNumberBitmap1;
    private Bitmap mNumberBitmap2;
    private Bitmap mNumberBitmap3;
    private Bitmap mNumberBitmap4;
    private Bitmap mNumberBitmap5;
    private Bitmap mNumberBitmap6;
    private Bitmap mNumberBitmap7;
    private Bitmap mNumberBitmap8;
    private Bitmap mNumberBitmap9;
    private Bitmap mNumberDelBitmap;
    /**
     * Shared by all ten drawables as their selected-and-pressed image.
     */
    private Bitmap mNumberPressBitmap;

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setOnRippleAnimationEndListener(KeyboardButtonClickedListener keyboardButtonClickedListener) {
		mKeyboardButtonClickedListener = keyboardButtonClickedListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every event reaching the layout also runs through its own onTouchEvent, and returning
		// false never claims the gesture, so the child TextView still receives it and keeps its
		// pressed state for the drawable.
		onTouchEvent(event);
		return false;
	}
}
