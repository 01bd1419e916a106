/*
 * UI-thread task, run after a keyword request fails, that makes the activity's no-search image
 * container visible.
 */
package com.belderix.iydcore.newsearch;

import android.view.View;

import com.belderix.iydcore.R;

class ShowEmptyOnErrorRunnable implements Runnable {
    final KeywordCallback parent;

    ShowEmptyOnErrorRunnable(KeywordCallback callback) {
        parent = callback;
    }

    public void run() {
        parent.activity.findViewById(R.id.no_search_image_lin).setVisibility(View.VISIBLE);
    }
}
