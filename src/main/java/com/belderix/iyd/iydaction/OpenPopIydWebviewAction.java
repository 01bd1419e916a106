/*
 * On the main thread, turns each request to open a popup web view into an intent for
 * CustomPopWebviewActivity carrying url, parentUrl, postData and ref. It posts that intent as a
 * StartActivityEvent with the original caller, so whichever handler receives the event performs
 * the launch.
 */
package com.belderix.iyd.iydaction;

import android.content.Context;
import android.content.Intent;

import com.belderix.iydcore.event.web.OpenPopWebviewEvent;
import com.belderix.iydcore.webview.CustomPopWebviewActivity;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;

public class OpenPopIydWebviewAction extends IydBaseAction {
    public OpenPopIydWebviewAction(Context context) {
        super(context);
    }

    public void onEventMainThread(OpenPopWebviewEvent event) {
        if (event.isRequest()) {
            Intent intent = new Intent();
            intent.putExtra("url", event.url);
            intent.putExtra("parentUrl", event.parentUrl);
            intent.putExtra("postData", event.postData);
            intent.putExtra("ref", event.ref);
            intent.setClass(mIydApp, CustomPopWebviewActivity.class);
            mEventBus.post(new StartActivityEvent(event.caller, intent));
        }
    }
}
