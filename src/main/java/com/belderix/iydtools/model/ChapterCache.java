package com.belderix.iydtools.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapter list as saved for the next start.
 */
public class ChapterCache {
    public String bookId;
    public boolean isFinish;
    public List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
}
