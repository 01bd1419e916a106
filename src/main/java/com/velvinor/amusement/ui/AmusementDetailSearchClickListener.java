/*
 * Opens the download activity when the detail screen's search button is pressed, after logging a
 * statistics event tagged with that button's id.
 */
package com.velvinor.amusement.ui;

import android.content.Intent;
import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementDetailSearchClickListener
    implements android.view.View.OnClickListener
{

    final AmusementDetailActivity activity;

    AmusementDetailSearchClickListener(AmusementDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.search_btn)));
        // This explicit intent is started from the detail activity, so the download screen opens
        // on top of it.
        Intent intent = new Intent(activity, AmusementDownloadActivity.class);
        activity.startActivity(intent);
    }
}
