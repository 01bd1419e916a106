// Stand-in for the billing service that buys a batch of chapters: it pays nothing and answers
// unpaid, unless a test's own call sets it to answer paid.
package com.belderix.iydcartoonreader;

import android.content.Context;

import com.belderix.iydcore.event.download.BatchDownloadEvent;
import com.belderix.iydtools.app.IydBaseAction;

/**
 * Answers a BatchDownloadEvent request with its reply to the same receiver.
 */
public class BatchDownloadAction extends IydBaseAction {

    private static volatile boolean paid;

    public BatchDownloadAction(Context context) {
        super(context);
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public void onEventBackgroundThread(BatchDownloadEvent event) {
        if (!event.isRequest()) {
            return;
        }
        mEventBus.post(new BatchDownloadEvent(event, paid));
    }
}
