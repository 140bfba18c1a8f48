/*
 * Plain data holder: each of its fifteen fields has one getter and one setter that return or
 * replace it with no check or conversion, so values stay exactly as the parser set them.
 */
package com.seltatra.screen.locker.bean;

import java.io.Serializable;

/**
 * One city of a weather search by name (JsonManager.parseSearchCityBeanByJson), with its current
 * weather; the list is cached with ACache.
 */
public class SearchCityBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the fields; adding, removing or
     * retyping any of them makes cached lists written before the change throw
     * InvalidClassException when read back.
     */
    private int id;
    private String name;
    /**
     * Temperatures are whole numbers here while pressure, speed and deg are doubles; a value never
     * set stays 0, which reads the same as a real zero.
     */
    private int temp;
    private double pressure;
    /**
     * Humidity is text, not a number, so comparing or averaging it needs parsing first.
     */
    private String humidity;
    private int temp_min;
    private int temp_max;
    private long dt;
    private double speed;
    private double deg;
    private String country;
    private int all;
    private String main;
    private String description;
    /**
     * Strings never set stay null, so callers must check before using this or the other text
     * fields.
     */
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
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
}
