/*
 * Feeds hand-written JSON strings to the static JsonManager parsers for weather, forecasts,
 * current weather, city search, theme lists, ad formats and theme configuration. The cases show
 * how each parser converts types and what it returns when input is missing or malformed. A type
 * mismatch stops parsing at that point but keeps what was already read. Missing sections give
 * empty objects or empty lists rather than null.
 */
package com.seltatra.screen.locker.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltatra.screen.locker.bean.AdBean;
import com.seltatra.screen.locker.bean.SearchCityBean;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.bean.ThemeItemBean;
import com.seltatra.screen.locker.bean.WeatherBean;
import com.seltatra.screen.locker.bean.WeatherCurrentBean;
import com.seltatra.screen.locker.bean.WeatherDayBean;
import com.seltatra.screen.locker.bean.WeatherHourBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonManagerTest {

    @Test
    public void weatherBeanReadsChannelAndStopsAtBadForecastEntry() {
        // Only the channel under query.results is read; the nested location, wind and item objects
        // fill the bean's top-level fields and its forecast list.
        WeatherBean bean = JsonManager.parseWeatherByData("{\"query\":{\"results\":{\"channel\":{"
                + "\"location\":{\"city\":\"Oslo\"},\"wind\":{\"speed\":7.9},"
                + "\"item\":{\"condition\":{\"temp\":21.7,\"text\":\"Sunny\"},"
                + "\"forecast\":[{\"high\":25,\"low\":12,\"day\":\"Mon\"}]}}}}}");
        assertEquals("Oslo", bean.getCity());
        // Decimal values read into int fields are truncated, not rounded: a wind speed of 7.9
        // gives 7.
        assertEquals(7, bean.getSpeed());
        // The condition temperature 21.7 becomes 21 in the same way.
        assertEquals(21, bean.getTemp());
        assertEquals(1, bean.getList().size());
        assertEquals(25, bean.getList().get(0).getHigh());

        // A non-object forecast entry drops the whole list but keeps the fields set before it.
        WeatherBean broken = JsonManager.parseWeatherByData("{\"query\":{\"results\":{\"channel\":{"
                + "\"location\":{\"city\":\"Oslo\"},\"item\":{\"forecast\":[{\"high\":1},5]}}}}}");
        // The city was set before the bad forecast entry was reached, so it survives even though
        // the list comes back null.
        assertEquals("Oslo", broken.getCity());
        assertNull(broken.getList());

        // No "query" and no "results" both give an empty bean, never null.
        assertNull(JsonManager.parseWeatherByData("{}").getCity());
        assertNull(JsonManager.parseWeatherByData("{\"query\":{}}").getCity());
    }

    @Test
    public void forecastListsKeepElementsBeforeAFailure() {
        ArrayList<WeatherHourBean> hours = JsonManager.parseWeatherHourByJson("{\"list\":["
                + "{\"dt\":1700000000,\"main\":{\"temp\":15.6,\"pressure\":1012.5},"
                + "\"weather\":[{\"icon\":\"10d\"}],\"wind\":{\"speed\":3.5}},"
                + "{\"dt\":1700010800,\"main\":\"bad\"}]}");
        // The second entry has "main" as a string rather than an object, so parsing stops there
        // and only the first hour is kept.
        assertEquals(1, hours.size());
        assertEquals(15, hours.get(0).getTemp());
        // Pressure is read as a double, so 1012.5 is kept exactly, while the temperature 15.6 is
        // truncated to 15.
        assertEquals(1012.5, hours.get(0).getPressure(), 0);
        assertEquals("10d", hours.get(0).getIcon());
        // With no "list" key the hourly parser returns an empty list rather than null.
        assertTrue(JsonManager.parseWeatherHourByJson("{}").isEmpty());

        ArrayList<WeatherDayBean> days = JsonManager.parseWeatherDayByJson("{\"list\":[{\"dt\":5,"
                + "\"temp\":{\"day\":18.9,\"min\":10,\"max\":20,\"night\":18.9},\"clouds\":40,\"rain\":1.5}]}");
        // The day temperature 18.9 is stored as an int and becomes 18, while night keeps 18.9 as a
        // double.
        assertEquals(18, days.get(0).getDay());
        assertEquals(18.9, days.get(0).getNight(), 0);
        assertEquals(40, days.get(0).getClouds());
        // Clouds and rain are plain numbers at the entry's top level, not nested objects as in the
        // hourly format.
        assertEquals(1.5, days.get(0).getRain(), 0);
    }

    @Test
    public void currentWeatherAndCitySearch() {
        WeatherCurrentBean now = JsonManager.parseWeatherCurrentByJson("{\"name\":\"Paris\","
                + "\"main\":{\"temp\":12.3,\"humidity\":81},\"sys\":{\"country\":\"FR\",\"sunrise\":1700000000},"
                + "\"cod\":\"200\"}");
        assertEquals("Paris", now.getName());
        // 12.3 is truncated to 12.
        assertEquals(12, now.getTemp());
        // Humidity is kept as a string, so the number 81 comes back as "81".
        assertEquals("81", now.getHumidity());
        // The status code arrives as the string "200" and is stored as the int 200.
        assertEquals(200, now.getCod());

        ArrayList<SearchCityBean> cities = JsonManager.parseSearchCityBeanByJson("{\"list\":["
                + "{\"id\":1,\"name\":\"Paris\",\"sys\":{\"country\":\"FR\"},\"clouds\":{\"all\":75}}]}");
        assertEquals("Paris", cities.get(0).getName());
        assertEquals("FR", cities.get(0).getCountry());
        // The cloud percentage comes from the nested "clouds.all" value, and the country from
        // "sys".
        assertEquals(75, cities.get(0).getAll());
        // An error reply with no "list" gives an empty list.
        assertTrue(JsonManager.parseSearchCityBeanByJson("{\"cod\":\"404\"}").isEmpty());
    }

    @Test
    public void themeListAndAdFormat() {
        ArrayList<ThemeItemBean> themes = JsonManager.parseThemeListByJson("{\"data\":["
                + "{\"packageId\":\"p.one\",\"themeId\":3,\"version\":2.1,\"iconUrl\":\"i.png\"},"
                + "{\"themeId\":\"x\"}]}");
        // The second theme has a non-numeric themeId, so only the first is kept.
        assertEquals(1, themes.size());
        // getId returns the packageId value, not the numeric themeId.
        assertEquals("p.one", themes.get(0).getId());
        assertEquals(3, themes.get(0).getThemeId());

        String format = "{\"unit_1\":{\"networks\":[{\"name\":\"admob\",\"id\":\"a\",\"show_rate\":1}]},"
                + "\"unit_2\":{\"networks\":[{\"name\":\"facebook\",\"id\":\"f\",\"show_rate\":0.5},{\"id\":\"g\"}]}}";
        ArrayList<AdBean> launch = JsonManager.parseAdBeanByJson(format, true);
        // A launch request reads the networks of "unit_2": the facebook entry and the nameless
        // entry with id "g", which is still kept.
        assertEquals(2, launch.size());
        assertEquals("facebook", launch.get(0).getName());
        // show_rate is a double, so 0.5 is kept exactly.
        assertEquals(0.5, launch.get(0).getShow_rate(), 0);
        // A non-launch request reads "unit_1", whose single network has id "a".
        assertEquals("a", JsonManager.parseAdBeanByJson(format, false).get(0).getId());
        // Without "unit_1" even a launch request gets nothing.
        assertTrue(JsonManager.parseAdBeanByJson("{\"unit_2\":{\"networks\":[{\"id\":\"f\"}]}}", true).isEmpty());
    }

    @Test
    public void themeConfigKeepsFieldsBeforeATypeMismatch() {
        ThemeConfigBean config = JsonManager.parseThemeConfigByJson("{"
                + "\"weekstyle\":{\"color\":\"#ffffff\",\"textsize\":14.5,\"position_x\":12.8,\"font\":\"w.ttf\"},"
                + "\"wallpaper\":\"wall.png\","
                + "\"gesturestyle\":{\"line_width\":6,\"line_color\":\"#ff0000\",\"graph_normal\":\"n.png\"},"
                + "\"numberkeyboardstyle\":{\"number_0_img\":\"k0.png\",\"cancel_normal_img\":\"c.png\"},"
                + "\"homebackground\":{\"img\":\"h.png\",\"position_x\":\"left\",\"reg_x\":0.5}}");
        assertEquals("#ffffff", config.weekColor);
        assertEquals(14.5f, config.weekTextsize, 0);
        // textsize is kept as the float 14.5, while position_x 12.8 is truncated to the int 12.
        assertEquals(12, config.weekPositionX);
        assertEquals("wall.png", config.wallpaper);
        assertEquals(6, config.gestureLinewidth);
        assertEquals("k0.png", config.numberkeyboard_number_0_img);
        // The JSON key cancel_normal_img fills the field numberkeyboard_cancel_normal.
        assertEquals("c.png", config.numberkeyboard_cancel_normal);
        assertEquals("h.png", config.homebackground_img);
        // "left" is not a number: parsing stops there, so reg_x is never read.
        assertEquals(0.0, config.homebackground_reg_x, 0);
    }
}
