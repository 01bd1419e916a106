package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Opens the main screen on its "software" page.
 */
public class OpenSoftwareTabEvent extends IydBaseEvent {
}
