/*
 * Text encoding helpers that read strings as UTF-8, which every Java platform supports, so their
 * fallbacks ("" for Base64, the input unchanged for url encoding) are not expected to run.
 */
package com.belderix.iydtools.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {

    /**
     * Base64 of the UTF-8 bytes of s, with the android.util.Base64 flags given.
     */
    public static String encode(String s, int flags) {
        try {
            return Base64.encodeToString(s.getBytes("UTF-8"), flags);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String urlEncode(String s) {
        try {
            // Spaces become "+", so "a b" gives "a+b".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
