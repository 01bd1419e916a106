/*
 * Tests the application's start: where it takes the distribution channel and the user id from, and
 * the notification it builds when the push SDK hands it a message. The channel test reruns the
 * start on a new IydVenusApp attached to the running app's base context. The files written under
 * the storage dirs between runs therefore decide each result.
 */
package com.belderix.iyd.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.util.ChannelInfo;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.read.lite.R;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IydVenusAppTest {

    @Test
    public void startSetsChannelAndSavesUserId() {
        IydVenusApp app = (IydVenusApp) RuntimeEnvironment.getApplication();
        // The first start uses the built-in channel and writes it to the channel file read back
        // below.
        assertEquals("aiyuedushu", ChannelInfo.getChannelId());
        assertEquals("082800029", ChannelInfo.getChannelNum());
        String saved = FileUtil.readText(StoragePath.getBaseDir() + "iydchannel_lite");
        assertEquals(true, saved.contains("\"channelId\":\"aiyuedushu\""));

        // a saved channel file of this package wins; the user id comes from the data dir's file
        FileUtil.writeText("{\"packageName\":\"com.belderix.read.lite\",\"channelNum\":\"7\","
                + "\"channelType\":\"t\",\"channelId\":\"saved\"}", StoragePath.getBaseDir() + "iydchannel_lite");
        // The user id file is in the data dir, apart from the channel file in the base dir.
        FileUtil.writeText("u42", StoragePath.getDataDir() + "userId");
        // With the preference removed, the value asserted below can only have come from the file.
        Preferences.remove(app, SPKey.USER_ID);
        IydVenusApp again = new IydVenusApp();
        again.attachBaseContext(app.getBaseContext());
        // onCreate is called by hand, because the framework does not start an Application
        // constructed directly.
        again.onCreate();
        assertEquals("saved", ChannelInfo.getChannelId());
        assertEquals("7", ChannelInfo.getChannelNum());
        assertEquals("u42", Preferences.getString(SPKey.USER_ID, null));

        // another package's file is ignored
        FileUtil.writeText("{\"packageName\":\"other.lite\",\"channelNum\":\"8\","
                + "\"channelType\":\"t\",\"channelId\":\"other\"}", StoragePath.getBaseDir() + "iydchannel_lite");
        // Only attachBaseContext runs here, yet the channel falls back to the default, so the
        // channel file is read on attach and a file naming another package is rejected.
        new IydVenusApp().attachBaseContext(app.getBaseContext());
        assertEquals("aiyuedushu", ChannelInfo.getChannelId());
    }

    @Test
    public void pushCallbackShowsNotificationWithAppIcon() throws Exception {
        IydVenusApp app = (IydVenusApp) RuntimeEnvironment.getApplication();
        // the callback the app's start handed to the push SDK
        Field callback = XGPushManager.class.getDeclaredField("notifactionCallback");
        callback.setAccessible(true);
        ((XGPushNotifactionCallback) callback.get(null)).handleNotify(new XGNotifaction(app, 7, "新书上架", "山城旧事"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is stored under the id given to XGNotifaction, 7.
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals("新书上架", shadowOf(notification).getContentTitle());
        // The small icon is the dedicated push drawable.
        assertEquals(R.drawable.icon_push_small, notification.getSmallIcon().getResId());
    }
}
