/*
 * Picks the next pair of share-text string resources in a fixed rotation and returns them in a new
 * ShareTextResources. The index is a static value shared across the process with no locking.
 */
package com.belderix.iydtools.util;

import com.belderix.iydtools.R;

public class ShareTextPicker {

    private static int rotationIndex = 0;

    // 在0、1、2之间轮换
    private static int nextIndex() {
        // Advances 0 to 1 and 1 to 2, and resets 2 or any out-of-range value to 0; starting from
        // 0, calls return 1, 2, 0, 1, so the first pick is the second text.
        if (rotationIndex >= 0 && rotationIndex < 2) {
            ++rotationIndex;
        } else {
            rotationIndex = 0;
        }
        return rotationIndex;
    }

    public static ShareTextResources nextShareText() {
        ShareTextResources res = new ShareTextResources();
        switch (nextIndex()) {
            case 0:
                res.textResId = R.string.str_share_book_share_text1;
                res.sinaTextResId = R.string.str_share_book_sina_share_text1;
                break;
            case 1:
                res.textResId = R.string.str_share_book_share_text2;
                res.sinaTextResId = R.string.str_share_book_sina_share_text2;
                break;
            case 2:
                res.textResId = R.string.str_share_book_share_text3;
                res.sinaTextResId = R.string.str_share_book_sina_share_text3;
                break;
            case 3:
                 res.textResId = R.string.str_share_book_share_text4;
                 res.sinaTextResId = R.string.str_share_book_sina_share_text4;
                break;
            default:
                 res.textResId = R.string.str_share_book_share_text1;
                 res.sinaTextResId = R.string.str_share_book_sina_share_text1;
                break;
        }
        return res;
    }

}
