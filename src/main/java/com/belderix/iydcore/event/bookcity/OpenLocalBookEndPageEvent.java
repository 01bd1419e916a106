package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens the end page of the shelf book with local Id id.
 */
public class OpenLocalBookEndPageEvent extends IydBaseEvent {

    public long id;

    public OpenLocalBookEndPageEvent(long id, Class targetClass) {
        this.id = id;
        this.targetClass = targetClass;
    }
}
