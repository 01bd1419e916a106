package com.belderix.iyd.iydaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belderix.iyd.BusFixture;
import com.belderix.iydcore.event.bookcity.GoBookOrderEvent;
import com.belderix.iydcore.event.bookcity.ReaderRefreshEvent;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.event.DownloadApkEvent;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JsDownLoadActionTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private StubServer server;
    private BusFixture bus;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(data.getRoot());
        bus = new BusFixture();
        app = RuntimeEnvironment.getApplication();
        FileUtil.writeBytes(new byte[20000], new File(data.getRoot(), "files/apps/reader.apk").getPath(), false);
    }

    @After
    public void tearDown() {
        bus.close();
    }

    @Test
    public void downloadsApkWithNotificationsThenInstalls() throws Exception {
        Preferences.putString(SPKey.USER_ID, "u1");
        String url = server.baseUrl() + "files/apps/reader.apk";
        EventBus.getDefault().post(new DownloadApkEvent(url, null));
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(StoragePath.getDownloadDir() + "reader.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals(20000, apk.length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("reader下载完成", shadowOf(shadowOf(nm).getNotification(url.hashCode())).getContentTitle());
    }

    @Test
    public void nothingWithoutUserId() throws Exception {
        Preferences.remove(app, SPKey.USER_ID);
        EventBus.getDefault().post(new DownloadApkEvent(server.baseUrl() + "files/apps/reader.apk", ""));
        // background events run in order: once this one is handled, so is the download request
        EventBus.getDefault().post(new GoBookOrderEvent("{}"));
        bus.await(ReaderRefreshEvent.class, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
