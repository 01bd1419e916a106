/*
 * Turns the continue-reading option on by setting enabled to true and disabled to false on the
 * fragment's readSetting, which keeps the pair opposite. It then calls refresh once both flags are
 * set.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ContinueReadEnableClickListener implements OnClickListener {

    final ContinueReadTipsFragment fragment;


    ContinueReadEnableClickListener(ContinueReadTipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.readSetting.enabled = true;
        fragment.readSetting.disabled = false;
        fragment.refresh();
    }

}
