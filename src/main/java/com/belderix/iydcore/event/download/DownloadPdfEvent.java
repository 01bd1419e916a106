package com.belderix.iydcore.event.download;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Downloads the PDF of bookid; activityName and methodName name who goes on once it is there.
 */
public class DownloadPdfEvent extends IydBaseEvent {

    public String bookid;

    public String status;

    public String activityName;

    public String methodName;

    public DownloadPdfEvent(String bookid, String status, String activityName, String methodName) {
        this.bookid = bookid;
        this.status = status;
        this.activityName = activityName;
        this.methodName = methodName;
    }
}
