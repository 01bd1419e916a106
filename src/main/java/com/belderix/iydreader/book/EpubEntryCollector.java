/*
 * Adds every entry name to the parser's resourcePaths, which must already exist, and keeps the
 * first entry ending in .opf, matched case-sensitively, as opfPath.
 */
package com.belderix.iydreader.book;

import org.zeroturnaround.zip.ZipInfoCallback;

import java.util.zip.ZipEntry;

class EpubEntryCollector implements ZipInfoCallback {
    final EpubParser parser;

    EpubEntryCollector(EpubParser parser) {
        this.parser = parser;
    }

    @Override
    public void process(ZipEntry entry) {
        String path = entry.getName();// zip包中相对路径
        parser.resourcePaths.add(path);

        // 第一个.opf文件作为package文件
        if (null == parser.opfPath) {
            if (path.endsWith(".opf")) {
                parser.opfPath = path;
            }
        }
    }
}
