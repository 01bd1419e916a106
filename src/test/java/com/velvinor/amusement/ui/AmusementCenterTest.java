package com.velvinor.amusement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.Preferences;
import com.belderix.iyduser.LoginActivity;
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

    AmusementFragment tab(final int i) throws Exception {
        waitFor(new Until() {
            boolean done() {
                return ((AmusementFragment) center.fragments[i]).appList.size() == 2;
            }
        });
        return (AmusementFragment) center.fragments[i];
    }

    void clickAction(AmusementFragment fragment, int position) {
        View row = fragment.appAdapter.getView(position, null, (ViewGroup) fragment.getView());
        row.findViewById(R.id.amuse_item_action).performClick();
    }

    @Test
    public void tabsErrorReloadBackHomeSearch() throws Exception {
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

        center.tabLayout.getChildAt(1).performClick();
        assertEquals(1, center.pager.getCurrentItem());
        assertTrue(center.tabLayout.getChildAt(1).isSelected());
        center.pager.setCurrentItem(0);
        assertTrue(center.tabLayout.getChildAt(0).isSelected());
        assertFalse(center.tabLayout.getChildAt(1).isSelected());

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
    public void rowDownloadPauseResumeInstallOpen() throws Exception {
        center = start(AmusementCenterActivity.class, null);
        AmusementFragment fragment = tab(0);
        AppItemInfo free = fragment.appList.get(0);
        String realUrl = free.downloadUrl;
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        try {
            free.downloadUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/never.apk";
            clickAction(fragment, 0);
            assertEquals(2, free.state);
            clickAction(fragment, 0);
            assertEquals(1, free.state);
            clickAction(fragment, 0);
            assertEquals(2, free.state);
            clickAction(fragment, 0);
            free.downloadUrl = realUrl;
            clickAction(fragment, 0);
        } finally {
            silent.close();
        }
        waitState(free, 3);
        assertEquals(50000, new File(AppDownloadManager.getApkPath("com.t.free")).length());
        clickAction(fragment, 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        AppItemInfo self = fragment.appList.get(1);
        assertEquals(5, self.state);
        clickAction(fragment, 1);
        assertEquals("com.belderix.read.lite", shadowOf(center).getNextStartedActivity().getPackage());
        self.packageName = "com.t.gone";
        clickAction(fragment, 1);
        idle();
        assertEquals(0, self.state);
        assertEquals("\u6253\u5F00\u5931\u8D25\uff0c\u8BF7\u68C0\u67E5\u8BE5\u5E94\u7528\u662F\u5426\u5DF2\u5B89\u88C5\uff01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowNetworkBranchesAndFileOnDisk() throws Exception {
        center = start(AmusementCenterActivity.class, null);
        AmusementFragment fragment = tab(1);
        AppItemInfo mob = fragment.appList.get(1);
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

        File apk = new File(AppDownloadManager.getApkPath("com.t.free"));
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        clickAction(tab(0), 0);
        assertEquals(3, tab(0).appList.get(0).state);
        assertNotNull(shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void rowRewardNeedsSignIn() throws Exception {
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

        app.getSharedPreferences("iyd_preferences", 0).edit().putBoolean(SPKey.IS_LOGIN_USER, true).commit();
        clickAction(fragment, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitState(gift, 5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals("\u9886\u53D6\u6210\u529F\uff0c\u83B7\u5F9750\u4E66\u5E01", ShadowToast.getTextOfLatestToast());
    }
}
