/*
 * Passes downloads on to the shared HTTP client and posts one progress notification per id;
 * calling showNotification again with the same id updates that notification in place.
 */
package com.belderix.iydtools.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.Map;

/**
 * Downloads files through the HTTP client and shows their progress as notifications.
 */
public class IydDownloadManager {

    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final IydHttpClient httpClient;

    public IydDownloadManager(Context context, IydHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
    }

    /**
     * Nothing is returned, so unlike IydHttpClient.download the caller cannot cancel this call.
     */
    public void download(String url, Class<?> cls, String tag, Map<String, String> params, FileDownloadCallback callback) {
        httpClient.download(url, cls, tag, params, callback);
    }

    public void updateNotification(int id, String text, int progress) {
        showNotification(id, text, progress, null);
    }

    public void showNotification(int id, String text, int progress, PendingIntent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8.0 and later require a channel; creating one that already exists with the same
        // values does nothing, so this is safe to run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The bar runs from 0 to 100; at 100 the notification stops being ongoing, so the user can
        // swipe it away.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(text)
                .setProgress(100, progress, false)
                .setOngoing(progress < 100)
                .setContentIntent(intent);
        nm.notify(id, builder.build());
    }
}
