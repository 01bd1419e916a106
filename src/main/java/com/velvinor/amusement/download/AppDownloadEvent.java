package com.velvinor.amusement.download;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Tells the screens what became of an app: a download's progress (state 2), its end (3, or 0 on
 * failure), or a reward claim's answer (5 claimed, 4 refused).
 */
public class AppDownloadEvent extends IydBaseEvent {

    public String packageName;

    public int appState;

    public int progress;

    public AppDownloadEvent(String packageName, int state, int progress) {
        super(SUCCESS);
        this.packageName = packageName;
        this.appState = state;
        this.progress = progress;
    }
}
