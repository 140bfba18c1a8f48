/*
 * Sends weather, ad-format and theme-list requests from WeatherManager, AdManager and ThemeManager
 * to a local test server and watches the resulting broadcasts through Waits. Each test counts
 * broadcasts before a request and then waits for a success or fail broadcast sent after that
 * count. Results are checked through the managers' getters, often after ClearData. Server
 * behaviour is set per test through failure and delay switches and read back through per-path
 * request counts.
 */
package com.seltatra.screen.locker.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.seltatra.screen.locker.Waits;
import com.seltatra.screen.locker.bean.SearchCityBean;
import com.seltatra.screen.locker.bean.WeatherCurrentBean;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {

    /**
     * Started before each test; its failure and delay switches carry over from one test to the
     * next unless reset.
     */
    private StandInServer server;
    private Application context;
    /**
     * WeatherManager is a singleton, so its state is shared by every test in this class.
     */
    private final WeatherManager manager = WeatherManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resets both switches so that a failing or slow server does not leak into the next test.
        server.setFailing(false);
        server.setDelayMillis(0);
    }

    @Test
    public void citySearchListsTheMatches() {
        // Counting first means only broadcasts sent after this point satisfy the wait.
        int sent = Waits.broadcasts();
        manager.RequestWeatherByCity("london", context);
        Waits.forBroadcast("weather_success_action", sent);
        ArrayList<SearchCityBean> cities = manager.getWeatherCity(context);
        // The test expects the server to answer "london" with two matches.
        assertEquals(2, cities.size());
        assertEquals("London", cities.get(0).getName());

        sent = Waits.broadcasts();
        manager.RequestWeatherByCity("New York", context);
        Waits.forBroadcast("weather_success_action", sent);
        assertEquals("New York", manager.getWeatherCity(context).get(0).getName());

        sent = Waits.broadcasts();
        manager.RequestWeatherByCity("Nowhereville", context);
        Waits.forBroadcast("weather_success_action", sent);
        // A search with no matches still sends the success broadcast, but with an empty city list.
        assertTrue(manager.getWeatherCity(context).isEmpty());
    }

    @Test
    public void forecastsAndCurrentWeatherInTheUnitAskedForOutliveClearData() {
        // Fixes Celsius so the first current reading can serve as the baseline for the Fahrenheit
        // check.
        SharedPreferencesUtils.setTemModeIsFahrenheit(context, false);
        int sent = Waits.broadcasts();
        manager.RequestWeatherDayByCity("New York,US", context);
        manager.RequestWeatherHourByCity("New York,US", context);
        manager.RequestDayWeather(48.85, 2.35, context);
        manager.RequestHourWeather(48.85, 2.35, context);
        manager.RequestCurrentWeather(48.85, 2.35, context);
        for (int i = 0; i < 5; i++) {
            // Waiting from sent + i for i up to 4 only succeeds once a success broadcast sits at
            // index sent + 4 or later, that is, after at least five broadcasts since the count;
            // the next assertion excludes fail broadcasts among them.
            Waits.forBroadcast("weather_success_action", sent + i);
        }
        assertFalse(shadowOf(context).getBroadcastIntents().stream().skip(sent)
                .anyMatch(i -> "weather_fail_action".equals(i.getAction())));
        manager.ClearData();
        // The getters are called after ClearData and still return five days and five hours, so
        // these values do not depend on the data ClearData removes.
        assertEquals(5, manager.getWeatherDay(context).size());
        assertEquals(5, manager.getHourWeather(context).size());
        WeatherCurrentBean celsius = manager.getWeatherCurrent(context);
        assertEquals("Paris", celsius.getName());

        SharedPreferencesUtils.setTemModeIsFahrenheit(context, true);
        sent = Waits.broadcasts();
        manager.RequestCurrentWeather(48.85, 2.35, context);
        Waits.forBroadcast("weather_success_action", sent);
        manager.ClearData();
        int fahrenheit = manager.getWeatherCurrent(context).getTemp();
        // Both readings are truncated ints, so the difference can reach just under 1.8 on one side
        // and 1 on the other; for example a true 12.9 °C stores 12, expected 53.6, while 55.22 °F
        // stores 55, still within 2.5.
        assertEquals(celsius.getTemp() * 9 / 5.0 + 32, fahrenheit, 2.5);
        // Restores Celsius so the setting does not carry into later tests.
        SharedPreferencesUtils.setTemModeIsFahrenheit(context, false);
    }

    @Test
    public void aServerErrorFailsCityRequestsButNotCoordinateRequests() {
        server.setFailing(true);
        int sent = Waits.broadcasts();
        manager.RequestWeatherHourByCity("Berlin", context);
        // With the server failing, a city-based request sends the fail broadcast.
        Waits.forBroadcast("weather_fail_action", sent);

        sent = Waits.broadcasts();
        manager.RequestCurrentWeather(52.5, 13.4, context);
        // A coordinate-based request under the same failing server still ends in success.
        Waits.forBroadcast("weather_success_action", sent);
    }

    @Test
    public void aRequestInFlightIsNotSentTwice() throws Exception {
        // The delay keeps the first request in flight while the second identical call is made.
        server.setDelayMillis(500);
        int before = server.requestCount("/data/2.5/forecast/daily");
        int sent = Waits.broadcasts();
        manager.RequestWeatherDayByCity("Tokyo", context);
        manager.RequestWeatherDayByCity("Tokyo", context);
        Waits.forBroadcast("weather_success_action", sent);
        // Only one request reached the daily forecast path, so the second call was dropped.
        assertEquals(before + 1, server.requestCount("/data/2.5/forecast/daily"));
    }

    @Test
    public void adFormatAndThemeListArriveWithTheirBroadcasts() {
        int sent = Waits.broadcasts();
        AdManager.getInstance().RequestAdFormat(context);
        Waits.forBroadcast("ad_format_success_action", sent);
        // Clearing first makes the getters below produce their results without the in-memory data.
        AdManager.getInstance().clearData();
        // The launch list starts with the facebook network.
        assertEquals("facebook", AdManager.getInstance().getLaunchBena(context).get(0).getName());
        assertEquals(2, AdManager.getInstance().getWeatherBean(context).size());

        sent = Waits.broadcasts();
        ThemeManager.getInstance().RequestThemeList("", context);
        Waits.forBroadcast("theme_request_success_action", sent);
        // The theme-list request with an empty argument yields three themes.
        assertEquals(3, ThemeManager.getInstance().getThemeList(context).size());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the managers must not contact the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = server.requestCount("/");
        manager.RequestWeatherByCity("Paris", context);
        manager.RequestCurrentWeather(1, 2, context);
        AdManager.getInstance().RequestAdFormat(context);
        ThemeManager.getInstance().RequestThemeList("", context);
        // The request count under "/" is unchanged after all four requests.
        assertEquals(before, server.requestCount("/"));
    }
}
