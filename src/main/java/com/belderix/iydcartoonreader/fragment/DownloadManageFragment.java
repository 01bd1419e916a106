/*
 * Manager page of the batch download panel. Queued chapters live in pendingChapters, with a status
 * per id in chapterStatus. A CartoonDownloadManager fetches them, writes progress into the
 * chapter's queued cell and reports completion through reader.refresh, which rebinds both pages.
 * refresh drops queued chapters whose files are all present, rebuilds the downloaded list, sorts
 * both lists and recomputes the buttons. Edit mode turns the start and stop buttons into delete
 * and clear; the selections are kept as grid positions and carried out when a DeleteEvent arrives
 * on the main thread.
 */
package com.belderix.iydcartoonreader.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderix.iydcartoonreader.CartoonReaderActivity;
import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.R;
import com.belderix.iydcartoonreader.utils.download.CartoonDownloadManager;
import com.belderix.iydcartoonreader.utils.download.DownloadTask;
import com.belderix.iydtools.CommonAdapter;
import com.belderix.iydtools.app.IydBaseFragment;
import com.belderix.iydtools.event.IydBaseEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The download manager: the queued chapters (start, stop) and the downloaded ones (open). Mode 0
 * downloads; mode 1 selects chapters to delete (downloaded) or clear (queued).
 */
public class DownloadManageFragment extends IydBaseFragment {

    CartoonReaderActivity activity;

    /**
     * Set by BatchDownloadManageFragment when it creates this page; refresh calls go through it so
     * the chooser page updates too.
     */
    BatchDownloadManageFragment reader;

    /**
     * Created in onCreate with the progress and finish listener, and stopped in onDestroy.
     */
    CartoonDownloadManager downloadManager;

    /**
     * The most recently shown confirm dialog.
     */
    Dialog confirmDialog;

    /**
     * 0 is download mode and 1 is edit mode; toggleEditMode flips between them, and
     * updateDownloadState does nothing in mode 1.
     */
    int mode = 0;

    /**
     * Positions in the downloaded adapter's list; cleared after each DeleteEvent and on leaving
     * edit mode.
     */
    Set<Integer> selectedDownloadedPositions = new HashSet<Integer>();

    /**
     * Positions in pendingChapters; cleared after each DeleteEvent and on leaving edit mode.
     */
    Set<Integer> selectedDownloadingPositions = new HashSet<Integer>();

    DownloadingChaptersAdapter downloadingAdapter;

    DownloadedChaptersAdapter downloadedAdapter;

    TextView startAllButton;

    TextView editButton;

    TextView stopAllButton;

    /**
     * Re-sorted by ChapterOrderComparator on every refresh, and handed to the queued grid in that
     * order, so a chapter's index here is its cell index.
     */
    List<ChapterItem> pendingChapters = new ArrayList<ChapterItem>();

    // 2: queued or downloading, 0: stopped
    Map<String, Integer> chapterStatus = new HashMap<String, Integer>();

    ChapterGridView downloadedGrid;

    ChapterGridView downloadingGrid;

