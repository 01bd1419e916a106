// Stand-in for the Tencent XG push SDK (not to be had here): only the members the app calls.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * One arriving push message; doNotify shows it with the default builder's icons.
 */
public class XGNotifaction {

    private final Context context;
    private final int id;
    private final String title;
    private final String content;

    public XGNotifaction(Context context, int id, String title, String content) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public void doNotify() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        XGBasicPushNotificationBuilder builder = XGPushManager.defaultBuilder;
        int smallIcon = builder != null && builder.smallIcon != 0 ? builder.smallIcon : android.R.drawable.stat_notify_chat;
        Notification.Builder notification = new Notification.Builder(context, "push")
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (builder != null && builder.largeIcon != 0) {
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), builder.largeIcon));
        }
        nm.notify(id, notification.build());
    }
}
