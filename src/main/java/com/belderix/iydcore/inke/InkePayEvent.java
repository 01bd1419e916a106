// Stand-in for the payment SDK's pay request: InkePayAction answers it unpaid, so nothing is paid.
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

    /**
     * The reply to request: unpaid.
     */
    public InkePayEvent(InkePayEvent request) {
        super(FAILED);
        this.payParams = request.payParams;
    }
}
