package com.belderix.iydcore.event.pay;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * What to do after a payment page: data is JSON whose "eventName" picks the follow-up event.
 */
public class PayPostFunctionEvent extends IydBaseEvent {

    public String data;

    public Object rewardTarget;

    public Object payParams;

    public PayPostFunctionEvent(String data, Object rewardTarget, Object payParams) {
        this.data = data;
        this.rewardTarget = rewardTarget;
        this.payParams = payParams;
    }
}
