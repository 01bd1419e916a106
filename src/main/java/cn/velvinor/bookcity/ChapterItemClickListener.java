/*
 * Handles taps in the chapter screen's list. It reads the tapped chapter from the activity's
 * adapter, then posts an OpenBookEvent for a chapter already in the book's file, or a
 * DownloadChapterEvent for one that is not, using the activity's bus and book id.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

import com.belderix.iydcore.event.download.DownloadChapterEvent;
import com.belderix.iydcore.event.reader.OpenBookEvent;
import com.belderix.iydtools.model.ChapterInfo;

/**
 * Opens the tapped chapter, downloading it first when it is not local.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    private final BookcityChapterActivity activity;

    ChapterItemClickListener(BookcityChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChapterInfo info = activity.adapter.getItem(position);
        if (info.isLocal) {
            activity.mEventBus.post(new OpenBookEvent(activity.getThisClass(), activity.bookId, info.chapterId, null));
        } else {
            // The order is the chapter's index in the server's order, which
            // DownloadChapterAction.store writes as playOrder order+1. When the list is shown
            // reversed, the position is counted back from the end; for example, 10 items with
            // position 0 give order 9.
            int order = activity.reversed ? activity.adapter.getCount() - 1 - position : position;
            activity.mEventBus.post(new DownloadChapterEvent(activity.bookId, info.chapterId, order));
        }
    }
}
