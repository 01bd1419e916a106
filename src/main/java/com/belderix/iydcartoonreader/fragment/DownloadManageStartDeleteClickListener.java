/*
 * Drives one bottom button whose action depends on the download-manage fragment's mode, and it
 * acts only while startAllButton is enabled. In mode 0 it queues a DownloadTask for each pending
 * chapter and marks it as status 2 in chapterStatus. It then disables edit and start-all and
 * enables stop-all. In any other mode it deletes the selected chapters, and each branch logs its
 * own tag.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.utils.download.DownloadTask;
import com.belderix.iydtools.util.ClickStatistics;

class DownloadManageStartDeleteClickListener implements OnClickListener {

	final DownloadManageFragment fragment;

	DownloadManageStartDeleteClickListener(DownloadManageFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void onClick(View v) {

		if (fragment.startAllButton.isEnabled()) {
			if (fragment.mode == 0) {

				for (ChapterItem chapter : fragment.pendingChapters) {
					DownloadTask task = new DownloadTask(chapter, fragment.reader.bookPath,
							fragment.reader.bookName, fragment.reader.bookSource);
					fragment.downloadManager.add(task);
					fragment.chapterStatus.put(chapter.chapterId, 2);
				}

				fragment.downloadingAdapter.setChapters(fragment.pendingChapters);
				fragment.editButton.setEnabled(false);
				fragment.startAllButton.setEnabled(false);
				fragment.stopAllButton.setEnabled(true);

				ClickStatistics.trackClass(DownloadManageFragment.class,
						fragment.getItemTag("downloadManager_bottom_allstart", v.getId()));
			} else {
				fragment.deleteSelectedChapters();
				ClickStatistics.trackClass(DownloadManageFragment.class,
						fragment.getItemTag("downloadManager_bottom_delete", v.getId()));
			}
		}

	}

}
