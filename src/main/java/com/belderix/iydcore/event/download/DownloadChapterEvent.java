package com.belderix.iydcore.event.download;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks to download one chapter of a bookcity book into the book's file.
 */
public class DownloadChapterEvent extends IydBaseEvent {

    public String bookId;
    public String chapterId;
    public int order; // position in the server's list

    public DownloadChapterEvent(String bookId, String chapterId, int order) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.order = order;
    }
}
