/*
 * Has only the default constructor. The sender builds it empty and fills bookId, chapterId,
 * webviewRefreshAction and jsonData through the setters before posting; a field left unset stays
 * null or false.
 */
package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Tells the reader to refresh a chapter after an order.
 */
public class ReaderRefreshEvent extends IydBaseEvent {

    public String bookId;

    public String chapterId;

    public boolean webviewRefreshAction;

    public String jsonData;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setWebviewRefreshAction(boolean webviewRefreshAction) {
        this.webviewRefreshAction = webviewRefreshAction;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
