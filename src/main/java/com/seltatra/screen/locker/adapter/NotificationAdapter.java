/*
 * Builds lock-screen notification rows: getView either applies the notification's RemoteViews into
 * a frame or fills a default icon, title and text row, and hides the other. Rows are recycled
 * through convertView, so each call resets both parts.
 */
package com.seltatra.screen.locker.adapter;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.bean.NotificationBean;

import java.util.ArrayList;

/**
 * Notification list of the lock screen. A row shows the notification's own content view when it
 * has one, else the app icon with the title and text from its extras. Clearable rows are view
 * type 0 (the swipe menu offers delete), the others type 1.
 */
public class NotificationAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, look up app icons and apply RemoteViews.
     */
    private Context mContext;
    /** May be null: LockerNoticeService.getCurrentNotifications gives null for an empty list. */
    private ArrayList<NotificationBean> mList;

    public NotificationAdapter(ArrayList<NotificationBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Keeps the caller's list object; null empties the view, since getCount then gives 0.
     */
    public void RefreshData(ArrayList<NotificationBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever RefreshData reorders the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above every value getItemViewType returns, which are 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).isClearable() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_item_layout, parent, false);
        }
        NotificationBean bean = mList.get(position);
        View defaultRow = convertView.findViewById(R.id.notification_default);
        FrameLayout content = (FrameLayout) convertView.findViewById(R.id.notification_content);
        // A recycled row may still hold the previous notification's view; without clearing, views
        // would stack in the frame.
        content.removeAllViews();
        if (bean.getContentView() != null) {
            content.addView(bean.getContentView().apply(mContext, content));
            content.setVisibility(View.VISIBLE);
            defaultRow.setVisibility(View.GONE);
            return convertView;
        }
        // Both visibilities are set because the recycled row may come from the content-view
        // branch, which hid the default row.
        content.setVisibility(View.GONE);
        defaultRow.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) convertView.findViewById(R.id.notification_icon);
        try {
            icon.setImageDrawable(mContext.getPackageManager().getApplicationIcon(bean.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // Package not installed: the app's own launcher icon is shown.
            icon.setImageResource(R.drawable.ic_launcher);
        }
        // A missing title or text gives null, and setText(null) leaves the TextView empty.
        Bundle extras = bean.getNotification().extras;
        ((TextView) convertView.findViewById(R.id.notification_title))
                .setText(extras.getCharSequence(Notification.EXTRA_TITLE));
        ((TextView) convertView.findViewById(R.id.notification_text))
                .setText(extras.getCharSequence(Notification.EXTRA_TEXT));
        return convertView;
    }
}
