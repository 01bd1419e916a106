/*
 * Supplies the catalog fragment's pages to a ViewPager and takes the page count from the fragment.
 */
package com.belderix.iydcartoonreader.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

class CartoonCatalogPagerAdapter extends FragmentPagerAdapter {

    final CartoonCatalogFragment fragment;

    CartoonCatalogPagerAdapter(CartoonCatalogFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 come from getPageFragment. Any higher position reuses
        // pageFragments[0], so position 2 shows the same fragment as position 0 of that array.
        return position > 1 ? this.fragment.pageFragments[0] : this.fragment.getPageFragment(position);
    }

    @Override
    public int getCount() {
        return fragment.getPageCount();
    }

}
