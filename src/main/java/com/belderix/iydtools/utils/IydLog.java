/*
 * Passes log calls on to AppInfo; the one-argument e uses the tag "IydLog".
 */
package com.belderix.iydtools.utils;

import com.belderix.iydtools.util.AppInfo;

public class IydLog {

    public static void i(String tag, String msg) {
        AppInfo.i(tag, msg);
    }

    public static void e(String msg) {
        AppInfo.e("IydLog", msg);
    }

    public static void e(String tag, String msg) {
        AppInfo.e(tag, msg);
    }
}
