/*
 * Request and reply for a Book looked up by bookId. The request constructor sets only bookId. The
 * reply's status is SUCCESS exactly when a Book came back.
 */
package com.belderix.iydcore.event.book;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydtools.event.IydBaseEvent;

public class GetBookEvent extends IydBaseEvent {

    public String bookId;
    public Book book;

    public GetBookEvent(String bookId, String callerClassName) {
        this.bookId = bookId;
    }

    // reply; book is null when it was not found
    public GetBookEvent(String bookId, Book book) {
        super(book != null ? SUCCESS : FAILED);
        this.bookId = bookId;
        this.book = book;
    }
}
