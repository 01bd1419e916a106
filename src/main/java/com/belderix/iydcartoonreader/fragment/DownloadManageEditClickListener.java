/*
 * Toggles edit mode on the download-manage screen and logs the click. The mode is read after the
 * toggle, so mode 1 means edit mode was just entered and the click is tagged as edit; any other
 * mode is tagged as exit edit.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydtools.util.ClickStatistics;

class DownloadManageEditClickListener implements OnClickListener {

	final DownloadManageFragment fragment;
	
	DownloadManageEditClickListener(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.toggleEditMode();
		if (fragment.mode == 1) {
			ClickStatistics.trackClass(DownloadManageFragment.class, fragment.getItemTag("downloadManager_bottom_edit", v.getId()));
		} else {
			ClickStatistics.trackClass(DownloadManageFragment.class, fragment.getItemTag("downloadManager_bottom_exit_edit", v.getId()));
		}
	}

}
