package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * A reward to hand out after a payment, shown in the web view at position.
 */
public class RewardEvent extends IydBaseEvent {

    public boolean isRefreshCurrentWebview;

    public String url;

    public String position;

    public Object rewardTarget;

    public String ref;

    public RewardEvent(boolean isRefreshCurrentWebview, String url, String position, Object rewardTarget, String ref) {
        this.isRefreshCurrentWebview = isRefreshCurrentWebview;
        this.url = url;
        this.position = position;
        this.rewardTarget = rewardTarget;
        this.ref = ref;
    }
}
