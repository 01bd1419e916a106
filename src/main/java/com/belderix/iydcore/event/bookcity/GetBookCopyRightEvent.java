package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks the server for a book's copyright; the reply carries the server's answer (failed when none).
 */
public class GetBookCopyRightEvent extends IydBaseEvent {

    public String bookId;

    public String chapterId;

    public boolean isNeedCommentData;

    public String action;

    public String data;

    public GetBookCopyRightEvent(String bookId, String chapterId, boolean isNeedCommentData, String action) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.isNeedCommentData = isNeedCommentData;
        this.action = action;
    }

    /**
     * Echoes every request field. Status depends on data alone, so a null answer is FAILED even
     * when the other fields are set.
     */
    public GetBookCopyRightEvent(String bookId, String chapterId, boolean isNeedCommentData, String action, String data) {
        super(data != null ? SUCCESS : FAILED);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.isNeedCommentData = isNeedCommentData;
        this.action = action;
        this.data = data;
    }
}
