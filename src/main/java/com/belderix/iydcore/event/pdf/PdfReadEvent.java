package com.belderix.iydcore.event.pdf;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Names the PDF read step a finished download goes on with.
 */
public class PdfReadEvent extends IydBaseEvent {
}
