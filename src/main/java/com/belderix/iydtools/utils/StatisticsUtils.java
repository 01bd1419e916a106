/*
 * Logs statistics events under the tag "Statistics", naming the source by its simple class name;
 * fragments are named through getThisClass.
 */
package com.belderix.iydtools.utils;

import android.content.Context;

import com.belderix.iydtools.app.IydBaseFragment;
import com.belderix.iydtools.util.AppInfo;

import java.util.Map;

/**
 * Statistics stand-in: it only logs the event.
 */
public class StatisticsUtils {

    public static void onEvent(Context context, String event) {
        // The runtime class of the context is used, so an activity is logged under its own
        // subclass name.
        AppInfo.d("Statistics", context.getClass().getSimpleName() + " " + event);
    }

    public static void onEvent(IydBaseFragment fragment, String event) {
        AppInfo.d("Statistics", fragment.getThisClass().getSimpleName() + " " + event);
    }

    public static void onPageEvent(IydBaseFragment fragment, Map<String, String> itemMap) {
        AppInfo.d("Statistics", fragment.getThisClass().getSimpleName() + " " + itemMap);
    }
}
