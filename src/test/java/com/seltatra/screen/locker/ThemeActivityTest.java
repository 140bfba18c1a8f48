/*
 * Tests ThemeActivity's theme list and theme installation, using zips built on disk. setUp resets
 * the image loader and the theme manager and deletes the local theme folder, and tearDown deletes
 * that folder again. zip writes a package with a 4x4 PNG of COLOR under each PNG name from
 * Consf.THEME_STYLE_PAHT, plus a config that names key.png for every keyboard key. openList
 * installs theme 7, opens the screen, waits for the list request's success broadcast and four
 * adapter items, then lays out the grid so its children exist. Installing starts from intent
 * extras naming a theme id whose zip is at THEME_ZIP_PATH, and the toast tells success or failure.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.manager.FileManager;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.numlock.KeyboardButtonView;
import com.seltatra.screen.locker.tool.ACache;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeActivityTest {

    /**
     * Opaque colour painted into every theme image, so reading one pixel shows whether the theme's
     * image is drawn.
     */
    private static final int COLOR = 0xff336699;
    private Application app;

    @After
    public void tearDown() throws Exception {
        // Failures are switched off after each test so the next test's list request succeeds.
        StandInServer.start().setFailing(false);
        FileManager.deleteDir(Consf.BASE_LOCAL_THEME_DIR);
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // What the Application class will do (ImageLoaderManager needs it).
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        FileManager.deleteDir(Consf.BASE_LOCAL_THEME_DIR);
        // Both clearTheme overloads run, without and with a context, so no theme applied earlier
        // is carried over.
        ThemeManager.getInstance().clearTheme();
        ThemeManager.getInstance().clearTheme(app);
    }

    /** A theme package's zip: every image (all but one when incomplete) and a config naming keyboard images. */
    private static String zip(int id, boolean complete) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOR);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // THEME_ZIP_PATH takes the id twice. Its parent folder is created so the file stream can
        // open.
        String path = String.format(Consf.THEME_ZIP_PATH, id, id);
        new File(path).getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
            String keys = "";
            // Builds ,"number_0_img":"key.png" and so on for 0 to 9 and press. substring(1) below
            // drops the leading comma.
            for (String n : "0 1 2 3 4 5 6 7 8 9 press".split(" ")) {
                keys += ",\"number_" + n + "_img\":\"key.png\"";
            }
            out.putNextEntry(new ZipEntry("config.json"));
            out.write(("{\"numberkeyboardstyle\":{" + keys.substring(1) + "}}").getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("key.png"));
            out.write(png.toByteArray());
            // Each field is read as a static path format. Only its file name is used, and only PNG
            // names get an entry.
            for (Field field : Consf.THEME_STYLE_PAHT.class.getFields()) {
                String name = new File(String.format((String) field.get(null), id, id)).getName();
                // The incomplete package leaves out only wallpaper.png, and that alone makes the
                // install fail in the test below.
                if (name.endsWith(".png") && (complete || !name.equals("wallpaper.png"))) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(png.toByteArray());
                }
            }
        }
        return path;
    }

    private static ThemeActivity open(Intent intent) {
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
    }

    /** Opens the screen with theme 7 installed and waits for the three listed themes plus 7. */
    private RecyclerView openList() throws Exception {
        // Unzipping straight into THEME_PATH installs theme 7 without going through the activity.
        FileManager.Unzip(zip(7, true), String.format(Consf.THEME_PATH, 7));
        int sent = Waits.broadcasts();
        ThemeActivity activity = open(new Intent());
        Waits.forBroadcast("theme_request_success_action", sent);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Items can arrive after the broadcast, so the adapter count is polled.
        Waits.until(() -> grid.getAdapter().getCount() == 4);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(2, grid.getNumColumns());
        // The grid is measured and laid out by hand so all four children exist for getChildAt.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    @Test
    public void listsRemoteAndInstalledThemesWithTheirIcons() throws Exception {
        // A failed request hides the spinner and says so.
        StandInServer server = StandInServer.start();
        // The count is read before opening so this open's requests can be counted exactly.
        int requests = server.requestCount("/theme/theme_list_1.json");
        int sent = Waits.broadcasts();
        server.setFailing(true);
        ThemeActivity first = open(new Intent());
        Waits.forBroadcast("theme_request_fail_action", sent);
        server.setFailing(false);
        assertEquals(View.GONE, first.findViewById(R.id.progress).getVisibility());
        assertEquals(app.getString(R.string.theme_list_fail), ShadowToast.getTextOfLatestToast());
        // The failed list came from exactly one request.
        assertEquals(requests + 1, server.requestCount("/theme/theme_list_1.json"));

        final RecyclerView grid = openList();
        assertEquals(4, grid.getChildCount());
        // Icons arrive later through the image loader, so the test polls until each child's icon
        // is a bitmap.
        Waits.until(() -> {
            for (int i = 0; i < 4; i++) {
                if (!(((ImageView) grid.getChildAt(i).findViewById(R.id.theme_icon)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void tapsApplyAnInstalledThemeOrOpenTheStore() throws Exception {
        RecyclerView grid = openList();
        // Child 0 is a listed theme that is not installed, so tapping it opens its store page.
        grid.getChildAt(0).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.seltatra.screen.locker.theme1", store.getDataString());

        // Child 3 is the installed theme 7. Tapping it applies the theme, stores its id and caches
        // its config.
        grid.getChildAt(3).performClick();
        assertEquals(app.getString(R.string.theme_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals(7, SharedPreferencesUtils.getThemeStyle(app));
        Waits.until(() -> ACache.get(app).getAsObject("theme_config") != null);

        // The keyboard now draws the theme's key image, not the bundled one.
        KeyboardButtonView key = new KeyboardButtonView(grid.getContext(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.keyboardButtonNumber, "3").build());
        // getCurrent returns the state drawable in use, and its pixel must be COLOR.
        BitmapDrawable image = (BitmapDrawable) key.findViewById(R.id.keyboard_button_imageview).getBackground().getCurrent();
        assertEquals(COLOR, image.getBitmap().getPixel(0, 0));
    }

    @Test
    public void installingAZipAppliesSavesAndListsIt() throws Exception {
        String zip = zip(5, true);
        // These extras make the screen install and apply theme 5 from its zip as it opens.
        ThemeActivity activity = open(new Intent().putExtra("theme_activity_intent_action", true).putExtra("theme_id_action", 5));
        Waits.until(() -> app.getString(R.string.theme_set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, SharedPreferencesUtils.getThemeStyle(app));
        assertTrue(ThemeManager.CacheIsHaveThemeById(5));
        // A successful install deletes the zip it came from.
        assertFalse(new File(zip).exists());
        Waits.until(() -> ACache.get(app).getAsObject("theme_config") != null);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerview);
        Waits.until(() -> grid.getAdapter().getCount() == 4);
    }

    @Test
    public void anIncompleteOrBrokenZipFailsAndLeavesNoFolder() throws Exception {
        // Theme 8's zip lacks wallpaper.png, and theme 9's file is plain text.
        zip(8, false);
        String broken = String.format(Consf.THEME_ZIP_PATH, 9, 9);
        new File(broken).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a zip".getBytes("UTF-8"));
        }
        for (int id = 8; id <= 9; id++) {
            // Toasts are reset so the fail text seen comes from this id's attempt.
            ShadowToast.reset();
            open(new Intent().putExtra("theme_activity_intent_action", true).putExtra("theme_id_action", id));
            Waits.until(() -> app.getString(R.string.theme_set_fail).equals(ShadowToast.getTextOfLatestToast()));
            // A failed install leaves no theme folder behind.
            assertFalse(new File(String.format(Consf.THEME_PATH, id)).exists());
        }
    }
}
