/*
 * Exercises ThemeManager against theme files written to disk. The first test writes a PNG for
 * every image pattern in Consf.THEME_STYLE_PAHT and checks when a theme counts as present: each
 * image must be there and must decode. The second test writes a configuration file and two fonts,
 * and waits for ReadConfigByFile to finish in the background by polling the "theme_config" cache
 * entry. It then checks the parsed configuration and which fonts were copied into the font folder.
 */
package com.seltatra.screen.locker.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.bean.ThemeItemBean;
import com.seltatra.screen.locker.tool.ACache;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeManagerTest {

    /**
     * Theme id used for every path in both tests.
     */
    private static final int ID = 7;

    /** Writes every image that a complete theme holds, as a small PNG. */
    static void makeTheme(int id) throws Exception {
        // Creates the theme folder before any file is written into it.
        new File(String.format(Consf.THEME_PATH, id)).mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        // Reflection picks up every public static field of the path holder, so an image pattern
        // added there is covered without changing this helper.
        for (Field field : Consf.THEME_STYLE_PAHT.class.getFields()) {
            String pattern = (String) field.get(null);
            if (pattern.endsWith(".png")) {
                // Patterns are formatted with the id twice; String.format ignores surplus
                // arguments for patterns with a single placeholder.
                try (FileOutputStream out = new FileOutputStream(String.format(pattern, id, id))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    /**
     * Creates missing parent folders so that a file can be written into a theme or base folder
     * that does not exist yet.
     */
    private static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void aThemeCountsOnlyWhenEveryImageIsThere() throws Exception {
        makeTheme(ID);
        assertTrue(ThemeManager.CacheIsHaveThemeById(ID));
        ArrayList<ThemeItemBean> list = ThemeManager.getInstance().loadThemeFromPath();
        assertEquals(1, list.size());
        assertEquals(ID, list.get(0).getThemeId());
        // The icon URL is the local icon path for this id, not a remote address.
        assertEquals(String.format(Consf.THEME_STYLE_PAHT.THEME_ICON_PATH, ID, ID), list.get(0).getIconUrl());

        // An image that is not an image, then a missing one, make the theme incomplete.
        write(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_50N, ID), "not a png");
        // The file exists but is not a decodable image, so the theme is rejected.
        assertFalse(ThemeManager.CacheIsHaveThemeById(ID));
        new File(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_50N, ID)).delete();
        assertFalse(ThemeManager.CacheIsHaveThemeById(ID));
        // The only theme on disk is now incomplete, so loading from disk returns no themes at all.
        assertTrue(ThemeManager.getInstance().loadThemeFromPath().isEmpty());
        // The test expects id 0 to count as present even though no files were written for it.
        assertTrue(ThemeManager.CacheIsHaveThemeById(0));
    }

    @Test
    public void configFileGivesTheConfigAndCopiesOnlyFontsInsideTheTheme() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Marks this theme as the selected one before its configuration is read.
        SharedPreferencesUtils.setThemeStyle(context, ID);
        String themeDir = String.format(Consf.THEME_PATH, ID);
        write(themeDir + "week.ttf", "week font");
        // This font sits outside the theme folder and is reached by the configuration below only
        // through "../".
        write(Consf.BASE_LOCAL_THEME_DIR + "x.ttf", "outside font");
        write(String.format(Consf.THEME_STYLE_PAHT.THEME_CONFIG, ID), "{\"weekstyle\":{\"font\":\"week.ttf\","
                + "\"color\":\"#ff0000\"},\"monthstyle\":{\"font\":\"../x.ttf\"},\"wallpaper\":\"wall.png\"}");

        // Reading runs in the background, so the loop polls the cache for up to 10 seconds and
        // then runs pending main-thread work before checking results.
        ThemeManager.getInstance().ReadConfigByFile(ID, context);
        long end = System.currentTimeMillis() + 10000;
        while (ACache.get(context).getAsObject("theme_config") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        ThemeConfigBean config = ThemeManager.getInstance().getThemeConfig(context);
        assertNotNull(config);
        assertEquals("#ff0000", config.weekColor);
        assertEquals("wall.png", config.wallpaper);
        assertTrue(new File(Consf.THEME_FONT_PATH + "week.ttf").isFile());
        // The font named with a path that leaves the theme folder is not copied.
        assertFalse(new File(Consf.THEME_FONT_PATH + "../x.ttf").exists());

        // A theme without a config file clears the one before.
        ThemeManager.getInstance().ReadConfigByFile(ID + 1, context);
        // No configuration file exists for the next id, so after reading it the stored
        // configuration is null.
        assertEquals(null, ThemeManager.getInstance().getThemeConfig(context));
    }
}
