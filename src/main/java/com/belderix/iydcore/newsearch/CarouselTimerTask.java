/*
 * Timer job that, on the timer's thread, asks the search view for its next carousel text and, when
 * one exists, posts the view update back to the view's UI thread.
 */
package com.belderix.iydcore.newsearch;

import com.belderix.iydtools.util.AppInfo;

import java.util.TimerTask;

class CarouselTimerTask extends TimerTask {
    final SearchAutoCompleteTextView searchView;

    CarouselTimerTask(SearchAutoCompleteTextView searchView) {
        this.searchView = searchView;
    }

    public void run() {
        String content = searchView.getNextContent();
        AppInfo.d("xxll", "content==" + content);
        if (content != null) {
            // Views must be changed on their UI thread, so the text is handed to a runnable
            // through post instead of being set here.
            searchView.post(new CarouselUpdateRunnable(this, content));
        }
    }
}
