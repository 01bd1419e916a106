package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens the PDF of a book: pdfStatus "preview" or "download".
 */
public class PdfReaderEvent extends IydBaseEvent {

    public String bookid;

    public String pdfStatus;

    public PdfReaderEvent(String bookid, String pdfStatus, Class targetClass) {
        this.bookid = bookid;
        this.pdfStatus = pdfStatus;
        this.targetClass = targetClass;
    }
}
