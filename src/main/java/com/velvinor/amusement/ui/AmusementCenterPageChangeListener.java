/*
 * Reacts to a ViewPager page change in the amusement center by logging a page event for the newly
 * shown fragment and moving the tab selection to the same index; the scroll callbacks do nothing.
 */
package com.velvinor.amusement.ui;

import android.support.v4.view.ViewPager;

import com.belderix.iydtools.app.IydBaseFragment;
import com.belderix.iydtools.utils.StatisticsUtils;

class AmusementCenterPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final AmusementCenterActivity activity;

    AmusementCenterPageChangeListener(AmusementCenterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        // An index past the end of the activity's fragment array is skipped, so no event is logged
        // and no tab changes; for example, i = 3 with three fragments does nothing.
        if (i < activity.fragments.length)
        {
            IydBaseFragment fragment = activity.fragments[i];
            // The page event uses the item map that the selected fragment supplies itself.
            StatisticsUtils.onPageEvent(fragment, fragment.getItemMap());
            activity.selectTab(i);
        }
    }
}
