/*
 * Request event carrying the url of an app package to download and that package's name; toString
 * prints both for logs.
 */
package com.belderix.iydtools.event;

public class DownloadApkEvent extends IydBaseEvent {

    private String url;
    private String packageName;

    public DownloadApkEvent(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "DownloadApkEvent{url=" + url + ", packageName=" + packageName + "}";
    }
}
