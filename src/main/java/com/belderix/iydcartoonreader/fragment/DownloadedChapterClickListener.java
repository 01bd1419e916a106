/*
 * Handles a tap on a downloaded chapter cell. In mode 0 it opens the chapter and refreshes the
 * reader. In mode 1 it toggles the cell's selected state and its position in
 * selectedDownloadedPositions, then redraws the grid and updates the count. Other modes change
 * nothing, but every click is logged.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydtools.util.ClickStatistics;

class DownloadedChapterClickListener implements OnClickListener {

	final DownloadManageFragment.DownloadedChaptersAdapter adapter;
	final ChapterItem chapter;
	final int position;

	DownloadedChapterClickListener(DownloadManageFragment.DownloadedChaptersAdapter adapter,
			ChapterItem chapter, int position) {

		this.adapter = adapter;
		this.chapter = chapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		switch (adapter.fragment.mode) {
		case 0:
			
			adapter.fragment.activity.openChapter(chapter.chapterId, 0);
			
			adapter.fragment.reader.refresh();
			
			break;
		case 1:
			
			if (v.isSelected()) {
				v.setSelected(false);
				
				adapter.fragment.selectedDownloadedPositions.remove(position);
			} else {
				v.setSelected(true);
				
				adapter.fragment.selectedDownloadedPositions.add(position);
			}
			
			adapter.fragment.downloadedGrid.invalidate();
			
			adapter.fragment.updateSelectionCount();
			break;
		default:
			
			break;
		}
		
		String className = adapter.fragment.getClass().getSimpleName();
		// For example, position 4 yields the fragment's simple class name followed by
		// _downloadedchapter_4.
		ClickStatistics.trackItem(className + "_downloadedchapter_" + position, className);
	}

}
