/*
 * Handles a click on the amusement center's error view by logging a statistics event tagged with
 * that view's id and then asking the activity to reload its data.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementCenterErrorClickListener
    implements android.view.View.OnClickListener
{

    final AmusementCenterActivity activity;

    AmusementCenterErrorClickListener(AmusementCenterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementCenter", Integer.valueOf(R.id.amuse_error)));
        // Reloading is left to the activity, and this listener keeps no state of its own.
        activity.reloadData();
    }
}
