package com.belderix.iydcore.event.bookcity;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks the server for a book's info; the reply carries the Book (failed when none).
 */
public class GetBookInfoEvent extends IydBaseEvent {

    public String bookId;

    public Book book;

    public GetBookInfoEvent(String bookId) {
        this.bookId = bookId;
    }

    public GetBookInfoEvent(String bookId, Book book) {
        super(book != null ? SUCCESS : FAILED);
        this.bookId = bookId;
        this.book = book;
    }
}
