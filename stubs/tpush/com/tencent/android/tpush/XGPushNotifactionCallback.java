// Stand-in for the Tencent XG push SDK (not to be had here): only the members the app calls.
package com.tencent.android.tpush;

/**
 * Gets each arriving push message before it is shown.
 */
public interface XGPushNotifactionCallback {

    void handleNotify(XGNotifaction notifaction);
}
