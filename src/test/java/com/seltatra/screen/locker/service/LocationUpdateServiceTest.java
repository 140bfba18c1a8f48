/*
 * Checks that LocationUpdateService, started with the "request" extra, asks for weather only once
 * a last known location exists. The first start has no location and must send nothing. After a GPS
 * fix is simulated, a second start must lead to three weather requests, each followed by a success
 * broadcast. The current, hourly and daily results for that place are then read back from
 * WeatherManager.
 */
package com.seltatra.screen.locker.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.seltatra.screen.locker.Waits;
import com.seltatra.screen.locker.manager.WeatherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdateServiceTest {

    @Test
    public void lastKnownLocationBringsItsWeather() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The "request" extra set to true is passed on both starts.
        Intent request = new Intent(app, LocationUpdateService.class).putExtra("request", true);
        int before = server.requestCount("/data/2.5/");
        Robolectric.buildService(LocationUpdateService.class, request).create().startCommand(0, 1);
        assertEquals(before, server.requestCount("/data/2.5/"));     // no fix yet: nothing asked

        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.7);
        tokyo.setLongitude(139.7);
        tokyo.setTime(System.currentTimeMillis());
        // Registers this fix with the location service so that the next start can see it as a last
        // known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(tokyo);
        int sent = Waits.broadcasts();
        // A fresh service instance with start id 2 is used, so the request is triggered by the fix
        // rather than by state left from the first start.
        Robolectric.buildService(LocationUpdateService.class, request).create().startCommand(0, 2);
        for (int i = 0; i < 3; i++) {
            Waits.forBroadcast("weather_success_action", sent + i);
        }
        // Exactly three requests went to the weather paths: current, hourly and daily.
        assertEquals(before + 3, server.requestCount("/data/2.5/"));
        WeatherManager manager = WeatherManager.getInstance();
        manager.ClearData();
        // The current weather name comes from the server's answer for the simulated Tokyo
        // coordinates.
        assertEquals("Tokyo", manager.getWeatherCurrent(app).getName());
        assertEquals(5, manager.getHourWeather(app).size());
        assertEquals(5, manager.getWeatherDay(app).size());
    }
}
