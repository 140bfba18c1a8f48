/*
 * Shows PIN entry progress as four image slots and holds up to four entered digits as a string.
 * Input appends a digit while fewer than four are held and reports the full string to
 * OnCompleteListenner once the length reaches four. Delete drops the last digit, and clear empties
 * the string after 200 ms. Every change goes through setInputImg, which shows the pressed image in
 * the first n slots. Slot images come from the theme folder named by the stored theme id, or from
 * bundled drawables; they are released on detach and reloaded on attach.
 */
package com.seltatra.screen.locker.numlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

//圈圈
public class PinCodeRoundView extends RelativeLayout {



	public PinCodeRoundView(Context context) {
		// Chains through the two-argument constructor into the three-argument one, so by now
		// initBitmap has run twice and initView twice; this further initView works because
		// initView removes earlier children first.
		this(context, null);
		mContext = context;
		initView();
	}

	/**
	 * Uses the same bundled normal and press images for all four slots, then re-inflates and
	 * redraws them for the current value.
	 */
	public void SetDefaultTheme()
	{
		blank_1_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
		blank_1_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);

		blank_2_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
		blank_2_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);

		blank_3_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
		blank_3_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);

		blank_4_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
		blank_4_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);

		initView();
	}

	private void initBitmap()
	{
		ThemeConfigBean themeConfigBean = ThemeManager.getInstance().getThemeConfig(getContext());
		// Unlike KeyboardButtonView, the theme id is read here rather than passed in.
		int themeStyle = SharedPreferencesUtils.getThemeStyle(getContext());
    	if(themeConfigBean!=null){
			try {
				blank_1_normal = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_1_normal);
				blank_1_press = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_1_press);
				blank_2_normal = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_2_normal);
				blank_2_press = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_2_press);
				blank_3_normal = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_3_normal);
				blank_3_press =BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_3_press);
				blank_4_normal =BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_4_normal) ;
				blank_4_press = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_PATH, themeStyle)+themeConfigBean.numberkeyboard_blank_4_press);
			}catch (Exception ex){
				// Any failure in any of the eight loads resets all slots to the bundled images,
				// after printing the stack trace.
				ex.printStackTrace();
				blank_1_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
				blank_1_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
				blank_2_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
				blank_2_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
				blank_3_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
				blank_3_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
				blank_4_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
				blank_4_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
			}
		}else{
			blank_1_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
			blank_1_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
			blank_2_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
			blank_2_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
			blank_3_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
			blank_3_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
			blank_4_normal = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_normal);
			blank_4_press = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_blank_press);
		}
    }

	/**
	 * Reloads the images that onDetachedFromWindow released, so a view attached again draws its
	 * slots.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A null blank_1_normal marks images released by onDetachedFromWindow; on the first attach
		// the constructors have already loaded them, so nothing is reloaded.
		if (blank_1_normal == null) {
			initBitmap();
			setInputImg();
		}
	}

	/**
	 * Recycles the normal bitmaps and clears every field. onAttachedToWindow loads them again
	 * before the view is reused.
	 */
	@Override
				protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the normal bitmaps are recycled; the press bitmaps are just dropped when the fields
		// are cleared.
		if (blank_1_normal != null) {
			blank_1_normal.recycle();
		}
		if (blank_2_normal != null) {
			blank_2_normal.recycle();
		}
		if (blank_3_normal != null) {
			blank_3_normal.recycle();
		}
		if (blank_3_normal != null) {
			blank_3_normal.recycle();
		}
		if (blank_4_normal != null) {
			blank_4_normal.recycle();
		}
		blank_1_normal =null;
		blank_1_press = null;
		blank_2_normal =null;
		blank_2_press = null;
		blank_3_normal =null;
		blank_3_press = null;
		blank_4_normal = null;
		blank_4_press = null;
	}





	private Bitmap blank_1_normal;
	private Bitmap blank_1_press;

	private Bitmap blank_2_normal;
	private Bitmap blank_2_press;

	private Bitmap blank_3_normal;
	private Bitmap blank_3_press;

	private Bitmap blank_4_normal;
	private Bitmap blank_4_press;

	/**
	 * Null until setmOnCompleteListenner is called; Input checks it before each call.
	 */
	private OnCompleteListenner mOnCompleteLis = null;



	public PinCodeRoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stored before initBitmap and initView, because initView's inflater reads mContext.
		mContext = context;
		initBitmap();
		initView();
	}

	public interface OnCompleteListenner
	{
		/**
		 * Receives the entered string once its length reaches four.
		 */
		public void OnComplete(String value);
	}

	public void setmOnCompleteListenner(OnCompleteListenner listener)
	{
		mOnCompleteLis = listener;
	}
	public PinCodeRoundView(Context context, AttributeSet attrs) {
		// After the chained constructor returns, the bitmap load and inflation run a second time.
		this(context, attrs, 0);
		mContext = context;
		initBitmap();
		initView();
	}

	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	private ImageView mImage4;

	private Context mContext = null;

	/**
	 * Digits entered so far; its length drives which slots setInputImg shows as pressed.
	 */
	private String value = "";

	private void initView() {
		// 移除所有的孩子
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mGroup = inflater.inflate(R.layout.pin_code_layout, this);
		mImage1 = (ImageView) mGroup.findViewById(R.id.image_1);
		mImage2 = ((ImageView) mGroup.findViewById(R.id.image_2));
		mImage3 = ((ImageView) mGroup.findViewById(R.id.image_3));
		mImage4 = ((ImageView) mGroup.findViewById(R.id.image_4));

		// The slot fields are reassigned above, so this redraws the new views for the current
		// value.
		setInputImg();
	}

	public void clear()
	{
		// The Handler binds to the calling thread's Looper, and value is reset only when the task
		// runs. Input calls in those 200 ms still see the old value, so with four digits they are
		// ignored.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				value = "";
				setInputImg();
			}
		}, 200);
	}

	public void Input(int input)
	{
		// Appends the decimal text of input, so the length can pass four. For example, "12" plus
		// 34 gives "1234", and "123" plus 45 gives "12345"; both reach the ">= 4" check and fire
		// OnComplete.
		if (value.length() < 4)
		{
			value = value + input;
			// Called before the listener, so the slots already show the new length when OnComplete
			// runs.
			setInputImg();

			if (value.length() >= 4)
			{
				if (mOnCompleteLis != null)
				{
					mOnCompleteLis.OnComplete(value);
				}
			}
		}
	}

	public void Delete()
	{
		// Deleting on an empty value leaves it empty but still redraws.
		if (value.length() > 0)
		{
			value = value.substring(0, value.length() - 1);
		}
		setInputImg();
	}

	private void setInputImg()
	{
		// All slots reset to normal first, so a shorter value after Delete leaves no stale pressed
		// slot; after a detach these fields are null and the slots are cleared.
		mImage1.setImageBitmap(blank_1_normal);
		mImage2.setImageBitmap(blank_2_normal);
		mImage3.setImageBitmap(blank_3_normal);
		mImage4.setImageBitmap(blank_4_normal);

		// Length n presses the first n slots, e.g. "12" presses slots 1 and 2; a length of 0 or
		// above 4 matches no case and leaves every slot normal.
		switch (value.length())
		{
			case 1:
				mImage1.setImageBitmap(blank_1_press);
				break;
			case 2:
				mImage1.setImageBitmap(blank_1_press);
				mImage2.setImageBitmap(blank_2_press);
				break;
			case 3:
				mImage1.setImageBitmap(blank_1_press);
				mImage2.setImageBitmap(blank_2_press);
				mImage3.setImageBitmap(blank_3_press);
				break;
			case 4:
				mImage1.setImageBitmap(blank_1_press);
				mImage2.setImageBitmap(blank_2_press);
				mImage3.setImageBitmap(blank_3_press);
				mImage4.setImageBitmap(blank_4_press);
				break;
		}
	}
}
