package com.belderix.iydtools.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * Base of every action: it registers itself on the application's bus when it is created.
 */
public class IydBaseAction {

    public IydBaseApplication mIydApp;

    protected EventBus mEventBus;

    protected Handler mMainHandler;

    public IydBaseAction(Context context) {
        mIydApp = (IydBaseApplication) context.getApplicationContext();
        mIydApp.initEventBus(mIydApp);
        mEventBus = mIydApp.mEventBus;
        mMainHandler = new Handler(Looper.getMainLooper());
        mEventBus.register(this);
    }
}
