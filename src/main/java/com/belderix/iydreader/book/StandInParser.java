// Stand-in: the base of the parsers for formats with no reader here; it yields no chapters.
package com.belderix.iydreader.book;

import java.io.File;

abstract class StandInParser extends BookParser {

    StandInParser(File file) {
        super(file);
    }

    @Override
    public String getChapterFilePath(String chapterId) {
        return null;
    }

    @Override
    public void loadChapters() {
    }
}
