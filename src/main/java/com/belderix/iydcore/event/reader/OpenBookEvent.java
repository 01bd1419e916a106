package com.belderix.iydcore.event.reader;

import android.os.Bundle;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens a book of the shelf at a chapter; targetClass is the screen that asks.
 */
public class OpenBookEvent extends IydBaseEvent {

    public String bookId;
    public String chapterId;

    public OpenBookEvent(Class caller, String bookId, String chapterId, Bundle bundle) {
        this.targetClass = caller;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
