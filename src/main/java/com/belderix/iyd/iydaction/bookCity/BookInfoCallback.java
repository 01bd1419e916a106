/*
 * HTTP callback for GetBookInfoAction. It posts on the default EventBus a GetBookInfoEvent for the
 * request's bookId, with the book that the action's getbookinfodata parses from the body on
 * success, or null on failure.
 */
package com.belderix.iyd.iydaction.bookCity;

import com.belderix.iydcore.event.bookcity.GetBookInfoEvent;
import com.belderix.iydtools.net.HttpCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Response;

/**
 * Answers a GetBookInfoEvent with the book the server sent (failed when none).
 */
class BookInfoCallback extends HttpCallback {

    final GetBookInfoAction action;
    final GetBookInfoEvent event;

    BookInfoCallback(GetBookInfoAction action, GetBookInfoEvent event) {
        this.action = action;
        this.event = event;
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable error) {
        EventBus.getDefault().post(new GetBookInfoEvent(event.bookId, null));
    }

    @Override
    public void onSuccess(int statusCode, Response response, String body) {
        // Only the bookId is echoed from the request; the request's other fields are not carried
        // into the answer.
        EventBus.getDefault().post(new GetBookInfoEvent(event.bookId, action.getbookinfodata(event.bookId, body)));
    }
}
