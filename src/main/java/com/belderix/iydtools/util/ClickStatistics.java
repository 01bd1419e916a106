/*
 * Logs click statistics under the tag "ClickStatistics" as "<simple class name> <tag>"; a map is
 * printed through its toString, for example "HomeFragment {12=HomeFragment_12}".
 */
package com.belderix.iydtools.util;

import com.belderix.iydtools.app.IydBaseFragment;

import java.util.Map;

/**
 * Click statistics stand-in: it only logs the event.
 */
public class ClickStatistics {

    /**
     * Uses getThisClass rather than getClass, so a fragment that overrides it is logged under the
     * name it returns.
     */
    public static void trackFragment(IydBaseFragment fragment, String tag) {
        AppInfo.d("ClickStatistics", fragment.getThisClass().getSimpleName() + " " + tag);
    }

    public static void trackFragment(IydBaseFragment fragment, Map<String, String> itemMap) {
        AppInfo.d("ClickStatistics", fragment.getThisClass().getSimpleName() + " " + itemMap);
    }

    public static void trackClass(Class cls, String tag) {
        AppInfo.d("ClickStatistics", cls.getSimpleName() + " " + tag);
    }

    public static void trackItem(String key, String className) {
        AppInfo.d("ClickStatistics", className + " " + key);
    }
}
