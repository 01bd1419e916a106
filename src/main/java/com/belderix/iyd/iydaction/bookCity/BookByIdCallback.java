/*
 * HTTP callback for GetBookByBookIdAction. It posts on the default EventBus a GetBookByBookIdEvent
 * that echoes the request's bookId and data. On success the event carries the book that the
 * action's getbookinfodata parses from the body; on failure it carries null.
 */
package com.belderix.iyd.iydaction.bookCity;

import com.belderix.iydcore.event.bookcity.GetBookByBookIdEvent;
import com.belderix.iydtools.net.HttpCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Response;

/**
 * Answers a GetBookByBookIdEvent with the book the server sent (failed when none).
 */
class BookByIdCallback extends HttpCallback {

    final GetBookByBookIdAction action;
    final GetBookByBookIdEvent event;

    BookByIdCallback(GetBookByBookIdAction action, GetBookByBookIdEvent event) {
        this.action = action;
        this.event = event;
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable error) {
        EventBus.getDefault().post(new GetBookByBookIdEvent(event.bookId, event.data, null));
    }

    @Override
    public void onSuccess(int statusCode, Response response, String body) {
        // Parsing is left to the action, and its result is posted as it comes back.
        EventBus.getDefault().post(new GetBookByBookIdEvent(event.bookId, event.data, action.getbookinfodata(event.bookId, body)));
    }
}
