/*
 * Builds a lock-screen page that shows current, hourly and five-day weather plus one rotating ad
 * slot. When attached, it injects the views, loads the icon bitmaps, registers a broadcast
 * receiver, reads cached weather and ad settings from WeatherManager and AdManager (asking for
 * fresh data when a cache is empty) and fills the views. Broadcasts from those requests re-read
 * the caches and redraw the page, or restart ad loading. The icon bitmaps must be loaded before
 * any weather is drawn, because every icon lookup returns one of them. When detached, the page
 * destroys every ad it holds, unregisters the receiver, clears both managers' data and recycles
 * the bitmaps.
 */
package com.seltatra.screen.locker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.SetWeatherActivity;
import com.seltatra.screen.locker.app.Analytics;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.AdBean;
import com.seltatra.screen.locker.bean.SearchCityBean;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.bean.WeatherCurrentBean;
import com.seltatra.screen.locker.bean.WeatherDayBean;
import com.seltatra.screen.locker.bean.WeatherHourBean;
import com.seltatra.screen.locker.manager.AdManager;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.manager.WeatherManager;
import com.seltatra.screen.locker.service.LocationUpdateService;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.tool.TimeUntil;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.chart.view.AxisController;
import com.db.chart.view.LineChartView;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Function: 天气控制页
 */
