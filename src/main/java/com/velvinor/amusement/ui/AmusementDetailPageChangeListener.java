package com.velvinor.amusement.ui;

import android.support.v4.view.ViewPager;

class AmusementDetailPageChangeListener
    implements ViewPager.e
{

    final AmusementDetailActivity activity;

    AmusementDetailPageChangeListener(AmusementDetailActivity amusementdetailactivity)
    {
        activity = amusementdetailactivity;
    }

    @Override
    public void L(int i)
    {
    }

    @Override
    public void a(int i, float f, int j)
    {
    }

    @Override
    public void K(int i)
    {
        // Pages at or beyond pageCount are ignored; any other page is shown in the gallery.
        if (i < activity.pageCount)
        {
            activity.showGalleryPage(i);
        }
    }
}
