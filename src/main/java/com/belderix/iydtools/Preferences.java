/*
 * Static access to one private settings file. init must run first, because until then preferences
 * is null and every get or put throws. remove opens the file through its own context, so it also
 * works before init.
 */
package com.belderix.iydtools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings; the application initialises it before anything reads it.
 */
public class Preferences {

    private static final String NAME = "iyd_preferences";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