public class ScreenWeatherLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Analytics category and action sent each time an AdMob banner is placed in the slot.
     */
    private final String CATEGORY = "InApp";
    private final String SCREENLOCK_ACTION = "AdmobAction";

    private final String TAG = getClass().getSimpleName();
    private Context mContext = null;
    @ViewInject(R.id.back_btn)
    private Button mBackBtn;
    @ViewInject(R.id.weather_set_btn)
    private Button mWeatherSetBtn;
    @ViewInject(R.id.weather_layout)
    private View mMainTodayWeatherLayout;
    @ViewInject(R.id.hour_layout)
    private View mMainHourLayout;
    @ViewInject(R.id.day_layout)
    private View mMainDayLayout;

    @ViewInject(R.id.ad_icon)
    private ImageView mAdIcon;

    @ViewInject(R.id.ad_layout)
    private FrameLayout mAdLayout;
    /**
     * The AdMob banner now in mAdLayout, destroyed when the page is detached.
     */
    private AdView mAdmobView;
    private String admob_id;
    /**
     * Either the fallback ad made by initFacebookNative or the last native ad passed to
     * showFacebookView; onDetachedFromWindow destroys whichever is held.
     */
    private NativeAd nativeAd;
    private String facebook_id;

    /**
     * 当前天气
     */
    @ViewInject(R.id.city_name)
    private TextView mCityName;
    @ViewInject(R.id.temp)
    private TextView mTemp;
    @ViewInject(R.id.main_weather_icon)
    private ImageView mMainWeatherIcon;
    @ViewInject(R.id.temp_max)
    private TextView mTemMax;
    @ViewInject(R.id.temp_min)
    private TextView mTemMin;
    @ViewInject(R.id.weather_main)
    private TextView mWeatherMain;
    @ViewInject(R.id.current_layout)
    private View mCurrentLayout;
    @ViewInject(R.id.current_day_progress)
    private ProgressBar mCurrentProgress;
    /**
     * 当前天气
     */

    /**
     * 小时天气
     */
    @ViewInject(R.id.weather_hour_layout)
    private View mHourLayout;
    @ViewInject(R.id.hour_progress)
    private ProgressBar mHourProgress;
    @ViewInject(R.id.weather_hour_time_1)
    private TextView mWeatherHourTime1;
    @ViewInject(R.id.weather_hour_temp_1)
    private TextView mWeatherHourTemp1;
    @ViewInject(R.id.weather_hour_icon_1)
    private ImageView mWeatherHourIcon1;
    @ViewInject(R.id.weather_hour_time_2)
    private TextView mWeatherHourTime2;
    @ViewInject(R.id.weather_hour_temp_2)
    private TextView mWeatherHourTemp2;
    @ViewInject(R.id.weather_hour_icon_2)
    private ImageView mWeatherHourIcon2;
    @ViewInject(R.id.weather_hour_time_3)
    private TextView mWeatherHourTime3;
    @ViewInject(R.id.weather_hour_temp_3)
    private TextView mWeatherHourTemp3;
    @ViewInject(R.id.weather_hour_icon_3)
    private ImageView mWeatherHourIcon3;
    @ViewInject(R.id.weather_hour_time_4)
    private TextView mWeatherHourTime4;
    @ViewInject(R.id.weather_hour_temp_4)
    private TextView mWeatherHourTemp4;
    @ViewInject(R.id.weather_hour_icon_4)
    private ImageView mWeatherHourIcon4;
    @ViewInject(R.id.weather_hour_time_5)
    private TextView mWeatherHourTime5;
    @ViewInject(R.id.weather_hour_temp_5)
    private TextView mWeatherHourTemp5;
    @ViewInject(R.id.weather_hour_icon_5)
    private ImageView mWeatherHourIcon5;
    /**
     * 小时天气
     */


    /**
     * 天气图标bitmap
     */
    private Bitmap mWeatherIcon01dBitmap;
    private Bitmap mWeatherIcon01nBitmap;
    private Bitmap mWeatherIcon02dBitmap;
    private Bitmap mWeatherIcon02nBitmap;
    private Bitmap mWeatherIcon03dBitmap;
    private Bitmap mWeatherIcon03nBitmap;
    private Bitmap mWeatherIcon04dBitmap;
    private Bitmap mWeatherIcon04nBitmap;
    private Bitmap mWeatherIcon09dBitmap;
    private Bitmap mWeatherIcon09nBitmap;
    private Bitmap mWeatherIcon10dBitmap;
    private Bitmap mWeatherIcon10nBitmap;
    private Bitmap mWeatherIcon11dBitmap;
    private Bitmap mWeatherIcon11nBitmap;
    private Bitmap mWeatherIcon13dBitmap;
    private Bitmap mWeatherIcon13nBitmap;
    private Bitmap mWeatherIcon50dBitmap;
    private Bitmap mWeatherIcon50nBitmap;
    /**
     * 天气图标bitmap
     */

    /**
     * 天气Filter
     */
    private IntentFilter mIntentFilter = null;
    /**
     * Latest caches read from WeatherManager; null means no data yet, and initWeatherData then
     * shows a progress bar instead of that section.
     */
    private WeatherCurrentBean mWeatherCurrent = null;
    private ArrayList<WeatherHourBean> mHourList = null;
    private ArrayList<WeatherDayBean> mDayList = null;

    /**
     * First saved city, used for the current-weather block only when automatic location is off.
     */
    private SearchCityBean cityBena = null;
    /**
     * 天气Filter
     */

    @ViewInject(R.id.chartview)
    private LineChartView mChartView;

    private AdRequest adRequest = null;

    /**
     * Ad entries from AdManager, in the order they take turns in the slot; null until AdManager
     * has them.
     */
    private ArrayList<AdBean> mAdList = null;
    /**
     * Position in mAdList of the entry allowed to fill the slot when its ad loads; it only moves
     * forward, through showNextAd.
     */
    private int mAdIndex = 0;
    // Entries that failed before their turn came; showNextAd passes over them.
    private final HashSet<Integer> mFailedAdIndexes = new HashSet<Integer>();
    /**
     * Ads that loaded and passed the show-rate check while an earlier entry held the slot, kept
     * per network rather than per index.
     */
    ConcurrentLinkedQueue<AdView> mAdmobViews = new ConcurrentLinkedQueue<AdView>();
    ConcurrentLinkedQueue<NativeAd> mFacebookList = new ConcurrentLinkedQueue<NativeAd>();

    /**
     * 天气预报
     */
    @ViewInject(R.id.weather_day_layout)
    private View mDayLayout;
    @ViewInject(R.id.day_progress)
    private ProgressBar mDayProgress;
    @ViewInject(R.id.weather_day_week_1)
    private TextView mWeatherDayWeek1;
    @ViewInject(R.id.weather_day_time_1)
    private TextView mWeatherDayTime1;
    @ViewInject(R.id.weather_day_icon_1)
    private ImageView mWeatherDayIcon1;
    @ViewInject(R.id.weather_day_week_2)
    private TextView mWeatherDayWeek2;
    @ViewInject(R.id.weather_day_time_2)
    private TextView mWeatherDayTime2;
    @ViewInject(R.id.weather_day_icon_2)
    private ImageView mWeatherDayIcon2;
    @ViewInject(R.id.weather_day_week_3)
    private TextView mWeatherDayWeek3;
    @ViewInject(R.id.weather_day_time_3)
    private TextView mWeatherDayTime3;
    @ViewInject(R.id.weather_day_icon_3)
    private ImageView mWeatherDayIcon3;
    @ViewInject(R.id.weather_day_week_4)
    private TextView mWeatherDayWeek4;
    @ViewInject(R.id.weather_day_time_4)
    private TextView mWeatherDayTime4;
    @ViewInject(R.id.weather_day_icon_4)
    private ImageView mWeatherDayIcon4;
    @ViewInject(R.id.weather_day_week_5)
    private TextView mWeatherDayWeek5;
    @ViewInject(R.id.weather_day_time_5)
    private TextView mWeatherDayTime5;
    @ViewInject(R.id.weather_day_icon_5)
    private ImageView mWeatherDayIcon5;

    /**
     * 天气预报
     */

    public ScreenWeatherLayout(Context context) {
        super(context);
        mContext = context;
    }

    public ScreenWeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Views are injected here, not in the constructors, and the order matters: initView needs the
     * injected fields, and initWeatherData (called from initView) needs the bitmaps from
     * initBitmap.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fills every @ViewInject field from the inflated children; any use of these fields before
        // this line sees null.
        ViewUtils.inject(this);
        initBitmap();
        initView();
    }


    /**
     * Loads the 18 weather icons for the current theme into the bitmap fields that getBitmapByIcon
     * picks from and onDetachedFromWindow recycles.
     */
    private void initBitmap() {
        // The theme id is formatted into each path pattern, so every theme keeps its own icon set.
        int id = SharedPreferencesUtils.getThemeStyle(mContext);
        try {


            mWeatherIcon01dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_01D, id));
            mWeatherIcon01nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_01N, id));
            mWeatherIcon02dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_02D, id));
            mWeatherIcon02nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_02N, id));
            mWeatherIcon03dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_03D, id));
            mWeatherIcon03nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_03N, id));
            mWeatherIcon04dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_04D, id));
            mWeatherIcon04nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_04N, id));
            mWeatherIcon09dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_09D, id));
            mWeatherIcon09nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_09N, id));
            mWeatherIcon10dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_10D, id));
            mWeatherIcon10nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_10N, id));
            mWeatherIcon11dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_11D, id));
            mWeatherIcon11nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_11N, id));
            mWeatherIcon13dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_13D, id));
            mWeatherIcon13nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_13N, id));
            mWeatherIcon50dBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_50D, id));
            mWeatherIcon50nBitmap = BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_50N, id));
        } catch (Exception e) {
            // An exception from any one path replaces all 18 icons with the bundled drawables, so
            // the page never mixes theme icons with bundled ones.
            e.printStackTrace();
            mWeatherIcon01dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_01d);
            mWeatherIcon01nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_01n);
            mWeatherIcon02dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_02d);
            mWeatherIcon02nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_02n);
            mWeatherIcon03dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_03d);
            mWeatherIcon03nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_03n);
            mWeatherIcon04dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_04d);
            mWeatherIcon04nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_04n);
            mWeatherIcon09dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_09d);
            mWeatherIcon09nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_09n);
            mWeatherIcon10dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_10d);
            mWeatherIcon10nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_10n);
            mWeatherIcon11dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_11d);
            mWeatherIcon11nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_11n);
            mWeatherIcon13dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_13d);
            mWeatherIcon13nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_13n);
            mWeatherIcon50dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_50d);
            mWeatherIcon50nBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_50n);
        }
    }

    /**
     * Reads the three weather caches into the fields. For each empty cache it asks for new data
     * instead: the location service in automatic mode, or a request by the stored city name in
     * manual mode. Results come back later through the receiver.
     */
    private void initData() {
        /**
         * 自动定位
         */
        if (SharedPreferencesUtils.getAutoLocation(mContext)) {
            // In automatic mode, only current weather is read here; cityBena keeps whatever value
            // it had before.
            mWeatherCurrent = WeatherManager.getInstance().getWeatherCurrent(mContext);
            if (mWeatherCurrent == null) {
                // With automatic location and all three caches empty, the service is started once
                // for each empty cache, so up to three times in one call.
                Intent intent = new Intent(mContext, LocationUpdateService.class);
                intent.putExtra("request", true);
                mContext.startService(intent);
            }
        } else {
            /**
             * 手动设置城市
             */
            if (WeatherManager.getInstance().getWeatherCity(mContext) != null && WeatherManager.getInstance().getWeatherCity(mContext).size() > 0) {
                // Only the first saved city is shown.
                cityBena = WeatherManager.getInstance().getWeatherCity(mContext).get(0);
            } else {
                // No saved city: current weather is requested by the name stored in preferences,
                // and the same name is used for the hourly and daily requests below.
                WeatherManager.getInstance().RequestWeatherByCity(SharedPreferencesUtils.getLocationCity(mContext), mContext);
            }


        }
        // Hourly and daily data are checked in both modes, since the branch above covers only
        // current weather.
        mHourList = WeatherManager.getInstance().getHourWeather(mContext);
        if (mHourList == null) {
            if (SharedPreferencesUtils.getAutoLocation(mContext)) {
                Intent intent = new Intent(mContext, LocationUpdateService.class);
                intent.putExtra("request", true);
                mContext.startService(intent);
            } else {
                WeatherManager.getInstance().RequestWeatherHourByCity(SharedPreferencesUtils.getLocationCity(mContext), mContext);
            }

        }
        // The chart and the five-day row both read mDayList, so a null here leaves both waiting
        // for a broadcast.
        mDayList = WeatherManager.getInstance().getWeatherDay(mContext);
        if (mDayList == null) {
            if (SharedPreferencesUtils.getAutoLocation(mContext)) {
                Intent intent = new Intent(mContext, LocationUpdateService.class);
                intent.putExtra("request", true);
                mContext.startService(intent);
            } else {
                WeatherManager.getInstance().RequestWeatherDayByCity(SharedPreferencesUtils.getLocationCity(mContext), mContext);
            }
        }
    }

    /**
     * Runs once per attach: it reads the ad unit ids, registers the receiver, then loads data,
     * fills the views and starts the ads.
     */
    private void initView() {
        admob_id = mContext.getString(R.string.admob_weather_banner);
        facebook_id = mContext.getString(R.string.facebook_weather_native);
        // The three actions match the branches in mReceiver: weather_success_action and
        // weather_refresh_action redraw the weather, and ad_format_success_action restarts the
        // ads.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("weather_success_action");
        mIntentFilter.addAction("weather_refresh_action");
        mIntentFilter.addAction("ad_format_success_action");
        // Registered before initData so that broadcasts caused by its requests are not missed;
        // onDetachedFromWindow unregisters it, so each attach pairs with one detach.
        mContext.registerReceiver(mReceiver, mIntentFilter);
        mBackBtn.setOnClickListener(this);
        mWeatherSetBtn.setOnClickListener(this);
        // When there is no list yet, the list is requested and initAd shows the fallback native
        // ad. The ad_format_success_action branch later re-reads the list and runs initAd again.
        mAdList = AdManager.getInstance().getWeatherBean(mContext);
        if (mAdList == null) {
            AdManager.getInstance().RequestAdFormat(mContext);
        }
        // initData must run before initWeatherData, which only draws what the fields hold.
        initData();
        initWeatherData();
        initAd();

        // The ad icon stays hidden until an ad listener shows a loaded ad.
        mAdIcon.setVisibility(View.GONE);

    }

    /**
     * Works out the chart's y-axis range: the lowest minimum and highest maximum over mDayList,
     * widened by about 5% when positive, then moved outward to multiples of 5. Example: minimums
     * {3, 7} and maximums {12, 18} give 3/1.05 = 2.86, truncated to 2, then lowered to 0; and
     * 18*1.05 = 18.9, truncated to 18, then raised to 20; result {0, 20}.
     */
    private int[] getDayMinMax() {
        int[] minmax = new int[2];
        // Starting from the first day rather than from 0 keeps a 0 out of the range when every
        // temperature is above or below it.
        if (mDayList != null && mDayList.size() >= 0) {
            minmax[0] = mDayList.get(0).getMin();
            minmax[1] = mDayList.get(0).getMax();
        }
        // Each day can lower the minimum or raise the maximum; the two values are tracked
        // separately, so they may come from different days.
        for (int i = 0; mDayList != null && i < mDayList.size(); i++) {
            if (mDayList.get(i).getMin() < minmax[0]) {
                minmax[0] = mDayList.get(i).getMin();
            }
            if (mDayList.get(i).getMax() > minmax[1]) {
                minmax[1] = mDayList.get(i).getMax();
            }
        }
        // Values at or below zero skip the 5% step; for example -3 is only rounded out: -3 % 5 is
        // -3 in Java, so it is lowered to -5.
        if (minmax[0] > 0) {
            minmax[0] = (int) (minmax[0] / 1.05f);
        }
        if (minmax[1] > 0) {
            minmax[1] = (int) (minmax[1] * 1.05f);
        }
        // Both loops end within four steps, because a multiple of 5 is never more than four away;
        // with the step of 5 in initChartView, this makes the axis labels fall on whole steps.
        while (minmax[0] % 5 != 0) {
            minmax[0] = minmax[0] - 1;
        }
        while (minmax[1] % 5 != 0) {
            minmax[1] = minmax[1] + 1;
        }
        return minmax;
    }

    /**
     * Draws two smoothed white lines, daily minimums and daily maximums, over weekday labels. It
     * returns early with nothing redrawn when there is no daily data.
     */
    private void initChartView() {
        if (mDayList == null || mDayList.size() == 0) {
            return;
        }
        // The old data is dismissed first, so a redraw after a broadcast does not add a second
        // pair of lines.
        mChartView.dismiss();
        int step = 5;
        // Each side's padding is half of one day's share of the width left after 20dp. Example:
        // width 1080px at density 3 with 5 days gives (1080 - 60) / 10 = 102px.
        int pading = (int) ((AndroidUtils.getScreenWidth(mContext) - 20 * getResources().getDisplayMetrics().density) / (mDayList.size() * 2));
        // Each getDayMinMax() call recomputes the range from mDayList; both values come from the
        // same list, so they agree.
        mChartView.setBorderSpacing(0).setYLabels(AxisController.LabelPosition.INSIDE)
                .setLabelsColor(Color.WHITE).setAxisColor(Color.WHITE).setAxisThickness(2)
                .setAxisBorderValues(getDayMinMax()[0], getDayMinMax()[1], step)
                .setXAxis(false).setYAxis(false).setXYvisible(false);
        // The 15dp top padding leaves room for the maximum line's top labels, enabled by
        // setShowTop(true) below.
        mChartView.setPadding(pading, (int) (15 * getResources().getDisplayMetrics().density), pading, 0);
        mChartView.setSymbol(AndroidUtils.getTemSymbol(mContext));
        // Minimum line: its points have setShowTop(false), so their values are labelled
        // differently from the maximum line's.
        LineSet dataset = new LineSet();
        for (int i = 0; mDayList != null && i < mDayList.size(); i++) {
            Point point = new Point(TimeUntil.UTCparseGetWeek(mDayList.get(i).getDt(), mContext), mDayList.get(i).getMin());
            point.setShowTop(false);
            dataset.addPoint(point);
        }

        dataset.setColor(Color.WHITE).setFill(Color.TRANSPARENT).setDotsColor(Color.WHITE).setSmooth(true).setThickness(2);

        // Maximum line, on the same weekday x labels as the minimum line, so the two lines share
        // columns.
        LineSet dataset2 = new LineSet();
        for (int i = 0; mDayList != null && i < mDayList.size(); i++) {
            Point point = new Point(TimeUntil.UTCparseGetWeek(mDayList.get(i).getDt(), mContext), mDayList.get(i).getMax());
            point.setShowTop(true);
            dataset2.addPoint(point);
        }

        dataset2.setColor(Color.WHITE).setFill(Color.TRANSPARENT).setDotsColor(Color.WHITE).setSmooth(true).setThickness(2);

        // Both sets are added before show(), so the chart draws them together.
        mChartView.addData(dataset);
        mChartView.addData(dataset2);
        mChartView.show();
    }

    /**
     * Starts the ad slot. With no list it loads only the fallback native ad. Otherwise it loads
     * every entry at once; the entry at mAdIndex fills the slot when it loads, later entries
     * queue, and a failure of the current entry moves the slot on through showNextAd.
     */
    private void initAd() {
        mAdIcon.setVisibility(View.GONE);
        // Resetting the index and failed set lets a rerun after ad_format_success_action start
        // from the first entry.
        mAdIndex = 0;
        mFailedAdIndexes.clear();
        // The fallback passes null, so initFacebookNative loads it with no show-rate check.
        if (mAdList == null) {
            initFacebookNative(null);
        } else {
            // The fallback native ad gives way to the list: one still loading must not replace an
            // ad from the list later.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
                mAdLayout.removeAllViews();
            }
            // index is captured per entry, so each listener compares its own position with the
            // shared mAdIndex at callback time.
            for (int i = 0; i < mAdList.size(); i++) {
                final AdBean adBean = mAdList.get(i);
                final int index = i;
                // Only the exact name "admob" picks a banner; any other name is loaded as a
                // Facebook native ad with the entry's id.
                if (adBean.getName().equals("admob")) {
                    AdRequest adRequest = new AdRequest.Builder().
                            addTestDevice("BE0C21DB5DD1869CBA35F948ADA94BEB").
                            build();
                    // Kept hidden until it is its turn; it is added to mAdLayout only when shown.
                    final AdView adView = new AdView(mContext);
                    adView.setVisibility(View.GONE);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(adBean.getId());
                    adView.loadAd(adRequest);
                    // The listener is set after loadAd is called; every callback then compares
                    // index with mAdIndex as it stands at that moment.
                    adView.setAdListener(new AdListener() {
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // Only a failure of the entry now being shown moves to the next one.
                            // Failures of other entries are remembered for showNextAd.
                            if (index == mAdIndex) {
                                showNextAd();
                            } else {
                                mFailedAdIndexes.add(index);
                            }
                        }

                        // 当用户准备好的去 了解广告 更多 信息的时候
                        public void onAdOpened() {
                            super.onAdOpened();
                            // Styles 0 and 3 start LockerService with screen_serive_action false;
                            // other styles switch the pager to page 0. The same branch follows
                            // native ad clicks and the settings button.
                            if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0 ||
                                    SharedPreferencesUtils.GetPasswordStyle(mContext) == 3) {
                                Intent localIntent = new Intent();
                                localIntent.setClass(mContext, LockerService.class);
                                localIntent.putExtra("screen_serive_action", false);
                                mContext.startService(localIntent);
                            } else {
                                ThemeManager.getInstance().getViewPager().setCurrentItem(0);
                            }

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Show rate is a probability: with a rate of 0.3, about 3 loads in 10
                            // are shown or queued. A load that fails the check is destroyed and
                            // does not move mAdIndex.
                            if (Math.random() < adBean.getShow_rate()) {
                                if (index == mAdIndex) {
                                    adView.setVisibility(View.VISIBLE);
                                    mAdLayout.removeAllViews();
                                    mAdIcon.setVisibility(View.VISIBLE);
                                    mAdLayout.setBackgroundResource(R.drawable.ad_view_bg);
                                    mAdLayout.addView(adView);
                                    mAdmobView = adView;
                                    Analytics.getInstance(mContext)._sendEvent(CATEGORY, SCREENLOCK_ACTION, "Weather show admob");
                                } else {
                                    mAdmobViews.add(adView);
                                }
                            } else {
                                adView.destroy();
                            }
                        }

                    });
                } else {
                    // This local shadows the nativeAd field; ads built here are not stored in the
                    // field unless showFacebookView later shows them.
                    final NativeAd nativeAd = new NativeAd(mContext, adBean.getId());
                    nativeAd.loadAd();
                    nativeAd.setAdListener(new AbstractAdListener() {

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            if (index == mAdIndex) {
                                showNextAd();
                            } else {
                                mFailedAdIndexes.add(index);
                            }
                        }

                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            // The identity check keeps a callback for another ad from being shown
                            // in place of this one.
                            if (ad == nativeAd) {
                                if (Math.random() < adBean.getShow_rate()) {
                                    if (index == mAdIndex) {
                                        showFacebookView(nativeAd);
                                    } else {
                                        mFacebookList.add(nativeAd);
                                    }
                                } else {
                                    nativeAd.destroy();
                                }
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            super.onAdClicked(ad);
                            // Same handling as onAdOpened for banners.
                            if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0 ||
                                    SharedPreferencesUtils.GetPasswordStyle(mContext) == 3) {
                                Intent localIntent = new Intent();
                                localIntent.setClass(mContext, LockerService.class);
                                localIntent.putExtra("screen_serive_action", false);
                                mContext.startService(localIntent);
                            } else {
                                ThemeManager.getInstance().getViewPager().setCurrentItem(0);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces the slot's contents with a newly inflated native ad layout, fills its title, text,
     * button, icon and cover image, and registers the view so that taps reach the ad.
     */
    private void showFacebookView(NativeAd nativeAd) {
        mAdLayout.removeAllViews();
        mAdIcon.setVisibility(View.VISIBLE);
        mAdLayout.setBackgroundResource(R.drawable.ad_view_bg);
        // Inflated with a null parent; layout params come from mAdLayout when it is added.
        View adView = LayoutInflater.from(mContext).inflate(R.layout.facebook_native_layout, null);
        mAdLayout.addView(adView);

        ImageView native_ad_icon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView native_ad_title = (TextView) adView.findViewById(R.id.native_ad_title);
        ImageView native_ad_media = (ImageView) adView.findViewById(R.id.native_ad_media);
        TextView native_ad_social_context = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button native_ad_call_to_action = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        native_ad_social_context.setText(nativeAd.getAdSocialContext());
        native_ad_social_context.setText(nativeAd.getAdBody());
        native_ad_call_to_action.setText(nativeAd.getAdCallToAction());
        native_ad_title.setText(nativeAd.getAdTitle());


        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, native_ad_icon);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        NativeAd.downloadAndDisplayImage(adCoverImage, native_ad_media);
        // Without this call, taps on the inflated view would not reach the ad's click handling or
        // onAdClicked.
        nativeAd.registerViewForInteraction(adView);
        // Kept so that the shown ad is destroyed with the screen.
        this.nativeAd = nativeAd;
    }

    /**
     * Moves to the next entry in mAdList, past entries that have already failed. It shows whatever
     * is at the head of the queue for that network, which may have been loaded for a different
     * index. When the queue is empty, nothing is shown until that entry loads or fails; a polled
     * ad that fails the show rate check is destroyed.
     */
    private void showNextAd() {
        // Recurses once per consecutive failed index. Example: with entries 1 and 2 failed and
        // mAdIndex 0, calls land on 3; past the end of the list, nothing is shown.
        mAdIndex++;
        // mFailedAdIndexes keeps every failure added since the last initAd, so each failed index
        // is passed over each time it comes up.
        if (mFailedAdIndexes.contains(mAdIndex)) {
            showNextAd();
            return;
        }
        // Same as mAdIndex < size: once the index runs past the last entry, the slot keeps
        // whatever it holds.
        if (mAdList.size() >= mAdIndex + 1) {
            AdBean adBean = mAdList.get(mAdIndex);
            if (adBean.getName().equals("admob")) {
                // Polled before the random check, so a queued banner is used up even when this
                // turn shows nothing.
                AdView adView = mAdmobViews.poll();
                // A new random draw against this entry's rate, on top of the one the queued ad
                // passed when it loaded.
                if (Math.random() < adBean.getShow_rate()) {
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        mAdLayout.removeAllViews();
                        mAdIcon.setVisibility(View.VISIBLE);
                        mAdLayout.setBackgroundResource(R.drawable.ad_view_bg);
                        mAdLayout.addView(adView);
                        mAdmobView = adView;
                        Analytics.getInstance(mContext)._sendEvent(CATEGORY, SCREENLOCK_ACTION, "Weather show admob");
                    }
                } else if (adView != null) {
                    adView.destroy();
                }

            } else {
                NativeAd nativeAd = mFacebookList.poll();
                if (Math.random() < adBean.getShow_rate()) {
                    if (nativeAd != null) {
                        showFacebookView(nativeAd);
                    }
                } else if (nativeAd != null) {
                    nativeAd.destroy();
                }
            }
        }
    }

    /**
     * Loads a native ad with the facebook_id unit into the nativeAd field and shows it when it
     * loads. A non-null adBean adds a show-rate check; a null adBean loads it at once.
     */
    private void initFacebookNative(AdBean adBean) {
        mAdLayout.removeAllViews();
        // Held in the field, so initAd can destroy it when a list arrives and onDetachedFromWindow
        // can destroy it on detach.
        nativeAd = new NativeAd(mContext, facebook_id);
        nativeAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0 ||
                        SharedPreferencesUtils.GetPasswordStyle(mContext) == 3) {
                    Intent localIntent = new Intent();
                    localIntent.setClass(mContext, LockerService.class);
                    localIntent.putExtra("screen_serive_action", false);
                    mContext.startService(localIntent);
                } else {
                    ThemeManager.getInstance().getViewPager().setCurrentItem(0);
                }
            }

            // The ad icon is made visible for any load callback, before the identity check below.
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                mAdIcon.setVisibility(View.VISIBLE);
                if (ad == nativeAd) {
                    showFacebookView(nativeAd);
                }
            }
        });
        // Example: with a show rate of 0.3, about 3 calls in 10 load an ad; the rest hide the
        // whole ad layout without loading.
        if (adBean != null) {
            if (Math.random() < adBean.getShow_rate()) {
                nativeAd.loadAd();
            } else {
                // Hides the layout itself, not just its contents.
                mAdLayout.setVisibility(View.GONE);
            }
        } else {
            nativeAd.loadAd();
        }

    }

    /**
     * Redraws the whole page from the fields: the chart, the theme colours, then the current,
     * hourly and daily sections. Each section shows its content when its data is present, or a
     * progress bar when it is missing.
     */
    private void initWeatherData() {
        initChartView();
        // Without a theme config, the three panels and this layout keep their XML colours.
        ThemeConfigBean configBean = ThemeManager.getInstance().getThemeConfig(mContext);
        if (configBean != null) {
            mMainDayLayout.setBackgroundColor(AndroidUtils.parseColor(configBean.weather_days_background));
            mMainTodayWeatherLayout.setBackgroundColor(AndroidUtils.parseColor(configBean.weather_today_background));
            mMainHourLayout.setBackgroundColor(AndroidUtils.parseColor(configBean.weather_hours_background));
            // The panels carry the theme colours, so this layout's own background is cleared.
            setBackgroundColor(Color.TRANSPARENT);
        }
        /**
         * 当前天气
         */
        if (SharedPreferencesUtils.getAutoLocation(mContext)) {
            // The current-weather source follows the location mode: mWeatherCurrent when
            // automatic, cityBena when manual.
            if (mWeatherCurrent != null) {
                mCurrentLayout.setVisibility(View.VISIBLE);
                mCurrentProgress.setVisibility(View.GONE);
                // Automatic mode builds the label from the data's own city name and country.
                mCityName.setText(mWeatherCurrent.getName() + "," + mWeatherCurrent.getCountry());
                mTemp.setText(mWeatherCurrent.getTemp() + AndroidUtils.getTemSymbol(mContext));
                mWeatherMain.setText(mWeatherCurrent.getDescription());
                mTemMax.setText(mWeatherCurrent.getTemp_max() + AndroidUtils.getTemSymbol(mContext));
                mTemMin.setText(mWeatherCurrent.getTemp_min() + AndroidUtils.getTemSymbol(mContext) +
                        "\uff5e");
                mMainWeatherIcon.setImageBitmap(getBitmapByIcon(mWeatherCurrent.getIcon()));
            } else {
                // INVISIBLE, not GONE, keeps the block's space so the layout does not jump when
                // the data arrives.
                mCurrentLayout.setVisibility(View.INVISIBLE);
                mCurrentProgress.setVisibility(View.VISIBLE);
            }
        } else {
            // cityBena keeps its last value when a broadcast finds the city list empty.
            if (cityBena != null) {
                mCurrentLayout.setVisibility(View.VISIBLE);
                mCurrentProgress.setVisibility(View.GONE);
                // Manual mode labels with the stored city name, not a name from cityBena.
                mCityName.setText(SharedPreferencesUtils.getLocationCity(mContext));
                mTemp.setText(cityBena.getTemp() + AndroidUtils.getTemSymbol(mContext));
                mWeatherMain.setText(cityBena.getDescription());
                mTemMax.setText(cityBena.getTemp_max() + AndroidUtils.getTemSymbol(mContext));
                mTemMin.setText(cityBena.getTemp_min() + AndroidUtils.getTemSymbol(mContext) +
                        "\uff5e");
                mMainWeatherIcon.setImageBitmap(getBitmapByIcon(cityBena.getIcon()));
            } else {
                mCurrentLayout.setVisibility(View.INVISIBLE);
                mCurrentProgress.setVisibility(View.VISIBLE);
            }
        }
        /**
         * 当前天气
         */

        /**
         * 小时天气
         */
        if (mHourList != null) {
            // Fills up to five slots in list order; a list with fewer than five entries leaves the
            // remaining slots as they were.
            mHourLayout.setVisibility(View.VISIBLE);
            mHourProgress.setVisibility(View.GONE);
            // An empty non-null list shows the section with no slot filled.
            if (mHourList.size() >= 1) {
                WeatherHourBean hourBean = mHourList.get(0);
                mWeatherHourTemp1.setText(hourBean.getTemp() + AndroidUtils.getTemSymbol(mContext));
                mWeatherHourTime1.setText(TimeUntil.getStringDateFormatHM(hourBean.getDt(), mContext));
                mWeatherHourIcon1.setImageBitmap(getBitmapByIcon(hourBean.getIcon()));
            }
            if (mHourList.size() >= 2) {
                WeatherHourBean hourBean = mHourList.get(1);
                mWeatherHourTemp2.setText(hourBean.getTemp() + AndroidUtils.getTemSymbol(mContext));
                mWeatherHourTime2.setText(TimeUntil.getStringDateFormatHM(hourBean.getDt(), mContext));
                mWeatherHourIcon2.setImageBitmap(getBitmapByIcon(hourBean.getIcon()));
            }
            if (mHourList.size() >= 3) {
                WeatherHourBean hourBean = mHourList.get(2);
                mWeatherHourTemp3.setText(hourBean.getTemp() + AndroidUtils.getTemSymbol(mContext));
                mWeatherHourTime3.setText(TimeUntil.getStringDateFormatHM(hourBean.getDt(), mContext));
                mWeatherHourIcon3.setImageBitmap(getBitmapByIcon(hourBean.getIcon()));
            }
            if (mHourList.size() >= 4) {
                WeatherHourBean hourBean = mHourList.get(3);
                mWeatherHourTemp4.setText(hourBean.getTemp() + AndroidUtils.getTemSymbol(mContext));
                mWeatherHourTime4.setText(TimeUntil.getStringDateFormatHM(hourBean.getDt(), mContext));
                mWeatherHourIcon4.setImageBitmap(getBitmapByIcon(hourBean.getIcon()));
            }
            if (mHourList.size() >= 5) {
                WeatherHourBean hourBean = mHourList.get(4);
                mWeatherHourTemp5.setText(hourBean.getTemp() + AndroidUtils.getTemSymbol(mContext));
                mWeatherHourTime5.setText(TimeUntil.getStringDateFormatHM(hourBean.getDt(), mContext));
                mWeatherHourIcon5.setImageBitmap(getBitmapByIcon(hourBean.getIcon()));
            }
        } else {
            mHourLayout.setVisibility(View.INVISIBLE);
            mHourProgress.setVisibility(View.VISIBLE);
        }
        /**
         * 小时天气
         */


        /**
         * 天气预报
         */
        if (mDayList != null) {
            // Same pattern as the hourly section: up to five slots, each filled only when the list
            // has that many entries.
            mDayLayout.setVisibility(View.VISIBLE);
            mDayProgress.setVisibility(View.GONE);
            if (mDayList.size() >= 1) {
                WeatherDayBean dayBean = mDayList.get(0);
                // getDay() is shown with the temperature symbol; the weekday label comes from the
                // same dt conversion used for the chart's x labels.
                mWeatherDayTime1.setText(dayBean.getDay() + AndroidUtils.getTemSymbol(mContext));
                mWeatherDayWeek1.setText(TimeUntil.UTCparseGetWeek(dayBean.getDt(), mContext));
                mWeatherDayIcon1.setImageBitmap(getBitmapByIcon(dayBean.getIcon()));
            }
            if (mDayList.size() >= 2) {
                WeatherDayBean dayBean = mDayList.get(1);
                mWeatherDayTime2.setText(dayBean.getDay() + AndroidUtils.getTemSymbol(mContext));
                mWeatherDayWeek2.setText(TimeUntil.UTCparseGetWeek(dayBean.getDt(), mContext));
                mWeatherDayIcon2.setImageBitmap(getBitmapByIcon(dayBean.getIcon()));
            }
            if (mDayList.size() >= 3) {
                WeatherDayBean dayBean = mDayList.get(2);
                mWeatherDayTime3.setText(dayBean.getDay() + AndroidUtils.getTemSymbol(mContext));
                mWeatherDayWeek3.setText(TimeUntil.UTCparseGetWeek(dayBean.getDt(), mContext));
                mWeatherDayIcon3.setImageBitmap(getBitmapByIcon(dayBean.getIcon()));
            }
            if (mDayList.size() >= 4) {
                WeatherDayBean dayBean = mDayList.get(3);
                mWeatherDayTime4.setText(dayBean.getDay() + AndroidUtils.getTemSymbol(mContext));
                mWeatherDayWeek4.setText(TimeUntil.UTCparseGetWeek(dayBean.getDt(), mContext));
                mWeatherDayIcon4.setImageBitmap(getBitmapByIcon(dayBean.getIcon()));
            }
            if (mDayList.size() >= 5) {
                WeatherDayBean dayBean = mDayList.get(4);
                mWeatherDayTime5.setText(dayBean.getDay() + AndroidUtils.getTemSymbol(mContext));
                mWeatherDayWeek5.setText(TimeUntil.UTCparseGetWeek(dayBean.getDt(), mContext));
                mWeatherDayIcon5.setImageBitmap(getBitmapByIcon(dayBean.getIcon()));
            }
        } else {
            mDayLayout.setVisibility(View.INVISIBLE);
            mDayProgress.setVisibility(View.VISIBLE);
        }
        /**
         * 天气预报
         */

    }

    /**
     * Releases what the page acquired on attach. It destroys the shown banner, the held native ad
     * and every queued ad, unregisters the receiver, clears both managers and recycles all 18
     * icons.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mAdmobView and nativeAd are ads that were shown or were the fallback; queued ads are
        // destroyed in the loops below.
        if (mAdmobView != null) {
            mAdmobView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Each queue is emptied by polling, so nothing destroyed here can be shown again.
        while (mAdmobViews.size() > 0) {
            AdView adView = mAdmobViews.poll();
            adView.destroy();
        }
        while (mFacebookList.size() > 0) {
            NativeAd nativeAd = mFacebookList.poll();
            nativeAd.destroy();
        }
        // Unregistered before the bitmaps are recycled, so no later broadcast can redraw with
        // recycled icons.
        mContext.unregisterReceiver(mReceiver);
        // Clearing the managers' data means the next attach reads empty caches and asks for fresh
        // data.
        WeatherManager.getInstance().ClearData();
        AdManager.getInstance().clearData();
        // Recycling assumes initBitmap produced every bitmap; all 18 are then nulled.
        mWeatherIcon01dBitmap.recycle();
        mWeatherIcon01nBitmap.recycle();
        mWeatherIcon02dBitmap.recycle();
        mWeatherIcon02nBitmap.recycle();
        mWeatherIcon03dBitmap.recycle();
        mWeatherIcon03nBitmap.recycle();
        mWeatherIcon04dBitmap.recycle();
        mWeatherIcon04nBitmap.recycle();
        mWeatherIcon09dBitmap.recycle();
        mWeatherIcon09nBitmap.recycle();
        mWeatherIcon10dBitmap.recycle();
        mWeatherIcon10nBitmap.recycle();
        mWeatherIcon11dBitmap.recycle();
        mWeatherIcon11nBitmap.recycle();
        mWeatherIcon13dBitmap.recycle();
        mWeatherIcon13nBitmap.recycle();
        mWeatherIcon50dBitmap.recycle();
        mWeatherIcon50nBitmap.recycle();
        mWeatherIcon01dBitmap = null;
        mWeatherIcon01nBitmap = null;
        mWeatherIcon02dBitmap = null;
        mWeatherIcon02nBitmap = null;
        mWeatherIcon03dBitmap = null;
        mWeatherIcon03nBitmap = null;
        mWeatherIcon04dBitmap = null;
        mWeatherIcon04nBitmap = null;
        mWeatherIcon09dBitmap = null;
        mWeatherIcon09nBitmap = null;
        mWeatherIcon10dBitmap = null;
        mWeatherIcon10nBitmap = null;
        mWeatherIcon11dBitmap = null;
        mWeatherIcon11nBitmap = null;
        mWeatherIcon13dBitmap = null;
        mWeatherIcon13nBitmap = null;
        mWeatherIcon50dBitmap = null;
        mWeatherIcon50nBitmap = null;
        // Hints the VM to collect the freed bitmaps and ad objects.
        System.gc();
    }

    /**
     * The back button switches the pager to page 1. The settings button leaves the lock screen the
     * same way an ad click does, then opens the weather settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Page 1 of ThemeManager's pager, unlike the page 0 used when leaving for an ad or
                // settings.
                ThemeManager.getInstance().getViewPager().setCurrentItem(1);
                break;
            case R.id.weather_set_btn:
                // Runs before the activity starts, so the settings screen opens after the lock
                // screen has been left.
                if (SharedPreferencesUtils.GetPasswordStyle(mContext) == 0 ||
                        SharedPreferencesUtils.GetPasswordStyle(mContext) == 3) {
                    Intent localIntent = new Intent();
                    localIntent.setClass(mContext, LockerService.class);
                    localIntent.putExtra("screen_serive_action", false);
                    mContext.startService(localIntent);
                } else {
                    ThemeManager.getInstance().getViewPager().setCurrentItem(0);
                }
                // fromLocker tells SetWeatherActivity it was opened from this page.
                Intent intent = new Intent(mContext, SetWeatherActivity.class);
                intent.putExtra("fromLocker", true);
                // NEW_TASK is required when starting an activity from a Context that is not an
                // Activity, and mContext may be any Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the three actions registered in initView, on the main thread, so it can touch views
     * directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success re-reads all caches without making new requests, then redraws.
            if (intent.getAction().equals("weather_success_action")) {
                /**
                 * 当前天气、小时、天气预报数据刷新
                 */
                mWeatherCurrent = WeatherManager.getInstance().getWeatherCurrent(mContext);
                mHourList = WeatherManager.getInstance().getHourWeather(mContext);
                mDayList = WeatherManager.getInstance().getWeatherDay(mContext);
                // The city entry is replaced only when the list has one; an empty list keeps the
                // previous cityBena.
                if (WeatherManager.getInstance().getWeatherCity(mContext) != null && WeatherManager.getInstance().getWeatherCity(mContext).size() > 0) {
                    cityBena = WeatherManager.getInstance().getWeatherCity(mContext).get(0);
                }
                initWeatherData();
            } else if (intent.getAction().equals("weather_refresh_action")) {
                // A refresh goes through initData, so caches that are still empty trigger new
                // requests before the redraw.
                initData();
                initWeatherData();
            } else if (intent.getAction().equals("ad_format_success_action")) {
                // Restarting initAd resets mAdIndex and the failed set for the new list.
                mAdList = AdManager.getInstance().getWeatherBean(mContext);
                initAd();
            }

        }
    };

    /**
     * Maps an icon code from the weather data to one of the 18 loaded bitmaps.
     */
    private Bitmap getBitmapByIcon(String icon) {
        // Null, empty or unmatched codes all fall back to the 01d bitmap.
        Bitmap bitmap = mWeatherIcon01dBitmap;
        if (icon != null && icon.length() != 0) {
            if (icon.equals("01d")) {
                bitmap = mWeatherIcon01dBitmap;
            } else if (icon.equals("01n")) {
                bitmap = mWeatherIcon01nBitmap;
            } else if (icon.equals("02d")) {
                bitmap = mWeatherIcon02dBitmap;
            } else if (icon.equals("02n")) {
                bitmap = mWeatherIcon02nBitmap;
            } else if (icon.equals("03d")) {
                bitmap = mWeatherIcon03dBitmap;
            } else if (icon.equals("03n")) {
                bitmap = mWeatherIcon03nBitmap;
            } else if (icon.equals("04d")) {
                bitmap = mWeatherIcon04dBitmap;
            } else if (icon.equals("04n")) {
                bitmap = mWeatherIcon04nBitmap;
            } else if (icon.equals("09d")) {
                bitmap = mWeatherIcon09dBitmap;
            } else if (icon.equals("09n")) {
                bitmap = mWeatherIcon09nBitmap;
            } else if (icon.equals("10d")) {
                bitmap = mWeatherIcon10dBitmap;
            } else if (icon.equals("10n")) {
                bitmap = mWeatherIcon10nBitmap;
            } else if (icon.equals("11d")) {
                bitmap = mWeatherIcon11dBitmap;
            } else if (icon.equals("11n")) {
                bitmap = mWeatherIcon11nBitmap;
            } else if (icon.equals("13d")) {
                bitmap = mWeatherIcon13dBitmap;
            } else if (icon.equals("13n")) {
                bitmap = mWeatherIcon13nBitmap;
            } else if (icon.equals("50d")) {
                bitmap = mWeatherIcon50dBitmap;
            } else if (icon.equals("50n")) {
                bitmap = mWeatherIcon50nBitmap;
            }
        }
        return bitmap;
    }
}
