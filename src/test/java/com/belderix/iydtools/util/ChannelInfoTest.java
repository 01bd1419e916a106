/*
 * Checks ChannelInfo's static channel id, channel number and version code, and the strings it
 * derives from them. Empty, null or non-numeric values fall back to defaults. A channel record
 * saved under StoragePath is written once and returned unchanged by later saves. For the yidongMM
 * channel, a carrier suffix is read from mmiap.xml inside the app package. The network type is
 * reported from the active connection.
 */
package com.belderix.iydtools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAndDefaults() {
        // The defaults: an empty number falls back to 998000129, a null id to website, and the
        // version code 12a, which does not parse, to 0.
        ChannelInfo.setChannelId(null);
        ChannelInfo.setChannelNum("");
        ChannelInfo.setVersionCode("12a");
        assertEquals("998000129", ChannelInfo.getChannelNumOrDefault(context));
        assertEquals("website", ChannelInfo.getChannelIdWithCarrier(context));
        assertEquals(0, ChannelInfo.getVersionCodeInt(context));
        // Once set, a channel id other than yidongMM is returned as is, with no carrier suffix.
        ChannelInfo.setChannelId("tengxun");
        ChannelInfo.setVersionCode("592408");
        assertEquals("tengxun", ChannelInfo.getChannelIdWithCarrier(context));
        assertEquals(592408, ChannelInfo.getVersionCodeInt(context));
    }

    @Test
    public void savedChannelFileIsWrittenOnceAndWins() throws Exception {
        File saved = new File(StoragePath.getBaseDir() + "iydchannel_reader");
        // Deleted first so that the first save finds no file; the record it writes is JSON
        // carrying the channelId passed in.
        saved.delete();
        String first = ChannelInfo.saveChannelInfo("1", "store", "a", "x.reader");
        assertEquals("a", new JSONObject(first).getString("channelId"));
        assertEquals(first, FileUtil.readText(saved.getPath()));
        // A second save with other values returns the stored text, so the existing file wins over
        // the new arguments.
        String second = ChannelInfo.saveChannelInfo("2", "store", "b", "x.reader");
        assertEquals(first, second);
    }

    @Test
    public void mmiapChannelFromThePackageFile() throws Exception {
        File xml = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mmiap.xml");
        FileUtil.writeText("<root><channel>1234</channel><channel>5</channel></root>", xml.getPath());
        final String apk = xml.getParent() + "/app.apk";
        ZipUtils.zipFiles(apk, xml.getPath());
        Context packageContext = new ContextWrapper(context) {
            @Override
            public String getPackageResourcePath() {
                return apk;
            }
        };
        ChannelInfo.setChannelId("yidongMM");
        assertEquals("yidongMM#cmiap#1234", ChannelInfo.getChannelIdWithCarrier(packageContext));
        // With the channel 000 no suffix is added and the bare id comes back.
        ZipUtils.replaceEntry(apk, "mmiap.xml", "<root><channel>000</channel></root>".getBytes());
        assertEquals("yidongMM", ChannelInfo.getChannelIdWithCarrier(packageContext));
    }

    @Test
    public void networkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi connection is reported as wlan, and no active network as an empty
        // string.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wlan", ChannelInfo.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(ChannelInfo.getNetworkType(context).isEmpty());
    }
}
