/*
 * Switches the batch-download screen to tab 0 when the bound view is tapped. It then logs the
 * click under the tag that the fragment gives for the view's id.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydtools.util.ClickStatistics;

class BatchDownloadTabZeroClickListener implements OnClickListener {

	final BatchDownloadManageFragment fragment;
	
	BatchDownloadTabZeroClickListener(BatchDownloadManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
    	fragment.selectTab(0);
    	ClickStatistics.trackFragment(fragment, fragment.getItemTag(v.getId()));
    	
	}


}
