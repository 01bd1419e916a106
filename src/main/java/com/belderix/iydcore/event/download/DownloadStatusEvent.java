package com.belderix.iydcore.event.download;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * The state of a book's download: tag 0 start, 5 progress, 1 done (data: the chapter to open),
 * 2 failed (error), 6 stopped, 7 goes on in the background. index 0 is the chapter the user asked for.
 */
public class DownloadStatusEvent extends IydBaseEvent {

    public String id; // bookId
    public int tag;
    public int index;
    public int progress;
    public String data;
    public String error;

    public DownloadStatusEvent(String id, int tag) {
        super(SUCCESS);
        this.id = id;
        this.tag = tag;
    }
}
