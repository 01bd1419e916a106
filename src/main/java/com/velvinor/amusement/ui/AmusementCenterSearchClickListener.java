/*
 * Opens the download activity when the amusement center's search button is pressed, after logging
 * a statistics event tagged with that button's id.
 */
package com.velvinor.amusement.ui;

import android.content.Intent;
import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementCenterSearchClickListener
    implements android.view.View.OnClickListener
{

    final AmusementCenterActivity activity;

    AmusementCenterSearchClickListener(AmusementCenterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementCenter", Integer.valueOf(R.id.search_btn)));
        // This is an explicit intent to AmusementDownloadActivity, with the amusement center as
        // the calling context.
        Intent intent = new Intent(activity, AmusementDownloadActivity.class);
        activity.startActivity(intent);
    }
}
