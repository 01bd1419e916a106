/*
 * Switches the batch-download screen to tab 1 when the bound view is tapped. It then logs the
 * click under the tag that the fragment returns for that view's id.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydtools.util.ClickStatistics;

class BatchDownloadTabOneClickListener implements OnClickListener {

	final BatchDownloadManageFragment fragment;
	
	BatchDownloadTabOneClickListener(BatchDownloadManageFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) {
        fragment.selectTab(1);
        ClickStatistics.trackFragment(fragment, fragment.getItemTag(v.getId()));
        
    }

}
