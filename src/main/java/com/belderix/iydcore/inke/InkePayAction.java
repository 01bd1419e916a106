// Stand-in for the payment SDK: it pays nothing and answers every pay request unpaid.
package com.belderix.iydcore.inke;

import android.content.Context;

import com.belderix.iydcore.R;
import com.belderix.iydtools.ToastUtils;
import com.belderix.iydtools.app.IydBaseAction;

/**
 * Answers an InkePayEvent request with a FAILED reply and a toast that nothing was paid.
 */
public class InkePayAction extends IydBaseAction {

    public InkePayAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(InkePayEvent event) {
        if (!event.isRequest()) {
            return;
        }
        ToastUtils.show(mIydApp, mIydApp.getString(R.string.inke_not_paid));
        mEventBus.post(new InkePayEvent(event));
    }
}
