/*
 * Opens the phone-binding web page from a background thread by posting a StartActivityEvent for
 * BindMobileWarningActivity with the bind-mobile URL.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.CheckUser.BindMobileWarningActivity;

import com.belderix.iyd.ui.activity.IydLogoActivity;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.OpenBindMobileEvent;
import com.belderix.iydtools.event.StartActivityEvent;
import com.belderix.iydtools.net.NetUrls;

/**
 * 打开绑定手机页面
 */
public class OpenBindMobileAction extends IydBaseAction {

    public OpenBindMobileAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(OpenBindMobileEvent event) {
        // The request is ignored when it comes from the binding activity itself or from
        // IydLogoActivity, so the binding page is not opened from those screens.
        if (event.isValid() && event.targetClass != BindMobileWarningActivity.class && event.targetClass != IydLogoActivity.class) {
            Intent intent = new Intent();
            intent.putExtra("url", NetUrls.bindMobileUrl);
            intent.putExtra("showTitle", true);
            // The URL is flagged as not full and the title is shown; these extras go to the target
            // activity along with the URL.
            intent.putExtra("isFullUrl", false);
            intent.setClass(mIydApp, BindMobileWarningActivity.class);
            mEventBus.post(new StartActivityEvent(event.targetClass, intent));
        }
    }

}
