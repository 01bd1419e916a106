/*
 * Starts a download of the chapters picked in the choose-chapter fragment. It shows a loading
 * dialog, collects the selected chapters' ids and items while clearing each cell's selected look,
 * then empties the selection and resets the download and select-all buttons. If any chosen chapter
 * is unpurchased, it posts a BatchDownloadEvent for the book on the fragment's event bus and
 * leaves the dialog showing. Otherwise the chapters go straight to the reader's download queue,
 * the reader switches to tab 1 and the dialog closes.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.R;
import com.belderix.iydcore.event.download.BatchDownloadEvent;
import com.belderix.iydcore.event.chapter.ChooseChapterDownloadEventTarget;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.ClickStatistics;

import java.util.ArrayList;
import java.util.List;

class DownloadChaptersClickListener implements OnClickListener {

	final ChooseChapterDownloadFragment fragment;
	
	DownloadChaptersClickListener(ChooseChapterDownloadFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.activity.showLoadingDialog(fragment.getString(R.string.str_connect), false);
		List<String> chapters = new ArrayList<String>();
		List<ChapterItem> chapterList = new ArrayList<ChapterItem>();
		
		boolean flagUpdateBookShelf = false;
		
		// Each map key is the chapter's grid position, which is used to reach its cell view.
		for (int index : fragment.selectedChapters.keySet()) {
			chapters.add(fragment.selectedChapters.get(index).chapterId);
			// 将已选章节置为未选状态
			fragment.chapterGrid.getChildAt(index).setSelected(false);
			chapterList.add(fragment.selectedChapters.get(index));
			
			// 有章节需要购买
			if(!fragment.selectedChapters.get(index).purchased){
				flagUpdateBookShelf = true;
			}
		}
		
		// The map is cleared only after the loop, because the loop reads every entry from it.
		fragment.selectedChapters.clear();
		
		fragment.downloadButton.setText(R.string.choose_download);
		fragment.downloadButton.setEnabled(false) ;
		
		// On the event path this method does not dismiss the loading dialog; only the direct-queue
		// branch does.
		if(flagUpdateBookShelf){
			// 发送批量下载事件
			String sendEventActivity = fragment.activity.getClass().getName();
			String targetReceiver = ChooseChapterDownloadEventTarget.class.getName();
			AppInfo.d("xyz ChooseChapterDownload" + fragment.reader.bookId);
			BatchDownloadEvent downLoadEvent = new BatchDownloadEvent(fragment.reader.bookId, chapters, false, sendEventActivity, targetReceiver);
			fragment.mEventBus.post(downLoadEvent);
		}else{
			// 不需要购买，直接进入缓存队列
			fragment.reader.addToDownloadQueue(chapterList);
			fragment.reader.selectTab(1);
			fragment.activity.dismissLoadingDialog();
		}
		
		chapterList.clear();
		fragment.selectAllMode = false;
		fragment.selectAllButton.setText(fragment.getString(R.string.choose_select_all));
		fragment.chapterGrid.invalidate();
		ClickStatistics.trackFragment(fragment, fragment.getItemTag(v.getId()));
	}

}
