package com.seltatra.screen.locker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.bean.ThemeItemBean;
import com.seltatra.screen.locker.manager.ImageLoaderManager;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * Theme grid of ThemeActivity. A cell shows the theme's icon; a tap applies an installed theme
 * or opens the store page of one that is not installed.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {

    private Context mContext;
    private ArrayList<ThemeItemBean> mThemeList;

    /** The list may be null until ThemeActivity has one. */
    public ThemeAdapter(Context context, ArrayList<ThemeItemBean> list) {
        mContext = context;
        mThemeList = list;
    }

    public void setData(ArrayList<ThemeItemBean> list) {
        mThemeList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty until setData or the constructor gives one.
        return mThemeList == null ? 0 : mThemeList.size();
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the holder's view itself.
        return new ThemeHolder(LayoutInflater.from(mContext).inflate(R.layout.theme_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        // The listener is replaced on each bind, because the holder is reused for other positions.
        final ThemeItemBean item = mThemeList.get(position);
        // The URL is a plain concatenation with no separator added, so baseUrl or iconUrl must
        // carry the slash.
        ImageLoaderManager.getInstance().loadImage(item.getBaseUrl() + item.getIconUrl(), holder.mIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, not bind time, so a theme installed after the cell was
                // bound is applied without a rebind.
                if (ThemeManager.CacheIsHaveThemeById(item.getThemeId())) {
                    applyTheme(item.getThemeId());
                } else {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getStoreUrl())));
                }
            }
        });
    }

    /**
     * As ThemeActivity does after an install. The style is saved before loadTheme, whose config
     * thread reads it to find the fonts.
     */
    private void applyTheme(int themeId) {
        // The application context is used because loadTheme starts a config thread that can
        // outlive the activity.
        Context context = mContext.getApplicationContext();
        SharedPreferencesUtils.setThemeStyle(context, themeId);
        ThemeManager.getInstance().loadTheme(context, themeId);
        Toast.makeText(context, mContext.getString(R.string.theme_set_success), Toast.LENGTH_SHORT).show();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView mIcon;

        ThemeHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree again.
            mIcon = (ImageView) itemView.findViewById(R.id.theme_icon);
        }
    }
}
