/*
 * Download listener for one APK. It reports failure with a toast and shows progress in a
 * notification keyed by the URL's hash code. On success it marks that notification complete and
 * opens the package installer on the saved file.
 */
package com.belderix.iyd.iydaction;

import android.content.Intent;
import android.net.Uri;

import com.belderix.iydtools.ToastHelper;
import com.belderix.iydtools.net.FileDownloadCallback;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.read.lite.R;

import java.io.File;

import okhttp3.Response;

class DownloadCallback extends FileDownloadCallback {


    final JsDownLoadAction action;
    final String url;
    final String fileName;

    DownloadCallback(JsDownLoadAction action, String apkPath, String url, String fileName) {
        super(apkPath);
        this.action = action;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable error) {
        ToastHelper.show(action.mIydApp, action.mIydApp.getResources().getString(R.string.down4));
        AppInfo.i("jsDownLoad:onFailure:" + message);
    }

    @Override
    public void onProgress(long current, long total) {
        // Percent of bytes received, truncated: 512 of 2048 gives 25. A total of zero makes the
        // double division infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        int progress = (int) (current * 100.0 / total);
        action.mIydApp.getDownloadManager().updateNotification(url.hashCode(), fileName + " 下载中 ", progress);
    }

    @Override
    public void onSuccess(int statusCode, Response response, File file) {

        AppInfo.i("jsDownLoad:onSuccess:" + statusCode);
        Intent mIntent = new Intent();
        // The new-task flag is needed because the activity is started from the application context
        // rather than from an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(android.content.Intent.ACTION_VIEW);
        mIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        action.mIydApp.getDownloadManager().showNotification(url.hashCode(), fileName + action.mIydApp.getResources().getString(R.string.down3),
          100, null);
        action.mIydApp.startActivity(mIntent);
    }
}
