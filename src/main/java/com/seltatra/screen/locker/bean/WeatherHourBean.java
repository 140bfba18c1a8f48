/*
 * Plain data holder: each field has a getter and setter that return or replace it with no check or
 * conversion.
 */
package com.seltatra.screen.locker.bean;

import java.io.Serializable;

/**
 * One entry of the hourly forecast (JsonManager.parseWeatherHourByJson); the list is cached with
 * ACache.
 */
public class WeatherHourBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the fields; adding, removing or
     * retyping one makes lists cached before the change throw InvalidClassException when read
     * back.
     */
    private long dt;
    /**
     * Kept beside dt as separate text; setting one does not update the other, so they can
     * disagree.
     */
    private String dt_txt;
    /**
     * Temperatures are ints, while pressure and both levels are doubles.
     */
    private int temp;
    private int temp_min;
    private int temp_max;
    private double pressure;
    /**
     * Unset doubles stay 0.0, indistinguishable from a real zero reading.
     */
    private double sea_level;
    private double grnd_level;
    /**
     * Humidity is an int here but text in WeatherCurrentBean.
     */
    private int humidity;
    private int id;
    private String main;
    private String description;
    /**
     * Icon text is stored as given, null included.
     */
    private String icon;
    private double speed;
    private double deg;

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public String getDt_txt() {
        return dt_txt;
    }

    public void setDt_txt(String dt_txt) {
        this.dt_txt = dt_txt;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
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

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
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

    /**
     * Stores the value unchanged; no range is enforced.
     */
    public void setDeg(double deg) {
        this.deg = deg;
    }
}
