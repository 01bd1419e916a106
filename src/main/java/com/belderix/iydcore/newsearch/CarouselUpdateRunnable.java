package com.belderix.iydcore.newsearch;

import com.belderix.iydtools.util.AppInfo;

class CarouselUpdateRunnable implements Runnable {
    final String content;
    final CarouselTimerTask task;

    CarouselUpdateRunnable(CarouselTimerTask timertask, String s) {
        task = timertask;
        content = s;
    }

    /**
     * The carousel text is shown only while the box is unfocused and carousel is allowed.
     * Otherwise the carousel stops so it cannot overwrite what the user types.
     */
    public void run() {
        if (!task.searchView.isFocused() && task.searchView.getIsAllowCarousel()) {
            task.searchView.setText(content);
            task.searchView.requestLayout();
            // 0xffff0000 is opaque red in ARGB.
            task.searchView.setTextColor(0xffff0000);
            task.searchView.setTextSize(15F);
            AppInfo.d("xxll", "Thread.currentThread().getName()=="
                    + Thread.currentThread().getName());
        } else {
            task.searchView.stopCarousel();
        }
    }
}
