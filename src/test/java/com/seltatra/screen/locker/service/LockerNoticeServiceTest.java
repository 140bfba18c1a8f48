/*
 * Drives LockerNoticeService with three notifications placed on its shadow before it is created.
 * It checks the static list the service publishes, how NotificationAdapter draws that list inside
 * a ScreenListView, and which broadcasts and start commands may remove entries. Deletion and
 * cancel broadcasts from another package, which do not carry the control permission, must leave
 * the list unchanged. A delete broadcast sent with the permission removes one entry, and a start
 * command with the clear-all extra empties the list.
 */
package com.seltatra.screen.locker.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.Waits;
import com.seltatra.screen.locker.adapter.NotificationAdapter;
import com.seltatra.screen.locker.view.ScreenListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class LockerNoticeServiceTest {

    /**
     * The Robolectric application shared by the helper and the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification notification(String title, int flags, RemoteViews content) {
        Notification n = new Notification.Builder(app).setContentTitle(title).setContentText(title + " text").build();
        // OR-ing keeps whatever flags the builder already set and adds the given ones.
        n.flags |= flags;
        // A non-null content view makes the row use the notification's own RemoteViews instead of
        // the standard title and text layout.
        n.contentView = content;
        return n;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRowsAndCancelsOneOrAll() throws Exception {
        // The service is built but not yet created, so notifications can be added to its shadow
        // before onCreate reads them.
        ServiceController<LockerNoticeService> controller = Robolectric.buildService(LockerNoticeService.class);
        ShadowNotificationListenerService shadow = shadowOf(controller.get());
        RemoteViews player = new RemoteViews(app.getPackageName(), R.layout.city_item_layout);
        player.setTextViewText(R.id.text, "Playing");
        shadow.addActiveNotification("com.mail", 1, notification("Mail", 0, null));
        shadow.addActiveNotification("com.music", 2, notification("Music", Notification.FLAG_ONGOING_EVENT, player));
        // The third notification has FLAG_NO_CLEAR, the second FLAG_ONGOING_EVENT with a custom
        // view, the first no extra flag.
        shadow.addActiveNotification("com.sync", 3, notification("Sync", Notification.FLAG_NO_CLEAR, null));
        int sent = Waits.broadcasts();
        controller.create();
        // Creation sends the refresh broadcast once the current notifications have been collected.
        Waits.forBroadcast("notification_refresh_action", sent);

        NotificationAdapter adapter = new NotificationAdapter(LockerNoticeService.getCurrentNotifications(), app);
        ScreenListView list = new ScreenListView(app);
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Two rows appear: the mail notification and the music player; the sync notification with
        // FLAG_NO_CLEAR is not among them.
        assertEquals(2, list.getChildCount());
        View mail = list.getChildAt(0);
        assertEquals("Mail", text(mail, R.id.notification_title));
        assertEquals("Mail text", text(mail, R.id.notification_text));
        // The second row is inflated from the RemoteViews, so its text is the "Playing" set on the
        // player view.
        assertEquals("Playing", text(list.getChildAt(1), R.id.text));
        assertEquals(0, adapter.getItemViewType(0));
        // View type 0 is the standard layout and 1 the custom RemoteViews layout.
        assertEquals(1, adapter.getItemViewType(1));

        // Another app may not delete or cancel the user's notifications.
        shadowOf(app.getPackageManager()).installPackage(new PackageInfo() {{ packageName = "com.other"; }});
        // A context for another installed package, used so that the broadcasts below come from
        // outside the app.
        Context other = app.createPackageContext("com.other", 0);
        other.sendBroadcast(new Intent("notification_delete_action").putExtra("position", 0));
        other.sendBroadcast(new Intent(LockerNoticeService.ACTION_NLS_CONTROL).putExtra("command", "cancel_all"));
        shadowOf(Looper.getMainLooper()).idle();
        // Neither broadcast from the other package changed the list.
        assertEquals(2, LockerNoticeService.getCurrentNotifications().size());

        sent = Waits.broadcasts();
        // Sent with the control permission, this delete request removes the entry at position 0,
        // the mail notification.
        app.sendBroadcast(new Intent("notification_delete_action").putExtra("position", 0),
                LockerNoticeService.PERMISSION_NLS_CONTROL);
        Waits.forBroadcast("notification_refresh_action", sent);
        adapter.RefreshData(LockerNoticeService.getCurrentNotifications());
        assertEquals(1, adapter.getCount());
        // Only the music notification is left.
        assertEquals("com.music", LockerNoticeService.getCurrentNotifications().get(0).getPackageName());

        // A start command with the clear-all extra empties the list; running the main looper lets
        // that work finish before the check.
        controller.withIntent(new Intent().putExtra("notification_clear_all", true)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LockerNoticeService.getCurrentNotifications());
        // After clear-all the published list is null, and the adapter accepts null and reports
        // zero rows.
        adapter.RefreshData(LockerNoticeService.getCurrentNotifications());
        assertEquals(0, adapter.getCount());
        controller.destroy();
    }
}
