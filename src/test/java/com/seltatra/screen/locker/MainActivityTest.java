/*
 * Checks the main screen against a StandInServer started fresh for each test. MainActivity is
 * built through setup, and the checks read broadcasts and started activities from the application
 * shadow. setUp clears the "ad_launch" cache entry and the AdManager data, so each start can act
 * as the first launch. tearDown puts the server delay and the static NativeAd load result back to
 * their defaults.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.seltatra.screen.locker.manager.AdManager;
import com.seltatra.screen.locker.tool.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Request path whose count on the server shows how many times the ad format was fetched.
     */
    private static final String FORMAT = "/com.seltatra.screen.locker_v2.json";

    private StandInServer server;
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Removing this entry makes the next start run its first-launch steps again.
        ACache.get(app).remove("ad_launch");
        AdManager.getInstance().clearData();
    }

    @After
    public void tearDown() {
        server.setDelayMillis(0);
        // NativeAd's next-load switch is static, so it is reset here so that a success set in one
        // test cannot carry into the next.
        NativeAd.setNextLoadSucceeds(false);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Counts every broadcast so far whose action is the launcher's shortcut action.
     */
    private int shortcuts() {
        int n = 0;
        for (Intent i : shadowApp.getBroadcastIntents()) {
            n += SHORTCUT.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void buttonsPulseAndOpenTheirScreensAfter200ms() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.app_name),
                ((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        int[][] ids = {{R.id.theme_btn, R.id.theme_img}, {R.id.weather_btn, R.id.weather_img},
                {R.id.setting_btn, R.id.set_img}};
        String[] screens = {"ThemeActivity", "SetWeatherActivity", "SetPreferenceActivity"};
        // For each button: it must be visible, a click starts the animation on its icon, no
        // activity starts at 199 ms and its screen opens at 200 ms.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(ids[i][0]).getVisibility());
            activity.findViewById(ids[i][0]).performClick();
            assertNotNull(activity.findViewById(ids[i][1]).getAnimation());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
            assertNull(shadowApp.getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("com.seltatra.screen.locker." + screens[i],
                    shadowApp.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void onlyTheFirstStartAddsTheShortcut() {
        start();
        assertEquals(1, shortcuts());
        // On the first start there is no extra setup screen outside MIUI.
        assertNull(shadowApp.getNextStartedActivity());
        start();
        // A second start must not send the shortcut again.
        assertEquals(1, shortcuts());
    }

    @Test
    public void firstStartOnMiuiOpensItsSetupScreen() {
        // Any MIUI version name makes the first start open MiUiSetActivity.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        start();
        assertEquals(MiUiSetActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adSlotWaitsForTheFormatThenShowsTheNextEntryWhenTheFirstFails() {
        // The answer is held back so that onCreate's own (failing) fallback ad runs first.
        server.setDelayMillis(300);
        // Baseline counts let the asserts look only at requests and broadcasts made after this
        // point.
        int before = server.requestCount(FORMAT);
        int sent = Waits.broadcasts();
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        // The fallback ad fails, so the ad slot stays invisible while the format answer is held
        // back.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_view).getVisibility());

        // Rebuilt chain: admob (no fill), then facebook, which this load makes succeed.
        NativeAd.setNextLoadSucceeds(true);
        Waits.forBroadcast("ad_format_success_action", sent);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one format request is made for this start.
        assertEquals(before + 1, server.requestCount(FORMAT));
        // The facebook entry's load succeeded, so the slot shows with the loaded title and body.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals("Stand-in ad title",
                ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Stand-in ad body",
                ((TextView) activity.findViewById(R.id.native_ad_social_context)).getText().toString());
    }
}
