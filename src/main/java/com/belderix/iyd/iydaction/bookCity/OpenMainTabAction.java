/*
 * Opens TestWebviewActivity with the event's URL by posting a StartActivityEvent from a background
 * thread.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.maintab.TestWebviewActivity;

import com.belderix.iydcore.event.bookcity.OpenMainTabEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;

public class OpenMainTabAction extends IydBaseAction {

    public OpenMainTabAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(OpenMainTabEvent event) {
        if (event.isValid()) {
            Bundle bundle = new Bundle();
            // The URL goes into a Bundle under "url", and the Bundle is copied into the intent's
            // extras, so the target reads it as an ordinary string extra.
            bundle.putString("url", event.url);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(mIydApp, TestWebviewActivity.class);
            mEventBus.post(new StartActivityEvent(event.targetClass, intent));
        }
    }

}
