package com.seltatra.screen.locker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.chart.model.LineSet;
import com.google.android.gms.ads.AdView;
import com.db.chart.view.LineChartView;
import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.SetWeatherActivity;
import com.seltatra.screen.locker.Waits;
import com.seltatra.screen.locker.bean.WeatherDayBean;
import com.seltatra.screen.locker.manager.AdManager;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.manager.WeatherManager;
import com.seltatra.screen.locker.service.LocationUpdateService;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
// ACache's expiry then reads Robolectric's clock, which the test can move on
@Config(instrumentedPackages = "com.seltatra.screen.locker.tool")
public class ScreenWeatherLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private View page;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        WeatherManager.getInstance().ClearData();
    }

    /** The weather page alone, in an Activity's window so that it is attached. */
    private void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).clearStartedServices();
        page = LayoutInflater.from(activity).inflate(R.layout.screen_weather_layout, null);
        activity.setContentView(page);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void waitForAllSections() throws Exception {
        Waits.until(() -> page.findViewById(R.id.current_layout).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.weather_hour_layout).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.weather_day_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedCityShowsCurrentHoursFiveDaysAndTheChartOfLowsAndHighs() throws Exception {
        SharedPreferencesUtils.setAutoLocation(app, false);
        SharedPreferencesUtils.setLocationCity(app, "Paris");
        open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.day_progress).getVisibility());
        waitForAllSections();
        WeatherManager manager = WeatherManager.getInstance();
        String c = app.getString(R.string.tem_celsius_icon);
        assertEquals("Paris", text(R.id.city_name));
        assertEquals(manager.getWeatherCity(app).get(0).getTemp() + c, text(R.id.temp));
        assertEquals(manager.getHourWeather(app).get(4).getTemp() + c, text(R.id.weather_hour_temp_5));
        List<WeatherDayBean> days = manager.getWeatherDay(app);
        assertEquals(days.get(4).getDay() + c, text(R.id.weather_day_time_5));
        assertEquals(View.GONE, page.findViewById(R.id.day_progress).getVisibility());

        Field data = LineChartView.class.getDeclaredField("mData");
        data.setAccessible(true);
        List<LineSet> sets = (List<LineSet>) data.get(page.findViewById(R.id.chartview));
        assertEquals(2, sets.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(days.get(i).getMin(), sets.get(0).getPoints().get(i).getValue(), 0.01);
            assertEquals(days.get(i).getMax(), sets.get(1).getPoints().get(i).getValue(), 0.01);
        }
        assertEquals(text(R.id.weather_day_week_1), sets.get(1).getPoints().get(0).getLabel());
        // the stand-in's ads do not fill: the slot stays empty
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ad_layout)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.ad_icon).getVisibility());

        // an hour on, a page change clears the data and sends the refresh (ScreenViewpager):
        // the cache has expired, so the page asks the server for all three again
        int before = server.requestCount("/data/2.5/");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        WeatherManager.getInstance().ClearData();
        app.sendBroadcast(new Intent("weather_refresh_action"));
        Waits.until(() -> server.requestCount("/data/2.5/") == before + 3);
        waitForAllSections();
    }

    @Test
    public void aShownBannerIsDestroyedWithThePage() throws Exception {
        int sent = Waits.broadcasts();
        AdManager.getInstance().RequestAdFormat(app);
        Waits.forBroadcast("ad_format_success_action", sent);
        AdView.setNextLoadSucceeds(true);
        open();
        ViewGroup slot = (ViewGroup) page.findViewById(R.id.ad_layout);
        Waits.until(() -> slot.getChildCount() == 1 && slot.getChildAt(0) instanceof AdView);
        AdView banner = (AdView) slot.getChildAt(0);
        ((ViewGroup) page.getParent()).removeView(page);
        assertTrue(ReflectionHelpers.<Boolean>getField(banner, "mDestroyed"));
    }

    @Test
    public void autoLocationAsksTheLocationServiceAndShowsTheWeatherThere() throws Exception {
        SharedPreferencesUtils.setAutoLocation(app, true);
        open();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("request", false));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);
        Robolectric.buildService(LocationUpdateService.class, request).create().startCommand(0, 1);
        waitForAllSections();
        assertEquals("Paris,FR", text(R.id.city_name));
    }

    @Test
    public void settingsOpenSetWeatherAndBackReturnsToTheCentrePage() {
        open();
        shadowOf(app).clearStartedServices();
        ViewPager pager = new ViewPager(app);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        ThemeManager.getInstance().setViewPager(pager);

        // no password: the lock window goes before the settings open
        page.findViewById(R.id.weather_set_btn).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), service.getComponent().getClassName());
        assertFalse(service.getBooleanExtra("screen_serive_action", true));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SetWeatherActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("fromLocker", false));

        // with a PIN the pager goes to the unlock page instead
        SharedPreferencesUtils.SetPasswordStyle(app, 1);
        pager.setCurrentItem(2);
        page.findViewById(R.id.weather_set_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        page.findViewById(R.id.back_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
