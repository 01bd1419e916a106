// Stand-in for the Tencent XG push SDK (not to be had here): only the members the app calls.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Holds the app's notification builder and its callback for arriving messages.
 */
public class XGPushManager {

    static XGBasicPushNotificationBuilder defaultBuilder;

    static XGPushNotifactionCallback notifactionCallback;

    public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }
}
