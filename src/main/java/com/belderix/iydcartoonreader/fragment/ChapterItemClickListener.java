/*
 * Handles a tap on one chapter cell in the choose-chapter-download grid. A chapter that is already
 * downloaded is opened and the reader refreshed. Otherwise the tap toggles the chapter in the
 * fragment's selectedChapters map, keyed by grid position, and updates the cell's selected look,
 * the select-all flag and button, and the download button's enabled state and label. Cells whose
 * position is in the grid's local child view set are not toggled, but each tap on a chapter that
 * is not downloaded is still logged with its position.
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

class ChapterItemClickListener implements OnClickListener {
    final ChooseChapterDownloadFragment.ChapterListAdapter adapter;
    final ChapterItem chapter;
    final int position;

    ChapterItemClickListener(ChooseChapterDownloadFragment.ChapterListAdapter adapter, ChapterItem chapter, int position) {

        this.adapter = adapter;
        this.chapter = chapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (chapter.isDownloaded()) {
            // Opens the chapter through the activity with 0 as the second argument, then refreshes
            // the reader fragment.
            adapter.fragment.activity.openChapter(chapter.chapterId, 0);

            adapter.fragment.reader.refresh();
        } else {
            // Positions in the grid's local child view set skip selection entirely, yet they still
            // reach the statistics call below.
            if (!adapter.fragment.chapterGrid.getLocalChildViewSet().contains(position)) {
                // A null map entry means this position is not yet selected, so the tap selects it;
                // a non-null entry means the tap deselects it.
                if (adapter.fragment.selectedChapters.get(position) == null) {
                    adapter.fragment.selectedChapters.put(position, chapter);
                    adapter.fragment.chapterGrid.getChildAt(position).setSelected(true);
                    adapter.fragment.downloadButton.setEnabled(true);
                    // When the fragment reports all chapters selected, the flag and button switch
                    // to the cancel-select-all state, the same state
                    // SelectAllChaptersClickListener sets.
                    if (adapter.fragment.isAllSelected()) {
                        adapter.fragment.selectAllMode = true;
                        adapter.fragment.selectAllButton.setText(R.string.choose_select_all_cancel);
                    }

                } else {
                    adapter.fragment.selectedChapters.remove(position);
                    adapter.fragment.chapterGrid.getChildAt(position).setSelected(false);
                    // Emptying the selection resets the download button to its plain text and
                    // disables it; the label-building block below is then skipped.
                    if (adapter.fragment.selectedChapters.isEmpty()) {
                        adapter.fragment.selectAllMode = false;
                        adapter.fragment.downloadButton.setText(R.string.choose_download);
                        adapter.fragment.downloadButton.setEnabled(false);
                    }
                    // Any deselection leaves select-all mode, whether or not other chapters stay
                    // selected.
                    adapter.fragment.selectAllMode = false;
                    adapter.fragment.selectAllButton.setText(R.string.choose_select_all);
                }
                adapter.fragment.chapterGrid.invalidate();
                if (!adapter.fragment.selectedChapters.isEmpty()) {
                    // The label is the download string followed by the count in parentheses. For
                    // example, with 3 selected it reads the download text, then "(3" plus the
                    // str_num text and ")".
                    adapter.fragment.downloadLabel = new SpannableString(adapter.fragment.getString(R.string.note_share_download)
                            + "(" + adapter.fragment.selectedChapters.size() + adapter.fragment.getString(R.string.str_num)
                            + ")");
                    int lenth = adapter.fragment.downloadLabel.length();
                    // Characters 0 and 1 get 14 dip, and everything from index 2 to the end,
                    // including the count, gets 12 dip; the true flag makes the sizes dip. The
                    // whole label is then coloured white.
                    adapter.fragment.downloadLabel.setSpan(new AbsoluteSizeSpan(14, true), 0, 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    adapter.fragment.downloadLabel.setSpan(new AbsoluteSizeSpan(12, true), 2,
                            lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    adapter.fragment.downloadLabel.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                            lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    adapter.fragment.downloadButton.setText(adapter.fragment.downloadLabel);
                }
            }
            String className = adapter.getClass().getSimpleName();
            // The tag joins the adapter's simple class name, "_chooseChapter_" and the position.
            // For an adapter of class ChapterListAdapter at position 5, it gives
            // ChapterListAdapter_chooseChapter_5.
            ClickStatistics.trackItem(className + "_chooseChapter_" + position, className);
        }

    }
}
