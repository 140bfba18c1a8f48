/*
 * Plain data holder: each field has a getter and setter that return or replace it with no check or
 * conversion.
 */
package com.seltatra.screen.locker.bean;

import java.io.Serializable;

/**
 * One day of the daily forecast (JsonManager.parseWeatherDayByJson); the list is cached with ACache.
 */
public class WeatherDayBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the fields; adding, removing or
     * retyping one makes lists cached before the change throw InvalidClassException when read
     * back.
     */
    private long dt;
    /**
     * day, min and max are ints while night, eve and morn are doubles, so comparing them together
     * needs a conversion, and the ints hold no fraction.
     */
    private int day;
    private int min;
    private int max;
    private double night;
    private double eve;
    private double morn;
    private double pressure;
    /**
     * Humidity and clouds are ints here, whereas WeatherCurrentBean keeps humidity as text.
     */
    private int humidity;
    private int id;
    private String main;
    private String description;
    /**
     * Icon is kept as the text the parser gave; a null is stored as is.
     */
    private String icon;
    private double speed;
    private double deg;
    private int clouds;
    /**
     * Never set means 0.0, which reads the same as a day with zero rain.
     */
    private double rain;

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public double getNight() {
        return night;
    }

    public void setNight(double night) {
        this.night = night;
    }

    public double getEve() {
        return eve;
    }

    public void setEve(double eve) {
        this.eve = eve;
    }

    public double getMorn() {
        return morn;
    }

    public void setMorn(double morn) {
        this.morn = morn;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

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

    public int getClouds() {
        return clouds;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public double getRain() {
        return rain;
    }

    /**
     * Stores the amount unchanged; negative or NaN values are not rejected.
     */
    public void setRain(double rain) {
        this.rain = rain;
    }
}
