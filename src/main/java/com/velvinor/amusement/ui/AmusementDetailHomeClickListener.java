/*
 * Handles a click on the detail screen's home button by logging a statistics event tagged with
 * that button's id and then closing the activity.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementDetailHomeClickListener
    implements android.view.View.OnClickListener
{

    final AmusementDetailActivity activity;

    AmusementDetailHomeClickListener(AmusementDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.iyd_home_btn)));
        // Home and back behave the same on this screen: both only log an event and finish.
        activity.finish();
    }
}
