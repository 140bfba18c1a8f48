package com.seltatra.screen.locker.app;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

/**
 * The app's Application (named in the manifest). Sets up Universal Image Loader, which
 * ImageLoaderManager needs before its first load, loads the saved theme (the lock screen's clock
 * colour and fonts), and starts the locker service, which nothing else starts until the next boot.
 */
public class LockerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any image load; Universal Image Loader refuses to load before init.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Runs on every process start, before any activity or service of the app is created, so
        // the saved theme is in place first.
        ThemeManager.getInstance().loadTheme(this, SharedPreferencesUtils.getThemeStyle(this));
        // If the service is already running, this only delivers another onStartCommand.
        startService(new Intent(this, LockerService.class));
    }
}
