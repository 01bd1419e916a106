package com.belderix.iydcore.event.book;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks the chapter list screen of the book to work out its local marks again.
 */
public class RefreshBookcityChapterListEvent extends IydBaseEvent {

    public String bookId;

    public RefreshBookcityChapterListEvent(String bookId) {
        this.bookId = bookId;
    }
}
