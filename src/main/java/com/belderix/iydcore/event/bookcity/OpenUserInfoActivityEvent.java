package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens the user info screen; flag goes to it as "titleFlag".
 */
public class OpenUserInfoActivityEvent extends IydBaseEvent {

    public String flag;

    public OpenUserInfoActivityEvent(String flag, Class targetClass) {
        this.flag = flag;
        this.targetClass = targetClass;
    }
}
