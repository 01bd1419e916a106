package com.belderix.iydcore.event.bookcity;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks for the book of a server bookId; the reply carries the Book (failed when none).
 */
public class GetBookByBookIdEvent extends IydBaseEvent {

    public String bookId;

    // 请求方的数据, 原样带回
    public Object data;

    public Book book;

    public GetBookByBookIdEvent(String bookId, Object data) {
        this.bookId = bookId;
        this.data = data;
    }

    public GetBookByBookIdEvent(String bookId, Object data, Book book) {
        super(book != null ? SUCCESS : FAILED);
        this.bookId = bookId;
        this.data = data;
        this.book = book;
    }
}
