/*
 * Orders chapters by ascending playOrder; equal values compare as 0, so a stable sort keeps their
 * original order.
 */
package com.belderix.iydreader.book;

import java.util.Comparator;

class ChapterOrderComparator implements Comparator {
    final EpubParser parser;

    ChapterOrderComparator(EpubParser parser) {
        this.parser = parser;
    }

    @Override
    public int compare(Object object1, Object object2) {
        // Both arguments are cast, so only ChapterInfo objects may be compared.
        return compareChapters((BookParser.ChapterInfo) object1, (BookParser.ChapterInfo) object2);
    }

    public int compareChapters(BookParser.ChapterInfo src, BookParser.ChapterInfo dst) {
        if (src.playOrder > dst.playOrder) {
            return 1;
        } else if (src.playOrder < dst.playOrder) {
            return -1;
        }
        return 0;
    }
}
