/*
 * Plain holder: each getter and setter reads or replaces one field with no checks.
 */
package com.seltatra.screen.locker.bean;

import android.app.Notification;
import android.widget.RemoteViews;

/**
 * One status bar notification as LockerNoticeService lists it. Not cached, so it holds the
 * Notification and its RemoteViews as they are.
 */
public class NotificationBean {

    /**
     * Null makes NotificationAdapter build its default row instead of applying these views.
     */
    private RemoteViews contentView;
    /**
     * Its extras supply the title and text of that default row, so it must be set whenever
     * contentView is null.
     */
    private Notification notification;
    private int id;
    private String key;
    /**
     * Looked up in the package manager for the row icon.
     */
    private String packageName;
    private String tag;
    /**
     * True gives list view type 0, false type 1.
     */
    private boolean clearable;
    private long time;

    public RemoteViews getContentView() {
        return contentView;
    }

    public void setContentView(RemoteViews contentView) {
        this.contentView = contentView;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isClearable() {
        return clearable;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
