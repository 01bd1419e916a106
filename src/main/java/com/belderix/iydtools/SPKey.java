/*
 * Names under which values are stored in the settings file; renaming one orphans values already
 * saved.
 */
package com.belderix.iydtools;

/**
 * Keys of the app's preferences.
 */
public class SPKey {

    public static final String IS_LOGIN_USER = "IS_LOGIN_USER";

    public static final String USER_ID = "USER_ID";

    public static final String SEARCH_HISTORY = "SEARCH_HISTORY";

    public static final String SEARCH_PLAY_WORD = "SEARCH_PLAY_WORD";
}
