/*
 * Runnable that carries one download event to the main thread and, when run, asks the download
 * action to fetch the event's URL under its package name.
 */
package com.belderix.iyd.iydaction;

import com.belderix.iydtools.event.DownloadApkEvent;

class DownFileTask implements Runnable {

    final JsDownLoadAction action;

    final DownloadApkEvent event;

    DownFileTask(JsDownLoadAction action, DownloadApkEvent event) {
        this.action = action;
        this.event = event;
    }

    @Override
    public void run() {
        action.downFile(event.getUrl(), event.getPackageName());
    }
}
