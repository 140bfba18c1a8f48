/*
 * Draws a blurred, screen-sized copy of the wallpaper that can be shifted upward. setoriginalImage
 * must be called to load it: themed or default wallpaper, scaled to cover the screen, blurred,
 * stretched to screen height and cropped to the central screen width. handleScroll2 stores a
 * vertical offset that onDraw applies, and detaching recycles the image.
 */
package com.seltatra.screen.locker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import java.io.FileNotFoundException;

public class ScrollableImageView extends View {
	private final String TAG = this.getClass().getSimpleName();

	private Bitmap originalImage;
	private Paint paint = new Paint();
	private int scrollY = 0, scrollX = 0;
	private int width = 0;
	private int screenWidth;
	private int screenHeigth;
	private Matrix mDrawMatrix = null;
	/**
	 * Vertical shift in pixels used by onDraw; set only by handleScroll2.
	 */
	float mDistY = 0;

	public ScrollableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ScrollableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public ScrollableImageView(Context context) {
		this(context, null);
	}

	/**
	 * 初始化matrix，对图片进行缩放
	 */
	private void initmatrix(Bitmap bmp) {
		// Picks the scale that covers the screen: for a 1080x1920 bitmap on a 720x1280 screen both
		// cross products are 1,382,400, so the else branch gives scale 720/1080 and dy = (1280 -
		// 1280) * 0.5 = 0.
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

	@Override
	protected void onDraw(Canvas canvas) {
		// With mDistY 100 on a 1280-pixel screen, source rows 100 to 1280 are drawn into rows 0 to
		// 1180, lifting the picture by 100 pixels and leaving the bottom strip empty.
		if (originalImage != null) {
			canvas.drawBitmap(originalImage, new Rect(0, (int) mDistY,
					screenWidth, screenHeigth), new Rect(0, 0, screenWidth,
					(int) (screenHeigth - mDistY)), paint);
		}
	}

	/**
	 * 给View设置滑动，而滑动的关键就是onDraw（）方法，通过canvas.drawBitmap(bitmap, src, dst,
	 * paint) 方法来绘制，切割一部分图片
	 */
	public void handleScroll2(float distY) {

		// Redraws only once the view is laid out and an image is loaded. scrollY stays 0 in this
		// class, so the first test asks that the image be at least as tall as the view, and the
		// other two that it fit within the screen, as the crop in setoriginalImage gives.
		if (getHeight() > 0 && originalImage != null) {
			if (scrollY <= originalImage.getHeight() - getHeight()
					&& screenWidth >= originalImage.getWidth()
					&& screenHeigth >= originalImage.getHeight()) {
				mDistY = distY;
				this.invalidate();
			}
		}
	}

	public void setoriginalImage() {
		screenWidth = AndroidUtils.getScreenWidth(getContext());
		screenHeigth = AndroidUtils.getScreenHeight(getContext());

		// Decoded first so that a missing themed file leaves this default as the source.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.wallpaper);
		// 获取原图
		try {
			bmp = BitmapUtils.getBitmapFromPath(String.format(
					Consf.THEME_STYLE_PAHT.THEME_WALLPAPER,
					SharedPreferencesUtils.getThemeStyle(getContext()),SharedPreferencesUtils.getThemeStyle(getContext())));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		initmatrix(bmp);
		Bitmap tem = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), mDrawMatrix, true);

		try {
			// If blurring throws, the sharp scaled copy is kept.
			tem = BitmapUtils.blur(tem, getContext(), 3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stretches only the height to the screen height; the width stays as scaled by the matrix.
		tem = Bitmap.createScaledBitmap(tem, tem.getWidth(), screenHeigth, true);

		originalImage = tem;

		// For a 1280-pixel-wide image on a 720 screen, x is 280 and the crop keeps columns 280 to
		// 1000; for a 600-pixel image x is -60, the test 660 <= 600 fails and the uncropped image
		// is kept.
		int x = (tem.getWidth() - screenWidth) / 2;

		if (screenWidth + x <= originalImage.getWidth()) {
			try {
				originalImage = Bitmap.createBitmap(tem, x, 0, screenWidth,
						screenHeigth);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After recycling, the null check in onDraw stops drawing until setoriginalImage loads a
		// new image.
		if (originalImage != null) {
			originalImage.recycle();
			originalImage = null;
		}
	}
}
