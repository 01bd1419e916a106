package com.belderix.iydtools.util;

public class StringUtil {

    /**
     * A keyword as the server takes it in a url: Base64 with the given flags, url-encoded.
     */
    public static String encodeKeyword(String keyword, int flags) {
        return EncodeUtils.urlEncode(EncodeUtils.encode(keyword, flags));
    }
}
