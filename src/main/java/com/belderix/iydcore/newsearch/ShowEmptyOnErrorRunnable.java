package com.belderix.iydcore.newsearch;

import com.belderix.iydcore.R;

/**
 * Makes the no-result view visible (0 is View.VISIBLE) after a failed request.
 */
class ShowEmptyOnErrorRunnable implements Runnable {
    final KeywordCallback parent;

    ShowEmptyOnErrorRunnable(KeywordCallback keywordcallback) {
        parent = keywordcallback;
    }

    public void run() {
        parent.activity.findViewById(R.id.no_search_image_lin).setVisibility(0);
    }
}
