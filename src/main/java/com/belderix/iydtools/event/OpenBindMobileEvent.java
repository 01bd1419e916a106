/*
 * Request event to open mobile binding, naming the class of the screen that asked.
 */
package com.belderix.iydtools.event;

public class OpenBindMobileEvent extends IydBaseEvent {

    public OpenBindMobileEvent(Class targetClass) {
        this.targetClass = targetClass;
    }
}
