/*
 * Turns JSON response text into the app's bean objects: Yahoo-style weather reports, hourly, daily
 * and current weather readings, city search results, theme listings, ad network entries and a
 * theme's layout config. Each public static method is independent, holds no shared state and can
 * be called in any order. All of them follow one pattern: build an empty result, walk the JSON
 * while reading only the keys that has() reports, catch JSONException, print its stack trace and
 * return whatever was filled in before the failure. A method that returns normally therefore
 * always hands back a non-null object or list, possibly empty or only partly populated.
 */
package com.seltatra.screen.locker.manager;

import com.seltatra.screen.locker.bean.AdBean;
import com.seltatra.screen.locker.bean.SearchCityBean;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.bean.ThemeItemBean;
import com.seltatra.screen.locker.bean.WeatherBean;
import com.seltatra.screen.locker.bean.WeatherCurrentBean;
import com.seltatra.screen.locker.bean.WeatherDayBean;
import com.seltatra.screen.locker.bean.WeatherHourBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析委托类
 */

public class JsonManager {

    /**
     * 解析weatherBean
     */
    public static WeatherBean parseWeatherByData(String result){
        // Created before parsing so that a caller still gets a bean when the text is malformed or
        // a required key is missing; any field not found in the JSON keeps the bean's default
        // value.
        WeatherBean weatherBean = new WeatherBean();
        try {
            // "query" is required: getJSONObject throws JSONException when it is absent or not an
            // object, control jumps to the catch block, and the caller receives the still-empty
            // bean.
            JSONObject  query = new JSONObject(result).getJSONObject("query");
            // When "results" is missing, nothing below runs and the bean comes back empty without
            // any exception being raised.
            if (query.has("results")) {
                JSONObject results = query.getJSONObject("results");
                // Unlike "results", "channel" is read without a has() check, so a results object
                // that lacks it throws here and also yields an empty bean.
                JSONObject channel = results.getJSONObject("channel");

                // Each location field is optional; a missing "city" leaves the city unset while
                // "country" and "region" can still be filled.
                if (channel.has("location")) {
                    JSONObject location = channel.getJSONObject("location");
                    if (location.has("city")) {
                        weatherBean.setCity(location.getString("city"));
                    }
                    if (location.has("country")) {
                        weatherBean.setCountry(location.getString("country"));
                    }
                    if (location.has("region")) {
                        weatherBean.setRegion(location.getString("region"));
                    }
                }
                if (channel.has("wind")) {
                    JSONObject wind = channel.getJSONObject("wind");
                    // Chill is kept as text as delivered, while speed below goes through getInt,
                    // which truncates a fractional number, so a speed of 7.9 is stored as 7.
                    if (wind.has("chill")) {
                        weatherBean.setChill(wind.getString("chill"));
                    }
                    if (wind.has("direction")){
                        weatherBean.setDirection(wind.getString("direction"));
                    }
                    if (wind.has("speed")) {
                        weatherBean.setSpeed(wind.getInt("speed"));
                    }
                }
                // All four atmosphere values are stored as strings, so no numeric conversion or
                // range check happens here and callers get the raw text.
                if (channel.has("atmosphere")){
                    JSONObject atmosphere = channel.getJSONObject("atmosphere");
                    if (atmosphere.has("humidity")){
                        weatherBean.setHumidity(atmosphere.getString("humidity"));
                    }
                    if (atmosphere.has("pressure")){
                        weatherBean.setPressure(atmosphere.getString("pressure"));
                    }
                    if (atmosphere.has("rising")) {
                        weatherBean.setRising(atmosphere.getString("rising"));
                    }
                    if (atmosphere.has("visibility")){
                        weatherBean.setVisibility(atmosphere.getString("visibility"));
                    }
                }
                // These channel-level keys are plain strings read directly from the channel
                // object, each independent of the others.
                if (channel.has("link")) {
                    weatherBean.setLink(channel.getString("link"));
                }
                if (channel.has("language")) {
                    weatherBean.setLanguage(channel.getString("language"));
                }
                if (channel.has("lastBuildDate")) {
                    weatherBean.setLastBuildDate(channel.getString("lastBuildDate"));
                }
                if (channel.has("ttl")) {
                    weatherBean.setTtl(channel.getString("ttl"));
                }
                // Sunrise and sunset are kept as strings in this format, whereas
                // parseWeatherCurrentByJson reads its sunrise and sunset as longs.
                if (channel.has("astronomy")) {
                    JSONObject astronomy = channel.getJSONObject("astronomy");
                    if (astronomy.has("sunrise")){
                        weatherBean.setSunrise(astronomy.getString("sunrise"));
                    }
                    if (astronomy.has("sunset")) {
                        weatherBean.setSunset(astronomy.getString("sunset"));
                    }
                }
                // The "item" object carries the coordinates, the current condition and the
                // forecast array; without it the bean holds only location, wind, atmosphere and
                // astronomy data.
                if (channel.has("item")) {
                    JSONObject item = channel.getJSONObject("item");
                    // Latitude and longitude are stored as strings, so no parsing to numbers takes
                    // place here.
                    if (item.has("lat")) {
                        weatherBean.setLatitude(item.getString("lat"));
                    }
                    if (item.has("long")) {
                        weatherBean.setLongitude(item.getString("long"));
                    }
                    if (item.has("condition")) {
                        // Code and temp are truncated to int by getInt, so a temp of 21.6 becomes
                        // 21; date and text are copied as strings.
                        JSONObject condition = item.getJSONObject("condition");
                        if (condition.has("code")){
                            weatherBean.setCode(condition.getInt("code"));
                        }
                        if (condition.has("date")) {
                            weatherBean.setDate(condition.getString("date"));
                        }
                        if (condition.has("temp")) {
                            weatherBean.setTemp(condition.getInt("temp"));
                        }
                        if (condition.has("text")) {
                            weatherBean.setText(condition.getString("text"));
                        }
                    }
                    if (item.has("description")) {
                        weatherBean.setDescription(item.getString("description"));
                    }
                    // The forecast list is built locally and attached only after the loop
                    // finishes; if any entry throws, setList is never reached, so none of the
                    // forecast entries reach the bean even though the fields set earlier remain.
                    if (item.has("forecast")) {
                        JSONArray forecastArray = item.getJSONArray("forecast");
                        ArrayList<WeatherBean.WeatherItemBean> weatherItemBeens = new ArrayList<>();
                        // Entries are added in array order, so the list keeps the order the
                        // response gives.
                        for (int i=0;i<forecastArray.length();i++) {
                            JSONObject forecast = forecastArray.getJSONObject(i);
                            WeatherBean.WeatherItemBean itemBean = new WeatherBean.WeatherItemBean();
                            if (forecast.has("code")) {
                                itemBean.setCode(forecast.getInt("code"));
                            }
                            if (forecast.has("date")) {
                                itemBean.setDate(forecast.getString("date"));
                            }
                            if (forecast.has("day")) {
                                itemBean.setDay(forecast.getString("day"));
                            }
                            if (forecast.has("high")) {
                                itemBean.setHigh(forecast.getInt("high"));
                            }
                            if (forecast.has("low")) {
                                itemBean.setLow(forecast.getInt("low"));
                            }
                            if (forecast.has("text")) {
                                itemBean.setText(forecast.getString("text"));
                            }
                            // An entry is appended even when none of its keys were present,
                            // producing an item bean holding only defaults.
                            weatherItemBeens.add(itemBean);
                        }
                        weatherBean.setList(weatherItemBeens);
                    }
                }
            }

        }catch (JSONException e){
            // The exception is swallowed after printing, so the caller cannot tell a failed parse
            // from a sparse response except by inspecting which fields are set.
            e.printStackTrace();
        }
        return weatherBean;
    }

