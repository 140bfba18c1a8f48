/*
 * Shows the current time as four separately set digits, a colon and an optional AM/PM label, laid
 * out in one horizontal row. Colour and size come from the theme config when it exists, otherwise
 * from XML attributes; initView builds the children and initTimeData fills them. While the view is
 * attached, a broadcast receiver refreshes the digits on each minute tick, time or timezone change
 * and screen-on. An optional position given in a 720x1280 design space is applied in onSizeChanged
 * by rewriting the view's margins.
 */
package com.seltatra.screen.locker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.TimeUntil;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class NumClockView extends LinearLayout {
    private NumClockTextView mHourTextView1;
    private NumClockTextView mHourTextView2;
    private NumClockTextView mMinuteTextView1;
    private NumClockTextView mMinuteTextView2;
    private TextView mCenterTextView;
    private TextView mTimeStatesTextview = null;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 20;
    private Context mContext = null;
    private Calendar mCalendar = null;
    private IntentFilter mIntentFilter = null;
    private final String TAG = getClass().getSimpleName();
    /**
     * Wall-clock millis of the last digit update; zero until the first update and after screen-on,
     * which makes the next update pass true to setNumText.
     */
    private long mSetTimeTime = 0;
    private ThemeManager mManager = null;

    /**
     * Reference screen size in which position_x and position_y are given; both are scaled to the
     * real screen size in onSizeChanged.
     */
    private final double width = 720;
    private final double heigth = 1280;
    private int screenwidth = 0;
    private int screenheigth = 0;

    /**
     * Fractions of the view's own width and height subtracted from the position, so 0.5 centres
     * the view on that point.
     */
    private double reg_x = 0;
    private double reg_y = 0;
    private int position_x = 0;
    private int position_y = 0;
    private boolean setMargin = false;
    private int textcolor;
    /**
     * Here initView runs before init, so the screen size is read after the children are built; it
     * is only used later in onSizeChanged.
     */
    public NumClockView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        init();
    }

    /**
     * The attributes are read before initView so the size applies to the children, but a theme
     * config replaces both the size and the colour used.
     */
    public NumClockView(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;
        init();
        TypedArray nArray = context.obtainStyledAttributes(attr,
                R.styleable.NumClockView);
        mTextColor = nArray.getColor(R.styleable.NumClockView_clockTextColor,
                Color.BLACK);
        mTextSize = nArray.getFloat(R.styleable.NumClockView_clockTextSize,
                20 * getResources().getDisplayMetrics().density);
        nArray.recycle();
        initView();
    }

    private void init() {
        screenwidth = AndroidUtils.getScreenWidth(getContext());
        screenheigth = AndroidUtils.getScreenHeight(getContext());
    }

    /**
     * Position in the 720x1280 design space; it takes effect in onSizeChanged, and requestLayout
     * asks for a new layout pass.
     */
    public void setMargin(int x, int y) {
        this.position_x = x;
        this.position_y = y;
        setMargin = true;
        requestLayout();
    }

    private Typeface typeface = null;

    /**
     * 设置内部textview Typeface
     *
     * @param name
     */
    public void setFont(String name) {
        // If the font file does not exist the call returns and the current typeface is kept.
        String fontpath_t = Consf.THEME_FONT_PATH + name;
        File file = new File(fontpath_t);
        file.setExecutable(true, true);
        if (!file.isFile()) {
            return;
        }
        // If loading fails, typeface keeps its previous value and refresh reapplies that.
        try {
            typeface = Typeface.createFromFile(file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        refresh();
    }

    /**
     * Does nothing while typeface is null; it needs the children created by initView, which both
     * constructors call.
     */
    private void refresh() {
        if(typeface!=null){
            mHourTextView1.setTypeface(typeface, Typeface.NORMAL);
            mMinuteTextView1.setTypeface(typeface, Typeface.NORMAL);
            mHourTextView2.setTypeface(typeface, Typeface.NORMAL);
            mMinuteTextView2.setTypeface(typeface, Typeface.NORMAL);
            mCenterTextView.setTypeface(typeface, Typeface.NORMAL);
            mTimeStatesTextview.setTypeface(typeface, Typeface.NORMAL);

        }
    }

    public void setAnchor(double x, double y) {
        reg_x = x;
        reg_y = y;
        setMargin = true;
        requestLayout();
    }

    private void initView() {
        // Clears earlier children so that building the row again does not add a second set.
        removeAllViews();
        mManager = ThemeManager.getInstance();
         textcolor = mManager.mMainTimeClock;
        ThemeConfigBean bean = mManager.getThemeConfig(mContext);
        if (bean != null) {
            textcolor = AndroidUtils.parseColor(bean.timeColor);
            // The theme's text size is halved before use.
            mTextSize = (bean.timeTextsize) / 2.0F;
        }
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        mHourTextView1 = new NumClockTextView(mContext);
        mHourTextView1.setTextColor(textcolor);
        mHourTextView1.setTextSize(mTextSize);
        mHourTextView2 = new NumClockTextView(mContext);
        mHourTextView2.setTextColor(textcolor);
        mHourTextView2.setTextSize(mTextSize);
        mMinuteTextView1 = new NumClockTextView(mContext);
        mMinuteTextView1.setTextColor(textcolor);
        mMinuteTextView1.setTextSize(mTextSize);
        mMinuteTextView2 = new NumClockTextView(mContext);
        mMinuteTextView2.setTextColor(textcolor);
        mMinuteTextView2.setTextSize(mTextSize);
        mCenterTextView = new TextView(mContext);
        mCenterTextView.setTextColor(textcolor);
        mCenterTextView.setText(":");
        mCenterTextView.setTextSize(mTextSize);
        mTimeStatesTextview = new TextView(mContext);
        mTimeStatesTextview.setTextColor(textcolor);
        // The AM/PM label is half the digit size.
        mTimeStatesTextview.setTextSize(mTextSize / 2);
        if(typeface!=null){
            mHourTextView1.setTypeface(typeface);
            mMinuteTextView1.setTypeface(typeface);
            mHourTextView2.setTypeface(typeface);
            mMinuteTextView2.setTypeface(typeface);
            mCenterTextView.setTypeface(typeface);
            mTimeStatesTextview.setTypeface(typeface);
        }
        // Only the colon gets full height with vertical centring, so it sits in the middle of the
        // digits' height.
        LayoutParams nLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        nLayoutParams.gravity = Gravity.CENTER;
        this.addView(mHourTextView1);
        this.addView(mHourTextView2);
        mCenterTextView.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(mCenterTextView, nLayoutParams);
        this.addView(mMinuteTextView1);
        this.addView(mMinuteTextView2);
        this.addView(mTimeStatesTextview);
        // AM/PM is hidden in 24-hour mode because the hour already tells the half of the day.
        if (TimeUntil.is24HourStyle(mContext)) {
            mTimeStatesTextview.setVisibility(View.GONE);
        } else {
            mTimeStatesTextview.setVisibility(View.VISIBLE);
        }
        initTimeData();
    }

    private void initTimeData() {
        mCalendar = Calendar.getInstance(TimeZone.getDefault());
        // HOUR runs 0 to 11, so 0 is shown as 12 in 12-hour mode; HOUR_OF_DAY replaces it in
        // 24-hour mode.
        int hour = mCalendar.get(Calendar.HOUR) == 0 ? 12 : mCalendar.get(Calendar.HOUR);// 小时
        if (TimeUntil.is24HourStyle(mContext)) {
            hour = mCalendar.get(Calendar.HOUR_OF_DAY);// 小时
        }
        int minute = mCalendar.get(Calendar.MINUTE);// 分
        // The split digits work like this: at 9:07 in 24-hour mode hour1 is 0, hour2 9, minute1 0
        // and minute2 7; at 00:30 in 12-hour mode HOUR is 0, so the shown hour is 12, giving 1 and
        // 2.
        int hour1 = hour / 10;
        int hour2 = hour - hour1 * 10;
        int minute1 = minute / 10;
        int minute2 = minute - minute1 * 10;
        Log.e(TAG, "time:" + (System.currentTimeMillis() - mSetTimeTime));
        // The first update sees mSetTimeTime as 0, so the gap is large and true is passed; later
        // minute ticks arrive under 90 seconds apart and pass false.
        if (System.currentTimeMillis() - mSetTimeTime > 90 * 1000) {
            mHourTextView1.setNumText(hour1, true);
            mHourTextView2.setNumText(hour2, true);
            mMinuteTextView1.setNumText(minute1, true);
            mMinuteTextView2.setNumText(minute2, true);
        } else {
            mHourTextView1.setNumText(hour1, false);
            mHourTextView2.setNumText(hour2, false);
            mMinuteTextView1.setNumText(minute1, false);
            mMinuteTextView2.setNumText(minute2, false);
        }
        mTimeStatesTextview.setText(TimeUntil.getTimePmOrAm(mContext));
        // This is stored after the digits are set, so the next call measures the gap from this
        // update.
        mSetTimeTime = System.currentTimeMillis();
        Log.e(TAG, "hour:minute" + hour + ":" + minute);
    }

    private BroadcastReceiver mTimeBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on clears the last update time so that the refresh after waking passes true,
            // as if no recent update had happened.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mSetTimeTime = 0;
            }
            initTimeData();
        }
    };

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered on each attach and unregistered on detach; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        mContext.registerReceiver(mTimeBroadcastReceiver, mIntentFilter);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the children fall back to the default normal typeface, and because initView is
        // not rerun on attach they keep it until setFont is called again.
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        refresh();
        mContext.unregisterReceiver(mTimeBroadcastReceiver);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (setMargin) {
            // The cast only works when the parent gives FrameLayout layout params, and it is only
            // reached after setMargin or setAnchor.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // For example, with position_x 360, screen width 1080, view width 200 and reg_x 0.5,
            // the left margin is 360/720*1080 - 200*0.5 = 440.
            params.leftMargin = (int) ((position_x / width) * screenwidth -
                    (w * reg_x));
            // Same as the left margin on the vertical axis: the position is scaled by screen
            // height over 1280, then h times reg_y is subtracted.
            params.topMargin = (int) ((position_y / heigth) * screenheigth -
                    (h * reg_y));
            setLayoutParams(params);
        }
    }
}
