/*
 * Tracks app package downloads by package name, works out each app's install state, starts
 * installs and asks the server for rewards. The task map is guarded by the instance lock. Download
 * and reward callbacks run on okhttp threads and report through post, which toasts any message and
 * posts an AppDownloadEvent on the default EventBus.
 */
package com.velvinor.amusement.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.ToastUtils;
import com.belderix.iydtools.app.IydBaseApplication;
import com.belderix.iydtools.net.FileDownloadCallback;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.StoragePath;
import com.velvinor.amusement.ui.AppItemInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import de.greenrobot.event.EventBus;

/**
 * Downloads app packages into StoragePath.getRootPath() + "app/<package>.apk" (one download per
 * package; a pause cancels it and a resume starts it again), installs them and claims rewards.
 * What becomes of an app is posted on the bus as an AppDownloadEvent; its message is toasted.
 */
public class AppDownloadManager {

    private static AppDownloadManager instance;

    private final IydBaseApplication app;

    // running and paused downloads, by package
    private final Map<String, Task> tasks = new HashMap<String, Task>();

    /**
     * paused marks a download cancelled by pauseDownload; progress is the last percent posted, and
     * it starts at 0 so a 0% update is never posted.
     */
    private static class Task {
        Call call;
        boolean paused;
        int progress;
    }

    private AppDownloadManager(IydBaseApplication app) {
        this.app = app;
    }

    public static synchronized AppDownloadManager getInstance(Context context) {
        // A new instance is made when the application context differs from the one held, so a
        // different application object gets its own instance.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new AppDownloadManager((IydBaseApplication) context.getApplicationContext());
        }
        return instance;
    }

    public static String getApkPath(String pkg) {
        // Package "com.x" gives root + "app/com.x.apk"; downloads are written to this path plus
        // ".tmp" first.
        return StoragePath.getRootPath() + "app" + File.separator + pkg + ".apk";
    }

    /**
     * The state an app is in on this device (AppItemInfo.state).
     */
    public synchronized int getState(AppItemInfo info) {
        Task task = tasks.get(info.packageName);
        if (task != null) {
            // States: 1 paused, 2 downloading, 3 package file on disk but not installed, 0 nothing
            // yet; an installed app gives 4 when appType trims to "2" and claimInfo is set,
            // otherwise 5.
            return task.paused ? 1 : 2;
        }
        try {
            app.getPackageManager().getPackageInfo(info.packageName, 0);
            return "2".equals(info.appType == null ? null : info.appType.trim()) && info.claimInfo != null ? 4 : 5;
        } catch (PackageManager.NameNotFoundException e) {
            return new File(getApkPath(info.packageName)).exists() ? 3 : 0;
        }
    }

    public synchronized void startDownload(AppItemInfo info) {
        final String pkg = info.packageName;
        Task old = tasks.get(pkg);
        // A running download is left alone; a paused one is replaced by a fresh task, and the
        // download restarts from the first byte because the request asks for no range.
        if (old != null && !old.paused) {
            return;
        }
        final Task task = new Task();
        tasks.put(pkg, task);
        final String apkPath = getApkPath(pkg);
        task.call = app.getHttpClient().download(info.downloadUrl, AppDownloadManager.class, pkg, null,
                new FileDownloadCallback(apkPath + ".tmp") {
                    @Override
                    public void onProgress(long current, long total) {
                        // 512000 of 2048000 bytes gives 25, and an unknown total of -1 gives 0;
                        // posting only on a change keeps it to about one event per percent.
                        int progress = total > 0 ? (int) (current * 100 / total) : 0;
                        if (!task.paused && progress != task.progress) {
                            task.progress = progress;
                            post(pkg, 2, progress, null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Response response, File file) {
                        // The rename places the finished package at the path that getState and
                        // installApk look for.
                        file.renameTo(new File(apkPath));
                        finish(pkg, task, 3, null);
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable error) {
                        // a paused download is cancelled on purpose
                        if (!task.paused) {
                            finish(pkg, task, 0, "\u4E0B\u8F7D\u5931\u8D25");
                        }
                    }
                });
    }

    public synchronized void pauseDownload(String pkg) {
        Task task = tasks.get(pkg);
        if (task != null && !task.paused) {
            // paused is set before cancel, so the onFailure the cancel triggers sees it and does
            // not end the task; the task stays in the map, and getState reports 1.
            task.paused = true;
            task.call.cancel();
        }
    }

    private synchronized void finish(String pkg, Task task, int state, String msg) {
        // A resumed download puts a new task under the same package, and this check keeps a late
        // callback of the old call from removing it.
        if (tasks.get(pkg) == task) {
            tasks.remove(pkg);
        }
        // Progress 100 is reported even for the failure state 0.
        post(pkg, state, 100, msg);
    }

    private void post(String pkg, int state, int progress, String msg) {
        if (msg != null) {
            ToastUtils.show(app, msg);
        }
        EventBus.getDefault().post(new AppDownloadEvent(pkg, state, progress));
    }

    public static void installApk(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(getApkPath(pkg))), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Asks the server for the reward of an installed app; the answer comes back as state 5
     * (claimed) or 4 (refused) with the server's message.
     */
    public void claimReward(Context context, final String pkg, String appType, String appId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", pkg);
        params.put("appType", appType);
        params.put("appId", appId);
        // The user id falls back to an empty string when none is saved.
        params.put("userId", Preferences.getString(SPKey.USER_ID, ""));
        app.getHttpClient().request(ServerUrls.BASE + "amusement/reward", AppDownloadManager.class, pkg, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(int statusCode, Response response, String body) {
                        JSONObject json;
                        try {
                            // An unparseable body becomes an empty object, so code reads -1 and
                            // the default message is used, giving state 4.
                            json = new JSONObject(body);
                        } catch (Exception e) {
                            json = new JSONObject();
                        }
                        post(pkg, json.optInt("code", -1) == 0 ? 5 : 4, 100, json.optString("msg", "\u9886\u53D6\u5931\u8D25"));
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable error) {
                        post(pkg, 4, 100, "\u9886\u53D6\u5931\u8D25");
                    }
                });
    }
}
