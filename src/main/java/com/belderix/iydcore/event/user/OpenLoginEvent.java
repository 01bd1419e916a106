package com.belderix.iydcore.event.user;

import android.os.Bundle;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks to open the sign-in screen for the requesting class, with the bundle as its extras.
 */
public class OpenLoginEvent extends IydBaseEvent {

    public Bundle bundle;

    public OpenLoginEvent(Class target, Bundle bundle) {
        this.targetClass = target;
        this.bundle = bundle;
    }
}
