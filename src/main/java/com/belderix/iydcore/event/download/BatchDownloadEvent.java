/*
 * A reply is built from its request, so one event type carries both directions, and
 * targetReceiverClassName picks which receiver handles the answer.
 */
package com.belderix.iydcore.event.download;

import com.belderix.iydtools.event.IydBaseEvent;

import java.util.List;

/**
 * Asks to buy and download chapters of a book; the reply is SUCCESS when they were paid.
 */
public class BatchDownloadEvent extends IydBaseEvent {

    public String bookId;

    public List<String> chapterIds;

    public String targetReceiverClassName;

    public BatchDownloadEvent(String bookId, List<String> chapterIds, boolean autoBuy,
                              String senderClassName, String targetReceiverClassName) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
        this.targetReceiverClassName = targetReceiverClassName;
    }

    /**
     * Copies the request's fields and shares the same chapterIds list, so the reply names the same
     * book, chapters and receiver; paid alone picks SUCCESS or FAILED.
     */
    public BatchDownloadEvent(BatchDownloadEvent request, boolean paid) {
        super(paid ? SUCCESS : FAILED);
        this.bookId = request.bookId;
        this.chapterIds = request.chapterIds;
        this.targetReceiverClassName = request.targetReceiverClassName;
    }
}
