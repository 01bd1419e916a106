/*
 * HTTP callback for IsMemberBookAction. On success the action's parseMemberBook fills the
 * caller-supplied map from the body, and the map is posted on the default EventBus with the
 * request's callback. On failure a null map is posted instead.
 */
package com.belderix.iyd.iydaction.bookCity;

import com.belderix.iydcore.event.bookcity.IsMemberBookEvent;
import com.belderix.iydtools.net.HttpCallback;

import de.greenrobot.event.EventBus;

import java.util.Map;

import okhttp3.Response;

/**
 * Answers an IsMemberBookEvent with the server's member flags (failed when none came).
 */
class MemberBookCallback extends HttpCallback {

    final IsMemberBookAction action;
    final Map<String, Boolean> resultMap;
    final IsMemberBookEvent event;

    MemberBookCallback(IsMemberBookAction action, Map<String, Boolean> resultMap, IsMemberBookEvent event) {
        this.action = action;
        this.resultMap = resultMap;
        this.event = event;
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable error) {
        Map<String, Boolean> none = null;
        // The typed local variable makes the null select the constructor that takes a Map.
        EventBus.getDefault().post(new IsMemberBookEvent(none, event.callback));
    }

    @Override
    public void onSuccess(int statusCode, Response response, String body) {
        // parseMemberBook fills resultMap in place, and that same map instance goes into the
        // answer.
        action.parseMemberBook(body, resultMap);
        EventBus.getDefault().post(new IsMemberBookEvent(resultMap, event.callback));
    }
}
