/*
 * HTTP callback that carries the request's book id, chapter id, comment flag and action string
 * through the call. It posts them on the default EventBus as a GetBookCopyRightEvent with the raw
 * body on success, or null on failure. The body is not parsed here.
 */
package com.belderix.iyd.iydaction.bookCity;

import com.belderix.iydcore.event.bookcity.GetBookCopyRightEvent;
import com.belderix.iydtools.net.HttpCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Response;

/**
 * Answers a GetBookCopyRightEvent with the server's answer (failed when none).
 */
class BookCopyRightCallback extends HttpCallback {

    final String bookId;
    final String chapterId;
    final boolean isNeedCommentData;
    final String action;

    BookCopyRightCallback(GetBookCopyRightAction copyRightAction, String bookId, String chapterId,
                          boolean isNeedCommentData, String action) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.isNeedCommentData = isNeedCommentData;
        this.action = action;
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable error) {
        // A null body marks the failure to whoever handles the answer.
        EventBus.getDefault().post(new GetBookCopyRightEvent(bookId, chapterId, isNeedCommentData, action, null));
    }

    @Override
    public void onSuccess(int statusCode, Response response, String body) {
        EventBus.getDefault().post(new GetBookCopyRightEvent(bookId, chapterId, isNeedCommentData, action, body));
    }
}
