/*
 * Holds process-wide static state: log helpers that pass messages to android.util.Log, and feature
 * flags set through setters at start-up. Every log method converts the message with
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.belderix.iydtools.util;

import android.util.Log;

/**
 * Static log methods and the app's feature flags. It needs no Context, since the application
 * uses it before it has one.
 */
public class AppInfo {

    /**
     * Default tag for the one-argument log methods and for report.
     */
    private static final String TAG = "Iyd";

    /**
     * Each flag keeps its last set value for the life of the process.
     */
    private static boolean installOnSdCard;
    private static String appFlavor = "";
    private static boolean trafficPushEnabled;
    private static boolean userInfoEnabled;
    private static boolean pushEnabled;
    private static boolean vendorPushEnabled;
    /**
     * No setter writes these two, so isEtcChannelEnabled always returns false and
     * isChannelFileEnabled always returns true.
     */
    private static boolean etcChannelEnabled = false;
    private static boolean channelFileEnabled = true;

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    // 错误上报: 这里只记日志
    public static void report(String msg) {
        // Logged at warning level under the default tag, with the prefix "report: ".
        Log.w(TAG, "report: " + msg);
    }

    public static void setInstallOnSdCard(boolean value) {
        installOnSdCard = value;
    }

    public static void setAppFlavor(String flavor) {
        // Null becomes "", so getAppFlavor never returns null.
        appFlavor = flavor == null ? "" : flavor;
    }

    public static String getAppFlavor() {
        return appFlavor;
    }

    public static void setTrafficPushEnabled(boolean value) {
        trafficPushEnabled = value;
    }

    public static void setUserInfoEnabled(boolean value) {
        userInfoEnabled = value;
    }

    public static void setPushEnabled(boolean value) {
        pushEnabled = value;
    }

    public static void setVendorPushEnabled(boolean value) {
        vendorPushEnabled = value;
    }

    public static boolean isEtcChannelEnabled() {
        return etcChannelEnabled;
    }

    public static boolean isChannelFileEnabled() {
        return channelFileEnabled;
    }
}
