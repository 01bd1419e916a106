package com.belderix.iydcore.event.amusement;

import com.belderix.iydcore.dao.amusement.AmusementApp;
import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Asks to keep the record of an app whose download the user started.
 */
public class AmusementAppEvent extends IydBaseEvent {

    public int tag;

    public int action;

    public AmusementApp amusementApp;

    public AmusementAppEvent() {
    }
}
