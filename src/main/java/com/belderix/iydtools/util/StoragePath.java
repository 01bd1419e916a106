/*
 * Builds the app's storage paths on each call from the external storage root plus a fixed package
 * folder, for example "<storage>/Android/data/<package>/files/download/"; subfolder names are
 * joined with File.separator.
 */
package com.belderix.iydtools.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders, under its own folder of the external storage. Each ends with a separator.
 */
public class StoragePath {

    private static final String PACKAGE = "com.belderix.read.lite";

    /**
     * The root ends in "/", so subfolder names can be appended directly.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                + PACKAGE + "/files/";
    }

    public static String getBaseDir() {
        return getRootPath() + "iyd" + File.separator;
    }

    public static String getBasePath() {
        return getBaseDir();
    }

    public static String getDownloadDir() {
        return getRootPath() + "download" + File.separator;
    }

    public static String getDataDir() {
        return getRootPath() + "data" + File.separator;
    }

    public static String getFontDir() {
        return getRootPath() + "fonts" + File.separator;
    }
}
