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
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        // Indices beyond the fragment array are ignored. Otherwise the selected fragment's page
        // event is logged, and then the tab strip is moved to the same index.
        if (i < activity.fragments.length)
        {
            IydBaseFragment iydbasefragment = activity.fragments[i];
            StatisticsUtils.onPageEvent(iydbasefragment, iydbasefragment.getItemMap());
            activity.selectTab(i);
        }
    }
}
