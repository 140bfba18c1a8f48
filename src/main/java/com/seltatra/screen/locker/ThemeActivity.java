/*
 * Shows the lock screen themes in a two-column grid and installs a theme from a downloaded zip.
 * The list comes from ThemeManager's cache, or from a network request whose outcome arrives as a
 * "theme_request_success_action" or "theme_request_fail_action" broadcast. A background thread
 * then merges in the themes found on disk. When the "theme_activity_intent_action" extra is
 * present, the theme named by "theme_id_action" is unzipped on a worker thread. mHandler then
 * checks the result on the UI thread, applies the theme, saves the choice, reloads from disk and
 * scrolls to it. mThemeList is shared by the receiver, the disk thread and the adapter.
 */
package com.seltatra.screen.locker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.seltatra.screen.locker.adapter.ThemeAdapter;
import com.seltatra.screen.locker.app.Analytics;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeItemBean;
import com.seltatra.screen.locker.manager.FileManager;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 锁屏主题设置界面
 *
 */
public class ThemeActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    @ViewInject(R.id.toolbar)
    private Toolbar mToolBar;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.progress)
    private ProgressBar mProgress;
    @ViewInject(R.id.more_btn)
    private Button mMoreBtn;
    private IntentFilter mIntentFilter = null;
    private ArrayList<ThemeItemBean> mThemeList = null;
    private ThemeAdapter mAdapter = null;

    /**
     * Category and action used for the Analytics event that is sent when an unzip fails.
     */
    private final String CATEGORY = "InApp";
    private final String THEME_ACTION = "ThemeAction";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        ViewUtils.inject(this);
        FileManager.getInstance().init();


        mToolBar.setTitle(R.string.theme);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setNavigationIcon(R.drawable.back_btn_bg);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMoreBtn.setOnClickListener(this);
        setTheme();

        // The dialog is built before startUnzip can run below, because startUnzip shows it. It
        // cannot be cancelled, so the user waits until the unzip ends.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.unzip_progress_message));
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("theme_request_success_action");
        mIntentFilter.addAction("theme_request_fail_action");
        registerReceiver(broadcastReceiver, mIntentFilter);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mThemeList = ThemeManager.getInstance().getThemeList(ThemeActivity.this);
        // A null cached list means nothing has been fetched yet: the spinner shows and a request
        // goes out, and its result comes back through broadcastReceiver.
        if (mThemeList == null) {
            mProgress.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().RequestThemeList("http://cdn.example/theme/theme_list_1.json", getApplicationContext());
        } else {
            mProgress.setVisibility(View.GONE);
        }
        // An install request skips the immediate disk merge, because the handler starts one after
        // unzipping. If theme_id_action is missing, the id defaults to 0.
        if (getIntent().hasExtra("theme_activity_intent_action")) {
            int theme_id = getIntent().getIntExtra("theme_id_action", 0);
            mInstallThemeId=theme_id;
            startUnzip(theme_id);
        }
        else
        {
            loadThemeFromFile();
        }
        // Merge results are posted with runOnUiThread from another thread, so they run after this
        // assignment, once onCreate has returned.
        mAdapter = new ThemeAdapter(this, mThemeList);
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Reads the themes on disk on a new thread and appends those whose id is not yet listed, so
     * list ids 1,2 and disk ids 2,5 give 1,2,5. The UI is updated only when something was added,
     * and if an install is pending the grid also scrolls to it.
     */
    private  void loadThemeFromFile()
    {
        new Thread(){
            public void run() {
                super.run();
                boolean isChanged=false;

                ArrayList<ThemeItemBean> fileThemeList = ThemeManager.getInstance().loadThemeFromPath();
                // One merge at a time, and into a copy, so the list that the adapter shows is
                // never changed off the UI thread.
                synchronized (ThemeActivity.this) {
                if(mThemeList == null)
                {
                    mThemeList = fileThemeList;
                    isChanged=true;
                }
                else
                {
                    mThemeList = new ArrayList<ThemeItemBean>(mThemeList);
                    for (int i=0;i<fileThemeList.size();i++)
                    {
                        // isfound searches the growing copy, so a theme id that appears twice on
                        // disk is added only once.
                        if(!isfound(fileThemeList.get(i).getThemeId()))
                        {
                            mThemeList.add(fileThemeList.get(i));
                            isChanged=true;
                        }
                    }
                }
                }
                if(isChanged)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(mThemeList);
                            if(mInstallingTheme)
                            {
                                ScrollPosition(mInstallThemeId);
                                mInstallingTheme=false;
                            }
                        }
                    });
                }
            };
        }.start();
    }
    /**
     * Linear scan by theme id; a null list gives false.
     */
    public boolean isfound(int theme_id)
    {
        boolean isfound=false;
        for (int j=0;mThemeList!=null&&j<mThemeList.size();j++)
        {
            if(theme_id == mThemeList.get(j).getThemeId())
            {
                isfound=true;
                break;
            }
        }
        return  isfound;
    }
    /**
     * Falls back to index 0 when the id is missing, then scrolls one position past the match: a
     * match at index 3 scrolls to position 4, and a miss scrolls to 1.
     */
    private void  ScrollPosition(int theme_id)
    {
        int position=0;
        for (int i=0;mThemeList!=null&&i<mThemeList.size();i++)
        {
            if(mThemeList.get(i).getThemeId() == theme_id)
            {
                position=i;
                break;
            }
        }
        final int finalPosition=position+1;
        Log.e(TAG,"finalPosition:"+finalPosition);
        mRecyclerView.scrollToPosition(finalPosition);
    }
    private ProgressDialog mProgressDialog=null;
    private final int FAIL=0,SUCCESS = 1;
    /**
     * Set by the handler after a successful install so that the next merge's UI step scrolls to
     * mInstallThemeId, then cleared.
     */
    private boolean mInstallingTheme=false;
    private int mInstallThemeId=0;
    /**
     * Shows the blocking dialog, then unzips the theme's zip into its folder on a worker thread
     * and posts the outcome to mHandler with the id in arg1. If an exception occurs, the partly
     * written folder is deleted and an Analytics event is sent.
     */
    public void startUnzip(final int theme_id) {
        mProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message= mHandler.obtainMessage();
                message.arg1=theme_id;
                try {
                    FileManager.Unzip(String.format(Consf.THEME_ZIP_PATH,theme_id,theme_id) , String.format(Consf.THEME_PATH,theme_id ));
                    message.what=SUCCESS;

                } catch (Exception e) {
                    e.printStackTrace();
                    FileManager.deleteDir(String.format(Consf.THEME_PATH,theme_id));
                    message.what=FAIL;
                    Analytics.getInstance(ThemeActivity.this.getApplicationContext())._sendEvent(CATEGORY,THEME_ACTION,"Install theme fail:"+e.getMessage());
                }
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created during field initialisation on the UI thread, so messages are handled there. Success
     * is judged by whether ThemeManager finds the theme, not by msg.what. On success the zip is
     * deleted, the theme is loaded and saved as current, and a disk merge starts with
     * mInstallingTheme set.
     */
    Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mProgressDialog!=null)
            {
               mProgressDialog.dismiss();
            }
            if(ThemeManager.getInstance().CacheIsHaveThemeById(msg.arg1))
            {
                FileManager.deleteFile(String.format(Consf.THEME_ZIP_PATH,msg.arg1,msg.arg1));
                ThemeManager.getInstance().loadTheme(getApplicationContext(), msg.arg1);
                Toast.makeText(getApplicationContext(), getString(R.string.theme_set_success), Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.setThemeStyle(getApplicationContext(), msg.arg1);
                mInstallingTheme=true;
                loadThemeFromFile();
            }
            else
            {
                // A zip that unzips but lacks images leaves no half-installed folder either.
                FileManager.deleteDir(String.format(Consf.THEME_PATH,msg.arg1));
                Toast.makeText(getApplicationContext(), getString(R.string.theme_set_fail), Toast.LENGTH_SHORT).show();
            }
            switch (msg.what)
            {
                case SUCCESS:
                {
                    break;
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (getIntent().hasExtra("fromLocker") && getIntent().getBooleanExtra("fromLocker", false)) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // Nulling the dialog makes the handler skip its dismiss call if an unzip finishes after
        // the activity is destroyed.
        mProgressDialog.dismiss();
        mProgressDialog=null;
        ThemeManager.getInstance().clearTheme();
    }

    /**
     * If the stored theme id has no usable files in the cache, the choice falls back to id 0 and
     * that theme is loaded; otherwise nothing changes.
     */
    private void setTheme() {
        if (!ThemeManager.CacheIsHaveThemeById(SharedPreferencesUtils.getThemeStyle(ThemeActivity.this))) {
            SharedPreferencesUtils.setThemeStyle(this, 0);
            ThemeManager.getInstance().loadTheme(this, SharedPreferencesUtils.getThemeStyle(this));
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fresh list replaces mThemeList under the lock, and then the disk merge adds
            // local themes on top. The spinner stays visible while the list is still null.
            if (intent.getAction().equals("theme_request_success_action")) {
                synchronized (ThemeActivity.this) {
                    mThemeList = ThemeManager.getInstance().getThemeList(getApplicationContext());
                }
                loadThemeFromFile();
                if (mThemeList == null) {
                    mProgress.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setData(mThemeList);
                    mProgress.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("theme_request_fail_action")) {
                // On failure the spinner hides and a toast appears; any list already shown stays
                // in place.
                mProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.theme_list_fail), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

}
