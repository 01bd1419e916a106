/*
 * Handles a click on the amusement center's back button by logging a statistics event tagged with
 * that button's id and then closing the activity.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementCenterBackClickListener
    implements android.view.View.OnClickListener
{

    final AmusementCenterActivity activity;

    AmusementCenterBackClickListener(AmusementCenterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The event is logged first, before finish() starts closing the activity.
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementCenter", Integer.valueOf(R.id.iyd_custom_back_image_btn)));
        activity.finish();
    }
}
