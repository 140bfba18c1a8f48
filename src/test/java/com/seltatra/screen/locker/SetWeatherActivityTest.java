/*
 * Tests SetWeatherActivity's city search, auto-location switch and temperature-unit dialog.
 * Searches reach StandInServer, whose request counter and failing flag the tests read and set.
 * Results come back as weather_success_action or weather_fail_action broadcasts, and Waits blocks
 * on them using a broadcast count taken before the text changes. fillCache seeds every entry under
 * KEYS so each test can see which changes clear the cache. tearDown removes those entries and
 * turns failures off so no test's state reaches the next.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.seltatra.screen.locker.tool.ACache;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SetWeatherActivityTest {

    /**
     * Cached weather entries: a picked city clears the first three, a unit change clears all four,
     * and an auto-location change clears at least the hour and day entries.
     */
    private static final String[] KEYS = {"weather_city", "weather_hour", "weather_day", "weather_current"};
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Failures are switched off after each test so a failing-search test cannot affect later
        // ones.
        server.setFailing(false);
        for (String key : KEYS) {
            ACache.get(app).remove(key);
        }
    }

    private SetWeatherActivity start() {
        return Robolectric.buildActivity(SetWeatherActivity.class).setup().get();
    }

    private void fillCache() {
        for (String key : KEYS) {
            // An empty list is enough, since the tests only check whether each entry is present or
            // null.
            ACache.get(app).put(key, new ArrayList<String>());
        }
    }

    private String text(SetWeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String line(SetWeatherActivity activity, String place) {
        // The location line is this format string with a city, or the auto-location text, in its
        // placeholder.
        return activity.getString(R.string.weather_set_location_title, place);
    }

    @Test
    public void typingListsMatchesAndTappingOneMakesItTheCity() {
        // Auto location starts on, so the test can see that picking a city turns it off.
        SharedPreferencesUtils.setAutoLocation(app, true);
        fillCache();
        SetWeatherActivity activity = start();
        TextView status = activity.findViewById(R.id.search_loading_text);
        // The count is read before typing, so the wait below can tell this search's broadcast from
        // earlier ones.
        int sent = Waits.broadcasts();
        ((EditText) activity.findViewById(R.id.edittext)).setText("Lon");
        // The loading text shows straight after the edit, before the search returns.
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.weather_set_city_search_loading_text), status.getText().toString());

        Waits.forBroadcast("weather_success_action", sent);
        assertEquals(View.GONE, status.getVisibility());
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        assertTrue(first.isShowing());
        // Typing on shows the new matches in place of the first list.
        sent = Waits.broadcasts();
        ((EditText) activity.findViewById(R.id.edittext)).setText("Lond");
        Waits.forBroadcast("weather_success_action", sent);
        // A new result closes the first popup instead of stacking a second one on top.
        assertFalse(first.isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView();
        // The server answers this query with two matches, London,GB first and London,CA second.
        assertEquals(2, list.getChildCount());
        assertEquals("London,GB", ((TextView) list.getChildAt(0)).getText().toString());
        int searches = server.requestCount("/data/2.5/find");

        // Tapping a match puts it in the field. The unchanged find count shows that this text
        // change starts no new search.
        list.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("London,CA", text(activity, R.id.edittext));
        assertEquals(searches, server.requestCount("/data/2.5/find"));
        assertFalse(((Switch) activity.findViewById(R.id.auto_location_btn)).isChecked());
        assertFalse(SharedPreferencesUtils.getAutoLocation(app));
        assertEquals("London,CA", SharedPreferencesUtils.getLocationCity(app));
        assertEquals(line(activity, "London,CA"), text(activity, R.id.location_model_layout));
        // Only the first three keys are cleared by picking a city. weather_current is not checked
        // here.
        for (int i = 0; i < 3; i++) {
            assertNull(ACache.get(app).getAsObject(KEYS[i]));
        }
    }

    @Test
    public void noMatchOrAFailedSearchShowsTheFailTextAndAnEmptyFieldHidesIt() {
        SetWeatherActivity activity = start();
        TextView status = activity.findViewById(R.id.search_loading_text);
        EditText field = activity.findViewById(R.id.edittext);
        int sent = Waits.broadcasts();
        field.setText("Nowhereville");
        // An empty result still arrives as weather_success_action but shows the fail text.
        Waits.forBroadcast("weather_success_action", sent);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.weather_set_city_search_fail_text), status.getText().toString());

        // Clearing the field hides the status at once, with no broadcast to wait for.
        field.setText("");
        assertEquals(View.GONE, status.getVisibility());

        // With the server failing, the fail broadcast brings the same fail text as an empty
        // result.
        server.setFailing(true);
        sent = Waits.broadcasts();
        field.setText("Paris");
        Waits.forBroadcast("weather_fail_action", sent);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.weather_set_city_search_fail_text), status.getText().toString());
    }

    @Test
    public void autoLocationSwitchSavesAndClearsOnlyOnAChange() {
        SharedPreferencesUtils.setAutoLocation(app, false);
        SharedPreferencesUtils.setLocationCity(app, "Paris,FR");
        fillCache();
        SetWeatherActivity activity = start();
        // Opening the screen sets the switch to the stored mode: no change, the cache stays.
        assertEquals(line(activity, "Paris,FR"), text(activity, R.id.location_model_layout));
        assertNotNull(ACache.get(app).getAsObject("weather_hour"));

        View toggle = activity.findViewById(R.id.auto_location_btn);
        // A real change of mode saves it, shows the auto-location text and clears the hour and day
        // entries.
        toggle.performClick();
        assertTrue(SharedPreferencesUtils.getAutoLocation(app));
        assertEquals(line(activity, activity.getString(R.string.auto_location)), text(activity, R.id.location_model_layout));
        assertNull(ACache.get(app).getAsObject("weather_hour"));
        assertNull(ACache.get(app).getAsObject("weather_day"));

        // Switching back shows the stored city again, since changing the mode did not erase it.
        toggle.performClick();
        assertFalse(SharedPreferencesUtils.getAutoLocation(app));
        assertEquals(line(activity, "Paris,FR"), text(activity, R.id.location_model_layout));
    }

    @Test
    public void temperatureDialogSavesTheUnitAndClearsOnlyOnAChange() {
        SharedPreferencesUtils.setTemModeIsFahrenheit(app, false);
        fillCache();
        SetWeatherActivity activity = start();
        // The unit label follows the stored Celsius setting when the screen opens.
        assertEquals("°C", text(activity, R.id.temperature_style));

        activity.findViewById(R.id.temperature_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fahrenheit is item 0 and Celsius item 1; clickOnItem uses these positions.
        assertArrayEquals(new CharSequence[] {"Fahrenheit", "Celsius"}, shadowOf(dialog).getItems());
        // Picking the unit already in use closes the dialog but keeps the cache.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertNotNull(ACache.get(app).getAsObject("weather_current"));

        activity.findViewById(R.id.temperature_layout).performClick();
        // Picking Fahrenheit is a change: it saves the unit, relabels it and clears all four keys.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(SharedPreferencesUtils.getTemModeIsFahrenheit(app));
        assertEquals("°F", text(activity, R.id.temperature_style));
        for (String key : KEYS) {
            assertNull(ACache.get(app).getAsObject(key));
        }
    }
}
