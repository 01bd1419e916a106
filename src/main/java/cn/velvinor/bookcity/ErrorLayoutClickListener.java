/*
 * Retry handler on the chapter screen's error layout. It hides the error, shows the loading dialog
 * and posts a new network list request for the activity's book.
 */
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.view.View;

import com.belderix.bookcity.R;
import com.belderix.iydcore.event.book.GetNetChapterListEvent;

/**
 * Hides the error and asks for the network list again.
 */
class ErrorLayoutClickListener implements View.OnClickListener {

    private final BookcityChapterActivity activity;

    ErrorLayoutClickListener(BookcityChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorLayout.setVisibility(View.GONE);
        activity.showLoadingDialog(activity.getString(R.string.str_loading), false, false);
        Bundle bundle = new Bundle();
        // The finished flag goes along so that ChapterListAction can fall back to it when the
        // server's answer has no isFinish.
        bundle.putBoolean("isFinish", activity.bookFinished);
        activity.mEventBus.post(new GetNetChapterListEvent(activity.bookId, bundle));
    }
}
