/*
 * Holds channel, version and product values for the whole process in static fields and supplies
 * them with fallbacks. The channel number, type and id setters first look for an iydchannel.xml
 * file under the system etc directory when AppInfo enables that, and a non-empty value found there
 * overrides the argument. saveChannelInfo keeps a per-package copy of the channel data as a text
 * file under StoragePath's base directory. getChannelIdWithCarrier combines a tag from
 * /system/build.prop with a channel read from mmiap.xml inside the app's own APK, and Context
 * helpers read screen size and network type.
 */
package com.belderix.iydtools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo {

    /**
     * Static and shared with no locking; each field is null until its setter runs, so only the
     * OrDefault getters are sure to return a non-empty value.
     */
    private static String channelId;
    private static String channelType;
    private static String channelNum;
    private static String channelSource;
    private static String productName;
    private static String versionName;
    private static String versionCode;

    public static String getChannelSource() {
        return channelSource;
    }

    public static void setChannelSource(String src) {
        channelSource = src;
    }

    public static String getChannelNum() {
        return channelNum;
    }

    /**
     * Returns the first file, in listing order, whose path ends with iydchannel.xml anywhere below
     * the system etc directory, or null when none does.
     */
    private static String findChannelXml() {
        String rootDir = Environment.getRootDirectory().getPath()
                + File.separator + "etc";
        for (String s : listFilesRecursive(rootDir)) {
            if (s.endsWith("iydchannel.xml")) {
                return s;
            }
        }
        return null;
    }

    /**
     * Depth-first; returns only files, as absolute paths, never directories, and an empty list
     * when rootDir does not exist.
     */
    private static List<String> listFilesRecursive(String rootDir) {
        List<String> list = new ArrayList<String>();
        File rootFile = new File(rootDir);
        if (rootFile.exists()) {
            File[] files = rootFile.listFiles();
            // an unreadable directory lists as null and counts as empty
            if (files == null || files.length == 0) {
                System.out.println("文件夹是空的!");
            } else {
                for (File file : files) {// 循环显示文件夹里面的内容
                    if (file.isDirectory()) {// 表示是文件夹
                        list.addAll(listFilesRecursive(file.getAbsolutePath()));
                    } else { // 表示是文件
                        list.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads the channelnum tag from the etc XML file. When no file is found the path is null, the
     * FileInputStream constructor throws, and the catch leaves a null result; a parse failure does
     * the same. The type and id readers below follow the same steps with their own tags.
     */
    private static String readChannelNumFromEtc() {
        String data = null;
        if (AppInfo.isEtcChannelEnabled()) {
            try {
                String path = findChannelXml();
                AppInfo.i("channel", "getChannelNumFromEtc path=" + path);
                data = XmlUtil.getTagValue(new FileInputStream(path), "channelnum");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppInfo.i("channel", "getChannelNumFromEtc data=" + data);
        }
        return data;
    }

    private static String readChannelTypeFromEtc() {
        String data = null;
        if (AppInfo.isEtcChannelEnabled()) {
            try {
                String path = findChannelXml();
                data = XmlUtil.getTagValue(new FileInputStream(path), "channeltype");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppInfo.i("channel", "getChannelTypeFromEtc data=" + data);
        }
        return data;
    }

    private static String readChannelIdFromEtc() {
        String data = null;
        if (AppInfo.isEtcChannelEnabled()) {
            try {
                String path = findChannelXml();
                data = XmlUtil.getTagValue(new FileInputStream(path), "channelid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppInfo.i("channel", "getChannelIdFromEtc data=" + data);
        }
        return data;
    }

    /**
     * The etc file wins: a non-empty channelnum found there is stored and the argument is dropped,
     * and the argument is kept only when that value is null or empty. The type and id setters
     * apply the same rule.
     */
    public static void setChannelNum(String channelNum) {
        String data = readChannelNumFromEtc();
        if (TextUtils.isEmpty(data)) {
            ChannelInfo.channelNum = channelNum;
        } else {
            ChannelInfo.channelNum = data;
        }
    }

    public static String getChannelType() {
        return channelType;
    }

    public static void setChannelType(String channelType) {
        String data = readChannelTypeFromEtc();
        if (TextUtils.isEmpty(data)) {
            ChannelInfo.channelType = channelType;
        } else {
            ChannelInfo.channelType = data;
        }
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        String data = readChannelIdFromEtc();
        if (TextUtils.isEmpty(data)) {
            ChannelInfo.channelId = channelId;
        } else {
            ChannelInfo.channelId = data;
        }
    }

    /**
     * Returns the cached file's text when it has any, otherwise JSON built from the arguments, and
     * null at once when the channel file is disabled. The file is written only when it does not
     * exist yet, so the first saved content stays until the file is removed.
     */
    public static String saveChannelInfo(String channelNum, String channelType,
            String channelId, String startIydPackageName) {
        String channelInfoText = null;
        if (!AppInfo.isChannelFileEnabled()) {
            AppInfo.e("lff00455", "setChannelInfoFromFile return null");
            return channelInfoText;
        }
        // Uses the text after the last dot of the package name: com.example.reader gives
        // iydchannel_reader, and a name with no dot is used whole because lastIndexOf returns -1.
        String fileName = "iydchannel_"
                + startIydPackageName.substring(startIydPackageName
                        .lastIndexOf(".") + 1);
        AppInfo.e("lff00455", "setChannelInfoFromFile fileName:" + fileName);
        try {
            AppInfo.e(
                    "lff00455",
                    "setChannelInfoFromFile path:" + StoragePath.getBaseDir()
                            + fileName);
            // A missing file throws IOException, which is caught so the JSON fallback below runs;
            // text that is read is returned as it is, without parsing.
            channelInfoText = org.zeroturnaround.zip.commons.FileUtils.readFileToString(new File(StoragePath.getBaseDir() + fileName));
            AppInfo.e("lff00455",
                    "setChannelInfoFromFile channelInfo:"
                            + channelInfoText.toString());
        } catch (IOException e) {
            AppInfo.e("lff00455", "setChannelInfoFromFile IOException:" + e);
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channelInfoText)) {
            try {
                AppInfo.e("lff00455", "setChannelInfoFromFile 使用BuildConfig");
                // The keys are channelNum, channelType, channelId and packageName, and they hold
                // the arguments unchanged.
                JSONObject obj = new JSONObject();
                obj.put("channelNum", channelNum);
                obj.put("channelType", channelType);
                obj.put("channelId", channelId);
                obj.put("packageName", startIydPackageName);
                channelInfoText = obj.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // 保存一份渠道信息
        File file = new File(StoragePath.getBaseDir() + fileName);
        if (!file.exists()) {
            AppInfo.e("lff00455",
                    "setChannelInfoFromFile file.exists()不存在:" + file.exists());
            FileUtil.writeText(channelInfoText, file.getAbsolutePath());
        } else {
            AppInfo.e("lff00455",
                    "setChannelInfoFromFile file.exists()存在:");
        }
        return channelInfoText;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        ChannelInfo.versionName = versionName;
    }

    public static void setVersionCode(String versionCode) {
        ChannelInfo.versionCode = versionCode;
    }

    public static void setProductName(String productName) {
        ChannelInfo.productName = productName;
    }

    /**
     * Each OrDefault getter below returns the stored field, or a fixed fallback when that field is
     * null or empty.
     */
    public static String getChannelNumOrDefault(Context context) {
        return !TextUtils.isEmpty(channelNum) ? channelNum : "998000129";
    }

    public static String getChannelTypeOrDefault(Context context) {
        return !TextUtils.isEmpty(channelType) ? channelType : "store";
    }

    /**
     * Prefers the build.prop tag, then the stored channelId, then website. For yidongMM only,
     * appends #cmiap# and the first mmiap.xml channel unless that channel is missing or parses as
     * zero: chid 3003 gives yidongMM#cmiap#3003, while 0 or 00 leave yidongMM.
     */
    public static String getChannelIdWithCarrier(Context context) {
        String channelIdWithCarrier = getBuildPropChannelTag();
        if (TextUtils.isEmpty(channelIdWithCarrier)) {
            channelIdWithCarrier = channelId;
        }
        if ("yidongMM".equals(channelIdWithCarrier)) {
            String chid = getMmiapChannel(context);
            if (chid != null && !isZeroNumber(chid)) {
                channelIdWithCarrier = channelIdWithCarrier + "#cmiap" + "#" + chid;
            }
        }

        return TextUtils.isEmpty(channelIdWithCarrier) ? "website" : channelIdWithCarrier;
    }

    public static String getProductNameOrDefault(Context context) {
        return !TextUtils.isEmpty(productName) ? productName : "belderix";
    }

    /**
     * Returns 0 when versionCode is null or not a decimal int, since parseInt throws and the catch
     * keeps the initial value.
     */
    public static int getVersionCodeInt(Context context) {
        int code = 0;
        try {
            code = Integer.parseInt(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getVersionNameOrDefault(Context context) {
        return !TextUtils.isEmpty(versionName) ? versionName : "5.9.0.9";
    }

    public static String getVersionCodeOrDefault(Context context) {
        return !TextUtils.isEmpty(versionCode) ? versionCode : "590009";
    }

    /**
     * Takes everything after the first ro.belderix.channel= up to the next newline and splits it
     * on #. Returns null when the text is empty or lacks the key, or when reading throws.
     */
    private static String[] readBuildPropChannel() {
        String[] channel = null;
        try {
            String text = FileUtil.readText("/system/build.prop");
            if (!TextUtils.isEmpty(text)) {
                int start = text.indexOf("ro.belderix.channel=");
                if (start != -1) {
                    start += "ro.belderix.channel=".length();
                    int end = text.indexOf("\n", start);
                    // the key on the last line, with no newline after it, runs to the end
                    if (end == -1) {
                        end = text.length();
                    }
                    channel = text.substring(start, end).split("#");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
    public static String getBuildPropChannelTag() {
        String tag = null;
        String[] channel = readBuildPropChannel();
        // Needs exactly two parts: abc#yidongMM gives yidongMM, while a#b#c or a value with no #
        // gives null; split drops trailing empty strings, so abc# has one part and also gives
        // null.
        if (channel != null && channel.length == 2) {
            tag = channel[1];
        }
        return tag;
    }

    private static String getMmiapChannel(Context context) {
        String target = null;
        List<ChannelEntry> list = readMmiapChannels(context);
        // Only the first channel value from mmiap.xml is used; the result is null when the list is
        // empty.
        if (list != null && list.size() > 0) {
            target = list.get(0).getChannel();
        }
        return target;
    }

    /**
     * Integer.valueOf accepts a sign, so 0, -0 and +0 all count as zero.
     */
    private static boolean isZeroNumber(String chid) {
        boolean zero = false;
        try {
            int number = Integer.valueOf(chid);
            zero = (number == 0);
        } catch (Throwable e) {
            // 非数字时视为非零
        }
        return zero;
    }

    /**
     * Never returns null: a null context, no resource path, no channel tags or any exception gives
     * an empty list. The APK path comes from getPackageResourcePath, which is called only on API 8
     * and later.
     */
    private static List<ChannelEntry> readMmiapChannels(Context context) {
        List<ChannelEntry> ret = new ArrayList<ChannelEntry>();
        if (context != null) {
            try {
                String apkPath = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    apkPath = context.getPackageResourcePath();
                }
                List<String> channels = null;
                if (apkPath != null) {
                    channels = XmlUtil.getTagValues(ZipUtils.openEntryStream(apkPath, "mmiap.xml"), "channel");
                }
                if (channels != null && channels.size() > 0) {
                    final int N = channels.size();
                    ChannelEntry entry;
                    String data;
                    for (int i = 0; i < N; i++) {
                        entry = new ChannelEntry();
                        data = channels.get(i);
                        entry.setChannel(data);
                        ret.add(entry);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns wlan for Wi-Fi and otherwise the network's extra info string, which can be null.
     * Returns an empty string when no network is active or available, or when any exception
     * occurs, including one from a null manager.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        String networkType = "";
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wlan"
                        : info.getExtraInfo();
            }
        } catch (Exception e) {
            return "";
        }
        return networkType;
    }

    /**
     * Wraps one channel string read from mmiap.xml.
     */
    private static class ChannelEntry {

        private String channel = null;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

    }

}
