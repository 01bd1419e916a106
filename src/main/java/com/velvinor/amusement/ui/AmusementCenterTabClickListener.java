/*
 * Switches the amusement center to the tab whose index is stored in the clicked view's tag, after
 * logging a statistics event.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementCenterTabClickListener
    implements android.view.View.OnClickListener
{

    final AmusementCenterActivity activity;

    AmusementCenterTabClickListener(AmusementCenterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementCenter", Integer.valueOf(R.id.amusementcenter_tab_textview)));
        // Each tab view's tag must hold an Integer index, because it is cast and unboxed for
        // selectTab.
        activity.selectTab((Integer)view.getTag());
    }
}
