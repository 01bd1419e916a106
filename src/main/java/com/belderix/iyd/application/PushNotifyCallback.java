/*
 * Receives each notification the push SDK hands over and displays it as is by calling its own
 * doNotify.
 */
package com.belderix.iyd.application;

import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushNotifactionCallback;

class PushNotifyCallback implements XGPushNotifactionCallback {

    final IydVenusApp app;

    PushNotifyCallback(IydVenusApp app) {
        this.app = app;
    }

    @Override
    public void handleNotify(XGNotifaction notification) {
        notification.doNotify();
    }
}
