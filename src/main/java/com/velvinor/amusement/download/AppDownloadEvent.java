package com.velvinor.amusement.download;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Tells the screens what became of an app: a download's progress (state 2), its end (3, or 0 on
 * failure), or a reward claim's answer (5 claimed, 4 refused). msg is shown when set.
 */
public class AppDownloadEvent extends IydBaseEvent {

    public String packageName;

    public int appState;

    public int progress;

    public String msg;

    public AppDownloadEvent(String packageName, int state, int progress, String msg) {
        super(SUCCESS);
        this.packageName = packageName;
        this.appState = state;
        this.progress = progress;
        this.msg = msg;
    }
}
