package com.belderix.iydcore.event.bookcity;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks for the shelf book of a local Id; the reply carries the Book (failed when none).
 */
public class GetBookByIdEvent extends IydBaseEvent {

    public long id;

    public Object extra;

    public Book book;

    public GetBookByIdEvent(long id, Object extra) {
        this.id = id;
        this.extra = extra;
    }

    public GetBookByIdEvent(Book book, Object extra) {
        super(book != null ? SUCCESS : FAILED);
        this.book = book;
        this.extra = extra;
    }
}
