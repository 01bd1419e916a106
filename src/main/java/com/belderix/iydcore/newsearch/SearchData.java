package com.belderix.iydcore.newsearch;

/**
 * A keyword suggestion (bookname only) or a play word (bookname, type and url).
 */
public class SearchData {

    public String bookname;
    public String type;
    public String url;

    /**
     * The name: it is also the text the search box takes when a suggestion is picked.
     */
    public String toString() {
        return bookname;
    }
}
