/*
 * Given a chapter list, this collects the ids of the chapters stored in the book's file through
 * BookFiles. It then posts copies of the list items with isLocal set to whether the id is among
 * them. A null or empty list yields an empty answer without reading the file.
 */
package cn.velvinor.bookcity;

import android.content.Context;

import com.belderix.iydcore.event.book.GetNetLocalChapterListEvent;
import com.belderix.iydreader.book.BookParser;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.model.ChapterInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Marks the chapters of a list that are stored in the book's file.
 */
public class LocalChapterListAction extends IydBaseAction {

    public LocalChapterListAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(GetNetLocalChapterListEvent event) {
        if (!event.isRequest()) return;
        List<ChapterInfo> result = new ArrayList<ChapterInfo>();
        if (event.chapterList != null && !event.chapterList.isEmpty()) {
            Set<String> local = new HashSet<String>();
            // With no shelf row or no file, storedChapters is empty, so every chapter comes back
            // not local.
            for (BookParser.ChapterInfo stored : BookFiles.storedChapters(BookFiles.findBook(mIydApp, event.bookId))) {
                local.add(stored.chapterId);
            }
            // copies, as the screen may still show the given items
            for (ChapterInfo info : new ArrayList<ChapterInfo>(event.chapterList)) {
                ChapterInfo copy = new ChapterInfo();
                copy.chapterId = info.chapterId;
                copy.chapterName = info.chapterName;
                copy.price = info.price;
                copy.cdate = info.cdate;
                // Matching is by chapterId alone. For example, a list a, b, c with only b in the
                // file marks only b local.
                copy.isLocal = local.contains(info.chapterId);
                result.add(copy);
            }
        }
        mEventBus.post(new GetNetLocalChapterListEvent(result, event.bookId));
    }
}
