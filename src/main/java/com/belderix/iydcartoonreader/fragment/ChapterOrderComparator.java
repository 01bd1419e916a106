/*
 * Orders ChapterItem objects by ascending order field. The raw compare casts both arguments and
 * delegates to compareByOrder.
 */
package com.belderix.iydcartoonreader.fragment;

import com.belderix.iydcartoonreader.ChapterItem;

import java.util.Comparator;

class ChapterOrderComparator implements Comparator {

	final DownloadManageFragment fragment;
	
	ChapterOrderComparator(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public int compare(Object o1, Object o2) {
        return compareByOrder((ChapterItem)o1, (ChapterItem)o2);
    }

    public int compareByOrder(ChapterItem i1, ChapterItem i2) {
        // Returns only 1, -1 or 0. For example, orders 3 and 7 give -1, 7 and 3 give 1, and equal
        // orders give 0.
        return i1.order > i2.order ? 1 : (i1.order < i2.order ? -1 : 0);
    }

}
