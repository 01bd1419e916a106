/*
 * Drives AmusementDetailActivity, opened with an AppItemInfo extra. It covers the screenshot
 * gallery, the action button whose label follows the item's state, the mobile-network prompt, the
 * delete and install broadcasts, and the reward flow. The labels traced are 下载 at state 0, 继续 with
 * a percentage while paused, 安装 at 3 and 打开 once installed. The reward branch sends a user who is
 * not logged in to LoginActivity and claims for a logged-in one.
 */
package com.velvinor.amusement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iyduser.LoginActivity;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AmusementDetailTest extends AmusementTestBase {

    /**
     * Builds a minimal type-1 item that points at the test server's free.apk. The given state is
     * used as is, so a test can start mid-flow, as the reward test does at 4.
     */
    AmusementDetailActivity open(String pkg, int state) {
        AppItemInfo info = new AppItemInfo();
        info.packageName = pkg;
        info.appType = "1";
        info.state = state;
        info.downloadUrl = server.baseUrl() + "files/a/free.apk";
        return start(AmusementDetailActivity.class, new Intent(app, AmusementDetailActivity.class).putExtra("appInfo", info));
    }

    String action(AmusementDetailActivity detail) {
        return detail.actionView.getText().toString();
    }

    @Test
    public void galleryTapAndSwipe() throws Exception {
        // Waits for both screenshots to load. Tapping the second opens the full-screen gallery at
        // index 1, and paging updates the n/total label.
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
        // On mobile data each download or resume asks first. Cancel closes the dialog and leaves
        // 0, OK starts the download (2), and a click while downloading pauses it with 继续 0% shown.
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
        // In state 3 the click hands the saved APK path to the installer.
        assertEquals(AppDownloadManager.getApkPath("com.t.free"), shadowOf(app).getNextStartedActivity().getData().getPath());

        // The delete broadcast carries a bare package name and sets the label back to 下载. The
        // install broadcast carries the package: prefix and sets 打开.
        app.sendBroadcast(new Intent("intent.action.iyd.deleteapp.success").putExtra("package", "com.t.free"));
        idle();
        assertEquals("下载", action(detail));
        app.sendBroadcast(new Intent("intent.action.iyd.installapp.success").putExtra("package", "package:com.t.free"));
        idle();
        assertEquals("打开", action(detail));
    }

    @Test
    public void rewardOpensTheSignInStandInThenClaims() throws Exception {
        // With no login, the click opens LoginActivity with ref naming this activity, and the
        // state stays at 4.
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

        // After the login flag and a user id are stored, and with appType 2 and appId 7, the click
        // claims the reward and reaches 5, shown as 打开.
        app.getSharedPreferences("iyd_preferences", 0).edit().putBoolean(SPKey.IS_LOGIN_USER, true).commit();
        Preferences.putString(SPKey.USER_ID, "u1");
        detail.appInfo.appType = "2";
        detail.appInfo.appId = "7";
        detail.actionView.performClick();
        waitState(detail.appInfo, 5);
        assertEquals("打开", action(detail));
    }
}
