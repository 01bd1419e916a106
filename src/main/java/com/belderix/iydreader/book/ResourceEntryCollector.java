/*
 * Adds each entry name that contains "Images", "Styles" or "Text" anywhere, matched
 * case-sensitively, to the given list once per entry; other entries are skipped.
 */
package com.belderix.iydreader.book;

import org.zeroturnaround.zip.ZipInfoCallback;

import java.util.List;
import java.util.zip.ZipEntry;

class ResourceEntryCollector implements ZipInfoCallback {
    final IydeParser parser;
    final List names;

    ResourceEntryCollector(IydeParser parser, List names) {
        this.parser = parser;
        this.names = names;
    }

    @Override
    public void process(ZipEntry entry) {
        String path = entry.getName();// zip包中相对路径
        String resource = "";
        if (path.contains("Images")) {
            resource = path;
        } else if (path.contains("Styles")) {
            resource = path;
        } else if (path.contains("Text")) {
            resource = path;
        }
        // An empty resource marks an entry that matched none of the three words.
        if (!resource.equals("")) {
            names.add(resource);
        }
    }
}
