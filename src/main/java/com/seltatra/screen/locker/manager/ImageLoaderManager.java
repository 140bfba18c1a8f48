/*
 * Thin wrapper over Universal Image Loader that shows a URL in an ImageView. It uses one shared
 * set of display options, built on first use: memory and disc caching, EXIF orientation honoured,
 * image stretched exactly to the view, RGB_565 bitmaps, the view cleared before loading and a 100
 * ms fade-in. The second overload also reports download progress to a listener.
 */
package com.seltatra.screen.locker.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoaderManager {

	private static ImageLoaderManager mManager = new ImageLoaderManager();
	private DisplayImageOptions options; 
	
	public static ImageLoaderManager getInstance(){
		return mManager;
	}
	
	/**
	 * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1080 x 1920 image takes
	 * about 4 MB instead of 8 MB, at the cost of alpha.
	 */
	private void initOptions(){
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
	}
	
	public void loadImage(String url,ImageView imageView){
		if(options == null){
			initOptions();
		}
		ImageLoader.getInstance().displayImage(url, imageView,options);
	}
	
	public void loadImage(String url,ImageView imageView,ImageLoadingProgressListener imageLoadingProgressListener){
		if(options == null){
			initOptions();
		}
		// The null fills the loading-listener slot; only the progress listener is passed on.
		ImageLoader.getInstance().displayImage(url, imageView,options,null,imageLoadingProgressListener);
	}
	
}
