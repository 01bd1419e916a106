/*
 * Holds one chapter's download state and builds each page's URL and local file path from the
 * chapter's ids and page names; stopped is volatile because the manager sets it under its lock
 * while download callbacks and the main thread read it.
 */
package com.belderix.iydcartoonreader.utils.download;

import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydtools.net.ServerUrls;

/**
 * The download of one chapter's page images into the book's folder.
 */
public class DownloadTask {

    final ChapterItem chapter;

    final String bookPath;

    volatile boolean stopped;

    public DownloadTask(ChapterItem chapter, String bookPath, String bookName, String bookSource) {
        this.chapter = chapter;
        this.bookPath = bookPath;
    }

    String pageUrl(int index) {
        return ServerUrls.BASE + "files/cartoon/" + chapter.bookId + "/" + chapter.chapterId + "/"
                + chapter.pages.get(index);
    }

    /**
     * bookPath is joined with no separator, so it must end with one: "books/b1/", chapter "c7" and
     * page "003.jpg" give "books/b1/c7/003.jpg".
     */
    String pagePath(int index) {
        return bookPath + chapter.chapterId + "/" + chapter.pages.get(index);
    }
}
