package com.seltatra.screen.locker.bean;

import java.io.Serializable;

/**
 * One ad network entry of the ad config (JsonManager.parseAdBeanByJson); lists of it are
 * cached with ACache.
 */
public class AdBean implements Serializable {

    private String name;
    private String id;
    /**
     * No serialVersionUID is declared, so Java derives it from the class's fields and methods;
     * changing either makes lists serialized before the change fail to read back.
     */
    private double show_rate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(double show_rate) {
        this.show_rate = show_rate;
    }
}
