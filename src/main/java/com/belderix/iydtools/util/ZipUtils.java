/*
 * Reads, writes and walks zip archives through the zt-zip ZipUtil library and java.util.zip. Each
 * locking method records its path in the shared locks map and then synchronizes on the interned
 * path string, so calls that name the same path text exclude each other, while two spellings of
 * one file, such as relative and absolute, do not. readEntryBytes, iterateEntries, addEntry and
 * replaceEntry catch failures, log and report them through AppInfo, and give null, false or no
 * effect instead; zipFiles catches nothing, and openEntryStream declares IOException.
 */
package com.belderix.iydtools.util;

import android.text.TextUtils;

import org.zeroturnaround.zip.ZipUtil;
import org.zeroturnaround.zip.ZipInfoCallback;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip文件进行打包或者解包
 *
 */
public class ZipUtils {

    // 每个zip文件路径对应一个锁对象, 同一文件的操作互斥
    private static Map<String, Integer> locks = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Packs the given paths into zipPath while holding the lock for that path. An empty
     * zipPath or a null paths array does nothing.
     */
    public static void zipFiles(String zipPath, String... paths) {
        if (TextUtils.isEmpty(zipPath) || paths == null) {
            return;
        }
        Integer lock;
        if (locks.containsKey(zipPath)) {
            lock = locks.get(zipPath);
        } else {
            // The map records the path. The monitor is the interned path, the one String object
            // for that name, so racing first calls and clearLocks cannot split it.
            lock = zipPath.hashCode();
            locks.put(zipPath, lock);
        }
        // The monitor is held for the whole pack, so readers and updaters of this same path wait
        // until the archive has been written.
        synchronized (zipPath.intern()) {
            File outputFile = new File(zipPath);
            FileUtil.prepareFile(zipPath);

            File[] inputFiles = new File[paths.length];
            for (int i = 0; i < paths.length; i++) {
                inputFiles[i] = new File(paths[i]);
            }

            ZipUtil.packEntries(inputFiles, outputFile);
        }
    }