    /**
     * 解析小时数据
     */
    public static ArrayList<WeatherHourBean> parseWeatherHourByJson(String resultString) {
        // Returned as is when the text does not parse or has no "list" array, so callers see an
        // empty list rather than null.
        ArrayList<WeatherHourBean> hourBeens = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(resultString);
            // "list" is required; a missing or non-array value throws and the empty list is
            // returned.
            JSONArray list = result.getJSONArray("list");
            // A failing entry aborts the whole loop: entries already added stay, the failing one
            // and all later ones are dropped. With five entries where the third throws, two beans
            // are returned.
            for (int i=0;i<list.length();i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                WeatherHourBean hourBean = new WeatherHourBean();
                // dt is read as a long; dt_txt is kept alongside it as the text form supplied by
                // the response.
                if (jsonObject.has("dt")) {
                    hourBean.setDt(jsonObject.getLong("dt"));
                }
                if (jsonObject.has("dt_txt")) {
                    hourBean.setDt_txt(jsonObject.getString("dt_txt"));
                }

                // Temperatures and humidity are truncated to int (temp 14.8 becomes 14), while
                // pressure, sea_level and grnd_level keep their fractional parts as doubles.
                if (jsonObject.has("main")) {
                    JSONObject main = jsonObject.getJSONObject("main");
                    if (main.has("temp")) {
                        hourBean.setTemp(main.getInt("temp"));
                    }
                    if (main.has("temp_min")) {
                        hourBean.setTemp_min(main.getInt("temp_min"));
                    }
                    if (main.has("temp_max")) {
                        hourBean.setTemp_max(main.getInt("temp_max"));
                    }
                    if (main.has("pressure")) {
                        hourBean.setPressure(main.getDouble("pressure"));
                    }
                    if (main.has("sea_level")) {
                        hourBean.setSea_level(main.getDouble("sea_level"));
                    }
                    if (main.has("grnd_level")) {
                        hourBean.setGrnd_level(main.getDouble("grnd_level"));
                    }
                    if (main.has("humidity")) {
                        hourBean.setHumidity(main.getInt("humidity"));
                    }
                }
                // Only the first element of the "weather" array is read; any further elements are
                // ignored, and an empty array leaves id, main, description and icon unset.
                if (jsonObject.has("weather")) {
                    JSONArray weathers = jsonObject.getJSONArray("weather");
                    if (weathers.length() > 0) {
                        JSONObject item = weathers.getJSONObject(0);
                        if (item.has("id")) {
                            hourBean.setId(item.getInt("id"));
                        }
                        if (item.has("main")) {
                            hourBean.setMain(item.getString("main"));
                        }
                        if (item.has("description")){
                            hourBean.setDescription(item.getString("description"));
                        }
                        if (item.has("icon")) {
                            hourBean.setIcon(item.getString("icon"));
                        }
                    }
                }
                // Wind speed and direction both stay doubles here, unlike the Yahoo-style parser,
                // which truncates speed to int.
                if (jsonObject.has("wind")) {
                    JSONObject wind = jsonObject.getJSONObject("wind");
                    if (wind.has("speed")) {
                        hourBean.setSpeed(wind.getDouble("speed"));
                    }
                    if (wind.has("deg")) {
                        hourBean.setDeg(wind.getDouble("deg"));
                    }
                }
                // The bean is added only after all its keys were read, so a partly parsed entry
                // never enters the list.
                hourBeens.add(hourBean);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return hourBeens;
    }

    /**
     * Parses a daily forecast response whose "list" array holds one object per day; the result
     * follows the same failure rule as the hourly parser, keeping the days parsed before any
     * failing entry.
     */
    public static ArrayList<WeatherDayBean> parseWeatherDayByJson(String resultString) {
        ArrayList<WeatherDayBean> dayBeens = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(resultString);
            // "list" is required; without it the method returns an empty list via the catch block.
            JSONArray list = result.getJSONArray("list");
            for (int i=0;i<list.length();i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                WeatherDayBean dayBean = new WeatherDayBean();
                if (jsonObject.has("dt")) {
                    dayBean.setDt(jsonObject.getLong("dt"));
                }

                // day, min and max are truncated to int while night, eve and morn keep decimals,
                // so day 18.9 is stored as 18 but night 12.4 stays 12.4.
                if (jsonObject.has("temp")) {
                    JSONObject temp = jsonObject.getJSONObject("temp");
                    if (temp.has("day")) {
                        dayBean.setDay(temp.getInt("day"));
                    }
                    if (temp.has("min")) {
                        dayBean.setMin(temp.getInt("min"));
                    }
                    if (temp.has("max")) {
                        dayBean.setMax(temp.getInt("max"));
                    }
                    if (temp.has("night")) {
                        dayBean.setNight(temp.getDouble("night"));
                    }
                    if (temp.has("eve")) {
                        dayBean.setEve(temp.getDouble("eve"));
                    }
                    if (temp.has("morn")) {
                        dayBean.setMorn(temp.getDouble("morn"));
                    }
                }
                // In this shape pressure and humidity sit directly on the day entry rather than
                // inside a nested "main" object as in the hourly data.
                if (jsonObject.has("pressure")){
                    dayBean.setPressure(jsonObject.getDouble("pressure"));
                }
                if (jsonObject.has("humidity")) {
                    dayBean.setHumidity(jsonObject.getInt("humidity"));
                }
                // As in the hourly parser, only the first condition in "weather" is used.
                if (jsonObject.has("weather")) {
                    JSONArray weatherJsons = jsonObject.getJSONArray("weather");
                    if (weatherJsons.length()>0) {
                        JSONObject item = weatherJsons.getJSONObject(0);
                        if (item.has("id")) {
                            dayBean.setId(item.getInt("id"));
                        }
                        if (item.has("main")) {
                            dayBean.setMain(item.getString("main"));
                        }
                        if (item.has("description")) {
                            dayBean.setDescription(item.getString("description"));
                        }
                        if (item.has("icon")) {
                            dayBean.setIcon(item.getString("icon"));
                        }
                    }
                }
                // Speed and deg are flat keys on the day entry here, whereas the hourly and
                // current parsers find them inside a "wind" object.
                if (jsonObject.has("speed")) {
                    dayBean.setSpeed(jsonObject.getDouble("speed"));
                }
                if (jsonObject.has("deg")) {
                    dayBean.setDeg(jsonObject.getDouble("deg"));
                }
                // clouds is read as a plain int on each day, while parseSearchCityBeanByJson
                // expects an object with an "all" key.
                if (jsonObject.has("clouds")) {
                    dayBean.setClouds(jsonObject.getInt("clouds"));
                }
                // rain is optional and, when present, kept as a double.
                if (jsonObject.has("rain")) {
                    dayBean.setRain(jsonObject.getDouble("rain"));
                }
                // Appended only after every optional key was handled, so each list element matches
                // one day object in order.
                dayBeens.add(dayBean);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return dayBeens;
    }

    /**
     * 解析当前天气数据
     */
    public static WeatherCurrentBean parseWeatherCurrentByJson(String resultNow) {
        // Returned with only default values if the text does not parse as a JSON object.
        WeatherCurrentBean weatherCurrentBean = new WeatherCurrentBean();
        try {
            // No key of the root is required here, so an empty object yields a bean that holds
            // only defaults without any exception.
            JSONObject resultObject = new JSONObject(resultNow);
            // The numeric id comes from the root object, not from the weather array element.
            if (resultObject.has("id")) {
                weatherCurrentBean.setId(resultObject.getInt("id"));
            }
            // Only the first weather condition is used; main, description and icon are taken from
            // it and the element's own id is not read.
            if (resultObject.has("weather")) {
                JSONArray weathers = resultObject.getJSONArray("weather");
                if (weathers.length()>0) {
                    JSONObject item = weathers.getJSONObject(0);
                    if (item.has("main")) {
                        weatherCurrentBean.setMain(item.getString("main"));
                    }
                    if (item.has("description")) {
                        weatherCurrentBean.setDescription(item.getString("description"));
                    }
                    if (item.has("icon")) {
                        weatherCurrentBean.setIcon(item.getString("icon"));
                    }
                }
            }
            // Within "main", temp, temp_min and temp_max are truncated to int, pressure and the
            // level fields stay doubles, and humidity is kept as a string.
            if (resultObject.has("main")) {
                JSONObject main = resultObject.getJSONObject("main");
                if (main.has("temp")){
                    weatherCurrentBean.setTemp(main.getInt("temp"));
                }
                if (main.has("pressure")){
                    weatherCurrentBean.setPressure(main.getDouble("pressure"));
                }
                if (main.has("humidity")){
                    weatherCurrentBean.setHumidity(main.getString("humidity"));
                }
                if (main.has("temp_min")){
                    weatherCurrentBean.setTemp_min(main.getInt("temp_min"));
                }
                if (main.has("temp_max")){
                    weatherCurrentBean.setTemp_max(main.getInt("temp_max"));
                }
                if (main.has("sea_level")){
                    weatherCurrentBean.setSea_level(main.getDouble("sea_level"));
                }
                if (main.has("grnd_level")){
                    weatherCurrentBean.setGrnd_level(main.getDouble("grnd_level"));
                }
            }
            // Speed and deg keep their fractional parts as doubles.
            if (resultObject.has("wind")) {
                JSONObject wind = resultObject.getJSONObject("wind");
                if (wind.has("speed")) {
                    weatherCurrentBean.setSpeed(wind.getDouble("speed"));
                }
                if (wind.has("deg")) {
                    weatherCurrentBean.setDeg(wind.getDouble("deg"));
                }
            }
            // dt is stored as a long, as are sunrise and sunset below, so they arrive as numbers
            // rather than text.
            if (resultObject.has("dt")) {
                weatherCurrentBean.setDt(resultObject.getLong("dt"));
            }
            // From "sys" only country, sunrise and sunset are read.
            if (resultObject.has("sys")) {
                JSONObject sys = resultObject.getJSONObject("sys");
                if (sys.has("country")) {
                    weatherCurrentBean.setCountry(sys.getString("country"));
                }
                if (sys.has("sunrise")) {
                    weatherCurrentBean.setSunrise(sys.getLong("sunrise"));
                }
                if (sys.has("sunset")){
                    weatherCurrentBean.setSunset(sys.getLong("sunset"));
                }
            }
            if (resultObject.has("name")) {
                weatherCurrentBean.setName(resultObject.getString("name"));
            }
            // cod is taken through getInt, so it is stored as an int even when the response gives
            // it as a numeric string such as "200".
            if (resultObject.has("cod")) {
                weatherCurrentBean.setCod(resultObject.getInt("cod"));
            }
        }catch (JSONException e) {
            // Fields set before the failing key stay on the returned bean, so a bad "main" object
            // still leaves id and weather data filled.
            e.printStackTrace();
        }
        return weatherCurrentBean;
    }

    /**
     * 解析查询天气
     */
    public static ArrayList<SearchCityBean> parseSearchCityBeanByJson(String result) {
        // Returned empty when parsing fails before the first city is added.
        ArrayList<SearchCityBean> searchCityBeens = new ArrayList<>();
        try {
            JSONObject resultObject = new JSONObject(result);
            // "list" is required; every element becomes one SearchCityBean in array order.
            JSONArray listJson = resultObject.getJSONArray("list");
            // A failing element ends the loop, keeping the cities already added and dropping the
            // rest.
            for (int i=0;i<listJson.length();i++) {
                JSONObject jsonObject = listJson.getJSONObject(i);
                SearchCityBean searchCityBean = new SearchCityBean();
                if (jsonObject.has("id")) {
                    searchCityBean.setId(jsonObject.getInt("id"));
                }
                if (jsonObject.has("name")) {
                    searchCityBean.setName(jsonObject.getString("name"));
                }
                // Same field types as the current-weather parser: temperatures truncated to int,
                // pressure a double, humidity a string.
                if (jsonObject.has("main")) {
                    JSONObject main = jsonObject.getJSONObject("main");
                    if (main.has("temp")){
                        searchCityBean.setTemp(main.getInt("temp"));
                    }
                    if (main.has("pressure")){
                        searchCityBean.setPressure(main.getDouble("pressure"));
                    }
                    if (main.has("humidity")){
                        searchCityBean.setHumidity(main.getString("humidity"));
                    }
                    if (main.has("temp_min")){
                        searchCityBean.setTemp_min(main.getInt("temp_min"));
                    }
                    if (main.has("temp_max")){
                        searchCityBean.setTemp_max(main.getInt("temp_max"));
                    }
                }
                // dt is kept as a long.
                if (jsonObject.has("dt")) {
                    searchCityBean.setDt(jsonObject.getLong("dt"));
                }

                if (jsonObject.has("wind")) {
                    JSONObject wind = jsonObject.getJSONObject("wind");
                    if (wind.has("speed")) {
                        searchCityBean.setSpeed(wind.getDouble("speed"));
                    }
                    if (wind.has("deg")) {
                        searchCityBean.setDeg(wind.getDouble("deg"));
                    }
                }
                // Only the country is taken from "sys"; sunrise and sunset are not read for search
                // results.
                if (jsonObject.has("sys")){
                    JSONObject sys = jsonObject.getJSONObject("sys");
                    if (sys.has("country")) {
                        searchCityBean.setCountry(sys.getString("country"));
                    }
                }
                // Here "clouds" is an object whose "all" key carries the cloud value as an int.
                if (jsonObject.has("clouds")) {
                    JSONObject clouds = jsonObject.getJSONObject("clouds");
                    if (clouds.has("all")) {
                        searchCityBean.setAll(clouds.getInt("all"));
                    }
                }
                // Only the first weather condition contributes main, description and icon.
                if (jsonObject.has("weather")){
                    JSONArray weathers = jsonObject.getJSONArray("weather");
                    if (weathers.length()>0) {
                        JSONObject item = weathers.getJSONObject(0);
                        if (item.has("main")){
                            searchCityBean.setMain(item.getString("main"));
                        }
                        if (item.has("description")) {
                            searchCityBean.setDescription(item.getString("description"));
                        }
                        if (item.has("icon")) {
                            searchCityBean.setIcon(item.getString("icon"));
                        }
                    }
                }
                // Each city is added after all its optional keys were read.
                searchCityBeens.add(searchCityBean);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return searchCityBeens;
    }



    /**
     * 解析新的主题列表
     */
    public static ArrayList<ThemeItemBean> parseThemeListByJson(String string) {
        // Returned empty when the text is not a JSON object or lacks the "data" array.
        ArrayList<ThemeItemBean> themeItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(string);
            // Theme entries sit under "data" rather than "list"; a missing or non-array value
            // throws and yields the empty list.
            JSONArray listJsonArray = jsonObject.getJSONArray("data");
            for (int i=0;i< listJsonArray.length();i++) {
                JSONObject object = listJsonArray.getJSONObject(i);
                ThemeItemBean item = new ThemeItemBean();
                // The string "packageId" is stored through setId, while the numeric "themeId" goes
                // to setThemeId, so the two identifiers are kept apart.
                if (object.has("packageId")) {
                    item.setId(object.getString("packageId"));
                }
                if (object.has("themeId")) {
                    item.setThemeId(object.getInt("themeId"));
                }
                // version is kept as a double, so 1.2 stays 1.2.
                if (object.has("version")) {
                    item.setVersion(object.getDouble("version"));
                }
                if (object.has("storeUrl")) {
                    item.setStoreUrl(object.getString("storeUrl"));
                }
                if (object.has("baseUrl")) {
                    item.setBaseUrl(object.getString("baseUrl"));
                }
                if (object.has("iconUrl")) {
                    item.setIconUrl(object.getString("iconUrl"));
                }
                // Each entry is appended in the order given; an entry that throws ends the loop
                // and drops itself and the entries after it.
                themeItems.add(item);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return themeItems;
    }

    /**
     * 解析广告ID
     */
    public static ArrayList<AdBean> parseAdBeanByJson(String response,boolean isLaunch) {
        // Returned empty if parsing fails or the chosen unit has no "networks" array.
        ArrayList<AdBean> list = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(response);
            // "unit_1" is read before the branch without a has() check, so its absence throws and
            // an empty list comes back whatever isLaunch is.
            JSONObject object = rootObject.getJSONObject("unit_1");
            // With isLaunch true, "unit_2" is used when present and "unit_1" otherwise; a root
            // holding only "unit_1" with isLaunch true returns the networks of "unit_1".
            if (isLaunch) {
                if (rootObject.has("unit_2")) {
                    object = rootObject.getJSONObject("unit_2");
                }
            }else {
                if (rootObject.has("unit_1")){
                    object = rootObject.getJSONObject("unit_1");
                }
            }
            // A unit without "networks" gives an empty list and raises no exception.
            if (object.has("networks")) {
                JSONArray list_Array = object.getJSONArray("networks");
                for (int i = 0; i < list_Array.length(); i++) {
                    JSONObject jsonObject = list_Array.getJSONObject(i);
                    AdBean adBean = new AdBean();
                    if (jsonObject.has("name")) {
                        adBean.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("id")) {
                        adBean.setId(jsonObject.getString("id"));
                    }
                    // show_rate is read as a double and stored as given, without any range check
                    // here.
                    if (jsonObject.has("show_rate")) {
                        adBean.setShow_rate(jsonObject.getDouble("show_rate"));
                    }
                    // One AdBean per network element, in array order; an element that throws stops
                    // the loop and keeps those already added.
                    list.add(adBean);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Fills a ThemeConfigBean for the lock screen layout by assigning its fields directly; every
     * section is optional, so any section missing from the JSON leaves its fields at the bean's
     * defaults.
     */
    public static ThemeConfigBean parseThemeConfigByJson(String configString) {
        // Returned with defaults only if the text does not parse as a JSON object.
        ThemeConfigBean configBean = new ThemeConfigBean();
        try {
            JSONObject jsonObject = new JSONObject(configString);
            // The week, month and time sections share the same keys: format, color and font as
            // strings, textsize as a number, reg_x and reg_y as doubles, position_x and position_y
            // as ints.
            if (jsonObject.has("weekstyle")) {
                JSONObject weekstyleJson = jsonObject.getJSONObject("weekstyle");
                if (weekstyleJson.has("format")){
                    configBean.weekFormat = weekstyleJson.getString("format");
                }
                if (weekstyleJson.has("color")) {
                    configBean.weekColor = weekstyleJson.getString("color");
                }
                if (weekstyleJson.has("textsize")) {
                    // textsize is read as a double and narrowed to float, so 14.5 is stored as
                    // 14.5f; the position values further on are truncated by getInt, so 120.7
                    // becomes 120.
                    configBean.weekTextsize = (float) weekstyleJson.getDouble("textsize");
                }
                if (weekstyleJson.has("reg_x")) {
                    configBean.weekRegX = weekstyleJson.getDouble("reg_x");
                }
                if (weekstyleJson.has("reg_y")) {
                    configBean.weekRegY = weekstyleJson.getDouble("reg_y");
                }
                if (weekstyleJson.has("position_x")) {
                    configBean.weekPositionX = weekstyleJson.getInt("position_x");
                }
                if (weekstyleJson.has("position_y")) {
                    configBean.weekPositionY = weekstyleJson.getInt("position_y");
                }
                if (weekstyleJson.has("font")) {
                    configBean.weekFont = weekstyleJson.getString("font");
                }
            }
            if (jsonObject.has("monthstyle")){
                // This block reads "monthstyle" and writes only the month fields.
                JSONObject monthstyleJson = jsonObject.getJSONObject("monthstyle");
                if (monthstyleJson.has("format")){
                    configBean.monthFormat = monthstyleJson.getString("format");
                }
                if (monthstyleJson.has("color")) {
                    configBean.monthColor = monthstyleJson.getString("color");
                }
                if (monthstyleJson.has("textsize")) {
                    configBean.monthTextsize = (float) monthstyleJson.getDouble("textsize");
                }
                if (monthstyleJson.has("reg_x")) {
                    configBean.monthRegX = monthstyleJson.getDouble("reg_x");
                }
                if (monthstyleJson.has("reg_y")) {
                    configBean.monthRegY = monthstyleJson.getDouble("reg_y");
                }
                if (monthstyleJson.has("position_x")) {
                    configBean.monthPositionX = monthstyleJson.getInt("position_x");
                }
                if (monthstyleJson.has("position_y")) {
                    configBean.monthPositionY = monthstyleJson.getInt("position_y");
                }
                if (monthstyleJson.has("font")) {
                    configBean.monthFont = monthstyleJson.getString("font");
                }
            }
            // Mirrors the week and month sections, writing only the time fields.
            if (jsonObject.has("timestyle")) {
                JSONObject timestyleJson = jsonObject.getJSONObject("timestyle");
                if (timestyleJson.has("format")){
                    configBean.timeFormat = timestyleJson.getString("format");
                }
                if (timestyleJson.has("color")) {
                    configBean.timeColor = timestyleJson.getString("color");
                }
                if (timestyleJson.has("textsize")) {
                    configBean.timeTextsize = (float) timestyleJson.getDouble("textsize");
                }
                if (timestyleJson.has("reg_x")) {
                    configBean.timeRegX = timestyleJson.getDouble("reg_x");
                }
                if (timestyleJson.has("reg_y")) {
                    configBean.timeRegY = timestyleJson.getDouble("reg_y");
                }
                if (timestyleJson.has("position_x")) {
                    configBean.timePositionX = timestyleJson.getInt("position_x");
                }
                if (timestyleJson.has("position_y")) {
                    configBean.timePositionY = timestyleJson.getInt("position_y");
                }
                if (timestyleJson.has("font")) {
                    configBean.timeFont = timestyleJson.getString("font");
                }
            }
            // wallpaper is a top-level string rather than part of any style section.
            if (jsonObject.has("wallpaper")) {
                configBean.wallpaper = jsonObject.getString("wallpaper");
            }
            // line_width is truncated to int; the line color and both graph keys are kept as
            // strings.
            if (jsonObject.has("gesturestyle")) {
                JSONObject gesturestyleJson = jsonObject.getJSONObject("gesturestyle");
                if (gesturestyleJson.has("line_width")) {
                    configBean.gestureLinewidth = gesturestyleJson.getInt("line_width");
                }
                if (gesturestyleJson.has("line_color")) {
                    configBean.gestureLinecolor = gesturestyleJson.getString("line_color");
                }
                if (gesturestyleJson.has("graph_normal")) {
                    configBean.gestureNormal = gesturestyleJson.getString("graph_normal");
                }
                if (gesturestyleJson.has("graph_press")) {
                    configBean.gesturePress = gesturestyleJson.getString("graph_press");
                }
            }
            // Every number keyboard key is copied as a string, one field per key, with no check
            // that any of them is present.
            if (jsonObject.has("numberkeyboardstyle")) {
                JSONObject numberkeyboardstyleJson = jsonObject.getJSONObject("numberkeyboardstyle");
                if (numberkeyboardstyleJson.has("blank_1_normal")) {
                    configBean.numberkeyboard_blank_1_normal = numberkeyboardstyleJson.getString("blank_1_normal");
                }
                if (numberkeyboardstyleJson.has("blank_1_press")) {
                    configBean.numberkeyboard_blank_1_press = numberkeyboardstyleJson.getString("blank_1_press");
                }
                if (numberkeyboardstyleJson.has("blank_2_normal")) {
                    configBean.numberkeyboard_blank_2_normal = numberkeyboardstyleJson.getString("blank_2_normal");
                }
                if (numberkeyboardstyleJson.has("blank_2_press")) {
                    configBean.numberkeyboard_blank_2_press = numberkeyboardstyleJson.getString("blank_2_press");
                }
                if (numberkeyboardstyleJson.has("blank_3_normal")) {
                    configBean.numberkeyboard_blank_3_normal = numberkeyboardstyleJson.getString("blank_3_normal");
                }
                if (numberkeyboardstyleJson.has("blank_3_press")) {
                    configBean.numberkeyboard_blank_3_press = numberkeyboardstyleJson.getString("blank_3_press");
                }
                if (numberkeyboardstyleJson.has("blank_4_normal")) {
                    configBean.numberkeyboard_blank_4_normal = numberkeyboardstyleJson.getString("blank_4_normal");
                }
                if (numberkeyboardstyleJson.has("blank_4_press")) {
                    configBean.numberkeyboard_blank_4_press = numberkeyboardstyleJson.getString("blank_4_press");
                }
                if (numberkeyboardstyleJson.has("number_0_img")) {
                    configBean.numberkeyboard_number_0_img = numberkeyboardstyleJson.getString("number_0_img");
                }
                if (numberkeyboardstyleJson.has("number_1_img")) {
                    configBean.numberkeyboard_number_1_img = numberkeyboardstyleJson.getString("number_1_img");
                }
                if (numberkeyboardstyleJson.has("number_2_img")) {
                    configBean.numberkeyboard_number_2_img = numberkeyboardstyleJson.getString("number_2_img");
                }
                if (numberkeyboardstyleJson.has("number_3_img")) {
                    configBean.numberkeyboard_number_3_img = numberkeyboardstyleJson.getString("number_3_img");
                }
                if (numberkeyboardstyleJson.has("number_4_img")) {
                    configBean.numberkeyboard_number_4_img = numberkeyboardstyleJson.getString("number_4_img");
                }
                if (numberkeyboardstyleJson.has("number_5_img")) {
                    configBean.numberkeyboard_number_5_img = numberkeyboardstyleJson.getString("number_5_img");
                }
                if (numberkeyboardstyleJson.has("number_6_img")) {
                    configBean.numberkeyboard_number_6_img = numberkeyboardstyleJson.getString("number_6_img");
                }
                if (numberkeyboardstyleJson.has("number_7_img")) {
                    configBean.numberkeyboard_number_7_img = numberkeyboardstyleJson.getString("number_7_img");
                }
                if (numberkeyboardstyleJson.has("number_8_img")) {
                    configBean.numberkeyboard_number_8_img = numberkeyboardstyleJson.getString("number_8_img");
                }
                if (numberkeyboardstyleJson.has("number_9_img")) {
                    configBean.numberkeyboard_number_9_img = numberkeyboardstyleJson.getString("number_9_img");
                }
                if (numberkeyboardstyleJson.has("number_press_img")) {
                    configBean.numberkeyboard_number_press_img = numberkeyboardstyleJson.getString("number_press_img");
                }
                if (numberkeyboardstyleJson.has("back_normal_img")) {
                    configBean.numberkeyboard_back_normal_img = numberkeyboardstyleJson.getString("back_normal_img");
                }
                if (numberkeyboardstyleJson.has("back_press_img")) {
                    configBean.numberkeyboard_back_press_img = numberkeyboardstyleJson.getString("back_press_img");
                }
                // The JSON keys end in "_img" but the fields they fill,
                // numberkeyboard_cancel_normal and numberkeyboard_cancel_press, do not, so
                // renaming either side needs the pair kept in step.
                if (numberkeyboardstyleJson.has("cancel_normal_img")) {
                    configBean.numberkeyboard_cancel_normal = numberkeyboardstyleJson.getString("cancel_normal_img");
                }
                if (numberkeyboardstyleJson.has("cancel_press_img")) {
                    configBean.numberkeyboard_cancel_press = numberkeyboardstyleJson.getString("cancel_press_img");
                }
            }
            // The three background values are stored as strings, each optional.
            if (jsonObject.has("weatherstyle")) {
                JSONObject weatherstyleJson = jsonObject.getJSONObject("weatherstyle");
                if (weatherstyleJson.has("today_background")) {
                    configBean.weather_today_background = weatherstyleJson.getString("today_background");
                }
                if (weatherstyleJson.has("hours_background")){
                    configBean.weather_hours_background = weatherstyleJson.getString("hours_background");
                }
                if (weatherstyleJson.has("days_background")){
                    configBean.weather_days_background = weatherstyleJson.getString("days_background");
                }
            }
            // img is a string, position_x and position_y are truncated to int, and reg_x and reg_y
            // keep decimals as doubles.
            if (jsonObject.has("homebackground")) {
                JSONObject homeJson = jsonObject.getJSONObject("homebackground");
                if (homeJson.has("img")) {
                    configBean.homebackground_img = homeJson.getString("img");
                }
                if (homeJson.has("position_x")) {
                    configBean.homebackground_position_x = homeJson.getInt("position_x");
                }
                if (homeJson.has("position_y")) {
                    configBean.homebackground_position_y = homeJson.getInt("position_y");
                }
                if (homeJson.has("reg_x")) {
                    configBean.homebackground_reg_x = homeJson.getDouble("reg_x");
                }
                if (homeJson.has("reg_y")) {
                    configBean.homebackground_reg_y = homeJson.getDouble("reg_y");
                }
            }
        }catch (JSONException e) {
            // Sections parsed before the failing key stay in the returned bean; for example, a
            // malformed "gesturestyle" keeps the week, month, time and wallpaper values already
            // read.
            e.printStackTrace();
        }
        return configBean;
    }
}
