/*
 * Shows the detail screen's gallery layout at the picture whose index is held in the tapped view's
 * tag, after logging a statistics event.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.R;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementDetailGalleryClickListener
    implements android.view.View.OnClickListener
{

    final AmusementDetailActivity activity;

    AmusementDetailGalleryClickListener(AmusementDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.amuse_detail_gallery)));
        // The gallery layout is made visible first, and then the page is chosen.
        activity.galleryLayout.setVisibility(View.VISIBLE);
        // Each gallery thumbnail's tag must hold an Integer page index for this cast.
        activity.showGalleryPage((Integer)view.getTag());
    }
}
