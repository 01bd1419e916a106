/*
 * Runs on the search view's UI thread to show one carousel string in the view, or to stop the
 * carousel when the view can't show it.
 */
package com.belderix.iydcore.newsearch;

import android.graphics.Color;

import com.belderix.iydtools.util.AppInfo;

class CarouselUpdateRunnable implements Runnable {
    final String content;
    final CarouselTimerTask task;

    CarouselUpdateRunnable(CarouselTimerTask task, String content) {
        this.task = task;
        this.content = content;
    }

    public void run() {
        // Text is replaced only while the user isn't focused in the field and carousel is allowed,
        // so typed input is never overwritten; otherwise the view's stopCarousel is called.
        if (!task.searchView.isFocused() && task.searchView.getIsAllowCarousel()) {
            task.searchView.setText(content);
            task.searchView.requestLayout();
            task.searchView.setTextColor(Color.RED);
            // TextView.setTextSize(float) takes scaled pixels, so the hint-style text follows the
            // user's font scale.
            task.searchView.setTextSize(15F);
            AppInfo.d("xxll", "Thread.currentThread().getName()=="
                    + Thread.currentThread().getName());
        } else {
            task.searchView.stopCarousel();
        }
    }
}
