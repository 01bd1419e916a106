/*
 * Handles APK download requests from the event bus. A background-thread handler checks that a user
 * id is stored, then hands the event to the main thread. There downFile derives a file name, shows
 * a start toast and starts the download with a DownloadCallback.
 */
package com.belderix.iyd.iydaction;

import android.content.Context;
import android.text.TextUtils;

import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.DownloadApkEvent;
import com.belderix.iydtools.ToastHelper;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.read.lite.R;

import java.io.File;

public class JsDownLoadAction extends IydBaseAction {
    public JsDownLoadAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(DownloadApkEvent event) {
        if (event.isRequest() && !TextUtils.isEmpty(Preferences.getString(SPKey.USER_ID, null))) {
            AppInfo.i("JSDL", "event:" + event.toString());
            // The download starts on the main thread through the handler, not on the event bus's
            // background thread.
            mMainHandler.post(new DownFileTask(this, event));
        }
    }

    final void downFile(String url, String packageName) {
        if (packageName.equals("") && packageName.length() <= 0) {
            // A last segment with no dot is taken whole.
            int dot = url.lastIndexOf(".");
            packageName = url.substring(url.lastIndexOf("/") + 1, dot > url.lastIndexOf("/") ? dot : url.length());
        }
        AppInfo.i("JSDL", "fileName:" + packageName);
        String path = StoragePath.getDownloadDir();
        // getName keeps only the last path component, so a supplied name such as a/b is saved as
        // b.apk in the download directory.
        String apkName = new File(packageName).getName() + ".apk";
        String apkPath = path + apkName;
        ToastHelper.show(mIydApp, mIydApp.getResources().getString(R.string.down1));
        mIydApp.getDownloadManager().download(url,
          JsDownLoadAction.class,
          "DownLoadFile", null,
          new DownloadCallback(this, apkPath, url, packageName));
    }


}
