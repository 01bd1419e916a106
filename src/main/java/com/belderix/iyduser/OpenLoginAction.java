/*
 * Bus handler that answers an OpenLoginEvent request by building an intent for LoginActivity and
 * posting it as a StartActivityEvent for the requesting class to start.
 */
package com.belderix.iyduser;

import android.content.Context;
import android.content.Intent;

import com.belderix.iydcore.event.user.OpenLoginEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;

/**
 * Opens the sign-in screen (a stand-in, LoginActivity) for the requesting screen.
 */
public class OpenLoginAction extends IydBaseAction {

    public OpenLoginAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(OpenLoginEvent event) {
        // Only requests are handled; replies of the same class pass through untouched.
        if (!event.isRequest()) {
            return;
        }
        Intent intent = new Intent(mIydApp, LoginActivity.class);
        if (event.bundle != null) {
            intent.putExtras(event.bundle);
        }
        mEventBus.post(new StartActivityEvent(event.targetClass, intent));
    }
}
