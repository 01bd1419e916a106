/*
 * Application class that sets channel and app flags before the base context attaches. At creation
 * it registers event-bus actions, resolves a user id and, in the main process, sets up push
 * notifications. Channel data comes from a marker entry in the installed APK and falls back to
 * fixed defaults. That data may then be replaced by the JSON that ChannelInfo.saveChannelInfo
 * returns when its package name matches. The reading Engine is one static instance built lazily
 * under a lock, after the font it needs is copied from assets to storage, while DataManager and
 * the current book are per-instance state exposed through getters.
 */
package com.belderix.iyd.application;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belderix.iyd.setup.ActionRegistry;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iyddata.DataManager;
import com.belderix.iydreader.reader.Engine;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.app.IydBaseApplication;
import com.belderix.iydtools.DeviceUtil;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.ChannelInfo;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.read.lite.R;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class IydVenusApp extends IydBaseApplication {

    /**
     * Shared by all instances; created once by initEngine, which holds the Engine.class lock for
     * both the null check and the construction.
     */
    private static Engine engine;

    private boolean sdkReady = false;

    private DataManager dataManager;

    private Book currentBook;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate so the registered actions are listening before later startup code
        // can post events.
        initEventBus(this);


        // Resolved before the push setup; it may be null when no source yields an id, and it is
        // still passed to onUserId below.
        String userId = loadUserId();

        try {
            //判断在哪个进程中运行
            if (isMainProcess(this)) {
                // Both icons go on one builder, which becomes the default for notifications the
                // push SDK shows; the callback then decides how each arriving notification is
                // displayed.
                XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
                builder.setIcon(R.drawable.icon_push_small);
                builder.setNotificationLargeIcon(R.drawable.icon_push);
                builder.setSmallIcon(R.drawable.icon_push_small);
                XGPushManager.setDefaultNotificationBuilder(this, builder);
                XGPushManager.setNotifactionCallback(new PushNotifyCallback(this));
            }
        } catch (Exception | Error error) {
            // Catching Error as well as Exception keeps a push SDK failure, including a
            // class-loading error, from stopping application start.
            error.printStackTrace();
        }

        // Both comparisons are between fixed strings and are false, so the condition is true and
        // onUserId runs on every start.
        if (!"ClosePush".equals("readingjoyklayds") && !"LiuLiang".equals("readingjoyklayds")) {
            onUserId(userId);
        }
    }

    @Override
    protected void initEventBus(IydBaseApplication application) {
        // The guard makes ActionRegistry.register run only on the first call, even if initEventBus
        // is called again.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            ActionRegistry.register(application);
        }
    }

    /**
     * 获取用户Id：先读配置，再取设备Id，最后读本地文件
     */
    private String loadUserId() {

        // Stays null when the preference is empty, the Android id is empty, and the file read
        // fails or the file is missing.
        String userId = null;

        String SPuserId = Preferences.getString(SPKey.USER_ID, null);

        //如果配置中有userId,就返回userId
        if (!TextUtils.isEmpty(SPuserId)) {
            userId = SPuserId;
        } else {
            String deviceId = getAndroidId();

            if (!TextUtils.isEmpty(deviceId)) {
                userId = deviceId;
            } else {
                try {

                    // Fallback file named userId in the data directory; any read failure is
                    // printed and leaves userId null.
                    userId = org.zeroturnaround.zip.commons.FileUtils.readFileToString(new File(StoragePath.getDataDir() + "userId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only an id found by a fallback is written back, so the next start returns from the
            // first branch without touching the device id or the file.
            if (!TextUtils.isEmpty(userId)) {
                // 如果配置中没有userId，通过其他方式获取后，保存到配置中
                Preferences.putString(SPKey.USER_ID, userId);
            }
        }
        return userId;
    }

    /**
     * Hook that receives the id from loadUserId; its body is empty in this class.
     */
    public void onUserId(String userId) {
    }

    public void initEngine() {
        synchronized (Engine.class) {
            // The font check comes before the engine check, so each call verifies the font file
            // even when the engine already exists.
            ensureFontFile();
            if (engine == null) {
                engine = new Engine(this);
            }
        }
    }

    /**
     * Creates the font directory if needed and copies the bundled font only when it is absent, so
     * an existing file is never overwritten.
     */
    private void ensureFontFile() {
        File file = new File(StoragePath.getFontDir());
        if (!file.exists())
            file.mkdirs();

        String fontPath = StoragePath.getFontDir() + "Aileron-Regular.otf";
        File fontFile = new File(fontPath);
        if (!fontFile.exists()) {
            try {
                copyAssetFont(fontPath);
            } catch (IOException e) {
                e.printStackTrace();
                // a partial copy would pass the exists check next time
                fontFile.delete();
            }
        }
    }

    private void copyAssetFont(String fontPath) throws IOException {
        try (OutputStream os = new FileOutputStream(fontPath);
             InputStream is = getAssets().open("Aileron-Regular.otf")) {
            // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which ends the
            // loop, and try-with-resources closes both streams even if a write fails.
            byte[] buffer = new byte[1024];
            int len = is.read(buffer);
            while (len > 0) {
                os.write(buffer, 0, len);
                len = is.read(buffer);
            }
            os.flush();
        }
    }

    public DataManager getDataManager() {
        // Created on the first call and reused after that.
        if (dataManager == null) {
            dataManager = new DataManager(this);
        }
        return dataManager;
    }

    @Override
    public Object getEngine() {
        // Fast check outside the lock; initEngine repeats the null check under the Engine.class
        // lock before constructing.
        if (engine == null) {
            initEngine();
        }
        return engine;
    }

    public Book getCurrentBook() {
        return currentBook;
    }

    public void setCurrentBook(Book book) {
        this.currentBook = book;
    }

    /**
     * Returns the split name of the first APK entry that begins with META-INF/iydChannel, or null
     * unless the name splits into at least three parts. Example: META-INF/iydChannel__abc__123
     * gives [META-INF/iydChannel, abc, 123]. With no such entry the name stays empty, splits to
     * one element and gives null. Split drops trailing empty parts, so META-INF/iydChannel__abc__
     * also gives null.
     */
    public static String[] readChannelInfo(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        String iydChannel = "";
        String[] result = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Only the first matching entry is used; its name alone carries the channel data,
                // and the entry's contents are not read.
                if (entryName.startsWith("META-INF/iydChannel")) {
                    iydChannel = entryName;
                    break;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        result = iydChannel.split("__");
        if (result.length < 3)
            return null;
        return result;
    }

    @Override
    protected void attachBaseContext(Context base) {

        AppInfo.setInstallOnSdCard(false);
        AppInfo.setAppFlavor("readingjoyklayds");
        AppInfo.setTrafficPushEnabled(false);
        AppInfo.setUserInfoEnabled(true);
        AppInfo.setPushEnabled(false);
        AppInfo.setVendorPushEnabled(false);
        ChannelInfo.setChannelType("store");

        // Index 1 is the channel id and index 2 the channel number; an empty or missing value
        // falls back to the built-in default for that field alone.
        String info[] = readChannelInfo(base);
        String channelId = null;
        String channelNum = null;
        if (info != null && info.length > 1) {
            if (info.length == 2) {
                channelId = info[1];
            } else if (info.length >= 3) {
                channelId = info[1];
                channelNum = info[2];
            }
            if (TextUtils.isEmpty(channelId)) {
                channelId = "aiyuedushu";
            }
            if (TextUtils.isEmpty(channelNum)) {
                channelNum = "082800029";
            }
            ChannelInfo.setChannelId(channelId);
            ChannelInfo.setChannelNum(channelNum);
        } else {
            ChannelInfo.setChannelNum("082800029");
            ChannelInfo.setChannelId("aiyuedushu");
        }
        // isExcludedChannel returns false for any id, so push ends up disabled here; the id it
        // receives is the one set before any JSON override below.
        AppInfo.setPushEnabled(isExcludedChannel(ChannelInfo.getChannelIdWithCarrier(this)));
        ChannelInfo.setProductName("readingjoykl");
        ChannelInfo.setVersionCode("592408");
        ChannelInfo.setVersionName("5.9.24.08");
        ChannelInfo.setChannelSource("com.belderix.read.lite");

        // The flavor set at the top of this method contains readingjoykl, so this block runs when
        // getAppFlavor returns that value.
        if (AppInfo.getAppFlavor().contains("readingjoykl")) {
            String channelInfo = ChannelInfo.saveChannelInfo(ChannelInfo.getChannelNum(), ChannelInfo.getChannelType(), ChannelInfo.getChannelId(), ChannelInfo.getChannelSource());
            AppInfo.e("devtag01", "attachBaseContext channelInfo:" + channelInfo);
            if (!TextUtils.isEmpty(channelInfo)) {
                try {
                    // getString throws JSONException when channelNum, channelType or channelId is
                    // missing, which skips the override entirely; optString gives an empty
                    // packageName instead, which then fails the match.
                    org.json.JSONObject o = new org.json.JSONObject(channelInfo);
                    String packageName = o.optString("packageName");
                    String num = o.getString("channelNum");
                    String type = o.getString("channelType");
                    String id = o.getString("channelId");
                    AppInfo.e("devtag01", "attachBaseContext packageName:" + packageName);
                    if (packageName.equals(ChannelInfo.getChannelSource())) {
                        // 包名相等将渠道信息覆盖
                        AppInfo.e("devtag01", "attachBaseContext packageName ok");
                        ChannelInfo.setChannelNum(num);
                        ChannelInfo.setChannelType(type);
                        ChannelInfo.setChannelId(id);
                    } else {
                        AppInfo.e("devtag01", "attachBaseContext packageName error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        super.attachBaseContext(base);

        // This compatibility check comes after super.attachBaseContext, so it runs against the
        // attached context.
        if (isMainProcess(this)) {
            // Marshmallow and later are always treated as compatible; older releases depend on
            // DeviceUtil.isCompatible, and nothing here sets mCompatible back to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCompatible = true;
            } else {
                if (DeviceUtil.isCompatible(this)) {
                    mCompatible = true;
                }
            }
        }
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    public boolean isExcludedChannel(String channelId) {
        // The if body is empty, so the result is false for any channel id, including null.
        if (!"baiduyingyong".equals(channelId) && "tengxun".equals(channelId)) {
        }
        return false;
    }
}
