package com.belderix.iydcartoonreader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of a cartoon book, as the server lists it; its pages are kept in dir.
 */
public class ChapterItem {

    public String bookId;

    public String chapterId;

    public String name;

    public int order;

    public boolean purchased;

    // file names of the chapter's page images, in reading order
    public List<String> pages = new ArrayList<String>();

    // the chapter's local folder, ends with a separator
    public String dir;

    /**
     * Downloaded when every page image is in the chapter's folder.
     */
    public boolean isDownloaded() {
        if (pages.isEmpty()) {
            return false;
        }
        for (String page : pages) {
            if (!new File(dir + page).isFile()) {
                return false;
            }
        }
        return true;
    }
}
