/*
 * Opens PushSettingActivity from a background thread by posting a StartActivityEvent for the
 * event's target class.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.content.Intent;

import com.belderix.iydcore.event.bookcity.PushSettingOpenEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;
import com.belderix.pushsetting.PushSettingActivity;

public class PushSettingOpenAction extends IydBaseAction {

    public PushSettingOpenAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(PushSettingOpenEvent event) {
        // An invalid event starts nothing, and the intent carries no extras.
        if (event.isValid()) {
            Intent in = new Intent();
            in.setClass(mIydApp, PushSettingActivity.class);
            mEventBus.post(new StartActivityEvent(event.targetClass, in));
        }
    }
}
