/*
 * Drives the lock screen end to end through the running LockerService. Tests send system
 * broadcasts (screen off, phone state, battery) and pass the queued service starts to the service
 * with deliver. They then inspect the lock view, which is the first view the service added through
 * the window manager; an empty window list means the screen is unlocked. Time moves only as the
 * paused main looper is idled, in 16 ms steps that also draw every window.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.*;
import android.widget.*;

import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.service.LockerNoticeService;
import com.seltatra.screen.locker.service.LockerService;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.seltatra.screen.locker.tool.TimeUntil;
import com.seltatra.screen.locker.view.SlidingBomLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Native graphics mode makes Bitmap pixels, compress, decode and sameAs work on real pixel data,
 * which the theme and button-image checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

    /**
     * Fill colour for every theme image written in the theme test, so any theme image can be
     * recognised by reading one pixel.
     */
    private static final int COLOR = 0xff336699;
    private Application app;
    private ServiceController<LockerService> locker;
    /**
     * Built only by the notification test; while it is null, deliver drops starts for any service
     * other than LockerService.
     */
    private ServiceController<LockerNoticeService> notices;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These three calls reset state held in a singleton, a static list and preferences, so one
        // test's theme, notifications or screen switch cannot carry into the next.
        ThemeManager.getInstance().clearTheme(app);
        LockerNoticeService.mCurrentNotifications.clear();
        SharedPreferencesUtils.SetScreenSwitch(app, true);
        // The app's start started the service; Android runs it.
        locker = Robolectric.buildService(LockerService.class, shadowOf(app).getNextStartedService()).create();
        locker.startCommand(0, 1);
    }

    /** Runs the main looper a while and hands each service start to the running service. */
    private void deliver() {
        // The first 100 ms lets broadcast receivers run and queue service starts. The loop then
        // drains the queue, sending LockerService starts to the running controller with start id
        // 2. The last 400 ms lets windows be added or removed and animations settle.
        frames(100);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(LockerService.class.getName())) {
                locker.withIntent(i).startCommand(0, 2);
            } else if (notices != null) {
                notices.withIntent(i).startCommand(0, 2);
            }
        }
        frames(400);
    }

    private static void idle(long millis) {
        // idleFor advances the paused looper's clock and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper a while, drawing the window's frames as the display would. */
    private void frames(int millis) {
        // The bitmap is only a drawing target and its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Steps are 16 ms each, so frames(100) runs 7 steps (t = 0 to 96), which is 112 ms, and
        // frames(400) runs 25 steps, exactly 400 ms.
        for (int t = 0; t < millis; t += 16) {
            idle(16);
            for (View window : windows()) {
                window.draw(canvas);
            }
        }
    }

    private List<View> windows() {
        // The shadow window manager lists the views added with addView, in the order they were
        // added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(app.WINDOW_SERVICE))).getViews();
    }

    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        deliver();
        // null when the service added no window, as when the screen switch is off.
        return windows().isEmpty() ? null : windows().get(0);
    }

    private static ViewPager pager(View lock) {
        return (ViewPager) lock.findViewById(R.id.viewpager);
    }

    private static String text(View lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    /** A finger moving over the window from one point to another in five steps. */
    private void drag(View lock, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Step 0 is DOWN, steps 1 to 4 are MOVE and step 5 is UP, 20 ms apart. The position
            // moves linearly, so a drag from y 460 to 160 passes 400, 340, 280 and 220.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event keeps the same down time t, so the six events form one gesture.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        frames(400);
    }

    private static Bitmap image(View view) {
        // Expects an ImageView holding a BitmapDrawable; any other view or drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private boolean shows(View view, int drawable) {
        // sameAs compares size, config and every pixel against the resource decoded afresh.
        return image(view).sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    private static View click(View lock, int id) {
        View view = lock.findViewById(id);
        // performClick runs the click listener at once, without running the looper.
        view.performClick();
        return view;
    }

    private void call(int state, String extra) {
        // The shadow's call state is set first, so the service reads a call state that matches the
        // broadcast's extra.
        shadowOf((TelephonyManager) app.getSystemService(app.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
        deliver();
    }

    @Test
    public void screenOffShowsTheLockOnTheCentrePageAndACallHidesIt() {
        // With the screen switch off, screen off adds no window at all.
        SharedPreferencesUtils.SetScreenSwitch(app, false);
        assertNull(screenOff());
        SharedPreferencesUtils.SetScreenSwitch(app, true);
        View lock = screenOff();
        assertEquals(1, windows().size());
        // Index 1 is the centre page; page 0 is the one that unlocks.
        assertEquals(1, pager(lock).getCurrentItem());

        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        // A ringing call hides the lock view but keeps its window; going idle shows the same view
        // again.
        assertEquals(View.GONE, lock.getVisibility());
        call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertSame(lock, windows().get(0));

        locker.destroy();   // the lock window goes with the service
        // Destroying the service detaches the lock view.
        assertFalse(lock.isAttachedToWindow());
    }

    @Test
    @Config(instrumentedPackages = "com.seltatra.screen.locker.view")
    public void aPageChangeAnHourAfterAttachingAsksForFreshWeather() {
        View lock = screenOff();
        // The broadcast count taken here marks the start of the sublist checked below, so only
        // broadcasts sent after this point count.
        int sent = Waits.broadcasts();
        // Changing pages right after attaching must send no weather refresh.
        pager(lock).setCurrentItem(2);
        frames(100);
        assertFalse(shadowOf(app).getBroadcastIntents().subList(sent, Waits.broadcasts()).stream()
                .anyMatch(i -> "weather_refresh_action".equals(i.getAction())));
        // Moving the clock 61 minutes ahead makes the next page change fall more than an hour
        // after attaching, so it must send the refresh.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        pager(lock).setCurrentItem(1);
        Waits.forBroadcast("weather_refresh_action", sent);
    }

    @Test
    public void centrePageShowsClockDateBatteryAndTheTheme() throws Exception {
        Calendar now = Calendar.getInstance();
        View lock = screenOff();
        ViewGroup clock = (ViewGroup) lock.findViewById(R.id.time);
        // Converts Calendar.HOUR (0 to 11) to 12-hour form: 0 becomes (0 + 11) % 12 + 1 = 12, and
        // 5 becomes 5.
        int hour = TimeUntil.is24HourStyle(app) ? now.get(Calendar.HOUR_OF_DAY) : (now.get(Calendar.HOUR) + 11) % 12 + 1;
        String digits = "";
        // Child 2 is left out; the four digits read hour tens, hour units, minute tens and minute
        // units, so 9:05 gives "0905".
        for (int i : new int[] {0, 1, 3, 4}) {
            digits += ((TextView) clock.getChildAt(i)).getText();
        }
        assertEquals(String.format("%02d%02d", hour, now.get(Calendar.MINUTE)), digits);
        assertEquals(TimeUntil.GetStringDataWeek(app), text(lock, R.id.week));
        assertEquals(TimeUntil.GetStringDataDate(app), text(lock, R.id.month));
        // The app's start loaded the default theme: a white clock and date on the dark wallpaper.
        assertEquals(0xffffffff, ((TextView) lock.findViewById(R.id.month)).getCurrentTextColor());
        assertEquals(0xffffffff, ((TextView) clock.getChildAt(0)).getCurrentTextColor());
        // Level 21 out of scale 50 is 42 percent.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 21).putExtra("scale", 50));
        idle(10);
        assertEquals("42%", text(lock, R.id.battery_progress));
        // Without a password, moving to page 0 unlocks and the window goes away.
        pager(lock).setCurrentItem(0);
        deliver();
        assertTrue(windows().isEmpty());

        // Theme 4: every image one colour, a font, and a config for the week, the clock and a line image.
        String dir = String.format(Consf.THEME_PATH, 4);
        new File(dir).mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOR);
        // Each public field of THEME_STYLE_PAHT is a path format filled in with theme number 4
        // twice, and each path ending in .png gets the solid 4 by 4 image.
        for (Field field : Consf.THEME_STYLE_PAHT.class.getFields()) {
            String path = String.format((String) field.get(null), 4, 4);
            if (path.endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(path));
            }
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(dir + "line.png"));
        try (InputStream font = app.getAssets().open("fonts/number_font.ttf")) {
            Files.copy(font, new File(dir + "f.ttf").toPath());
        }
        // The config gives the week text red, the font f.ttf and the format yyyy, gives the clock
        // green, and places line.png at 360, 640 with both reg values 0.5.
        Files.write(new File(dir + "config.json").toPath(), ("{\"weekstyle\":{\"color\":\"#ff0000\",\"font\":\"f.ttf\","
                + "\"format\":\"yyyy\"},\"timestyle\":{\"color\":\"#00ff00\"},\"homebackground\":{\"img\":\"line.png\","
                + "\"position_x\":360,\"position_y\":640,\"reg_x\":0.5,\"reg_y\":0.5}}").getBytes("UTF-8"));
        SharedPreferencesUtils.setThemeStyle(app, 4);
        ThemeManager.getInstance().loadTheme(app, 4);
        // loadTheme finishes later, so the test waits until the theme config can be read before it
        // locks again.
        Waits.until(() -> ThemeManager.getInstance().getThemeConfig(app) != null);

        lock = screenOff();
        TextView week = (TextView) lock.findViewById(R.id.week);
        // The yyyy format makes the week field show the four-digit year.
        assertEquals(DateFormat.format("yyyy", System.currentTimeMillis()).toString(), week.getText().toString());
        assertEquals(0xffff0000, week.getCurrentTextColor());
        // A typeface different from a plain TextView's shows that f.ttf was loaded.
        assertNotEquals(new TextView(app).getTypeface(), week.getTypeface());
        clock = (ViewGroup) lock.findViewById(R.id.time);
        assertEquals(0xff00ff00, ((TextView) clock.getChildAt(0)).getCurrentTextColor());
        View line = lock.findViewById(R.id.anchor_line_img);
        assertEquals(View.VISIBLE, line.getVisibility());
        // With position_x 360 and reg_x 0.5 the line image's centre is expected at x 160.
        assertEquals(160, line.getLeft() + line.getWidth() / 2);
        assertEquals(COLOR, image(line).getPixel(0, 0));
        assertEquals(COLOR, image(lock.findViewById(R.id.wifi_btn)).getPixel(0, 0));
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        lock.draw(new Canvas(screen));
        // Every theme image is COLOR, so the drawn lock shows it at the top left corner.
        assertEquals(COLOR, screen.getPixel(2, 2));
    }

    @Test
    public void theLockPageUnlocksAtOnceOrWithTheRightPin() {
        // Without a password, page 0 unlocks at once.
        pager(screenOff()).setCurrentItem(0);
        deliver();
        assertTrue(windows().isEmpty());

        // Password style 1 with PIN 1234 keeps the window on page 0 and shows the PIN pad.
        SharedPreferencesUtils.SetPasswordStyle(app, 1);
        SharedPreferencesUtils.SetPinPassword(app, "1234");
        View lock = screenOff();
        pager(lock).setCurrentItem(0);
        deliver();
        assertEquals(1, windows().size());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pin_layout).getVisibility());
        idle(300);
        for (char c : "1234".toCharArray()) {
            // Key ids are looked up by name, such as pin_code_button_1; getIdentifier returns 0
            // for a name that does not exist.
            click(lock, app.getResources().getIdentifier("pin_code_button_" + c, "id", app.getPackageName()));
        }
        deliver();
        // The right PIN removes the window.
        assertTrue(windows().isEmpty());
    }

    @Test
    public void bottomPanelSlidesUpSwitchesAndOpensScreens() {
        AudioManager audio = (AudioManager) app.getSystemService(app.AUDIO_SERVICE);
        // Preset states that the buttons below must toggle: normal ringer, Wi-Fi off, and a flash
        // present for the torch.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        WifiManager wifi = (WifiManager) app.getSystemService(app.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        View lock = screenOff();
        View camera = lock.findViewById(R.id.camera_btn);
        View handle = lock.findViewById(R.id.hiddenmenu);

        // An upward drag from the bottom edge opens the panel; the camera and theme buttons hide
        // and the handle shows the hide image.
        drag(lock, 160, 460, 160, 160);
        assertEquals(View.GONE, camera.getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.theme_btn).getVisibility());
        assertTrue(shows(handle, R.drawable.btn_hidemenu));
        // A drag of zero length at 100, 100 acts as a tap outside the panel and closes it.
        drag(lock, 100, 100, 100, 100);
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertTrue(shows(handle, R.drawable.btn_hiddenmenu));

        View button = click(lock, R.id.wifi_btn);
        assertTrue(wifi.isWifiEnabled() && button.isSelected() && shows(button, R.drawable.btn_setup_wifi));
        button = click(lock, R.id.blue_btn);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled() && shows(button, R.drawable.btn_setup_blue));
        button = click(lock, R.id.data_btn);
        assertTrue(button.isSelected() && shows(button, R.drawable.btn_setup_data));
        // Attached again, the panel opens the camera again for the torch.
        View panel = button;
        // Walks up the parents of the data button until it reaches the sliding panel.
        while (!(panel instanceof SlidingBomLayout)) {
            panel = (View) panel.getParent();
        }
        ViewGroup parent = (ViewGroup) panel.getParent();
        int at = parent.indexOfChild(panel);
        // Removing and re-adding the panel at the same index detaches and reattaches it while it
        // stays in the same place.
        parent.removeView(panel);
        parent.addView(panel, at);
        click(lock, R.id.data_btn);
        // mCamera is a private field, so it is read through reflection.
        Camera torch = ReflectionHelpers.getField(panel, "mCamera");
        assertFalse(shadowOf(torch).isReleased());
        assertEquals("torch", torch.getParameters().getFlashMode());
        int[] images = {R.drawable.btn_setup_phonevibrate, R.drawable.btn_setup_phonemute, R.drawable.btn_setup_phonesound};
        for (int i = 0; i < 3; i++) {
            button = click(lock, R.id.phonesound_btn);
            // Each click moves the ringer on a cycle, from normal to vibrate (1), silent (0) and
            // normal (2), and the button image follows.
            assertTrue(audio.getRingerMode() == new int[] {1, 0, 2}[i] && shows(button, images[i]));
        }

        // With a PIN the theme button goes to the unlock page; without, the others unlock.
        SharedPreferencesUtils.SetPasswordStyle(app, 1);
        click(lock, R.id.theme_btn);
        deliver();
        // The theme button with a PIN moves to page 0 and also starts ThemeActivity.
        assertEquals(0, pager(lock).getCurrentItem());
        assertEquals(ThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        SharedPreferencesUtils.SetPasswordStyle(app, 0);
        // Without a password the location button unlocks and opens location settings.
        click(lock, R.id.location_btn);
        deliver();
        assertTrue(windows().isEmpty());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A fresh lock is needed because the location button removed the last one.
        click(screenOff(), R.id.camera_btn);
        deliver();
        assertTrue(windows().isEmpty());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationsShowCanBeDeletedAndCleared() {
        // The notice service is created but not started; deliver passes its later starts to this
        // controller.
        notices = Robolectric.buildService(LockerNoticeService.class).create();
        LockerNoticeService service = notices.get();
        // Eight notifications with ids 1 to 8 from the same package are put in the active set.
        for (int id = 1; id <= 8; id++) {
            Notification mail = new Notification.Builder(app, "mail").setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Mail " + id).build();
            mail.contentView = null;  // as from an app for Android 7 and later
            shadowOf(service).addActiveNotification("com.mail", id, mail);
        }
        StatusBarNotification[] posted = service.getActiveNotifications();
        // Only the last notification is posted, yet the list shows all eight, so the service reads
        // the whole active set.
        service.onNotificationPosted(posted[posted.length - 1]);
        // With notifications turned off the layout stays hidden; page 0 then unlocks so the next
        // screenOff builds a new lock.
        SharedPreferencesUtils.setShowNotificationOnScreen(app, false);
        View lock = screenOff();
        // 3000 ms gives the list time to load before it is checked.
        idle(3000);
        assertEquals(View.GONE, lock.findViewById(R.id.notification_layout).getVisibility());
        pager(lock).setCurrentItem(0);
        deliver();

        SharedPreferencesUtils.setShowNotificationOnScreen(app, true);
        lock = screenOff();
        idle(3000);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.notification_layout).getVisibility());
        ListView list = (ListView) lock.findViewById(R.id.listview);
        assertEquals(8, list.getCount());
        int[] at = new int[2];
        // The list's place in the window converts row positions into the window coordinates that
        // drag uses.
        list.getLocationInWindow(at);
        View row = list.getChildAt(1);
        // Row 1 holds "Mail 2", so the list keeps the order of the ids.
        assertEquals("Mail 2", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());

        // Scrolling the list closes the opened panel.
        drag(lock, 160, 460, 160, 160);
        assertEquals(View.GONE, lock.findViewById(R.id.camera_btn).getVisibility());
        // A 30 px upward drag inside the list, starting 40 px below its top, scrolls it and closes
        // the panel.
        drag(lock, 160, at[1] + 40, 160, at[1] + 10);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.camera_btn).getVisibility());

        // The vertical centre of row 1 in window coordinates, so the swipe runs along that row.
        float y = at[1] + row.getTop() + row.getHeight() / 2;
        drag(lock, 300, y, 50, y);
        // A 250 px leftward swipe leaves the row's front child moved 90 px left, within half a
        // pixel.
        assertEquals(-90, ((ViewGroup) row).getChildAt(0).getTranslationX(), 0.5);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        deliver();
        assertEquals(7, list.getCount());
        for (StatusBarNotification left : service.getActiveNotifications()) {
            assertNotEquals(2, left.getId());
        }

        // Clear all removes every active notification and hides the layout.
        click(lock, R.id.clear_all_btn);
        deliver();
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(View.GONE, lock.findViewById(R.id.notification_layout).getVisibility());
    }
}
