/*
 * Request and reply around a book's chapter list. Both constructors take the same two values and
 * differ only in argument order. Only the reply constructor (list first) sets SUCCESS; the request
 * uses the no-argument base constructor.
 */
package com.belderix.iydcore.event.book;

import com.belderix.iydtools.event.IydBaseEvent;
import com.belderix.iydtools.model.ChapterInfo;

import java.util.List;

public class GetNetLocalChapterListEvent extends IydBaseEvent {

    public String bookId;
    public List<ChapterInfo> chapterList;

    public GetNetLocalChapterListEvent(String bookId, List<ChapterInfo> chapterList) {
        this.bookId = bookId;
        this.chapterList = chapterList;
    }

    // reply: the list with isLocal set
    public GetNetLocalChapterListEvent(List<ChapterInfo> chapterList, String bookId) {
        super(SUCCESS);
        this.bookId = bookId;
        this.chapterList = chapterList;
    }
}
