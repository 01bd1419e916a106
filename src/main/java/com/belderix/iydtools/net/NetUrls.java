/*
 * Server endpoint addresses, each joined to the ServerUrls base, which already ends with a slash.
 */
package com.belderix.iydtools.net;

public class NetUrls {

    // 书城接口, 由请求参数 tag 区分
    public static final String URL = ServerUrls.BASE + "api";

    public static final String bindMobileUrl = ServerUrls.BASE + "bindmobile";

    public static final String endPageUrl = ServerUrls.BASE + "endpage";
}
