/*
 * Runs once per zip entry of an EPUB to find a cover image path and to copy the book name and
 * author from .opf entries into a Book. The first entry whose lower-cased name contains "cover"
 * and ends in .png, .jpg or .jpeg goes into the one-element coverPathHolder, which the caller
 * reads after iteration.
 */
package com.belderix.iydreader.book;

import android.text.TextUtils;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydtools.util.ZipUtils;

import org.zeroturnaround.zip.ZipInfoCallback;

import java.util.zip.ZipEntry;

final class CoverAndOpfScanner implements ZipInfoCallback {
    final String[] coverPathHolder;
    final String bookPath;
    final EpubTextParser parser;
    final Book book;

    CoverAndOpfScanner(String[] coverPathHolder, String bookPath, EpubTextParser parser, Book book) {
        this.coverPathHolder = coverPathHolder;
        this.bookPath = bookPath;
        this.parser = parser;
        this.book = book;
    }

    @Override
    public void process(ZipEntry entry) {
        // Once a cover is found, every later entry is ignored, so only .opf entries met before the
        // cover update the book. A non-empty name or author from a later .opf overwrites an
        // earlier one.
        if (null == coverPathHolder[0]) {
            String path = entry.getName();
            String pathInLower = path.toLowerCase();

            boolean isCoverPath = pathInLower.contains("cover");
            boolean isImagePath = pathInLower.endsWith(".png")
                    || pathInLower.endsWith(".jpg")
                    || pathInLower.endsWith(".jpeg");

            if (isCoverPath && isImagePath) {
                coverPathHolder[0] = path;
            } else if (pathInLower.endsWith(".opf")) {
                String content = ZipUtils.readEntryText(bookPath, path);
                if (null != content) {
                    String name = parser.parseBookName(content);
                    if (!TextUtils.isEmpty(name)) {
                        book.setBookName(name);
                    }
                    String author = parser.parseAuthor(content);
                    if (!TextUtils.isEmpty(author)) {
                        book.setAuthor(author);
                    }
                }
            }
        }
    }
}
