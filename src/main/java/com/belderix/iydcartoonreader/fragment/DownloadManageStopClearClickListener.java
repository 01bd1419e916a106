/*
 * Serves as the counterpart of the start/delete button. In mode 0 it stops all downloads, enables
 * edit and start-all, disables stop-all, and empties chapterStatus before handing the pending list
 * back to the downloading adapter. In any other mode it clears the selected chapters, and each
 * branch logs its own tag.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydtools.util.ClickStatistics;

class DownloadManageStopClearClickListener implements OnClickListener {

	final DownloadManageFragment fragment;

	DownloadManageStopClearClickListener(DownloadManageFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void onClick(View v) {

		if (fragment.mode == 0) {
			fragment.downloadManager.stopAll();

			fragment.stopAllButton.setEnabled(false);
			fragment.editButton.setEnabled(true);
			fragment.startAllButton.setEnabled(true);

			fragment.chapterStatus.clear();
			fragment.downloadingAdapter.setChapters(fragment.pendingChapters);
			ClickStatistics.trackClass(DownloadManageFragment.class,
					fragment.getItemTag("downloadManager_bottom_allstop", v.getId()));
		} else {
			fragment.clearSelectedChapters();
			ClickStatistics.trackClass(DownloadManageFragment.class, fragment.getItemTag("downloadManager_bottom_clear", v.getId()));
		}
	}

}
