/*
 * Closes the download-manage fragment's confirm dialog on tap and does nothing else. No selection
 * changes and no event is posted.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class DownloadManageDismissClickListener implements OnClickListener {

	final DownloadManageFragment fragment;
	
	DownloadManageDismissClickListener(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.confirmDialog.dismiss();
	}

}