    private TextView selectionCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CartoonReaderActivity) getActivity();
        downloadManager = new CartoonDownloadManager(activity.getApp().getHttpManager(),
                new CartoonDownloadManager.Listener() {
                    @Override
                    public void onProgress(ChapterItem chapter, int done, int total) {
                        // The cell is found by the chapter's index in the queue. A chapter no
                        // longer queued gives -1, getChildAt returns null for it, and the update
                        // is skipped.
                        View cell = downloadingGrid.getChildAt(pendingChapters.indexOf(chapter));
                        if (cell != null) {
                            ((TextView) cell).setText(chapter.name + " " + done + "/" + total);
                        }
                    }

                    @Override
                    public void onFinished(ChapterItem chapter) {
                        // refresh moves a chapter whose pages are all on the device out of the queue
                        chapterStatus.put(chapter.chapterId, 0);
                        // Rebinds both pages, so the chooser also marks the finished chapter as
                        // downloaded.
                        reader.refresh();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_download_manage, container, false);
        downloadingGrid = (ChapterGridView) view.findViewById(R.id.cartoon_manage_downloading);
        downloadedGrid = (ChapterGridView) view.findViewById(R.id.cartoon_manage_downloaded);
        startAllButton = (TextView) view.findViewById(R.id.cartoon_manage_start);
        stopAllButton = (TextView) view.findViewById(R.id.cartoon_manage_stop);
        editButton = (TextView) view.findViewById(R.id.cartoon_manage_edit);
        selectionCount = (TextView) view.findViewById(R.id.cartoon_manage_count);
        startAllButton.setOnClickListener(new DownloadManageStartDeleteClickListener(this));
        stopAllButton.setOnClickListener(new DownloadManageStopClearClickListener(this));
        editButton.setOnClickListener(new DownloadManageEditClickListener(this));
        downloadingAdapter = new DownloadingChaptersAdapter(this);
        downloadedAdapter = new DownloadedChaptersAdapter(this);
        downloadingGrid.setAdapter(downloadingAdapter);
        downloadedGrid.setAdapter(downloadedAdapter);
        refresh();
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops every task before the fragment goes.
        downloadManager.stopAll();
        super.onDestroy();
    }

    /**
     * Queues the chapters that are not queued yet, and starts them.
     */
    void enqueue(List<ChapterItem> chapters) {
        for (ChapterItem chapter : chapters) {
            // ChapterItem does not override equals, so contains compares objects. The same object
            // is skipped, but a different object with the same id is queued again.
            if (!pendingChapters.contains(chapter)) {
                pendingChapters.add(chapter);
                // Status 2 counts as running in updateDownloadState and in the cell label.
                chapterStatus.put(chapter.chapterId, 2);
                // Each task carries the panel's book path, name and source as copied in its
                // onCreate.
                downloadManager.add(new DownloadTask(chapter, reader.bookPath, reader.bookName, reader.bookSource));
            }
        }
        refresh();
    }

    void refresh() {
        // a chapter whose pages are all on the device leaves the queue
        for (int i = pendingChapters.size() - 1; i >= 0; i--) {
            // Walks backwards so a removal at i does not shift the indices still to visit. With
            // queue a, b, c where a and c are downloaded, c goes at 2 and then a at 0.
            if (pendingChapters.get(i).isDownloaded()) {
                // The chapter's status leaves with it, so a later enqueue starts clean.
                chapterStatus.remove(pendingChapters.remove(i).chapterId);
            }
        }
        List<ChapterItem> downloaded = new ArrayList<ChapterItem>();
        // The downloaded list is rebuilt from the files each time, so deleted folders drop out
        // here.
        for (ChapterItem chapter : activity.getChapters()) {
            if (chapter.isDownloaded()) {
                downloaded.add(chapter);
            }
        }
        Collections.sort(downloaded, new ChapterOrderComparator(this));
        Collections.sort(pendingChapters, new ChapterOrderComparator(this));
        downloadedAdapter.setData(downloaded);
        // The queued grid is bound from the sorted list, which keeps the position-to-cell match
        // used by onProgress and the selection.
        downloadingAdapter.setChapters(pendingChapters);
        updateDownloadState();
        updateSelectionCount();
    }

    void toggleEditMode() {
        mode = mode == 0 ? 1 : 0;
        if (mode == 1) {
            startAllButton.setText(R.string.cartoon_delete);
            stopAllButton.setText(R.string.cartoon_clear);
            editButton.setText(R.string.cartoon_edit_done);
            // Both buttons are enabled in edit mode whatever the queue holds; with an empty
            // selection, delete and clear show no dialog.
            startAllButton.setEnabled(true);
            stopAllButton.setEnabled(true);
        } else {
            // Leaving edit mode drops both selections and redraws both grids so no cell stays
            // selected, then restores the download button states.
            selectedDownloadedPositions.clear();
            selectedDownloadingPositions.clear();
            startAllButton.setText(R.string.cartoon_start_all);
            stopAllButton.setText(R.string.cartoon_stop_all);
            editButton.setText(R.string.cartoon_edit);
            downloadingAdapter.notifyDataSetChanged();
            downloadedAdapter.notifyDataSetChanged();
            updateDownloadState();
        }
        updateSelectionCount();
    }

    void updateSelectionCount() {
        selectionCount.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // The count adds both selections; for example 2 downloaded and 1 queued selected shows 3.
        selectionCount.setText(getString(R.string.cartoon_selected,
                selectedDownloadedPositions.size() + selectedDownloadingPositions.size()));
    }

    /**
     * Mode 0: start is on while a queued chapter is stopped, stop while one runs; editing only when
     * nothing runs.
     */
    void updateDownloadState() {
        // In edit mode the two buttons act as delete and clear, so the download states must leave
        // them as they are.
        if (mode != 0) {
            return;
        }
        boolean running = false;
        boolean stopped = false;
        for (ChapterItem chapter : pendingChapters) {
            Integer status = chapterStatus.get(chapter.chapterId);
            // A missing status, or 0, counts as stopped. With three queued chapters at 2, 0 and
            // missing, both flags end true, so start and stop are on and edit is off.
            if (status != null && status > 0) {
                running = true;
            } else {
                stopped = true;
            }
        }
        startAllButton.setEnabled(stopped);
        stopAllButton.setEnabled(running);
        editButton.setEnabled(!running);
    }

    void deleteSelectedChapters() {
        // A confirm dialog appears only when something is selected.
        if (!selectedDownloadedPositions.isEmpty()) {
            showConfirm(R.string.cartoon_confirm_delete, new DownloadManageDeleteConfirmClickListener(this));
        }
    }

    void clearSelectedChapters() {
        if (!selectedDownloadingPositions.isEmpty()) {
            showConfirm(R.string.cartoon_confirm_clear, new DownloadManageClearConfirmClickListener(this));
        }
    }

    private void showConfirm(int message, OnClickListener confirm) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cartoon_confirm_pop, null);
        ((TextView) view.findViewById(R.id.cartoon_pop_message)).setText(message);
        view.findViewById(R.id.cartoon_pop_confirm).setOnClickListener(confirm);
        view.findViewById(R.id.cartoon_pop_cancel).setOnClickListener(new DownloadManageDismissClickListener(this));
        view.findViewById(R.id.cartoon_pop_reset).setOnClickListener(new DownloadManageResetClickListener(this));
        // A new dialog on each call; confirmDialog points at the latest one.
        confirmDialog = new Dialog(activity);
        confirmDialog.setContentView(view);
        confirmDialog.show();
    }

    /**
     * Deletes the files of the selected downloaded chapters, or clears the selected queued ones.
     */
    public void onEventMainThread(DeleteEvent event) {
        if (event.clear) {
            List<ChapterItem> cleared = new ArrayList<ChapterItem>();
            // Positions index pendingChapters in the order its grid was bound. Chapters are
            // collected first and removed after the loop, so later positions still find the right
            // chapter.
            for (int position : selectedDownloadingPositions) {
                ChapterItem chapter = pendingChapters.get(position);
                // Stops the chapter's task before dropping its status.
                downloadManager.stopChapter(chapter.chapterId);
                chapterStatus.remove(chapter.chapterId);
                cleared.add(chapter);
            }
            pendingChapters.removeAll(cleared);
        } else {
            for (int position : selectedDownloadedPositions) {
                File dir = new File(downloadedAdapter.getItem(position).dir);
                File[] files = dir.listFiles();
                // listFiles is null when the folder does not exist, and the loop then does
                // nothing. The folder is deleted after its files because File.delete removes only
                // an empty directory.
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
                dir.delete();
            }
        }
        // Both selections are cleared on either path, since their positions no longer match the
        // rebuilt lists.
        selectedDownloadedPositions.clear();
        selectedDownloadingPositions.clear();
        activity.dismissLoadingDialog();
        // Rebinds both pages: deleted chapters now fail isDownloaded and leave the downloaded
        // grid, and cleared ones are no longer in the queue.
        reader.refresh();
    }

    /**
     * An inner class, so each event holds this fragment; clear true acts on the queued selection,
     * false on the downloaded one.
     */
    class DeleteEvent extends IydBaseEvent {

        final boolean clear;

        DeleteEvent(boolean clear) {
            this.clear = clear;
        }
    }

    static class DownloadingChaptersAdapter extends CommonAdapter<ChapterItem> {

        final DownloadManageFragment fragment;

        DownloadingChaptersAdapter(DownloadManageFragment fragment) {
            super(fragment.activity, R.layout.cartoon_chapter_cell);
            this.fragment = fragment;
        }

        void setChapters(List<ChapterItem> chapters) {
            setData(chapters);
        }

        @Override
        public void convert(ViewHolder viewHolder, int position, ChapterItem chapter) {
            Integer status = fragment.chapterStatus.get(chapter.chapterId);
            TextView cell = (TextView) viewHolder.getView(R.id.cartoon_cell);
            // The label reads downloading for a status above 0 and stopped otherwise, including a
            // missing status.
            cell.setText(chapter.name + " " + fragment.getString(status != null && status > 0
                    ? R.string.cartoon_downloading : R.string.cartoon_stopped));
            cell.setSelected(fragment.selectedDownloadingPositions.contains(position));
            cell.setOnClickListener(new DownloadingChapterClickListener(this, chapter, position));
        }
    }

    static class DownloadedChaptersAdapter extends CommonAdapter<ChapterItem> {

        final DownloadManageFragment fragment;

        DownloadedChaptersAdapter(DownloadManageFragment fragment) {
            super(fragment.activity, R.layout.cartoon_chapter_cell);
            this.fragment = fragment;
        }

        @Override
        public void convert(ViewHolder viewHolder, int position, ChapterItem chapter) {
            TextView cell = (TextView) viewHolder.getView(R.id.cartoon_cell);
            cell.setText(chapter.name);
            // Every cell here is a downloaded chapter, so all are drawn activated.
            cell.setActivated(true);
            cell.setSelected(fragment.selectedDownloadedPositions.contains(position));
            cell.setOnClickListener(new DownloadedChapterClickListener(this, chapter, position));
        }
    }
}
