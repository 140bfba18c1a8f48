/*
 * Plain data holder whose getters and setters return or replace each field unchecked.
 */
package com.seltatra.screen.locker.bean;

import java.io.Serializable;

/**
 * One theme of the theme list, from the server (JsonManager.parseThemeListByJson) or from an
 * installed theme folder (ThemeManager.loadThemeFromPath); the list is cached with ACache.
 */
public class ThemeItemBean implements Serializable {

    private String id;
    /**
     * ThemeAdapter keys on this int, not on id, to test for an installed theme and to apply it.
     */
    private int themeId;
    private double version;
    /**
     * Parsed into an ACTION_VIEW intent when the theme is not installed.
     */
    private String storeUrl;
    /**
     * ThemeAdapter joins baseUrl and iconUrl by plain concatenation, so any separator must already
     * be in one of them.
     */
    private String baseUrl;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
