/*
 * Carries what a web page screen needs. The base class's targetClass names the requester, and the
 * constructor sets only url and ref. The sender fills in the other fields after construction, and
 * the receiver reads some of them back through the getters.
 */
package com.belderix.iydcore.event.bookcity;

import android.os.Bundle;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens a web page screen for the requesting class; bundle extras replace the ones set here.
 */
public class OpenCustomWebviewEvent extends IydBaseEvent {

    public String url;

    public String ref;

    public String category;

    public String action;

    public String bookId;

    public String bookName;

    public String booklistId;

    public String postData;

    public Bundle bundle;

    /**
     * showTitle and showSearch start true, so a sender must set them false to turn them off;
     * fullUrl and openBackWebview start false.
     */
    public boolean showTitle = true;

    public boolean fullUrl;

    public boolean openBackWebview;

    public boolean showSearch = true;

    public OpenCustomWebviewEvent(Class targetClass, String url, String ref) {
        this.targetClass = targetClass;
        this.url = url;
        this.ref = ref;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isFullUrl() {
        return fullUrl;
    }

    public boolean isOpenBackWebview() {
        return openBackWebview;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public String getPostData() {
        return postData;
    }
}
