package com.belderix.iydcore.purchase;

/**
 * A book whose next chapters are bought without asking.
 */
public class BuyChapterItem {

    public String bookId;

    public String bookName;

    public boolean checked = true;
}
