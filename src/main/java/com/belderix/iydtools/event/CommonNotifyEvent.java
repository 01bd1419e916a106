/*
 * A bus event with no fields of its own, created in the request state.
 */
package com.belderix.iydtools.event;

public class CommonNotifyEvent extends IydBaseEvent {
}
