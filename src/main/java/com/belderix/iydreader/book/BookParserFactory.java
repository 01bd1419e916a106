/*
 * Chooses a concrete BookParser from the type that FileUtil.getFileType reports, and constructs it
 * at once, which loads its chapter list.
 */
package com.belderix.iydreader.book;

import android.text.TextUtils;

import com.belderix.iydtools.util.FileUtil;

import java.io.File;

public class BookParserFactory {
    public static BookParser createParser(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;

        File bookFile = new File(filePath);
        if (!bookFile.exists()) {
            // A missing file gets one 2-second wait and a second existence check before null is
            // returned.
            try {
                Thread.sleep(2000);
                bookFile = new File(filePath);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!bookFile.exists()) return null;

        String type = FileUtil.getFileType(filePath);

        if ("EPUB".equals(type)) {
            return new EpubParser(bookFile);

        } else if ("TXT".equals(type)) {
            return new TxtParser(bookFile);

        } else if ("IYDT".equals(type)) {
            return new IydtParser(bookFile);

        } else if ("IYDE".equals(type)) {
            return new IydeParser(bookFile);

        } else if ("UMD".equals(type)) {
            return new UmdParser(bookFile);

        } else if ("PRC".equals(type) || "PDB".equals(type)) {
            return new MobiParser(bookFile);

        // MOBI需先检查文件是否支持
        } else if ("MOBI".equals(type)) {
            if (MobiUtils.isSupportedMobi(bookFile)) {
                return new MobiParser(bookFile);
            }
        }

        // Any other type, or a MOBI that isSupportedMobi rejects, yields null; PRC and PDB go to
        // MobiParser without that check.
        return null;
    }
}
