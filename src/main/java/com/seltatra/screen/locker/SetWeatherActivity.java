/*
 * Lets the user choose the lock screen's weather location and temperature unit. Typing in the
 * search field asks WeatherManager to look up cities, and the answer comes back as a
 * "weather_success_action" or "weather_fail_action" broadcast. The receiver turns that broadcast
 * into a dropdown popup of matches or into a failure message. Tapping a match, with this activity
 * as each row's click listener, stores the city, turns auto-location off and drops cached weather
 * so that it is fetched again. Toggling auto-location or changing the unit also clears cached
 * weather, but only when the setting really changes. cityList is written by the receiver and read
 * by the adapter.
 */
package com.seltatra.screen.locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltatra.screen.locker.bean.SearchCityBean;
import com.seltatra.screen.locker.manager.WeatherManager;
import com.seltatra.screen.locker.tool.ACache;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 锁屏天气以及地址设置界面
 *
 */
public class SetWeatherActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.top_layout)
    private Toolbar mToolBar;
    @ViewInject(R.id.edittext)
    private EditText mEditText;
    @ViewInject(R.id.temperature_layout)
    private View mTemperatureLayout;
    @ViewInject(R.id.temperature_style)
    private TextView mTempMode;
    @ViewInject(R.id.auto_location_btn)
    private SwitchCompat mAutoLocationBtn;
    @ViewInject(R.id.location_model_layout)
    private TextView mLocationModeText;
    @ViewInject(R.id.search_loading_text)
    private TextView mSearchLoadText;

    private IntentFilter mIntentFilter = null;
    /**
     * Holds the latest city search results, written by the broadcast receiver and read by
     * CityAdapter; it is null until the first successful search, and the adapter shows that as
     * zero rows.
     */
    private ArrayList<SearchCityBean> cityList = null;

    /**
     * Holds the single results popup, which is replaced on each successful search and dismissed on
     * failure, on selection and in onDestroy.
     */
    private PopupWindow popupWindow = null;
    //是否可以搜索文本改变
    private boolean isCanSearch = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_weather_layout);
        // Must run before the listener and text setup below, because those steps use the injected
        // views.
        ViewUtils.inject(this);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolBar.setTitle(R.string.weather_set_title);
        mAutoLocationBtn.setOnCheckedChangeListener(this);
        mTemperatureLayout.setOnClickListener(this);

        // Consumes the keyboard's search action so that it triggers nothing further; searching is
        // driven by text changes instead.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    return  true;
                }
                return false;
            }
        });

        // The screen opens showing the stored preferences: the switch state, the unit symbol, and
        // a location label holding either the auto-location text or the stored city.
        mAutoLocationBtn.setChecked(SharedPreferencesUtils.getAutoLocation(SetWeatherActivity.this));
        if (SharedPreferencesUtils.getTemModeIsFahrenheit(SetWeatherActivity.this)) {
            mTempMode.setText(getString(R.string.tem_fahrenheit_icon));
        } else {
            mTempMode.setText(getString(R.string.tem_celsius_icon));
        }
        if (SharedPreferencesUtils.getAutoLocation(SetWeatherActivity.this)) {
            mLocationModeText.setText(String.format(getString(R.string.weather_set_location_title), getString(R.string.auto_location)));
        } else {
            mLocationModeText.setText(String.format(getString(R.string.weather_set_location_title), SharedPreferencesUtils.getLocationCity(SetWeatherActivity.this)));
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e("onTextChanged:",s.toString());
                // An empty field hides the status line and starts no search. Otherwise a change
                // normally starts a lookup and shows the loading text. When isCanSearch is false,
                // set just before a picked result is written into the field, that one change is
                // skipped and the flag is re-armed for the next edit.
                if(s.length()==0)
                {
                    mSearchLoadText.setVisibility(View.GONE);
                }
                else if(isCanSearch)
                {
                    mSearchLoadText.setVisibility(View.VISIBLE);
                    mSearchLoadText.setText(getString(R.string.weather_set_city_search_loading_text));
                    // Every text change sends its own request, and each answer arrives later as a
                    // broadcast handled by broadcastReceiver.
                    WeatherManager.getInstance().RequestWeatherByCity(s.toString(),SetWeatherActivity.this);
                }
                else
                {
                    isCanSearch=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged:",s.toString());
            }
        });

        // The status line stays hidden until the user types something.
        mSearchLoadText.setVisibility(View.GONE);

        // Only these two actions reach the receiver; it is registered here and unregistered in
        // onDestroy.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("weather_success_action");
        mIntentFilter.addAction("weather_fail_action");
        registerReceiver(broadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (getIntent().hasExtra("fromLocker") && getIntent().getBooleanExtra("fromLocker", false)) {
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A success broadcast with a non-empty city list stores the list and shows the popup.
            // A success broadcast with a null or empty list is handled like a failure: the popup
            // closes and the failure text is shown.
            if (intent.getAction().equals("weather_success_action")) {
                if (WeatherManager.getInstance().getWeatherCity(getApplicationContext()) != null && WeatherManager.getInstance().getWeatherCity(getApplicationContext()).size() > 0) {
                    mSearchLoadText.setVisibility(View.GONE);
                    cityList = WeatherManager.getInstance().getWeatherCity(getApplicationContext());
                    showSearchResultPop();
                } else {
                    if(popupWindow!=null)
                    {
                        popupWindow.dismiss();
                    }
                    mSearchLoadText.setVisibility(View.VISIBLE);
                    mSearchLoadText.setText(getString(R.string.weather_set_city_search_fail_text));
                }
            } else if (intent.getAction().equals("weather_fail_action")) {
                if(popupWindow!=null)
                {
                    popupWindow.dismiss();
                }
                mSearchLoadText.setVisibility(View.VISIBLE);
                mSearchLoadText.setText(getString(R.string.weather_set_city_search_fail_text));
            }
        }
    };

    /**
     * Builds a new focusable popup under the search field each time results arrive, in place of
     * the older one.
     */
    private void showSearchResultPop()
    {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View contentView=LayoutInflater.from(this).inflate(R.layout.city_search_pop_layout,null);
        // The final true makes the popup focusable; MATCH_PARENT spans the screen's width and
        // WRAP_CONTENT sizes the height to the list.
        popupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(new CityAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A background drawable is set so that setOutsideTouchable can dismiss the popup when the
        // user touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(mEditText);
        popupWindow.setFocusable(true);

        // The keyboard is hidden so that it does not cover the result list.
        dissInput();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            //是否使用自动定位
            case R.id.auto_location_btn:
                // Cached hourly and daily weather is dropped only when the choice differs from the
                // stored one, so setting the same value again leaves the cache untouched.
                if (isChecked != SharedPreferencesUtils.getAutoLocation(SetWeatherActivity.this)) {
                    ACache.get(getApplication()).remove("weather_hour");
                    ACache.get(getApplication()).remove("weather_day");
                    WeatherManager.getInstance().ClearData();
                }

                SharedPreferencesUtils.setAutoLocation(getApplicationContext(),isChecked);
                if (SharedPreferencesUtils.getAutoLocation(SetWeatherActivity.this)) {
                    mLocationModeText.setText(String.format(getString(R.string.weather_set_location_title), getString(R.string.auto_location)));
                    // Turning auto-location on empties the search field, and that text change only
                    // hides the status line; it does not search.
                    mEditText.setText("");
                } else {
                    // Turning auto-location off without picking a city shows whichever city was
                    // stored last.
                    mLocationModeText.setText(String.format(getString(R.string.weather_set_location_title), SharedPreferencesUtils.getLocationCity(SetWeatherActivity.this)));
                }
                break;
        }
    }

    /**
     * Clears in-memory weather plus four cached entries, including current conditions and the
     * city, so that weather is fetched again in the new unit. Only the unit dialog calls it.
     */
    private void clearWeatherData() {
        WeatherManager.getInstance().ClearData();
        ACache.get(SetWeatherActivity.this).remove("weather_hour");
        ACache.get(SetWeatherActivity.this).remove("weather_current");
        ACache.get(SetWeatherActivity.this).remove("weather_city");
        ACache.get(SetWeatherActivity.this).remove("weather_day");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Handles a tapped result row, whose tag holds the "name,country" text that
            // CityAdapter set.
            case R.id.text:
                // The flag is cleared before setText so that the text change this causes does not
                // start a new search.
                isCanSearch=false;
                dissInput();
                popupWindow.dismiss();

                String city_name= (String) v.getTag();
                mEditText.setText(city_name);
                // Unchecking the switch also fires onCheckedChanged, which clears hourly and daily
                // cache when auto-location had been on.
                mAutoLocationBtn.setChecked(false);
                SharedPreferencesUtils.setAutoLocation(getApplicationContext(),false);
                SharedPreferencesUtils.setLocationCity(getApplicationContext(),city_name);
                mLocationModeText.setText(String.format(getString(R.string.weather_set_location_title), SharedPreferencesUtils.getLocationCity(SetWeatherActivity.this)));
                // Cached city, hourly and daily weather are removed so the next fetch uses the new
                // city; the current-conditions entry is not removed here.
                ACache.get(getApplication()).remove("weather_city");
                ACache.get(getApplication()).remove("weather_hour");
                ACache.get(getApplication()).remove("weather_day");
                WeatherManager.getInstance().ClearData();
                break;

            case R.id.temperature_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.chose_weather_mode_dialog);
                // Item 0 is Fahrenheit and item 1 is Celsius, so the preselected index is 0 when
                // Fahrenheit is stored and 1 otherwise.
                builder.setSingleChoiceItems(R.array.temperature_mode,SharedPreferencesUtils.getTemModeIsFahrenheit(getApplicationContext())?0:1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0)
                        {
                            // Weather data is cleared only when the unit actually changes, so
                            // picking the current unit again keeps the cache.
                            if(!SharedPreferencesUtils.getTemModeIsFahrenheit(getApplicationContext()))
                                clearWeatherData();
                            SharedPreferencesUtils.setTemModeIsFahrenheit(getApplicationContext(),true);
                            mTempMode.setText(getString(R.string.tem_fahrenheit_icon));
                        }
                        else
                        {
                            if(SharedPreferencesUtils.getTemModeIsFahrenheit(getApplicationContext()))
                                clearWeatherData();
                            SharedPreferencesUtils.setTemModeIsFahrenheit(getApplicationContext(),false);
                            mTempMode.setText(getString(R.string.tem_celsius_icon));
                        }
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
                break;
        }
    }

    /**
     * Called after results appear and after a result is picked, so the keyboard leaves the popup
     * and the field in view.
     */
    private void dissInput()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
/**
 * 隐藏键盘的方法
 */
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
//隐藏软键盘
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
    }
    /**
     * Reads cityList when binding rows, so it shows whatever the receiver stored last; each popup
     * gets a new adapter.
     */
    class CityAdapter extends RecyclerView.Adapter<CityAdapter.MyHolder> {
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attach set to false leaves it to RecyclerView to add the row to the
            // parent.
            return new MyHolder(LayoutInflater.from(SetWeatherActivity.this.getApplicationContext()).inflate(R.layout.city_item_layout, parent,false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {

            // The label and the tag share the "name,country" format, so a row with name Paris and
            // country FR stores "Paris,FR" as the location city when tapped.
            holder.textView.setText(cityList.get(position).getName()+","+cityList.get(position).getCountry());
            holder.textView.setTag(cityList.get(position).getName()+","+cityList.get(position).getCountry());
            // Taps go to the R.id.text case in the activity's onClick.
            holder.textView.setOnClickListener(SetWeatherActivity.this);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so binding never reads a missing list.
            return cityList == null ? 0 : cityList.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public MyHolder(View itemView) {
                super(itemView);
                textView=(TextView) itemView.findViewById(R.id.text);
            }
        }
    }
}
