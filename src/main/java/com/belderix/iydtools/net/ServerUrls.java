package com.belderix.iydtools.net;

/**
 * Every server address is built from one base, read from the system property iyd.server.
 */
public class ServerUrls {

    public static final String BASE = baseUrl();

    public static final String SEARCH_URL = BASE + "search?key=";

    public static final String SEARCH_SUGGEST_URL = BASE + "search/keyword?key=";

    public static final String PLAY_WORD_URL = BASE + "playword";

    private static String baseUrl() {
        String base = System.getProperty("iyd.server", "http://localhost:8080/");
        return base.endsWith("/") ? base : base + "/";
    }
}
