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

/**
 * Handles a click on one chapter cell. A downloaded chapter opens for reading. Any other chapter
 * toggles its place in the download selection.
 */
class ChapterItemClickListener implements OnClickListener {
    final ChooseChapterDownloadFragment.ChapterListAdapter holder;
    final ChapterItem chapter;
    final int position;

    ChapterItemClickListener(ChooseChapterDownloadFragment.ChapterListAdapter holder, ChapterItem chapter, int position) {

        this.holder = holder;
        this.chapter = chapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (chapter.isDownloaded()) {
            holder.fragment.activity.openChapter(chapter.chapterId, 0);

            holder.fragment.reader.refresh();
        } else {
            // Positions in getLocalChildViewSet cannot be selected, but the click is still tracked
            // below.
            if (!holder.fragment.chapterGrid.getLocalChildViewSet().contains(position)) {
                // selectedChapters is keyed by position, so a missing entry means the cell is not
                // selected.
                if (holder.fragment.selectedChapters.get(position) == null) {
                    holder.fragment.selectedChapters.put(position, chapter);
                    holder.fragment.chapterGrid.getChildAt(position).setSelected(true);
                    holder.fragment.downloadButton.setEnabled(true);
                    // Selecting the last remaining chapter switches on select-all mode, so the
                    // next select-all click clears the selection.
                    if (holder.fragment.isAllSelected()) {
                        holder.fragment.selectAllMode = true;
                        holder.fragment.selectAllButton.setText(R.string.choose_select_all_cancel);
                    }

                } else {
                    holder.fragment.selectedChapters.remove(position);
                    holder.fragment.chapterGrid.getChildAt(position).setSelected(false);
                    // Removing the last selection disables download and restores its plain text.
                    // Any removal drops select-all mode.
                    if (holder.fragment.selectedChapters.isEmpty()) {
                        holder.fragment.selectAllMode = false;
                        holder.fragment.downloadButton.setText(R.string.choose_download);
                        holder.fragment.downloadButton.setEnabled(false);
                    }
                    holder.fragment.selectAllMode = false;
                    holder.fragment.selectAllButton.setText(R.string.choose_select_all);
                }
                holder.fragment.chapterGrid.invalidate();
                // The label is rebuilt after every change. With three selected it reads the
                // download string, "(3", str_num, ")". It uses the same 14dp/12dp split at two
                // characters as select-all.
                if (!holder.fragment.selectedChapters.isEmpty()) {
                    holder.fragment.downloadLabel = new SpannableString(holder.fragment.getString(R.string.note_share_download)
                            + "(" + holder.fragment.selectedChapters.size() + holder.fragment.getString(R.string.str_num)
                            + ")");
                    int lenth = holder.fragment.downloadLabel.length();
                    holder.fragment.downloadLabel.setSpan(new AbsoluteSizeSpan(14, true), 0, 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.fragment.downloadLabel.setSpan(new AbsoluteSizeSpan(12, true), 2,
                            lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.fragment.downloadLabel.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                            lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.fragment.downloadButton.setText(holder.fragment.downloadLabel);
                }
            }
            // The tag combines the adapter class name with the position.
            String className = holder.getClass().getSimpleName();
            ClickStatistics.trackItem(className + "_chooseChapter_" + position, className);
        }

    }
}
