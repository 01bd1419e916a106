package com.belderix.iydcore.event.result;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * A download other than the one the user is waiting for has ended.
 */
public class DownloadResultEvent extends IydBaseEvent {

    public String id;

    public DownloadResultEvent(String id) {
        this.id = id;
    }
}
