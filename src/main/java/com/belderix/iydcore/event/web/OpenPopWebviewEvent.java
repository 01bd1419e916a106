/*
 * All its data is in its own fields, set once by the constructor. caller is a field of this class,
 * separate from the base class's targetClass, which the constructor leaves unset.
 */
package com.belderix.iydcore.event.web;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens a web page over the caller's page.
 */
public class OpenPopWebviewEvent extends IydBaseEvent {

    public Class caller;

    public String url;

    public String parentUrl;

    public String postData;

    public String ref;

    public OpenPopWebviewEvent(Class caller, String url, String parentUrl, String postData, String ref) {
        this.caller = caller;
        this.url = url;
        this.parentUrl = parentUrl;
        this.postData = postData;
        this.ref = ref;
    }
}
