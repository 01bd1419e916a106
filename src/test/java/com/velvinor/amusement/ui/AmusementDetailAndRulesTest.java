package com.velvinor.amusement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.belderix.iyduser.LoginActivity;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AmusementDetailAndRulesTest extends AmusementTestBase {

    AmusementDetailActivity open(String pkg, int state) {
        AppItemInfo info = item(pkg, "1", null, state);
        info.downloadUrl = server.baseUrl() + "files/a/free.apk";
        return start(AmusementDetailActivity.class, new Intent(app, AmusementDetailActivity.class).putExtra("appInfo", info));
    }

    String action(AmusementDetailActivity detail) {
        return detail.actionView.getText().toString();
    }

    @Test
    public void galleryTapAndSwipe() throws Exception {
        final AmusementDetailActivity detail = open("com.t.free", 0);
        waitFor(new Until() {
            boolean done() {
                return detail.pageCount == 2;
            }
        });
        detail.shotsLayout.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, detail.galleryLayout.getVisibility());
        assertEquals(1, detail.galleryPager.getCurrentItem());
        assertEquals("2/2", detail.galleryIndex.getText().toString());
        detail.galleryPager.setCurrentItem(0);
        assertEquals("1/2", detail.galleryIndex.getText().toString());
    }

    @Test
    public void actionStatesMobilePromptAndBroadcasts() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        AmusementDetailActivity detail = open("com.t.free", 0);
        assertEquals("下载", action(detail));
        detail.actionView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iyd_confirm_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, detail.appInfo.state);
        detail.actionView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iyd_confirm_ok).performClick();
        assertEquals(2, detail.appInfo.state);
        detail.actionView.performClick();
        assertEquals("继续 0%", action(detail));
        detail.actionView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iyd_confirm_ok).performClick();
        waitState(detail.appInfo, 3);
        assertEquals("安装", action(detail));
        detail.actionView.performClick();
        assertEquals(AppDownloadManager.getApkPath("com.t.free"), shadowOf(app).getNextStartedActivity().getData().getPath());

        app.sendBroadcast(new Intent("intent.action.iyd.deleteapp.success").putExtra("package", "com.t.free"));
        idle();
        assertEquals("下载", action(detail));
        app.sendBroadcast(new Intent("intent.action.iyd.installapp.success").putExtra("package", "package:com.t.free"));
        idle();
        assertEquals("打开", action(detail));
    }

    @Test
    public void rewardWithoutSignInOpensTheStandIn() throws Exception {
        final AmusementDetailActivity detail = open("com.t.gift", 4);
        detail.actionView.performClick();
        waitFor(new Until() {
            boolean done() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AmusementDetailActivity.class.getName(), login.getStringExtra("ref"));
        assertEquals(4, detail.appInfo.state);
    }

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
        AmusementDetailActivity detail = open("com.t.free", 3);
        detail.appInfo.appType = "2";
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
