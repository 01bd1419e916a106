package com.belderix.iydcore.event.reader;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens the local PDF of bookid for the requesting class.
 */
public class OpenPdfEvent extends IydBaseEvent {

    public String bookid;

    public OpenPdfEvent(Class targetClass, String bookid) {
        this.targetClass = targetClass;
        this.bookid = bookid;
    }
}
