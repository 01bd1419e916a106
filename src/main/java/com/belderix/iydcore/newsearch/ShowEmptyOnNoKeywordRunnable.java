/*
 * UI-thread task, run when the keyword list comes back empty, that reveals the activity's
 * no-search image container, as the error case does.
 */
package com.belderix.iydcore.newsearch;

import android.view.View;

import com.belderix.iydcore.R;

class ShowEmptyOnNoKeywordRunnable implements Runnable {
    final KeywordCallback parent;

    ShowEmptyOnNoKeywordRunnable(KeywordCallback callback) {
        parent = callback;
    }

    public void run() {
        parent.activity.findViewById(R.id.no_search_image_lin).setVisibility(View.VISIBLE);
    }
}
