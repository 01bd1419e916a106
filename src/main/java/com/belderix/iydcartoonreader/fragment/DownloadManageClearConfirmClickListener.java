/*
 * Confirms clearing on the download-manage screen. It shows a loading dialog, posts a DeleteEvent
 * built with true on the fragment's event bus, then closes the confirm dialog. The delete-confirm
 * listener does the same with false.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydcartoonreader.R;

class DownloadManageClearConfirmClickListener implements OnClickListener {


	final DownloadManageFragment fragment;
	
	DownloadManageClearConfirmClickListener(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.activity.showLoadingDialog(fragment.getString(R.string.str_clear), false);
        fragment.mEventBus.post(fragment.new DeleteEvent(true));
        fragment.confirmDialog.dismiss();
	}

}
