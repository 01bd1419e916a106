/*
 * Keeps the detail gallery's current page in step with swipes by passing each selected index below
 * the activity's pageCount to showGalleryPage; the scroll callbacks do nothing.
 */
package com.velvinor.amusement.ui;

import android.support.v4.view.ViewPager;

class AmusementDetailPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final AmusementDetailActivity activity;

    AmusementDetailPageChangeListener(AmusementDetailActivity activity)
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
        // An index at or past pageCount is ignored; for example, 5 is ignored when pageCount is 5.
        if (i < activity.pageCount)
        {
            activity.showGalleryPage(i);
        }
    }
}
