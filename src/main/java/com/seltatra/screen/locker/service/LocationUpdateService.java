package com.seltatra.screen.locker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.seltatra.screen.locker.manager.WeatherManager;

/**
 * Started with "request" true by the weather page in auto location mode: asks WeatherManager for
 * the current, hourly and daily weather at the device's last known location, then stops. The
 * results arrive as WeatherManager's "weather_success_action" broadcasts.
 */
public class LocationUpdateService extends Service {
    private final String TAG = getClass().getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without "request", or with no intent, the service only stops.
        if (intent != null && intent.getBooleanExtra("request", false)) {
            Location location = getLastLocation();
            Log.v(TAG, "location:" + location);
            if (location != null) {
                // The application context outlives this service, which stops before the replies.
                Context context = getApplicationContext();
                WeatherManager manager = WeatherManager.getInstance();
                manager.RequestCurrentWeather(location.getLatitude(), location.getLongitude(), context);
                manager.RequestHourWeather(location.getLatitude(), location.getLongitude(), context);
                manager.RequestDayWeather(location.getLatitude(), location.getLongitude(), context);
            }
        }
        // stopSelf(startId) stops only if no newer start has arrived, so an overlapping start is
        // not cut short.
        stopSelf(startId);
        // If the service is killed, it is not restarted.
        return START_NOT_STICKY;
    }

    /** The newest last known fix of the enabled providers, or null. */
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and no new fix is requested. A device with no cached
        // fix gives null and sends no weather request.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest fix wins whatever its accuracy.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
