/*
 * Drops both selection sets, toggles edit mode, recounts the selection, redraws both grids'
 * adapters and closes the confirm dialog. The sets are cleared before updateSelectionCount, so the
 * count reflects the empty selection.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class DownloadManageResetClickListener implements OnClickListener {

	final DownloadManageFragment fragment;
	
	DownloadManageResetClickListener(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.selectedDownloadedPositions.clear();
		fragment.selectedDownloadingPositions.clear();
		
		fragment.toggleEditMode();
		fragment.updateSelectionCount();
		
		fragment.downloadingAdapter.notifyDataSetChanged();
		fragment.downloadedAdapter.notifyDataSetChanged();
		fragment.confirmDialog.dismiss();
	}

}