    /**
     * 将byte转换成String
     *
     * @param b byte
     * @return String
     */
    public static String bytesToString(byte[] b) {
        String content = null;
        try {
            if (b != null) {
                // Decodes the bytes as UTF-8 and returns null for null input; every Java platform
                // must support UTF-8, so the encoding lookup succeeds.
                content = new String(b, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 返回zip压缩包里面的内容，返回String类型
     *
     * @param filePath zip压缩文件的路径
     * @param path     zip中的文件
     * @return String
     */
    public static String readEntryText(String filePath, String path) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(path)) {
            return null;
        }
        Integer lock;
        if (locks.containsKey(filePath)) {
            lock = locks.get(filePath);
        } else {
            lock = filePath.hashCode();
            locks.put(filePath, lock);
        }
        synchronized (filePath.intern()) {
            // readEntryBytes takes the same interned monitor again; Java monitors are reentrant,
            // so this nested lock does not block. A null byte result gives a null string.
            return bytesToString(readEntryBytes(filePath, path));
        }
    }

    /**
     * 返回zip压缩包里面的内容，返回byte[]类型
     *
     * @param filePath zip压缩文件的路径
     * @param path     zip中的文件
     * @return byte[]
     */
    public static byte[] readEntryBytes(String filePath, String path) {
        // An empty archive path or entry name returns null at once, before any lock is taken.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(path)) {
            return null;
        }
        Integer lock;
        if (locks.containsKey(filePath)) {
            lock = locks.get(filePath);
        } else {
            lock = filePath.hashCode();
            locks.put(filePath, lock);
        }
        synchronized (filePath.intern()) {
            File zipFile = new File(filePath);
            byte[] values = null;
            if (zipFile.exists()) {
                try {
                    // ZipUtil.unpackEntry returns null when the archive has no entry of that name,
                    // and that null is passed on with no log or report; any Throwable, errors
                    // included, is logged and reported and gives null.
                    values = ZipUtil.unpackEntry(zipFile, path);
                } catch (Throwable e) {
                    e.printStackTrace();
                    AppInfo.i("Zip", "getEntryBytes Fail Fail" + zipFile.getAbsolutePath() + " path :" + path);
                    AppInfo.i("Zip", "getEntryBytes Fail canWrite " + zipFile.canWrite());
                    AppInfo.i("Zip", "getEntryBytes Fail Size " + zipFile.length());
                    AppInfo.report("Zip getEntryBytes Fail");
                    return null;
                }
            } else {
                // A missing archive is logged and reported, and null is returned.
                AppInfo.i("Zip", "getEntryBytes Fail no exists " + zipFile.getAbsolutePath() + " path :" + path);
                AppInfo.report("Zip getEntryBytes Fail");
            }
            return values;
        }
    }

    /**
     * zip压缩文件的遍历
     *
     * @param path    zip压缩文件的路径
     * @param handler 处理对象
     */
    public static void iterateEntries(String path, ZipInfoCallback handler) {
        // An empty path returns at once, without calling the handler.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Integer lock;
        if (locks.containsKey(path)) {
            lock = locks.get(path);
        } else {
            lock = path.hashCode();
            locks.put(path, lock);
        }
        synchronized (path.intern()) {
            File zipFile = new File(path);

            if (zipFile.exists()) {
                try {
                    // The handler runs once per entry while the lock is held, so it must not wait
                    // on another thread that locks the same path. An exception from the iteration
                    // or from the handler ends the walk and is logged and reported.
                    ZipUtil.iterate(zipFile, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppInfo.i("Zip", "iterateInfo Fail Fail" + zipFile.getAbsolutePath());
                    AppInfo.i("Zip", "iterateInfo Fail canWrite " + zipFile.canWrite());
                    AppInfo.i("Zip", "iterateInfo Fail Size " + zipFile.length());
                    AppInfo.report("Zip iterateInfo Fail");
                }
            } else {
                AppInfo.i("Zip", "iterateInfo Fail no exists " + zipFile.getAbsolutePath());
                AppInfo.report("Zip iterateInfo Fail");
            }
        }

    }

    /**
     * zip包中追加内容
     *
     * @param zipFilePath  zip压缩文件的路径
     * @param zipFileEntry zip中的文件
     * @param zipFileContent 内容
     */
    public static boolean addEntry(String zipFilePath, String zipFileEntry, byte[] zipFileContent) {
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(zipFileEntry) || zipFileContent == null) {
            return false;
        }

        File zipFile = new File(zipFilePath);
        // The archive must already exist, because this method only adds to an archive and never
        // creates one.
        if (!zipFile.exists()) {
            AppInfo.i("Zip", "addEntry Fail no exists " + zipFilePath + " path :" + zipFileEntry);
            AppInfo.report("Zip addEntry Fail");
            return false;
        }

        Integer lock;
        if (locks.containsKey(zipFilePath)) {
            lock = locks.get(zipFilePath);
        } else {
            lock = zipFilePath.hashCode();
            locks.put(zipFilePath, lock);
        }
        synchronized (zipFilePath.intern()) {
            try {
                // Adds only a new name: when the entry already exists nothing changes and false is
                // returned, so true means the archive gained this entry.
                if(!ZipUtil.containsEntry(zipFile, zipFileEntry)){
                    ZipUtil.addEntry(zipFile, zipFileEntry, zipFileContent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppInfo.i("Zip", "addEntry Fail Fail" + zipFile.getAbsolutePath() + " path :" + zipFileEntry);
                AppInfo.i("Zip", "addEntry Fail canWrite " + zipFile.canWrite());
                AppInfo.i("Zip", "addEntry Fail Size " + zipFile.length());
                AppInfo.report("Zip addEntry Fail");
            }
            return false;
        }
    }

    /**
     * zip包中替换内容&追加
     *
     * @param zipFilePath  zip压缩文件的路径
     * @param zipFileEntry zip中的文件
     * @param zipFileContent 内容
     */
    public static boolean replaceEntry(String zipFilePath, String zipFileEntry, byte[] zipFileContent) {
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(zipFileEntry) || zipFileContent == null) {
            return false;
        }

        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            AppInfo.i("Zip", "replaceEntry Fail no exists " + zipFilePath + " path :" + zipFileEntry);
            AppInfo.report("Zip replaceEntry Fail");
            return false;
        }

        Integer lock;
        if (locks.containsKey(zipFilePath)) {
            lock = locks.get(zipFilePath);
        } else {
            lock = zipFilePath.hashCode();
            locks.put(zipFilePath, lock);
        }
        synchronized (zipFilePath.intern()) {
            try {
                // An existing entry is overwritten and ZipUtil.replaceEntry's own result is
                // returned; a new name is appended and reported as true. Any exception gives
                // false.
                if (ZipUtil.containsEntry(zipFile, zipFileEntry)) {
                    return ZipUtil.replaceEntry(zipFile, zipFileEntry, zipFileContent);
                } else {
                    ZipUtil.addEntry(zipFile, zipFileEntry, zipFileContent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppInfo.e("Zip", "replaceEntry Fail" + zipFilePath + " path :" + zipFileEntry);
                AppInfo.i("Zip", "replaceEntry Fail canWrite " + zipFile.canWrite());
                AppInfo.i("Zip", "replaceEntry Fail Size " + zipFile.length());
                AppInfo.report("Zip replaceEntry Fail");
            }
            return false;
        }
    }

    /**
     * zip包中获取文件
     *
     * @param zipPath      zip压缩文件的路径
     * @param zipFileEntry zip中的文件
     */
    public static InputStream openEntryStream(String zipPath, String zipFileEntry) throws IOException {
        // No lock is taken here. Names must match exactly and directory entries are skipped.
        // Returns null when no file entry matches, and throws IOException if the archive cannot be
        // opened. The archive is closed with the returned stream, or at once when nothing matches.
        final ZipFile zipFile = new ZipFile(new File(zipPath));
        Enumeration<? extends ZipEntry> enu = zipFile.entries();
        InputStream ins = null;
        while (enu.hasMoreElements()) {
            ZipEntry zipElement = enu.nextElement();
            if (zipElement.isDirectory()) {
                continue;
            } else {
                // Compares the whole entry name exactly, path segments included, and stops at the
                // first match in enumeration order.
                if (zipFileEntry.equals(zipElement.getName())) {
                    // Callers must close the returned stream, because the archive stays open until
                    // they do.
                    ins = new FilterInputStream(zipFile.getInputStream(zipElement)) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            zipFile.close();
                        }
                    };
                    break;
                }
            }
        }
        if (ins == null) {
            zipFile.close();
        }
        return ins;
    }

    /**
     * Drops every stored entry; the monitors, the interned paths, stay the same.
     */
    public static void clearLocks() {
        // Later locking calls record their paths again; the monitors are the interned strings, so
        // clearing the map never lets two calls on one path run at once.
        locks.clear();
    }

}
