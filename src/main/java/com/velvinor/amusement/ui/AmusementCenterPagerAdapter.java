/*
 * Supplies the amusement center's ViewPager with pages from the activity's fragments array,
 * reading that array on every call rather than keeping a copy.
 */
package com.velvinor.amusement.ui;

import android.support.v4.app.Fragment;

class AmusementCenterPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{

    final AmusementCenterActivity activity;

    AmusementCenterPagerAdapter(AmusementCenterActivity activity, android.support.v4.app.FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i)
    {
        // Any index at or past the count falls back to the first fragment, so index 4 with three
        // fragments returns fragments[0].
        if (i >= getCount())
        {
            return activity.fragments[0];
        } else
        {
            return activity.fragments[i];
        }
    }

    @Override
    public int getCount()
    {
        // A null fragments array reports zero pages.
        if (activity.fragments != null)
        {
            return activity.fragments.length;
        } else
        {
            return 0;
        }
    }
}
