/*
 * Drives AmusementCenterActivity and its per-tab AmusementFragment lists through the test base's
 * app, data folder, local server, network switch and waitFor, waitState and idle helpers. Each
 * test waits for a tab to load its two apps, then clicks a row's action button and follows the
 * item's state. In these flows 0 means not downloaded, 1 paused, 2 downloading, 3 downloaded, 4
 * installed with a reward to claim and 5 installed. The downloads page and PackageChangeReceiver
 * are checked against the same items.
 */
package com.velvinor.amusement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.belderix.iydcore.dao.amusement.AmusementAppDao;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iyduser.LoginActivity;
import com.velvinor.amusement.PackageChangeReceiver;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AmusementCenterTest extends AmusementTestBase {

    AmusementCenterActivity center;

    /**
     * Fragments fill their lists asynchronously, so the test waits until tab i holds both apps
     * before handing the fragment back.
     */
    AmusementFragment tab(final int i) throws Exception {
        waitFor(new Until() {
            boolean done() {
                return ((AmusementFragment) center.fragments[i]).appList.size() == 2;
            }
        });
        return (AmusementFragment) center.fragments[i];
    }

    /**
     * Builds a fresh row view for the position, with no recycled view, so it reflects the item's
     * current state, then clicks its action button as a tap would.
     */
    void clickAction(AmusementFragment fragment, int position) {
        View row = fragment.appAdapter.getView(position, null, (ViewGroup) fragment.getView());
        row.findViewById(R.id.amuse_item_action).performClick();
    }

    @Test
    public void tabsErrorReloadBackHomeSearch() throws Exception {
        // Moving apps.json out of amusement/ makes the first load fail and show the error view.
        // Moving it back and clicking the error view reloads the data.
        new File(data, "amusement/apps.json").renameTo(new File(data, "apps.json"));
        center = start(AmusementCenterActivity.class, null);
        waitFor(new Until() {
            boolean done() {
                return center.errorView.getVisibility() == View.VISIBLE;
            }
        });
        new File(data, "apps.json").renameTo(new File(data, "amusement/apps.json"));
        center.errorView.performClick();
        assertEquals("Gift", tab(1).appList.get(0).appName);
        assertEquals(View.GONE, center.errorView.getVisibility());

        // Tab clicks move the pager, and paging moves the tab selection back.
        center.tabLayout.getChildAt(1).performClick();
        assertEquals(1, center.pager.getCurrentItem());
        assertTrue(center.tabLayout.getChildAt(1).isSelected());
        center.pager.setCurrentItem(0);
        assertTrue(center.tabLayout.getChildAt(0).isSelected());
        assertFalse(center.tabLayout.getChildAt(1).isSelected());

        // The search button opens the downloads page, and the home and back buttons each finish
        // the activity.
        center.findViewById(R.id.search_btn).performClick();
        assertEquals(AmusementDownloadActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.iyd_home_btn).performClick();
        assertTrue(center.isFinishing());
        AmusementCenterActivity other = start(AmusementCenterActivity.class, null);
        other.findViewById(R.id.iyd_custom_back_image_btn).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void rowDownloadPauseResumeInstallOpenAndDownloadsPage() throws Exception {
        center = start(AmusementCenterActivity.class, null);
        AmusementFragment fragment = tab(0);
        AppItemInfo free = fragment.appList.get(0);
        String realUrl = free.downloadUrl;
        // A local socket that accepts connections but never answers keeps the download pending, so
        // each click can be seen mid-flight. The clicks give 2 (start), then 1 (pause), then 2
        // (resume).
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        try {
            free.downloadUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/never.apk";
            clickAction(fragment, 0);
            assertEquals(2, free.state);
            clickAction(fragment, 0);
            assertEquals(1, free.state);
            clickAction(fragment, 0);
            assertEquals(2, free.state);
            // The fourth click pauses again; the real URL is put back so that the fifth click
            // resumes against the real file and can finish at 3.
            clickAction(fragment, 0);
            free.downloadUrl = realUrl;
            clickAction(fragment, 0);
        } finally {
            // Closed in finally so that the port is freed even when an assertion fails.
            silent.close();
        }
        waitState(free, 3);
        // In state 3 a click starts the installer with the APK MIME type, and the saved APK is the
        // full 50000 bytes.
        clickAction(fragment, 0);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertEquals(50000, new File(AppDownloadManager.getApkPath("com.t.free")).length());
        // The finished download is stored in the AMUSEMENT_APP table asynchronously, and the
        // downloads page lists only what is stored there.
        waitFor(new Until() {
            boolean done() {
                return app.getDataManager().getDao(DataType.AMUSEMENT_APP)
                        .querySingleData(AmusementAppDao.Properties.PackageName.eq("com.t.free")) != null;
            }
        });
        AmusementDownloadActivity downloads = start(AmusementDownloadActivity.class, null);
        assertEquals(1, downloads.appList.size());
        AppItemInfo kept = downloads.appList.get(0);
        assertEquals(3, kept.state);
        // the manifest's receiver passes the system's broadcasts on to the page
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.t.free"));
        assertFalse(app.getPackageManager().queryBroadcastReceivers(removed, 0).isEmpty());
        // Called directly with com.t.free: an added broadcast moves the kept item to 5, and a
        // removed one brings it back to 3.
        PackageChangeReceiver relay = new PackageChangeReceiver();
        relay.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, removed.getData()));
        idle();
        assertEquals(5, kept.state);
        relay.onReceive(app, removed);
        idle();
        assertEquals(3, kept.state);
        downloads.findViewById(R.id.iyd_custom_back_image_btn).performClick();
        assertTrue(downloads.isFinishing());

        // The second tab-0 item starts as installed (5), and a click launches
        // com.belderix.read.lite.
        AppItemInfo self = fragment.appList.get(1);
        assertEquals(5, self.state);
        clickAction(fragment, 1);
        assertEquals("com.belderix.read.lite", shadowOf(center).getNextStartedActivity().getPackage());
        // Aimed at a package that is not installed, the launch fails: the item resets to 0 and a
        // toast reports the failure.
        self.packageName = "com.t.gone";
        clickAction(fragment, 1);
        idle();
        assertEquals(0, self.state);
        assertEquals("打开失败，请检查该应用是否已安装！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowNetworkBranchesAndFileOnDisk() throws Exception {
        center = start(AmusementCenterActivity.class, null);
        AmusementFragment fragment = tab(1);
        AppItemInfo mob = fragment.appList.get(1);
        // With no network the click only shows str_net_tip and the state stays 0. On mobile data
        // it shows a confirmation, and the download starts only after OK, then runs on to 3.
        network(-1);
        clickAction(fragment, 1);
        idle();
        assertEquals(center.getString(R.string.str_net_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mob.state);
        network(ConnectivityManager.TYPE_MOBILE);
        clickAction(fragment, 1);
        assertEquals(0, mob.state);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iyd_confirm_ok).performClick();
        assertEquals(2, mob.state);
        waitState(mob, 3);

        // An empty file at the APK path is enough for the row to count as downloaded: the click
        // sets 3 and starts the installer instead of downloading.
        FileUtil.writeText("", AppDownloadManager.getApkPath("com.t.free"));
        clickAction(tab(0), 0);
        assertEquals(3, tab(0).appList.get(0).state);
        assertNotNull(shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void rowRewardNeedsSignIn() throws Exception {
        // The app is installed and a user id is set, but IS_LOGIN_USER is not. The row shows 4,
        // and a click opens LoginActivity with the app info and tag 1 while the state stays at 4.
        install("com.t.gift");
        Preferences.putString(SPKey.USER_ID, "u1");
        center = start(AmusementCenterActivity.class, null);
        AmusementFragment fragment = tab(1);
        AppItemInfo gift = fragment.appList.get(0);
        assertEquals(4, gift.state);
        clickAction(fragment, 0);
        waitFor(new Until() {
            boolean done() {
                return shadowOf(center).peekNextStartedActivity() != null;
            }
        });
        Intent login = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("com.t.gift", ((AppItemInfo) login.getParcelableExtra("appInfo")).packageName);
        assertEquals(1, login.getIntExtra("tag", -1));
        assertEquals(4, gift.state);

        // Once the user is marked as logged in, the click claims the reward. A dialog shows until
        // the state reaches 5, then a toast reports the 50-coin reward.
        app.getSharedPreferences("iyd_preferences", 0).edit().putBoolean(SPKey.IS_LOGIN_USER, true).commit();
        clickAction(fragment, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitState(gift, 5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals("领取成功，获得50书币", ShadowToast.getTextOfLatestToast());
    }
}
