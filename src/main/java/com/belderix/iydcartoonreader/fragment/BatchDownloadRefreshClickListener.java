/*
 * Handles a tap on the batch-download refresh control by refreshing the owning fragment first. It
 * then logs the click under the tag that the fragment maps to the tapped view's id.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydtools.util.ClickStatistics;

class BatchDownloadRefreshClickListener implements OnClickListener {

	final BatchDownloadManageFragment fragment;
	
	BatchDownloadRefreshClickListener(BatchDownloadManageFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public void onClick(View v) {
		
		fragment.refresh();
		ClickStatistics.trackFragment(fragment, fragment.getItemTag(v.getId()));
	}

	

}
