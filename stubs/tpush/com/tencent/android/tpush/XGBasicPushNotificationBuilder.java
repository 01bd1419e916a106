// Stand-in for the Tencent XG push SDK (not to be had here): only the members the app calls.
package com.tencent.android.tpush;

/**
 * The look of the push notifications: their icons.
 */
public class XGBasicPushNotificationBuilder {

    int largeIcon;
    int smallIcon;

    // The notification shows the small icon.
    public void setIcon(int icon) {
    }

    public void setNotificationLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }
}
