/*
 * Request and reply for the chapter list saved for a book. The request carries only bookId, and
 * the reply is always SUCCESS, so an empty list, not FAILED, means nothing was saved.
 */
package com.belderix.iydcore.event.book;

import com.belderix.iydtools.event.IydBaseEvent;
import com.belderix.iydtools.model.ChapterInfo;

import java.util.List;

public class GetNetChapterCacheListEvent extends IydBaseEvent {

    public String bookId;
    public List<ChapterInfo> chapterList;

    public GetNetChapterCacheListEvent(String bookId) {
        this.bookId = bookId;
    }

    // reply: the saved list, empty when none
    public GetNetChapterCacheListEvent(String bookId, List<ChapterInfo> chapterList) {
        super(SUCCESS);
        this.bookId = bookId;
        this.chapterList = chapterList;
    }
}
