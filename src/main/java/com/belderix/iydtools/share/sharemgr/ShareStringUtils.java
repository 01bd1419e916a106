package com.belderix.iydtools.share.sharemgr;

public class ShareStringUtils {

    /**
     * The pattern with its %s placeholder filled with arg.
     */
    public static String format(String pattern, String arg) {
        return String.format(pattern, arg);
    }
}
