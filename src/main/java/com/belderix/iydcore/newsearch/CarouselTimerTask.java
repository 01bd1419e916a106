package com.belderix.iydcore.newsearch;

import com.belderix.iydtools.util.AppInfo;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread. It only fetches the next text and posts the view change to the UI
 * thread, and a null text skips the tick.
 */
class CarouselTimerTask extends TimerTask {
    final SearchAutoCompleteTextView searchView;

    CarouselTimerTask(SearchAutoCompleteTextView searchautocompletetextview) {
        searchView = searchautocompletetextview;
    }

    public void run() {
        String s = searchView.getNextContent();
        AppInfo.d("xxll", "content==" + s);
        if (s != null) {
            searchView.post(new CarouselUpdateRunnable(this, s));
        }
    }
}
