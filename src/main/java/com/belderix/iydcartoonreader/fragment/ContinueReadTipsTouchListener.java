/*
 * Swallows every touch on its view by returning true from onTouch. The event is marked handled, so
 * the view's own onTouchEvent is not run for it.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ContinueReadTipsTouchListener implements OnTouchListener {

    final ContinueReadTipsFragment fragment;
    
    ContinueReadTipsTouchListener(ContinueReadTipsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
