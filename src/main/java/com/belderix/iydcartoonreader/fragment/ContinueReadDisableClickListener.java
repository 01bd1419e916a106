/*
 * Turns the continue-reading option off on tap by setting enabled to false and disabled to true on
 * the fragment's readSetting, which keeps the two flags opposite. It calls refresh only after both
 * flags are written.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ContinueReadDisableClickListener implements OnClickListener {

    final ContinueReadTipsFragment fragment;

    ContinueReadDisableClickListener(ContinueReadTipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.readSetting.enabled = false;
        fragment.readSetting.disabled = true;

        fragment.refresh();
    }

}
