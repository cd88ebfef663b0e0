/*
 * Mirrors other apps' active notifications into UILApplication.notifications and broadcasts a
 * "list" event so a listening UI can redraw. Each post or removal rebuilds the whole list from
 * getActiveNotifications instead of patching it. A command receiver, registered in onCreate behind
 * a custom permission and unregistered in onDestroy, accepts "clearall" and "list". Items hold the
 * app icon, title, text, an HH:mm post time and an optional large icon.
 */
package com.ln.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.ln.lockscreenslider.UILApplication;
import com.ln.model.NotificationItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NLService extends NotificationListenerService {

    private String tag = this.getClass().getSimpleName();

    private CommandReceiver commandReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        // Only senders holding the COMMAND permission can deliver commands; the null handler runs
        // onReceive on the main thread.
        NLService.this.registerReceiver(commandReceiver, filter, "com.ln.lockscreenslider.permission.COMMAND", null);
        Log.d("Listtt","aaa");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NLService.this.unregisterReceiver(commandReceiver);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        refreshNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refreshNotifications();
    }


    public void refreshNotifications() {

        // A new list is assigned rather than cleared, so code still holding the old reference
        // keeps an unchanged, stale list.
        UILApplication.notifications = new ArrayList<>();

        for (StatusBarNotification n : getActiveNotifications()) {
            // Below KitKat nothing is added, yet the "list" broadcast still goes out with an empty
            // list. This app's own notifications are skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !n.getPackageName().equals(getPackageName())) {
                Notification notification = n.getNotification();

                // A failure, such as an icon lookup for a package that cannot be found, drops only
                // that notification.
                try {
                    // A missing title or text extra becomes an empty string instead of null.
                    String notificationTitle = notification.extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();
                    String notificationText = notification.extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();
                    Drawable appIcon = getPackageManager().getApplicationIcon(n.getPackageName());
                    Date date = new Date(n.getPostTime());
                    // 24-hour time in the device's default zone: a post time of 2:05 pm shows as
                    // "14:05".
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    String strTime = timeFormat.format(date);
                    Bitmap bitmap = null;
                    try {
                        // Has its own try, so a large icon that is not a Bitmap leaves bitmap null
                        // without dropping the item.
                        bitmap = (Bitmap) notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                    } catch (Exception e) {
                    }

                    NotificationItem notificationItem = new NotificationItem(appIcon, notificationTitle, notificationText, strTime);
                    try {
                        notificationItem.setLargeIcon(bitmap);
                    } catch (Exception e) {
                    }
                    UILApplication.notifications.add(notificationItem);
                } catch (Exception e) {
                }
            }
        }

        Intent iList = new Intent("com.ln.NOTIFICATION_LISTENER_EXAMPLE");
        iList.putExtra("notification_event", "list");
        sendBroadcast(iList);
    }

    class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");

            // Only "clearall" and "list" are acted on; any other command is ignored.
            if (command.equals("clearall")) {
                NLService.this.cancelAllNotifications();
            } else if (command.equals("list")) {
                refreshNotifications();
            }

        }
    }
}
