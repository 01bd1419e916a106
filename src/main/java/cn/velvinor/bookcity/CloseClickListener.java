/*
 * Click handler that ends the chapter screen by finishing the activity it was given.
 */
package cn.velvinor.bookcity;

import android.view.View;

/**
 * Closes the chapter list.
 */
class CloseClickListener implements View.OnClickListener {

    private final BookcityChapterActivity activity;

    CloseClickListener(BookcityChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
