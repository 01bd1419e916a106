/*
 * Opens UserInfoActivity from a background thread by posting a StartActivityEvent for the event's
 * target class.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.content.Intent;

import com.belderix.iydcore.event.bookcity.OpenUserInfoActivityEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;
import com.belderix.iyduser.UserInfoActivity;

public class OpenUserInfoActivityAction extends IydBaseAction {

    public OpenUserInfoActivityAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(OpenUserInfoActivityEvent event) {
        if (event.isValid()) {
            Intent intent = new Intent();
            intent.setClass(mIydApp, UserInfoActivity.class);
            // The event's flag is passed on under the "titleFlag" extra; an invalid event starts
            // nothing.
            intent.putExtra("titleFlag", event.flag);
            mEventBus.post(new StartActivityEvent(event.targetClass, intent));
        }
    }
}
