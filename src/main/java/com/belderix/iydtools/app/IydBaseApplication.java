/*
 * Process-wide base holding what screens and actions share: the default EventBus, the ref of the
 * last screen resumed, and lazily created skin, HTTP and download helpers. Settings are
 * initialised before anything else in onCreate.
 */
package com.belderix.iydtools.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SkinManager;
import com.belderix.iydtools.net.IydDownloadManager;
import com.belderix.iydtools.net.IydHttpClient;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IydBaseApplication extends Application {

    protected EventBus mEventBus;

    protected boolean mCompatible;

    // 当前页面来源, 由开启自动来源的页面在 onResume 中更新
    String mRef = "";

    private SkinManager skinManager;

    private IydHttpClient httpClient;

    private IydDownloadManager downloadManager;

    @Override
    public void onCreate() {
        // 子类在 super.onCreate() 之后就会读配置
        Preferences.init(this);
        super.onCreate();
    }

    /**
     * The argument is not used. The first call stores the default bus and later calls keep it;
     * screens and actions call this before reading mEventBus.
     */
    protected void initEventBus(IydBaseApplication application) {
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
        }
    }

    public Object getEngine() {
        return null;
    }

    /**
     * The main process runs under the package name. A pid found under another name, such as
     * package plus ":push", gives false. A null process list or an unlisted pid gives true.
     */
    public boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * 设备Id (ANDROID_ID), 取不到时为 null
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Created on first call and reused afterwards.
     */
    public SkinManager getSkinManager() {
        if (skinManager == null) {
            skinManager = new SkinManager(this);
        }
        return skinManager;
    }

    /**
     * Synchronized so concurrent callers all get the one client; getHttpClient returns the same
     * instance.
     */
    public synchronized IydHttpClient getHttpManager() {
        if (httpClient == null) {
            httpClient = new IydHttpClient();
        }
        return httpClient;
    }

    public IydHttpClient getHttpClient() {
        return getHttpManager();
    }

    public synchronized IydDownloadManager getDownloadManager() {
        if (downloadManager == null) {
            // Built on the shared HTTP client; the nested synchronized call re-enters the lock
            // this thread already holds.
            downloadManager = new IydDownloadManager(this, getHttpManager());
        }
        return downloadManager;
    }

    /**
     * Class name of the last screen resumed with autoRef on; empty before any such screen.
     */
    public String getRef() {
        return mRef;
    }
}
