/*
 * Handles a tap on a chapter cell in the downloading grid. In mode 0 it toggles that chapter's
 * download: a status above 0 in chapterStatus is set to 0 and the manager stops the chapter, while
 * a missing or non-positive status is set to 2 and a new DownloadTask is queued. In mode 1 it
 * toggles the position's selection. The grid is redrawn and the click is logged in every mode.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.utils.download.DownloadTask;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.ClickStatistics;

class DownloadingChapterClickListener implements OnClickListener {

	final DownloadManageFragment.DownloadingChaptersAdapter adapter;
	final ChapterItem chapter;
	final int position;

	DownloadingChapterClickListener(DownloadManageFragment.DownloadingChaptersAdapter adapter,
			ChapterItem chapter, int position) {
		this.adapter = adapter;
		this.chapter = chapter;
		this.position = position;
		
	}

	@Override
	public void onClick(View v) {

		AppInfo.d("gridView click:" + adapter.fragment.mode);
		switch (adapter.fragment.mode) {
		case 0:
			// A null status counts as not downloading, so the first tap on a chapter with no entry
			// starts it; status 2 stops it, and status 0 restarts it.
			if (adapter.fragment.chapterStatus.get(chapter.chapterId) != null && adapter.fragment.chapterStatus.get(chapter.chapterId) > 0) {
				adapter.fragment.chapterStatus.put(chapter.chapterId, 0);
				adapter.fragment.downloadManager.stopChapter(chapter.chapterId);
			} else {
				adapter.fragment.chapterStatus.put(chapter.chapterId, 2);
				adapter.fragment.downloadManager.add(new DownloadTask(
                        chapter, adapter.fragment.reader.bookPath, adapter.fragment.reader.bookName, adapter.fragment.reader.bookSource));
			}
			adapter.fragment.downloadingAdapter.notifyDataSetChanged();
			adapter.fragment.updateDownloadState();
			break;
		case 1:
			if (adapter.fragment.selectedDownloadingPositions.contains(position)) {
				// Selection is held both on the cell view and in selectedDownloadingPositions, so
				// the two change together.
				adapter.fragment.downloadingGrid.getChildAt(position)
						.setSelected(false);
				adapter.fragment.selectedDownloadingPositions.remove(position);
			} else {
				adapter.fragment.downloadingGrid.getChildAt(position)
						.setSelected(true);
				adapter.fragment.selectedDownloadingPositions.add(position);
			}
			
			adapter.fragment.updateSelectionCount();
			break;
		default:

			break;
		}

		adapter.fragment.downloadingGrid.invalidate();
		
		String className = adapter.fragment.getClass().getSimpleName();
		ClickStatistics.trackItem(className + "_downloadingchapter_" + position, className);
	}

}
