/*
 * Plain data holder: each of its nineteen fields has a getter and setter that return or replace it
 * unchecked. Temperatures are ints, while pressure, sea_level, grnd_level, speed and deg are
 * doubles, and dt, sunrise and sunset are longs.
 */
package com.seltatra.screen.locker.bean;

import java.io.Serializable;

/**
 * Current weather by location (JsonManager.parseWeatherCurrentByJson); cached with ACache.
 */
public class WeatherCurrentBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the fields; any field added,
     * removed or retyped makes a copy cached before the change throw InvalidClassException when
     * read back.
     */
    private int id;
    private String main;
    private String description;
    private String icon;
    private int temp;
    private double pressure;
    /**
     * Humidity is text here but an int in WeatherDayBean and WeatherHourBean, so moving it between
     * beans needs parsing.
     */
    private String humidity;
    private int temp_min;
    private int temp_max;
    /**
     * Doubles never set stay 0.0, so a missing level reads the same as a real zero.
     */
    private double sea_level;
    private double grnd_level;
    private double speed;
    private double deg;
    private long dt;
    private String country;
    /**
     * Sunrise and sunset are longs here but strings in WeatherBean.
     */
    private long sunrise;
    private long sunset;
    private String name;
    /**
     * Kept apart from id; the two ints are set separately and nothing checks either.
     */
    private int cod;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public int getTemp_min() {
        return temp_min;
    }

    public void setTemp_min(int temp_min) {
        this.temp_min = temp_min;
    }

    public int getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(int temp_max) {
        this.temp_max = temp_max;
    }

    public double getSea_level() {
        return sea_level;
    }

    public void setSea_level(double sea_level) {
        this.sea_level = sea_level;
    }

    public double getGrnd_level() {
        return grnd_level;
    }

    public void setGrnd_level(double grnd_level) {
        this.grnd_level = grnd_level;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDeg() {
        return deg;
    }

    public void setDeg(double deg) {
        this.deg = deg;
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getSunrise() {
        return sunrise;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCod() {
        return cod;
    }

    /**
     * Like every setter here, stores the value as given with no range check.
     */
    public void setCod(int cod) {
        this.cod = cod;
    }
}
