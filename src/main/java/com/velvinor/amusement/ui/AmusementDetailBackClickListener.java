/*
 * Handles a click on the detail screen's back button by logging a statistics event tagged with
 * that button's id and then closing the activity.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementDetailBackClickListener
    implements android.view.View.OnClickListener
{

    final AmusementDetailActivity activity;

    AmusementDetailBackClickListener(AmusementDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.iyd_custom_back_image_btn)));
        // The event is logged before finish() starts closing the detail activity.
        activity.finish();
    }
}
