package com.velvinor.amusement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.velvinor.amusement.download.AppDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AmusementRulesTest extends AmusementTestBase {

    static AppItemInfo item(String pkg, String type, String claimInfo, int state) {
        AppItemInfo info = new AppItemInfo();
        info.packageName = pkg;
        info.appType = type;
        info.claimInfo = claimInfo;
        info.state = state;
        return info;
    }

    @Test
    public void netTypeFollowsTheActiveNetwork() {
        network(-1);
        assertEquals(-1, AmusementCenterActivity.netType);
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(0, AmusementCenterActivity.netType);
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, AmusementCenterActivity.netType);
    }

    @Test
    public void stateOnTheDeviceAndRewardType() throws Exception {
        AppDownloadManager manager = AppDownloadManager.getInstance(app);
        assertEquals(0, manager.getState(item("com.t.a", "1", null, 0)));
        File apk = new File(AppDownloadManager.getApkPath("com.t.a"));
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        assertEquals(3, manager.getState(item("com.t.a", "1", null, 0)));
        install("com.t.a");
        assertEquals(5, manager.getState(item("com.t.a", "1", "50", 0)));
        assertEquals(4, manager.getState(item("com.t.a", " 2 ", "50", 0)));
        assertEquals(5, manager.getState(item("com.t.a", "2", null, 0)));
    }

    @Test
    public void receiversMatchTheirPackages() {
        AppItemInfo info = item("com.t.free", "2", null, 3);
        AmusementDetailActivity detail = start(AmusementDetailActivity.class,
                new Intent(app, AmusementDetailActivity.class).putExtra("appInfo", info));
        AmusementDetailInstallReceiver receiver = new AmusementDetailInstallReceiver(detail);
        Intent install = new Intent("intent.action.iyd.installapp.success");
        Intent delete = new Intent("intent.action.iyd.deleteapp.success");
        receiver.onReceive(app, install.putExtra("package", "com.t.free"));
        receiver.onReceive(app, delete.putExtra("package", "package:com.t.free"));
        assertEquals(3, detail.appInfo.state);
        receiver.onReceive(app, install.putExtra("package", "package:com.t.free"));
        assertEquals(3, detail.appInfo.state);
        detail.appInfo.claimInfo = "50";
        receiver.onReceive(app, install);
        assertEquals(4, detail.appInfo.state);
        receiver.onReceive(app, delete.putExtra("package", "com.t.free"));
        assertEquals(4, detail.appInfo.state);

        AmusementDownloadActivity downloads = start(AmusementDownloadActivity.class, null);
        downloads.appList.add(item("com.t.free", "2", "50", 3));
        downloads.appList.add(item("com.t.free", "1", null, 3));
        new AmusementDownloadReceiver(downloads).onReceive(app, install);
        assertEquals(4, downloads.appList.get(0).state);
        assertEquals(3, downloads.appList.get(1).state);
        new AmusementDownloadReceiver(downloads).onReceive(app, install.putExtra("package", "package:com.t.other"));
        assertEquals(4, downloads.appList.get(0).state);
        // the relay of the system's broadcasts is declared in the manifest
        assertFalse(app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:x")), 0).isEmpty());
    }
}
