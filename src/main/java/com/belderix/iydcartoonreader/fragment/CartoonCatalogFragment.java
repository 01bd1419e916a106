/*
 * Catalog panel: a ViewPager whose adapter asks this fragment for its two pages, each a
 * CatalogPageFragment created on first request and then reused. Page 1 is flagged to list
 * downloaded chapters only. refresh rebinds only the pages that have a view.
 */
package com.belderix.iydcartoonreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderix.iydcartoonreader.R;
import com.belderix.iydtools.app.IydBaseFragment;

/**
 * The catalog: page 0 lists every chapter, page 1 the downloaded ones.
 */
public class CartoonCatalogFragment extends IydBaseFragment {

    Fragment[] pageFragments = new Fragment[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_catalog, container, false);
        view.setOnTouchListener(new CartoonCatalogTouchListener(this));
        view.findViewById(R.id.cartoon_catalog_refresh).setOnClickListener(new CartoonCatalogRefreshClickListener(this));
        // support-v4 r7 has no child fragment manager: the pages live in the activity's
        ((ViewPager) view.findViewById(R.id.cartoon_catalog_pager))
                .setAdapter(new CartoonCatalogPagerAdapter(this, getFragmentManager()));
        return view;
    }

    /**
     * Caches by position, so the adapter gets the same instance for a position every time; a
     * position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
     */
    Fragment getPageFragment(int position) {
        if (pageFragments[position] == null) {
            CatalogPageFragment page = new CatalogPageFragment();
            page.downloadedOnly = position == 1;
            pageFragments[position] = page;
        }
        return pageFragments[position];
    }

    /**
     * Always two, the array length, whether or not the pages have been created.
     */
    int getPageCount() {
        return pageFragments.length;
    }

    void refresh() {
        for (Fragment page : pageFragments) {
            // A page never requested, or one without a view, is skipped, since onCreateView binds
            // it anyway.
            if (page != null && page.getView() != null) {
                ((CatalogPageFragment) page).bind();
            }
        }
    }
}
