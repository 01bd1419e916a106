/*
 * Reacts to page swipes in the batch-download fragment's ViewPager. When a page becomes selected,
 * it logs a statistics event for that page and moves the fragment's tab highlight to match. Scroll
 * progress and scroll-state changes are ignored.
 */
package com.belderix.iydcartoonreader.fragment;

import android.support.v4.view.ViewPager;

import com.belderix.iydtools.app.IydBaseFragment;
import com.belderix.iydtools.util.ClickStatistics;

class BatchDownloadPageChangeListener implements ViewPager.OnPageChangeListener {

	final BatchDownloadManageFragment fragment;
	
	BatchDownloadPageChangeListener(BatchDownloadManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		
		// An index past the end of the pages array is ignored, with no logging and no tab change.
		if (index < fragment.pages.length) {
			IydBaseFragment page = fragment.pages[index];
			ClickStatistics.trackFragment(page, page.getItemMap());
			
			fragment.selectTab(index);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
