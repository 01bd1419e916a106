package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * The order page's JSON (bookId, chapterId, url, packOrder, uiInfo), to refresh the reader.
 */
public class GoBookOrderEvent extends IydBaseEvent {

    public String data;

    public GoBookOrderEvent(String data) {
        this.data = data;
    }
}
