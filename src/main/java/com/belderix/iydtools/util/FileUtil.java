/*
 * Static helpers for UTF-8 text and raw bytes. Writers create missing parent folders first through
 * prepareFile. Readers and writers close their streams through close, and I/O errors are printed
 * rather than thrown.
 */
package com.belderix.iydtools.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

    /**
     * Creates the parent folders of path.
     */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent, so nothing is created for it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static boolean writeText(String content, String path) {
        try {
            writeBytes(content.getBytes("UTF-8"), path, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With append false the file is truncated first; an IOException is printed and not passed to
     * the caller.
     */
    public static void writeBytes(byte[] data, String path, boolean append) {
        prepareFile(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path, append);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readText(String path) {
        if (!new File(path).canRead()) {
            return null;
        }
        // Integer.MAX_VALUE lines means no limit, so the whole file is joined.
        return readFileHead(Integer.MAX_VALUE, path);
    }

    /**
     * The first lines of the file, joined with "\n"; "" when it cannot be read.
     */
    public static String readFileHead(int lines, String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            int n = 0;
            while (n < lines && (line = reader.readLine()) != null) {
                if (n > 0) {
                    sb.append('\n');
                }
                sb.append(line);
                n++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return sb.toString();
    }

    /**
     * The file's extension in upper case ("EPUB", "TXT", "IYDE", ...); "" when it has none.
     */
    public static String getFileType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "x.tar.gz" gives "GZ", ".nomedia" gives "NOMEDIA" and "name."
        // gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toUpperCase(Locale.US);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
