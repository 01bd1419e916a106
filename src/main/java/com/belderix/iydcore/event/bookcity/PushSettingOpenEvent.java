/*
 * Carries only the requesting screen, stored in the base class's targetClass field.
 */
package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens the push settings screen.
 */
public class PushSettingOpenEvent extends IydBaseEvent {

    public PushSettingOpenEvent(Class targetClass) {
        this.targetClass = targetClass;
    }
}
