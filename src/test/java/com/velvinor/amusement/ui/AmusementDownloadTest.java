package com.velvinor.amusement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belderix.iydcore.dao.amusement.AmusementAppDao;
import com.belderix.iyddata.data.DataType;
import com.velvinor.amusement.PackageChangeReceiver;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AmusementDownloadTest extends AmusementTestBase {

    @Test
    public void listsRecordedAppsAndFollowsPackageBroadcasts() throws Exception {
        // the record comes from a started download in the app center
        AmusementCenterActivity center = start(AmusementCenterActivity.class, null);
        final AmusementFragment fragment = (AmusementFragment) center.fragments[0];
        waitFor(new Until() {
            boolean done() {
                return fragment.appList.size() == 2;
            }
        });
        fragment.appAdapter.getView(0, null, (android.view.ViewGroup) fragment.getView()).findViewById(R.id.amuse_item_action).performClick();
        waitState(fragment.appList.get(0), 3);
        waitFor(new Until() {
            boolean done() {
                return app.getDataManager().getDao(DataType.AMUSEMENT_APP)
                        .querySingleData(AmusementAppDao.Properties.PackageName.eq("com.t.free")) != null;
            }
        });

        AmusementDownloadActivity downloads = start(AmusementDownloadActivity.class, null);
        assertEquals(1, downloads.appList.size());
        AppItemInfo free = downloads.appList.get(0);
        assertEquals("Free", free.appName);
        assertEquals(3, free.state);
        // the manifest receiver passes the system's broadcasts on to the page
        PackageChangeReceiver relay = new PackageChangeReceiver();
        relay.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.t.free")));
        idle();
        assertEquals(5, free.state);
        relay.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.t.free")));
        idle();
        assertEquals(3, free.state);
        free.state = 5;
        assertTrue(new File(AppDownloadManager.getApkPath("com.t.free")).delete());
        relay.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.t.free")));
        idle();
        assertEquals(0, free.state);
        downloads.findViewById(R.id.iyd_custom_back_image_btn).performClick();
        assertTrue(downloads.isFinishing());
    }
}
