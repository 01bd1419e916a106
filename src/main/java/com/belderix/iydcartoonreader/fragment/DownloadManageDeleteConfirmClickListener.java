/*
 * Confirms deletion on the download-manage screen. It shows a loading dialog, posts a DeleteEvent
 * built with false on the fragment's event bus, then closes the confirm dialog. The clear-confirm
 * listener differs only by passing true.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydcartoonreader.R;

class DownloadManageDeleteConfirmClickListener implements OnClickListener {

	final DownloadManageFragment fragment;
	
	DownloadManageDeleteConfirmClickListener(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.activity.showLoadingDialog(fragment.getString(R.string.str_delete), false);
        fragment.mEventBus.post(fragment.new DeleteEvent(false));
        fragment.confirmDialog.dismiss();
	}

}
