/*
 * UI-thread task for a non-empty keyword result that hides the no-search image and then hands the
 * SearchData list to the search view.
 */
package com.belderix.iydcore.newsearch;

import android.view.View;

import com.belderix.iydcore.R;

import java.util.List;

class UpdateSearchListRunnable implements Runnable {
    final List list;
    final KeywordCallback parent;

    UpdateSearchListRunnable(KeywordCallback callback, List list) {
        parent = callback;
        this.list = list;
    }

    public void run() {
        try {
            // The image is hidden first, so it stays hidden even if setSearchData throws; such
            // exceptions are only logged.
            parent.activity.findViewById(R.id.no_search_image_lin).setVisibility(View.GONE);
            parent.searchView.setSearchData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
