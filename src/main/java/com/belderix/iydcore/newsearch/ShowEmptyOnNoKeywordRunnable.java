package com.belderix.iydcore.newsearch;

import com.belderix.iydcore.R;

/**
 * Shows the no-result view (0 is View.VISIBLE) when the server returns no keywords.
 */
class ShowEmptyOnNoKeywordRunnable implements Runnable {
    final KeywordCallback parent;

    ShowEmptyOnNoKeywordRunnable(KeywordCallback keywordcallback) {
        parent = keywordcallback;
    }

    public void run() {
        parent.activity.findViewById(R.id.no_search_image_lin).setVisibility(0);
    }
}
