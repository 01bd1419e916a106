/*
 * Handles a click on the amusement center's home button by logging a statistics event tagged with
 * that button's id and then closing the activity.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementCenterHomeClickListener
    implements android.view.View.OnClickListener
{

    final AmusementCenterActivity activity;

    AmusementCenterHomeClickListener(AmusementCenterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementCenter", Integer.valueOf(R.id.iyd_home_btn)));
        // The home button behaves like back on this screen: both only log an event and finish.
        activity.finish();
    }
}
