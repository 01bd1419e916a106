package com.belderix.iydtools.model;

/**
 * A chapter of a bookcity book's list, as the server gives it.
 */
public class ChapterInfo {
    public String chapterId;
    public String chapterName;
    public int price; // 0: free
    public String cdate; // yyyy-MM-dd HH:mm:ss
    public boolean isLocal; // already downloaded into the book file
}
