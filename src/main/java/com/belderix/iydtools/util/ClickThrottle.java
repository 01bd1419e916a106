/*
 * Throttles taps through static timestamps shared by the whole process. isDoubleClick returns true
 * within 500 ms of its previous call and resets the time on every call, so steady fast taps keep
 * returning true. allowActionAfter3s moves its time only when it allows an action, so it passes
 * once more than 3000 ms have gone by since the last pass.
 */
package com.belderix.iydtools.util;

public class ClickThrottle {

    private static long lastClickTime = 0;

    public static boolean isDoubleClick() {
        boolean result;
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            lastClickTime = time;
            result = true;
        } else {
            lastClickTime = System.currentTimeMillis();
            result = false;
        }
        return result;
    }

    private static long lastActionTime = 0;

    public static boolean allowActionAfter3s() {
        long currentTime = System.currentTimeMillis();
        boolean actionAllowed = false;
        if (currentTime - lastActionTime > 3000) {
            // 时间差大于3秒, 允许操作并更新时间
            lastActionTime = currentTime;
            actionAllowed = true;
        }
        return actionAllowed;
    }

}
