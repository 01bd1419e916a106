package com.belderix.iydcore.utils;

import com.belderix.iydtools.util.StoragePath;

import java.io.File;

/**
 * Each book's cache folder (chapter files, resources, cover) under the app's base folder.
 */
public class BookCacheUtils {

    public static String getCacheDir(File bookFile) {
        return getCacheDirPath(bookFile.getPath());
    }

    /**
     * Named by the book's file name and the hash of its absolute path; ends with a separator.
     */
    public static String getCacheDirPath(String bookPath) {
        File bookFile = new File(bookPath);
        return StoragePath.getBaseDir() + "cache" + File.separator + bookFile.getName() + "_"
                + Integer.toHexString(bookFile.getAbsolutePath().hashCode()) + File.separator;
    }
}
