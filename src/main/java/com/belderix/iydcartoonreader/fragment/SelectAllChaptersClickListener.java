/*
 * Toggles select-all in the choose-chapter fragment. With selectAllMode on, it deselects every
 * selected cell, empties selectedChapters and resets both buttons. With it off, it selects each
 * chapter from the activity that is not downloaded, keyed by its index, and switches the button to
 * cancel. The download label uses the same format and spans as ChapterItemClickListener, and the
 * tap is logged with a tag for the branch taken.
 */
package com.belderix.iydcartoonreader.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.R;
import com.belderix.iydtools.util.ClickStatistics;

import java.util.List;

class SelectAllChaptersClickListener implements
		OnClickListener {

	final ChooseChapterDownloadFragment fragment;
	
	SelectAllChaptersClickListener(ChooseChapterDownloadFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		if (fragment.selectAllMode) {
			// Cells are unselected before the clear, because the map's keys are needed to find
			// them.
			for(int index : fragment.selectedChapters.keySet())
			{
				fragment.chapterGrid.getChildAt(index).setSelected(false);
			}
			
			
			fragment.selectedChapters.clear();
			fragment.selectAllMode = false;
			
			fragment.downloadButton.setEnabled(false) ;
			fragment.downloadButton.setText(R.string.choose_download);
			fragment.selectAllButton.setText(R.string.choose_select_all);
			
			fragment.chapterGrid.invalidate();
			
			ClickStatistics.trackFragment(fragment, fragment.getItemTag("choose_chapter_cancle_selectAll", v.getId()));
		} else {
			List<ChapterItem> chapters = fragment.activity.getChapters();
			int size = chapters.size();
			for (int i = 0; i < size; i++) {
				// Downloaded chapters are skipped. For example, with 10 chapters of which 3 are
				// downloaded, the map ends up with 7 entries keyed by their indices.
				if (!chapters.get(i).isDownloaded()) {
					fragment.selectedChapters.put(i, chapters.get(i));
					
					fragment.chapterGrid.getChildAt(i).setSelected(true);
				}
			}
			
			fragment.selectAllMode = true;
			
			fragment.selectAllButton.setText(R.string.choose_select_all_cancel);	
			// The label is rebuilt only when something was selected; with an empty selection the
			// button keeps its current text.
			if(!fragment.selectedChapters.isEmpty()){
				fragment.downloadLabel = new SpannableString(fragment.getString(R.string.note_share_download)+"("+fragment.selectedChapters.size()+fragment.getString(R.string.str_num)+")");
				int lenth = fragment.downloadLabel.length();
				fragment.downloadLabel.setSpan(new AbsoluteSizeSpan(14, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				fragment.downloadLabel.setSpan(new AbsoluteSizeSpan(12, true), 2, lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				fragment.downloadLabel.setSpan(new ForegroundColorSpan(Color.WHITE), 0, lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				fragment.downloadButton.setText(fragment.downloadLabel);
			}
			
			fragment.downloadButton.setEnabled(true) ;
			
			fragment.chapterGrid.invalidate();
			
			ClickStatistics.trackFragment(fragment, fragment.getItemTag("choose_chapter_selectAll", v.getId()));
		}
		
	}

}
