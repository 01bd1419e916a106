/*
 * Callback base for file downloads: the target path is fixed at construction, and each hook does
 * nothing here, so subclasses override only the ones they need.
 */
package com.belderix.iydtools.net;

import java.io.File;

import okhttp3.Response;

/**
 * Gets a download written to targetPath, off the main thread.
 */
public abstract class FileDownloadCallback {

    public final String targetPath;

    public FileDownloadCallback(String targetPath) {
        this.targetPath = targetPath;
    }

    public void onFailure(int statusCode, String message, Throwable error) {
    }

    public void onProgress(long current, long total) {
    }

    public void onSuccess(int statusCode, Response response, File file) {
    }
}
