/*
 * Singleton holding the active theme: its config bean, the number typeface, the clock colour, and
 * the main content view with its ViewPager. loadTheme sets the typeface and colour, then
 * ReadConfigByFile reads the theme's JSON config on a background thread. That thread copies the
 * week, month and time fonts into a shared font folder and caches the bean under "theme_config",
 * which getThemeConfig reads lazily. The theme list comes either from scanning the local theme
 * folder or from a network request cached for three hours, with the outcome announced by
 * broadcasts. Static helpers blur the built-in wallpaper and map weather icon codes to drawables.
 */
package com.seltatra.screen.locker.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.bean.ThemeItemBean;
import com.seltatra.screen.locker.tool.ACache;
import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeManager {

    private final String TAG = getClass().getSimpleName();
    /**
     * Set either by initBlurAndNormalImg, which looks it up inside the content view, or directly
     * through setViewPager.
     */
    private ViewPager mMainViewPager = null;
    private static ThemeManager mThemeManager = new ThemeManager();

    /**
     * Built with default settings; RequestThemeList sets a 20-second timeout on it before each
     * send.
     */
    public HttpUtils httpUtils = new HttpUtils();

    public ArrayList<ThemeItemBean> mThemeList = null;

    /**
     * URLs with a theme-list request in flight; only keys are used. RequestThemeList adds without
     * checking first, so overlapping calls each send a request.
     */
    private HashMap<String, Double> mDownMap = new HashMap<String, Double>();

    /**
     * Recreated from assets on every loadTheme call.
     */
    public Typeface mNumTexttf = null;

    public View mContentView = null;

    /**
     * ARGB colour: alpha 0xff is opaque and red, green and blue are all 0x30 (48), a dark grey.
     * loadTheme switches it to white for theme 0.
     */
    public int mMainTimeClock = 0xff303030;

    private ThemeConfigBean mConfigBean = null;

    /**
     * Message code that ReadConfigByFile's worker thread sends to mHandler once the bean is parsed
     * and cached.
     */
    private final int READ_SUCCESS = 0x01;

    public ThemeConfigBean getThemeConfig(Context context) {
        // ReadConfigByFile sets mConfigBean from a worker thread. Until that thread finishes, this
        // returns the previous bean, or the cached one if the field was null, or null if neither
        // exists.
        if (mConfigBean == null) {
            mConfigBean = (ThemeConfigBean) ACache.get(context).getAsObject("theme_config");
        }
        return mConfigBean;
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread constructing it. Here
     * that is the thread that first loads ThemeManager and builds the static instance, so that
     * thread must have a Looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    /**
     * Clears the bean both in memory and in the cache, so getThemeConfig returns null until
     * ReadConfigByFile stores a new one. Unlike the no-argument clearTheme, it leaves the theme
     * list alone.
     */
    public void clearTheme(Context context) {
        mConfigBean = null;
        ACache.get(context).remove("theme_config");
    }

    /**
     * @Description:读取sd卡配置文件
     * @param theme_id
     * @param context
     */
    public void ReadConfigByFile(int theme_id, final Context context) {
        // theme_id fills the format slot in the config-path template from Consf.
        final String path = String.format(Consf.THEME_STYLE_PAHT.THEME_CONFIG, theme_id);
        // With no config file, both the field and the cached entry are dropped, so getThemeConfig
        // reports no config for this theme.
        if (!new File(path).isFile()) {
            mConfigBean = null;
            ACache.get(context).remove("theme_config");
        } else {
            // Reading, parsing and font copying are file I/O, so they run off the calling thread.
            // loadTheme therefore returns before the bean exists.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String json = FileManager.ReadSdFile(path);
                    Log.v(TAG, "ReadConfigByFile:" + json);
                    mConfigBean = JsonManager.parseThemeConfigByJson(json);
                    // The font source folder is built from the theme style stored in
                    // SharedPreferences, not from theme_id. Fonts come from whichever theme the
                    // preferences name when this thread runs.
                    String themeDir = String.format(Consf.THEME_PATH, SharedPreferencesUtils.getThemeStyle(context));
                    String weekfontfilepath = themeDir + mConfigBean.weekFont;
                    String monthfontfilepath = themeDir + mConfigBean.monthFont;
                    String timefontfilepath = themeDir + mConfigBean.timeFont;
                    // Removing the previous theme's fonts first leaves the folder holding only
                    // fonts copied below.
                    FileManager.deleteFont(Consf.THEME_FONT_PATH);
                    // Font names come from the config JSON and are appended to folder paths. A
                    // name such as "a.ttf" resolves inside both folders and is copied. A name such
                    // as "../a.ttf" canonicalises to the parent folder, fails isInDir, and that
                    // font is skipped.
                    if (isInDir(themeDir, weekfontfilepath)
                            && isInDir(Consf.THEME_FONT_PATH, Consf.THEME_FONT_PATH + mConfigBean.weekFont)) {
                        FileManager.copyFile(weekfontfilepath, Consf.THEME_FONT_PATH + mConfigBean.weekFont);
                    }
                    if (isInDir(themeDir, monthfontfilepath)
                            && isInDir(Consf.THEME_FONT_PATH, Consf.THEME_FONT_PATH + mConfigBean.monthFont)) {
                        FileManager.copyFile(monthfontfilepath, Consf.THEME_FONT_PATH + mConfigBean.monthFont);
                    }
                    if (isInDir(themeDir, timefontfilepath)
                            && isInDir(Consf.THEME_FONT_PATH, Consf.THEME_FONT_PATH + mConfigBean.timeFont)) {
                        FileManager.copyFile(timefontfilepath, Consf.THEME_FONT_PATH + mConfigBean.timeFont);
                    }
                    // Stored with no expiry time, unlike the three-hour theme list, so it stays
                    // until clearTheme(Context) or the next ReadConfigByFile replaces or removes
                    // it.
                    ACache.get(context).put("theme_config", mConfigBean);
                    Message message = mHandler.obtainMessage();
                    message.what = READ_SUCCESS;
                    mHandler.sendMessage(message);
                }
            }.start();
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before comparing. Appending
     * the separator stops a sibling with a shared prefix from matching: "/t/fonts2/x" does not
     * start with "/t/fonts/". A path equal to the folder itself returns false, and any IOException
     * gives false, so the copy is skipped.
     */
    private static boolean isInDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @Title: loadThemeFromPath
     * @Description: 从默认文件读取主题包
     */
    public ArrayList<ThemeItemBean> loadThemeFromPath() {
        File file = new File(Consf.BASE_LOCAL_THEME_DIR);
        ArrayList<ThemeItemBean> mFileThemeList = new ArrayList<ThemeItemBean>();
        // listFiles returns null when the folder is missing or unreadable, which ends the loop
        // with an empty list. It is called again on each pass.
        for (int i = 0; file.listFiles() != null && i < file.listFiles().length; i++) {
            File item_file = file.listFiles()[i];
            String file_name = item_file.getName();
            // Folder names look like "pattern_theme_12", giving id 12. A suffix that is not a
            // number becomes 0, and since CacheIsHaveThemeById(0) returns true, such a folder is
            // listed as theme 0.
            if (file_name.startsWith("pattern_theme_")) {
                int theme_id;
                try {
                    theme_id = Integer.parseInt(file_name.substring("pattern_theme_".length(),
                            file_name.length()));
                } catch (NumberFormatException e) {
                    theme_id = 0;
                }
                if (CacheIsHaveThemeById(theme_id)) {
                    Log.e(TAG, "主题包读取正确:id:" + theme_id);
                    ThemeItemBean themeItemBean = new ThemeItemBean();
                    themeItemBean.setThemeId(theme_id);
                    themeItemBean.setBaseUrl("file://");
                    themeItemBean.setIconUrl(String.format(Consf.THEME_STYLE_PAHT.THEME_ICON_PATH, theme_id, theme_id));
                    mFileThemeList.add(themeItemBean);
                }
            }
        }
        return mFileThemeList;
    }

    /**
     * @param id
     * @Title: CacheIsHaveThemeById
     * @Description: 检查对应主题id有没有缓存对应的资源文件
     */
    public static boolean CacheIsHaveThemeById(int id) {
        // Id 0 is reported present without touching any file. For other ids, the method decodes
        // each of 30 images: 12 control icons plus 18 day and night weather icons. The bitmaps are
        // discarded. Only an exception thrown by BitmapUtils.getBitmapFromPath turns the result to
        // false.
        boolean issuccess = true;
        if (id == 0) {
            return issuccess;
        }
        try {
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_WALLPAPER, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_WIFI_ON, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_WIFI_OFF, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_FLASHLIGHT_ON, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_FLASHLIGHT_OFF, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_RING_NORMAL, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_RING_SILENT, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_RING_VIBRATE, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_BLUE_ON, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_BLUE_OFF, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_LOCATION_ON, id));
            BitmapUtils.getBitmapFromPath(String.format(
                    Consf.THEME_STYLE_PAHT.THEME_LOCATION_OFF, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_01D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_01N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_02D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_02N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_03D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_03N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_04D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_04N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_09D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_09N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_10D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_10N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_11D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_11N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_13D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_13N, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_50D, id));
            BitmapUtils.getBitmapFromPath(String.format(Consf.THEME_STYLE_PAHT.THEME_WEATHER_50N, id));
            issuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            issuccess = false;
        }
        return issuccess;
    }

    /**
     * @param context
     * @param theme_id 0 为默认主题
     * @Description:加载主题
     */
    public boolean loadTheme(Context context, int theme_id) {
        // issuccess starts true and is only ever set to true, so the method always returns true.
        // That result does not mean the config has been read, since ReadConfigByFile works in the
        // background.
        boolean issuccess = true;
        mNumTexttf = Typeface
                .createFromAsset(context.getAssets(), "fonts/number_font.ttf");
        // Theme 0 gets a white clock; every other id gets the dark grey default.
        if (theme_id == 0) {
            mMainTimeClock = Color.WHITE;
        } else {
            mMainTimeClock = 0xff303030;
        }
        ReadConfigByFile(theme_id, context);
        if (theme_id == 0) {
            issuccess = true;
        }
        return issuccess;

    }

    public ArrayList<ThemeItemBean> getThemeList(Context context) {
        // A null from the cache, missing or expired, leaves the field null, so the method returns
        // null until a request succeeds.
        if (mThemeList == null && ACache.get(context).getAsObject("theme_list_json") != null) {
            mThemeList = (ArrayList<ThemeItemBean>) ACache.get(context).getAsObject("theme_list_json");
        }
        return mThemeList;
    }

    /**
     * Clears only the in-memory list; the next getThemeList reloads it from the cache if the entry
     * is still valid.
     */
    public void clearTheme() {
        mThemeList = null;
    }

    /**
     * @param context
     * @Description:请求主題列表
     */
    public void RequestThemeList(String url, final Context context) {

        // Without a network the method returns with no broadcast at all, so listeners get neither
        // the success nor the fail action.
        if (AndroidUtils.isNetworkAvailable(context)) {
            String pathurl = "http://themes.example/theme/theme_list_1.json";
            pathurl = pathurl.replaceAll(" ", "");
            final String purl = pathurl;
            mDownMap.put(pathurl, null);
            // 20 * 1000 ms = 20 seconds, applied to the shared httpUtils before sending.
            httpUtils.configTimeout(20 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, pathurl, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    mDownMap.remove(purl);
                    // Cancel and failure both send the fail action, so a receiver cannot tell them
                    // apart.
                    context.sendBroadcast(new Intent("theme_request_fail_action"));
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(final ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    Log.d(TAG, "RequestThemeList-result:" + json);

                    mThemeList = JsonManager.parseThemeListByJson(json);
                    // Cached for 60 * 60 * 3 = 10800 seconds, three hours, and read back by
                    // getThemeList.
                    ACache.get(context).put("theme_list_json", mThemeList, 60 * 60 * 3);
                    context.sendBroadcast(new Intent("theme_request_success_action"));

                    mDownMap.remove(purl);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e(TAG, "Request fail:" + msg);
                    mDownMap.remove(purl);
                    context.sendBroadcast(new Intent("theme_request_fail_action"));
                }
            });
        }
    }

    /**
     * @param v
     * @Title: initBlurAndNormalImg
     * @Description: 保存内容视图及其中的ViewPager
     */
    public void initBlurAndNormalImg(View v, Context context) {
        // Keeps the root view and looks up its R.id.viewpager child. The cast throws if that child
        // is not a ViewPager, and a missing child stores null.
        mContentView = v;
        mMainViewPager = (ViewPager) v.findViewById(R.id.viewpager);
    }

    public ViewPager getViewPager() {
        return mMainViewPager;
    }

    public static ThemeManager getInstance() {
        return mThemeManager;
    }

    public void setViewPager(ViewPager mMainViewPager) {
        this.mMainViewPager = mMainViewPager;
    }

    /**
     * @param v
     * @param context
     * @Description:设置背景图片模糊
     */
    public static void setBackgroundblur(View v, Context context, int radius) {
        // Always decodes the built-in R.drawable.wallpaper, not the active theme's wallpaper. The
        // background is set only on API 16 (JELLY_BEAN) or later, where View.setBackground exists;
        // on older versions nothing changes.
        Bitmap bitmap =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.wallpaper);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(BitmapUtils.BitmaptoDrawable(BitmapUtils.blur(bitmap, context,
                    radius)));
        }
    }

    public static int getResourBtIcon(String icon) {
        // Codes pair a two-digit number with d (day) or n (night). For example "13n" gives
        // weather_icon_13n, and any unlisted code such as "99x" keeps the default 01d icon. A null
        // code throws NullPointerException at the first equals call.
        int res = R.drawable.weather_icon_01d;
        if (icon.equals("01d")) {
            res = R.drawable.weather_icon_01d;
        } else if (icon.equals("01n")) {
            res = R.drawable.weather_icon_01n;
        } else if (icon.equals("02d")) {
            res = R.drawable.weather_icon_02d;
        } else if (icon.equals("02n")) {
            res = R.drawable.weather_icon_02n;
        } else if (icon.equals("03d")) {
            res = R.drawable.weather_icon_03d;
        } else if (icon.equals("03n")) {
            res = R.drawable.weather_icon_03n;
        } else if (icon.equals("04d")) {
            res = R.drawable.weather_icon_04d;
        } else if (icon.equals("04n")) {
            res = R.drawable.weather_icon_04n;
        } else if (icon.equals("09d")) {
            res = R.drawable.weather_icon_09d;
        } else if (icon.equals("09n")) {
            res = R.drawable.weather_icon_09n;
        } else if (icon.equals("10d")) {
            res = R.drawable.weather_icon_10d;
        } else if (icon.equals("10n")) {
            res = R.drawable.weather_icon_10n;
        } else if (icon.equals("11d")) {
            res = R.drawable.weather_icon_11d;
        } else if (icon.equals("11n")) {
            res = R.drawable.weather_icon_11n;
        } else if (icon.equals("13d")) {
            res = R.drawable.weather_icon_13d;
        } else if (icon.equals("13n")) {
            res = R.drawable.weather_icon_13n;
        } else if (icon.equals("50d")) {
            res = R.drawable.weather_icon_50d;
        } else if (icon.equals("50n")) {
            res = R.drawable.weather_icon_50n;
        }
        return res;
    }
}
