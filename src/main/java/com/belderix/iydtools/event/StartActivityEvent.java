/*
 * Request event carrying an intent to start, together with the class of the screen that asked.
 */
package com.belderix.iydtools.event;

import android.content.Intent;

public class StartActivityEvent extends IydBaseEvent {

    public Intent intent;

    public StartActivityEvent(Class targetClass, Intent intent) {
        this.targetClass = targetClass;
        this.intent = intent;
    }
}
