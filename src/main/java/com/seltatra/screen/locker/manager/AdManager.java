/*
 * Fetches the advert list from a fixed URL and splits it with JsonManager into a launch list and a
 * weather list. It keeps both in memory and in ACache for three hours. Each getter returns its
 * in-memory list and reads the cache only while that field is null, so clearData makes the next
 * getter reread the cache. RequestAdFormat does nothing without a network. While a request is
 * running, mDownMap holds its URL so repeat calls return at once, and every callback path removes
 * the URL again.
 */
package com.seltatra.screen.locker.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltatra.screen.locker.bean.AdBean;
import com.seltatra.screen.locker.tool.ACache;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class AdManager {
	private final String TAG = getClass().getSimpleName();
	
	public HttpUtils httpUtils = null;
	
	private ArrayList<AdBean> mLaunchAdList = null;
	
	private ArrayList<AdBean> mWeatherAdList = null;
	
	/**
	 * Used as a set of URLs with a request in flight: only the keys matter, and every value stored
	 * is null.
	 */
	private HashMap<String, Double> mDownMap = null;
	
	private static AdManager mManager = new AdManager();
	
	/**
	 * The constructor is public, so extra instances can be built, each with its own HttpUtils and
	 * map; only getInstance hands out the shared one.
	 */
	public AdManager(){
		// HttpUtils takes the timeout in milliseconds: 20 * 1000 = 20000 ms, that is 20 seconds.
		httpUtils = new HttpUtils(20 * 1000);
		mDownMap = new HashMap<String, Double>();
	}
	
	public static AdManager getInstance(){
		return mManager;
	}
	
	public void clearData(){
		mLaunchAdList = null;
		mWeatherAdList = null;
	}
	
	/**
	 * 
	 * @Description:获取时钟广告数据
	 *
	 */
	public ArrayList<AdBean> getLaunchBena(Context context){
		// If the cache also gives null, the field stays null and the next call tries the cache
		// again.
		if(mLaunchAdList == null){
			mLaunchAdList = (ArrayList<AdBean>) ACache.get(context).getAsObject("ad_launch");
		}
		return mLaunchAdList;
	}
	
	/**
	 * 
	 * @Description:获取天气广告数据
	 *
	 */
	public ArrayList<AdBean> getWeatherBean(Context context){
		if(mWeatherAdList == null){
			mWeatherAdList = (ArrayList<AdBean>) ACache.get(context).getAsObject("ad_weather");
		}
		return mWeatherAdList;
	}

	
	/**
	 * 
	 * @Description:请求广告数据
	 *
	 */
	public void RequestAdFormat(final Context context){
		
		if(AndroidUtils.isNetworkAvailable(context)){
			String pathurl = "http://ads.example/com.seltatra.screen.locker_v2.json";
			pathurl = pathurl.replaceAll(" ", "");
			final String purl = pathurl;
			// A key already present means the same request is still running, so this call returns
			// without sending another one.
			if(!mDownMap.containsKey(purl)){
				mDownMap.put(pathurl,null);
			}else{
				return;
			}
			
			httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
					mDownMap.remove(purl);
				}
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(final ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					Log.d(TAG, "RequestAdFormat-result:"+json);
					// Both lists come from the same response; the boolean selects which one is
					// parsed: true for the list cached as ad_launch, false for ad_weather.
					mLaunchAdList = JsonManager.parseAdBeanByJson(json,true);
					mWeatherAdList = JsonManager.parseAdBeanByJson(json,false);
					
					// The third argument is seconds: 60 * 60 * 3 = 10800, three hours before
					// ACache treats the entry as expired.
					ACache.get(context).put("ad_launch",mLaunchAdList,60 * 60 * 3);
					ACache.get(context).put("ad_weather",mWeatherAdList,60 * 60 * 3);
					// Sent after both fields and cache entries are set, so a receiver calling the
					// getters sees the new lists.
					context.sendBroadcast(new Intent("ad_format_success_action"));
					
					mDownMap.remove(purl);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e(TAG, "Request fail:"+msg);
					mDownMap.remove(purl);
				}
			});
		}
	}
	
	
}
