package com.belderix.iydcore.event.cancel;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Stops a book's download; a null chapterId stops every chapter of the book.
 */
public class CancelDownloadEvent extends IydBaseEvent {

    public String chapterId;
    public String bookId;

    public CancelDownloadEvent(String chapterId, String bookId) {
        this.chapterId = chapterId;
        this.bookId = bookId;
    }
}
