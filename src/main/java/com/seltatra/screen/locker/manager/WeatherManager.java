/*
 * Fetches weather from the OpenWeatherMap HTTP API and keeps the parsed results for the rest of
 * the app, through the one shared instance that getInstance returns. Each Request method builds a
 * GET URL from a city text or from coordinates, plus the unit chosen in preferences. It skips the
 * call when the same key is already in mDownMap. On success it parses the body with JsonManager,
 * stores the result both in a field and in ACache, and then broadcasts an Intent action. The get
 * methods return the field and fill it from ACache on first use, so receivers of the broadcast can
 * call them to read the new data.
 */
package com.seltatra.screen.locker.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.seltatra.screen.locker.bean.SearchCityBean;
import com.seltatra.screen.locker.bean.WeatherBean;
import com.seltatra.screen.locker.bean.WeatherCurrentBean;
import com.seltatra.screen.locker.bean.WeatherDayBean;
import com.seltatra.screen.locker.bean.WeatherHourBean;
import com.seltatra.screen.locker.tool.ACache;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherManager {
	/**
	 * Sent as the appid query parameter. It is appended after String.format, and the URL logs
	 * replace it with ***.
	 */
	private static final String OPEN_WEATHER_APP_KEY = "YOUR_OPENWEATHER_APP_ID";
	/**
	 * Created eagerly when the class loads, and getInstance returns this object, so every field
	 * below is shared by all callers.
	 */
	private static WeatherManager manager = new WeatherManager();
	private final String TAG = getClass().getSimpleName();
	/**
	 * One client is shared by every request, and each Request method sets its timeout again just
	 * before sending.
	 */
	public HttpUtils httpUtils = new HttpUtils();
	
	/**
	 * In-memory copies of the last results. Each is null until a getter loads it from ACache or a
	 * request callback assigns it.
	 */
	private WeatherBean mWeatherBena = null;
	private WeatherCurrentBean mWeatherCurrent = null;
	private ArrayList<WeatherHourBean> mHourList = null;
	private ArrayList<WeatherDayBean> mDayList = null;
	private ArrayList<SearchCityBean> mCityList = null;
	/**
	 * Only stored and returned through setScreenStates and getScreenStates; nothing else in this
	 * class reads it.
	 */
	private boolean IsShowScreenLocker = false;
	// Requests currently in flight, used to avoid sending the same request twice
	private HashMap<String, Double> mDownMap = new HashMap<String, Double>();
	
	public void setScreenStates(boolean states){
		IsShowScreenLocker = states;
	}
	
	public boolean getScreenStates(){
		return IsShowScreenLocker;
	}
	
	/**
	 * Lazy load: reads the "weather_city" cache entry only while the field is null. If the cache
	 * yields nothing, the field stays null and the next call reads the cache again.
	 */
	public ArrayList<SearchCityBean> getWeatherCity(Context mContext){
		if(mCityList == null)
			mCityList = (ArrayList<SearchCityBean>) ACache.get(mContext).getAsObject("weather_city");
		return mCityList;
	}
	
	/**
	 * Drops only the in-memory copies; the ACache entries remain, so the matching getters reload
	 * from ACache on their next call.
	 */
	public void ClearData(){
		mDayList = null;
		mHourList = null;
		mWeatherCurrent = null;
		mCityList = null;
	}
	
	/**
	 * Same lazy load as getWeatherCity, from the "weather_day" entry that RequestWeatherDayByCity
	 * and RequestDayWeather write.
	 */
	public ArrayList<WeatherDayBean> getWeatherDay(Context mContext){
		if(mDayList == null)
			mDayList = (ArrayList<WeatherDayBean>) ACache.get(mContext).getAsObject("weather_day");
		return mDayList;
	}
	
	/**
	 * Same lazy load, from the "weather_hour" entry that RequestWeatherHourByCity and
	 * RequestHourWeather write.
	 */
	public ArrayList<WeatherHourBean> getHourWeather(Context mContext){
		if(mHourList == null)
			mHourList = (ArrayList<WeatherHourBean>) ACache.get(mContext).getAsObject("weather_hour");
		return mHourList;
	}
	
	/**
	 * Same lazy load, from the "weather" cache entry.
	 */
	public WeatherBean getWeather(Context mContext){
		if(mWeatherBena == null)
			mWeatherBena = (WeatherBean) ACache.get(mContext).getAsObject("weather");
		return mWeatherBena;
	}
	
	/**
	 * Same lazy load, from the "weather_current" entry that RequestCurrentWeather writes.
	 */
	public WeatherCurrentBean getWeatherCurrent(Context mContext){
		if(mWeatherCurrent == null)
			mWeatherCurrent = (WeatherCurrentBean)ACache.get(mContext).getAsObject("weather_current");
		return mWeatherCurrent;
	}
	
	/**
	 * Daily forecast by city name; the result goes to mDayList and to the "weather_day" entry.
	 * When AndroidUtils reports no network, it sends nothing and broadcasts nothing.
	 */
	public void RequestWeatherDayByCity(String city_name_or_id, final Context context){
		if(AndroidUtils.isNetworkAvailable(context)){
			final String weather_url = "http://api.openweathermap.org/data/2.5/forecast/daily?"
			 		+"q=%1s"
			 		+"&cnt=5"
			 		+"&mode=json"
			 		+"&units=%2s"
			 		+"&appid=";
			// The %1s and %2s specifiers set a minimum width of 1, so a non-empty argument is
			// inserted unchanged. The key is appended after formatting, so it never passes through
			// String.format.
			// The name is URL-encoded, so a city such as "New York" keeps its space as %20 and the
			// replaceAll below finds no space in it.
			String pathurl = String.format(weather_url,Uri.encode(city_name_or_id),
					getWeatherRequestUnit(context)) + OPEN_WEATHER_APP_KEY;
			pathurl = pathurl.replaceAll(" ", "");
			// The full URL is the dedup key, so the same city with the same unit is not fetched
			// twice at once, while a different city or unit still goes ahead.
			if(!mDownMap.containsKey(pathurl)){
			// The key is reserved before sending. onCancelled, onSuccess and onFailure each remove
			// it, so once a request ends, the next identical one can run.
			mDownMap.put(pathurl, null);
			// 20*1000 = 20000 milliseconds.
			httpUtils.configTimeout(20*1000);
			// Effectively final copy, so the callbacks remove exactly the key that was put.
			final String fpathurl = pathurl;
			httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>(){
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					mDownMap.remove(fpathurl);
					// A cancelled request still broadcasts the success action, so listeners
					// re-read whatever the getters currently hold.
					context.sendBroadcast(new Intent("weather_success_action"));
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.d(TAG, "RequestWeatherDayByCity-result:"+result);
					mDayList = JsonManager.parseWeatherDayByJson(result);
					// The parsed list is assigned and cached before the broadcast, so a receiver
					// that calls getWeatherDay sees it. 60*60 = 3600 is passed as the ACache save
					// time.
					ACache.get(context).put("weather_day", mDayList,60*60);
					context.sendBroadcast(new Intent("weather_success_action"));
					mDownMap.remove(fpathurl);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e(TAG, "Request fail:"+msg);
					mDownMap.remove(fpathurl);
					// Failures of the city requests are reported with weather_fail_action.
					context.sendBroadcast(new Intent("weather_fail_action"));
				}
			});
			}
		}
	}
	
	/**
	 * Same flow as RequestWeatherDayByCity, but it calls the /forecast endpoint and fills
	 * mHourList and the "weather_hour" entry.
	 */
	public void RequestWeatherHourByCity(String city_name_or_id,Context context){
		if(AndroidUtils.isNetworkAvailable(context)){
			final String weather_url = "http://api.openweathermap.org/data/2.5/forecast?"
				 		+"q=%1s"
				 		+"&cnt=5"
				 		+"&mode=json"
				 		+"&units=%2s"
				 		+"&appid=";
				String pathurl = String.format(weather_url,Uri.encode(city_name_or_id),
						getWeatherRequestUnit(context)) + OPEN_WEATHER_APP_KEY;
				pathurl = pathurl.replaceAll(" ", "");
				if(!mDownMap.containsKey(pathurl)){
				mDownMap.put(pathurl, null);
				final String fpathurl = pathurl;
				httpUtils.configTimeout(20*1000);
				httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>(){
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onCancelled() {
						super.onCancelled();
						mDownMap.remove(fpathurl);
						context.sendBroadcast(new Intent("weather_success_action"));
					}
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.d(TAG, "RequestWeatherHourByCity-result:"+result);
						mHourList = JsonManager.parseWeatherHourByJson(result);
						// The list is cached under "weather_hour" with save time 3600 before the
						// broadcast, so getHourWeather can read it right away.
						ACache.get(context).put("weather_hour", mHourList,60*60);
						context.sendBroadcast(new Intent("weather_success_action"));
						mDownMap.remove(fpathurl);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "Request fail:"+msg);
						mDownMap.remove(fpathurl);
						context.sendBroadcast(new Intent("weather_fail_action"));
					}
				});
				}
		}
	}
	
	/**
	 * City search with type=like. The parsed SearchCityBean list goes to mCityList and to the
	 * "weather_city" entry.
	 */
	public void RequestWeatherByCity(String city_name_or_id,Context context){
		if(AndroidUtils.isNetworkAvailable(context)){
			final String weather_url = "http://api.openweathermap.org/data/2.5/find?"
					+"q=%1s"
					+"&type=like"
					+"&mode=json"
					+"&units=%2s"
					+"&appid=";
			String pathurl = String.format(weather_url,
					Uri.encode(city_name_or_id),
					getWeatherRequestUnit(context)) + OPEN_WEATHER_APP_KEY;
			pathurl = pathurl.replaceAll(" ", "");
			// Logs the URL with the key masked as ***.
			Log.e(TAG, "RequestWeatherByCity_url:"+pathurl.replace(OPEN_WEATHER_APP_KEY, "***"));
			// Keyed by the URL template, so only one city search runs at a time
			if(!mDownMap.containsKey(weather_url)){
				mDownMap.put(weather_url, null);
				httpUtils.configTimeout(20*1000);
				httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>(){
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onCancelled() {
						super.onCancelled();
						mDownMap.remove(weather_url);
						context.sendBroadcast(new Intent("weather_success_action"));
					}
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.d(TAG, "RequestWeatherByCity-result:"+result);
						mCityList = JsonManager.parseSearchCityBeanByJson(result);
						// The city list is cached before the broadcast so that getWeatherCity
						// returns the new search results.
						ACache.get(context).put("weather_city", mCityList,60*60);
						context.sendBroadcast(new Intent("weather_success_action"));
						mDownMap.remove(weather_url);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "Request fail:"+msg);
						mDownMap.remove(weather_url);
						context.sendBroadcast(new Intent("weather_fail_action"));
					}
				});
			}
		}
	}
	
	/**
	 * Daily forecast by coordinates. It writes the same mDayList and "weather_day" entry as
	 * RequestWeatherDayByCity, so whichever request finishes last decides what getWeatherDay
	 * returns.
	 */
	public void RequestDayWeather(double latitude,double longitude,Context context){
		if(AndroidUtils.isNetworkAvailable(context)){
			final String weather_url = "http://api.openweathermap.org/data/2.5/forecast/daily?"
			 		+"lat=%1s"
			 		+"&lon=%2s"
			 		+"&cnt=5"
			 		+"&mode=json"
			 		+"&units=%3s"
			 		+"&appid=";
			// %s prints each double in Double.toString form: latitude 51.5, longitude -0.12 and
			// metric give "lat=51.5&lon=-0.12&cnt=5&mode=json&units=metric&appid=" followed by the
			// key, while 0.0001 would print as "1.0E-4".
			String pathurl = String.format(weather_url, 
					latitude,longitude,getWeatherRequestUnit(context)) + OPEN_WEATHER_APP_KEY;
			pathurl = pathurl.replaceAll(" ", "");
			Log.v(TAG,"weather_url:"+pathurl.replace(OPEN_WEATHER_APP_KEY, "***"));
			// The coordinates are part of the key, so a request for a new position is not held
			// back by one still running for an old position.
			if(!mDownMap.containsKey(pathurl)){
			// Only the presence of the key is checked, so the latitude stored as the value does
			// not affect dedup.
			mDownMap.put(pathurl, latitude);
			final String fpathurl = pathurl;
			httpUtils.configTimeout(20*1000);
			httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>(){
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					mDownMap.remove(fpathurl);
					context.sendBroadcast(new Intent("weather_success_action"));
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.d(TAG, "RequestDayWeather-result:"+result);
					mDayList = JsonManager.parseWeatherDayByJson(result);
					ACache.get(context).put("weather_day", mDayList,60*60);
					context.sendBroadcast(new Intent("weather_success_action"));
					mDownMap.remove(fpathurl);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e(TAG, "Request fail:"+msg);
					mDownMap.remove(fpathurl);
					context.sendBroadcast(new Intent("weather_success_action"));
				}
			});
			}
		}
	}
	
	/**
	 * Hourly forecast by coordinates. It shares mHourList and the "weather_hour" entry with
	 * RequestWeatherHourByCity, so the last request to finish wins.
	 */
	public void RequestHourWeather(double latitude,double longitude,Context context){
		if(AndroidUtils.isNetworkAvailable(context)){
			final String weather_url = "http://api.openweathermap.org/data/2.5/forecast?"
			 		+"lat=%1s"
			 		+"&lon=%2s"
			 		+"&cnt=5"
			 		+"&mode=json"
			 		+"&units=%3s"
			 		+"&appid=";
			// Same URL building as RequestDayWeather, but against the /forecast endpoint; cnt=5
			// limits the reply to five entries.
			String pathurl = String.format(weather_url, 
					latitude,longitude,getWeatherRequestUnit(context)) + OPEN_WEATHER_APP_KEY;
			pathurl = pathurl.replaceAll(" ", "");
			Log.v(TAG,"weather_url:"+pathurl.replace(OPEN_WEATHER_APP_KEY, "***"));
			if(!mDownMap.containsKey(pathurl)){
			mDownMap.put(pathurl, latitude);
			httpUtils.configTimeout(20*1000);
			final String fpathurl = pathurl;
			httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>(){
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					mDownMap.remove(fpathurl);
					context.sendBroadcast(new Intent("weather_success_action"));
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.d(TAG, "RequestHourWeather-result:"+result);
					mHourList = JsonManager.parseWeatherHourByJson(result);
					ACache.get(context).put("weather_hour", mHourList,60*60);
					context.sendBroadcast(new Intent("weather_success_action"));
					mDownMap.remove(fpathurl);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e(TAG, "Request fail:"+msg);
					mDownMap.remove(fpathurl);
					context.sendBroadcast(new Intent("weather_success_action"));
				}
			});
			}
		}
	}
	
	/**
	 * Current conditions by coordinates from the /weather endpoint. It sends no cnt parameter and
	 * fills mWeatherCurrent and the "weather_current" entry.
	 */
	public void RequestCurrentWeather(double latitude,double longitude,Context context){
		if(AndroidUtils.isNetworkAvailable(context)){
			final String weather_url = "http://api.openweathermap.org/data/2.5/weather?"
			 		+"lat=%1s"
			 		+"&lon=%2s"
			 		+"&mode=json"
			 		+"&units=%3s"
			 		+"&appid=";
			String pathurl = String.format(weather_url, 
					latitude,longitude,getWeatherRequestUnit(context)) + OPEN_WEATHER_APP_KEY;
			pathurl = pathurl.replaceAll(" ", "");
			Log.v(TAG,"weather_url:"+pathurl.replace(OPEN_WEATHER_APP_KEY, "***"));
			if(!mDownMap.containsKey(pathurl)){
			mDownMap.put(pathurl, latitude);
			httpUtils.configTimeout(20*1000);
			final String fpathurl = pathurl;
			httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>(){
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					mDownMap.remove(fpathurl);
					context.sendBroadcast(new Intent("weather_success_action"));
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.d(TAG, "RequestCurrentWeather-result:"+result);
					mWeatherCurrent = JsonManager.parseWeatherCurrentByJson(result);
					// Cached with save time 3600 before the broadcast, so getWeatherCurrent can
					// serve it even after ClearData.
					ACache.get(context).put("weather_current", mWeatherCurrent,60*60);
					context.sendBroadcast(new Intent("weather_success_action"));
					mDownMap.remove(fpathurl);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e(TAG, "Request fail:"+msg);
					mDownMap.remove(fpathurl);
					context.sendBroadcast(new Intent("weather_success_action"));
				}
			});
			}
		}
	}
	
	/**
	 * Returns the instance created when the class loaded; every caller shares its fields and its
	 * mDownMap.
	 */
	public static WeatherManager getInstance(){
		return manager;
	}
	
	/**
	 * Chooses the units query value, "imperial" or "metric", from the Fahrenheit preference. Each
	 * Request method reads it, so a change applies to the next request and not to data already
	 * cached.
	 */
	public String getWeatherRequestUnit(Context mContext){
		return SharedPreferencesUtils.getTemModeIsFahrenheit(mContext) ? "imperial" : "metric";
	}
	
}
