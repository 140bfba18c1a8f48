/*
 * Plain data holder for one channel's current weather plus a list of forecast days: each getter
 * and setter returns or replaces its field with no check. Most values are kept as text; only
 * speed, code and temp are numbers, so any arithmetic on the rest needs parsing first.
 */
package com.seltatra.screen.locker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Weather of one channel (JsonManager.parseWeatherByData), with its forecast days; cached with
 * ACache.
 */
public class WeatherBean implements Serializable {

    /**
     * No serialVersionUID is declared for this class or its nested one, so Java derives each from
     * the fields; adding, removing or retyping a field makes objects cached before the change
     * throw InvalidClassException when read back.
     */
    private String city;
    private String country;
    private String region;
    private String chill;
    private String direction;
    /**
     * Unset ints stay 0, which reads the same as a real zero speed, code or temperature.
     */
    private int speed;
    private String humidity;
    private String pressure;
    private String rising;
    private String visibility;
    private String link;
    private String language;
    private String lastBuildDate;
    private String ttl;
    /**
     * Sunrise and sunset are text here, while WeatherCurrentBean keeps them as long numbers, so
     * the two beans' values are not interchangeable.
     */
    private String sunrise;
    private String sunset;
    /**
     * Latitude and longitude are also text; parse them before any numeric use.
     */
    private String latitude;
    private String longitude;
    /**
     * code is an int while text is a String; both are stored separately, so setting one does not
     * update the other.
     */
    private int code;
    private String date;
    private int temp;
    private String text;
    private String description;
    /**
     * Null until setList is called; readers must check it before looping.
     */
    private ArrayList<WeatherItemBean> list;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getChill() {
        return chill;
    }

    public void setChill(String chill) {
        this.chill = chill;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getRising() {
        return rising;
    }

    public void setRising(String rising) {
        this.rising = rising;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLastBuildDate() {
        return lastBuildDate;
    }

    public void setLastBuildDate(String lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean.
     */
    public ArrayList<WeatherItemBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object; since ArrayList and WeatherItemBean are both Serializable,
     * the forecast days are written out along with this bean.
     */
    public void setList(ArrayList<WeatherItemBean> list) {
        this.list = list;
    }

    /**
     * One forecast day of the channel.
     */
    public static class WeatherItemBean implements Serializable {

        /**
         * Condition code and text for one day, as parsed; nothing here ties code to text.
         */
        private int code;
        private String date;
        private String day;
        /**
         * High and low are whole numbers, and nothing checks that high is at least low.
         */
        private int high;
        private int low;
        private String text;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getHigh() {
            return high;
        }

        public void setHigh(int high) {
            this.high = high;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public String getText() {
            return text;
        }

        /**
         * Like every setter here, stores the value unchanged, null included.
         */
        public void setText(String text) {
            this.text = text;
        }
    }
}
