package com.belderix.iydtools.net;

import okhttp3.Response;

/**
 * Gets the answer of a request, off the main thread.
 */
public abstract class HttpCallback {

    public void onFailure(int statusCode, String message, Throwable error) {
    }

    public void onSuccess(int statusCode, Response response, String body) {
    }
}
