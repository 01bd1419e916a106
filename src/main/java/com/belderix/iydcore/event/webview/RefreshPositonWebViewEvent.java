/*
 * Carries only position, kept as a string like RewardEvent's, to pick the web view to refresh.
 */
package com.belderix.iydcore.event.webview;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Refreshes the web view at position.
 */
public class RefreshPositonWebViewEvent extends IydBaseEvent {

    public String position;

    public RefreshPositonWebViewEvent(String position) {
        this.position = position;
    }
}
