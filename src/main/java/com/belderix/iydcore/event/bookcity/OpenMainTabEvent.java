package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens url in the main tab's web screen.
 */
public class OpenMainTabEvent extends IydBaseEvent {

    public String url;

    public OpenMainTabEvent(String url, Class targetClass) {
        this.url = url;
        this.targetClass = targetClass;
    }
}
