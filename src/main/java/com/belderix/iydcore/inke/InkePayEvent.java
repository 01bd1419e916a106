// Stand-in for the payment SDK's pay request: nothing in this program handles it, so nothing is paid.
package com.belderix.iydcore.inke;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks the payment SDK to pay with payParams.
 */
public class InkePayEvent extends IydBaseEvent {

    public Object payParams;

    public InkePayEvent(Object payParams) {
        this.payParams = payParams;
    }
}
