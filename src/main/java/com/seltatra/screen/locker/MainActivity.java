/*
 * Runs the app's home screen, where three buttons open the theme, weather and preference screens
 * after a short press animation, and fills one ad slot from a list of ad entries obtained from
 * AdManager. onCreate registers a receiver for "ad_format_success_action", reads the list and
 * calls initAd. While the list is null, a single native ad with the fixed facebook_id fills the
 * slot instead. initAd starts loading all entries at once, but mAdIndex decides which entry owns
 * the slot. A failure of the owner calls showNextAd, which hands the slot to the next position.
 * Loads and failures of other entries are parked in mAdmobViews, mFacebookList or
 * mFailedAdIndexes. onDestroy destroys the shown ads and every queued one, and unregisters the
 * receiver.
 */
package com.seltatra.screen.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.screen.locker.app.Analytics;
import com.seltatra.screen.locker.bean.AdBean;
import com.seltatra.screen.locker.manager.AdManager;
import com.seltatra.screen.locker.tool.SetMiuiPermission;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Category and action strings passed to Analytics._sendEvent each time an AdMob banner is put
     * in the slot.
     */
    private final String CATEGORY = "InApp";
    private final String SCREENLOCK_ACTION = "AdmobAction";

    @ViewInject(R.id.toolbar)
    private Toolbar mToolBar;

    /**
     * Holds at most one ad view: every path that adds an ad calls removeAllViews first.
     */
    @ViewInject(R.id.ad_layout)
    private FrameLayout mAdLayout;
    @ViewInject(R.id.theme_btn)
    private View mThemeBtn;
    @ViewInject(R.id.weather_btn)
    private View mWeatherBtn;
    @ViewInject(R.id.setting_btn)
    private View mSettingBtn;

    /**
     * Wrapper around the slot; initAd makes it invisible, and it is made visible only when an ad
     * is put in.
     */
    @ViewInject(R.id.ad_view)
    private View mAdview;

    @ViewInject(R.id.ad_icon)
    private ImageView mAdIcon;

    /**
     * The native ad shown in the slot, or the fallback ad while it loads. initAd destroys it
     * before list-driven loading, and onDestroy destroys it.
     */
    private NativeAd nativeAd;
    /**
     * The banner currently in the slot; onPause, onResume and onDestroy pass their lifecycle on to
     * it.
     */
    private AdView mAdmobView;

    private String admob_id;
    private String facebook_id;

    private final String TAG = getClass().getSimpleName();

    /**
     * Set by onClick and read later by the delayed runnable that starts the chosen screen.
     */
    private Intent intent = null;

    private ScaleAnimation scaleAnimation = null;

    private AdRequest adRequest = null;

    /**
     * Ad entries from AdManager, or null when AdManager has none yet; the list order is the order
     * in which entries get the slot.
     */
    private ArrayList<AdBean> mAdList = null;
    /**
     * Position in mAdList that owns the slot; only the entry at this position may show itself as
     * soon as it loads.
     */
    private int mAdIndex = 0;
    // Entries that failed before their turn came; showNextAd passes over them.
    private final HashSet<Integer> mFailedAdIndexes = new HashSet<Integer>();
    private IntentFilter mIntentFilter = null;

    /**
     * Banners that loaded and passed their rate roll while another entry owned the slot;
     * showNextAd takes them from the head, and onDestroy destroys what is left.
     */
    ConcurrentLinkedQueue<AdView> mAdmobViews = new ConcurrentLinkedQueue<AdView>();
    /**
     * Same as mAdmobViews, for native ads.
     */
    ConcurrentLinkedQueue<NativeAd> mFacebookList = new ConcurrentLinkedQueue<NativeAd>();

    /**
     * Once AdManager reports the ad list, the list is read again and initAd restarts the chain at
     * position 0.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ad_format_success_action")) {
                mAdList = AdManager.getInstance().getLaunchBena(getApplicationContext());
                initAd();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because injection looks the views up in the inflated layout.
        ViewUtils.inject(this);

        mToolBar.setTitle(R.string.app_name);
        mToolBar.setTitleTextColor(Color.WHITE);

        mThemeBtn.setOnClickListener(this);
        mWeatherBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);

        // Only on the first start: adds a launcher shortcut and records the flag so this block
        // runs once; on MIUI it also opens MiUiSetActivity with request code 100.
        if (SharedPreferencesUtils.IsFirstStart(this)) {
            createShortCut();
            SharedPreferencesUtils.SetFirstStart(this);


            if (SetMiuiPermission.isMIUI()) {
                Intent intent = new Intent(this, MiUiSetActivity.class);
                startActivityForResult(intent, 100);
            }

        }

        // Scales the button image from 1.0 to 1.1 around its centre for 100 ms, then reverses
        // once. The full grow-and-shrink takes 200 ms, the same delay onClick waits before it
        // starts the next screen.
        scaleAnimation = new ScaleAnimation(1.f, 1.1f, 1.f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);// 设置动画持续时间
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        // Unregistered in onDestroy; onReceive rebuilds the ads when the list arrives later.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ad_format_success_action");
        registerReceiver(mReceiver, mIntentFilter);

        // With no list yet, a format request is sent to AdManager, and initAd below takes the
        // fallback path.
        mAdList = AdManager.getInstance().getLaunchBena(this);
        if (mAdList == null) {
            AdManager.getInstance().RequestAdFormat(this);
        }
        // Read before initAd, because the null-list path loads a native ad with facebook_id.
        admob_id = getString(R.string.admob_launch_banner);
        facebook_id = getString(R.string.facebook_launch_native);
        initAd();
    }

    /**
     * Broadcasts the launcher's install-shortcut action with the app name, the launcher icon and
     * an intent that opens this activity; "duplicate" set to false asks the launcher not to add a
     * second copy.
     */
    public void createShortCut() {
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // 快捷方式的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                R.drawable.ic_launcher);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(),
                MainActivity.class));

        shortcutintent.putExtra("duplicate", false);

        sendBroadcast(shortcutintent);
    }

    /**
     * Hides the slot, then either loads the fallback native ad or starts every list entry loading.
     * Each entry's listener holds its own list position, which it compares with mAdIndex to choose
     * between showing itself and parking its result. Example with [admob, facebook]: if entry 1
     * loads first and passes its roll, it goes to mFacebookList. If entry 0 then fails, showNextAd
     * moves to 1 and shows the parked native ad.
     */
    private void initAd() {
        mAdview.setVisibility(View.INVISIBLE);
        mAdLayout.setBackgroundColor(Color.TRANSPARENT);

        // Reset because the receiver can call initAd a second time, with old positions and
        // failures still recorded.
        mAdIndex = 0;
        mFailedAdIndexes.clear();
        if (mAdList == null) {
            initFacebookNative(null);
        } else {
            // A fallback native ad still loading must not replace an ad from the list later.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }

            for (int i = 0; i < mAdList.size(); i++) {
                final AdBean adBean = mAdList.get(i);
                final int index = i;
                if (adBean.getName().equals("admob")) {
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    final AdView adView = new AdView(this);
                    // Created hidden; only made visible when it takes the slot.
                    adView.setVisibility(View.GONE);
                    // AdMob's medium rectangle size, 300x250 dp.
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(adBean.getId());
                    adView.loadAd(adRequest);
                    adView.setAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            super.onAdFailedToLoad(errorCode);
                            Log.e(TAG, "admob fail load index:" + index + " mAdIndex:" + mAdIndex);
                            // Only a failure from the ad that owns the slot moves the chain
                            // forward. Failures from later entries are remembered for showNextAd.
                            if (index == mAdIndex) {
                                showNextAd();
                            } else {
                                // With mAdIndex at 0, a failure of entry 2 lands here. When
                                // entries 0 and 1 later fail in turn, showNextAd steps past 2 to
                                // 3.
                                mFailedAdIndexes.add(index);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                            super.onAdOpened();

                        }

                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            super.onAdLoaded();

                            Log.e(TAG, "admob load index:" + index + " mAdIndex:" + mAdIndex);

                            // getShow_rate acts as a probability, so a rate of 0.3 shows a loaded
                            // ad in about 30% of cases. When the roll fails, the view is
                            // destroyed.
                            if (Math.random() < adBean.getShow_rate()) {

                                // Owner path: the slot is cleared, styled and given this banner,
                                // and mAdmobView now refers to it for pause, resume and destroy.
                                if (index == mAdIndex) {
                                    adView.setVisibility(View.VISIBLE);
                                    mAdview.setVisibility(View.VISIBLE);
                                    mAdLayout.removeAllViews();
                                    mAdIcon.setVisibility(View.VISIBLE);
                                    mAdLayout.setBackgroundResource(R.drawable.ad_view_bg);
                                    mAdLayout.addView(adView);
                                    mAdmobView = adView;

                                    Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, SCREENLOCK_ACTION,
                                            "MainActivity show admob");
                                } else {
                                    // Keep it for when an earlier ad fails
                                    mAdmobViews.add(adView);
                                }

                            } else {
                                // Neither shown nor queued, so a later showNextAd for this
                                // position finds only what other entries have queued.
                                adView.destroy();
                            }

                        }

                    });

                } else {
                    // This local hides the field; the field is only set when showFacebookView
                    // shows an ad.
                    final NativeAd nativeAd = new NativeAd(this, adBean.getId());
                    nativeAd.loadAd();
                    nativeAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError error) {
                            super.onError(ad, error);
                            Log.e(TAG, "facebook fail load index:" + index + " mAdIndex:" + mAdIndex);
                            if (index == mAdIndex) {
                                showNextAd();
                            } else {
                                mFailedAdIndexes.add(index);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            super.onAdClicked(ad);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);

                            Log.e(TAG, "facebook fail load index:" + index + " mAdIndex:" + mAdIndex);
                            // Reacts only to the callback for the NativeAd this listener was
                            // created with.
                            if (ad == nativeAd) {
                                if (Math.random() < adBean.getShow_rate()) {

                                    if (index == mAdIndex) {
                                        showFacebookView(nativeAd);
                                    } else {
                                        mFacebookList.add(nativeAd);
                                    }
                                } else {
                                    nativeAd.destroy();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Inflates the native layout into the slot and binds the title, text and call-to-action label.
     * It downloads the icon and cover image into their views and registers the inflated view so
     * taps reach the ad. The ad is then stored in the field.
     */
    private void showFacebookView(NativeAd nativeAd) {

        mAdLayout.removeAllViews();
        mAdview.setVisibility(View.VISIBLE);
        mAdLayout.setBackgroundResource(R.drawable.ad_view_bg);
        View adView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.facebook_native_layout, null);
        mAdLayout.addView(adView);
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        ImageView nativeAdMedia = (ImageView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdSocialContext.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdMedia);
        nativeAd.registerViewForInteraction(adView);
        // Kept so that the shown ad is destroyed with the screen.
        this.nativeAd = nativeAd;
    }

    /**
     * Moves ownership of the slot to the next list position, past positions that already failed.
     * With 3 entries, the indices move 0→1→2, and a call past 2 does nothing.
     */
    private void showNextAd() {

        mAdIndex++;
        if (mFailedAdIndexes.contains(mAdIndex)) {
            showNextAd();
            return;
        }

        // Same as mAdIndex < size. With 3 entries and mAdIndex at 3, 3 >= 4 fails, so nothing is
        // shown and the slot stays as it was. Since failed positions are list positions, the skip
        // recursion above stops no later than the list size.
        if (mAdList.size() >= (mAdIndex + 1)) {

            AdBean adBean = mAdList.get(mAdIndex);

            // The banner taken is the oldest queued one, whichever entry loaded it; the rate
            // rolled is this position's.
            if (adBean.getName().equals("admob")) {
                // The poll happens before the rate roll. A queued view is removed even when the
                // roll fails, and in that case it is destroyed.
                AdView adView = mAdmobViews.poll();
                if (Math.random() < adBean.getShow_rate()) {
                    // An empty queue shows nothing now, but the entry at this position can still
                    // show itself from its own onAdLoaded, since mAdIndex now matches its index.
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        mAdLayout.removeAllViews();

                        mAdview.setVisibility(View.VISIBLE);
                        mAdLayout.setBackgroundResource(R.drawable.ad_view_bg);
                        mAdLayout.addView(adView);
                        mAdmobView = adView;

                        Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, SCREENLOCK_ACTION,
                                "MainActivity show admob");
                    }
                } else if (adView != null) {
                    adView.destroy();
                }

            } else {
                // Native counterpart of the branch above: the oldest parked native ad is taken,
                // then shown or destroyed by this position's rate roll.
                NativeAd nativeAd = mFacebookList.poll();

                if (Math.random() < adBean.getShow_rate()) {
                    if (nativeAd != null) {
                        showFacebookView(nativeAd);

                    }

                } else if (nativeAd != null) {
                    nativeAd.destroy();
                }
            }

        }

    }

    /**
     * Loads a native ad with facebook_id into the field. With a bean, the load only starts if the
     * rate roll passes, otherwise the slot is hidden. This class only calls it with null, so here
     * the load always starts.
     */
    private void initFacebookNative(AdBean adBean) {

        mAdLayout.removeAllViews();
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, facebook_id);

        // Set a listener to get notified on changes or when the user interact
        // with the ad.
        nativeAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);

                // Fill the UI with the ads data.
                mAdview.setVisibility(View.VISIBLE);
                mAdLayout.setBackgroundResource(R.drawable.ad_view_bg);
                // Compared with the field, not a local: once initAd has destroyed and nulled the
                // field, a late load of this ad fails the check.
                if (ad == nativeAd) {
                    showFacebookView(nativeAd);
                }

            }
        });

        if (adBean != null) {
            if (Math.random() < adBean.getShow_rate()) {
                nativeAd.loadAd();
            } else {
                mAdview.setVisibility(View.INVISIBLE);
                mAdLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            nativeAd.loadAd();
        }
    }

    /**
     * Releases the shown banner and native ad, clears AdManager data and stops listening for the
     * list broadcast. Then it empties both queues, destroying each parked ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdmobView != null) {
            mAdmobView.destroy();
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        AdManager.getInstance().clearData();
        unregisterReceiver(mReceiver);

        while (mAdmobViews.size() > 0) {
            AdView adView = mAdmobViews.poll();
            adView.destroy();
        }

        while (mFacebookList.size() > 0) {
            NativeAd nativeAd = mFacebookList.poll();
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's lifecycle on to the banner in the slot, if there is one.
        if (mAdmobView != null) {
            mAdmobView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdmobView != null) {
            mAdmobView.pause();
        }
    }

    /**
     * Starts the press animation on the tapped button's image and picks the target screen. The
     * screen is launched after 200 ms, which matches the animation's two 100 ms passes.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.theme_btn:
                findViewById(R.id.theme_img).startAnimation(scaleAnimation);
                intent = new Intent(this, ThemeActivity.class);
                break;
            case R.id.weather_btn:
                findViewById(R.id.weather_img).startAnimation(scaleAnimation);
                intent = new Intent(this, SetWeatherActivity.class);
                break;
            case R.id.setting_btn:
                findViewById(R.id.set_img).startAnimation(scaleAnimation);
                intent = new Intent(this, SetPreferenceActivity.class);
                break;
            default:
                break;
        }

        // Let the click animation play before switching screens
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 200);

    }
}
