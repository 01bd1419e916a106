package com.belderix.iydcore.event.bookcity;

import com.belderix.iydtools.event.IydBaseEvent;

import java.util.Map;

/**
 * Asks which books are member books; the reply maps each resourceId to its answer (failed when
 * the server gave none).
 */
public class IsMemberBookEvent extends IydBaseEvent {

    public String[] resourceIds;

    public Object callback;

    public Map<String, Boolean> resultMap;

    public IsMemberBookEvent(String[] resourceIds, Object callback) {
        this.resourceIds = resourceIds;
        this.callback = callback;
    }

    public IsMemberBookEvent(Map<String, Boolean> resultMap, Object callback) {
        super(resultMap != null ? SUCCESS : FAILED);
        this.resultMap = resultMap;
        this.callback = callback;
    }
}
