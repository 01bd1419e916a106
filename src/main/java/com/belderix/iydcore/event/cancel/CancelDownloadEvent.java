package com.belderix.iydcore.event.cancel;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Stops the downloads of a book (the screen passes no chapter: null).
 */
public class CancelDownloadEvent extends IydBaseEvent {

    public String bookId;

    public CancelDownloadEvent(String chapterId, String bookId) {
        this.bookId = bookId;
    }
}
