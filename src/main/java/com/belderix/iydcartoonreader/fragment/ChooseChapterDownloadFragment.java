/*
 * Chapter chooser page inside BatchDownloadManageFragment. It fills a ChapterGridView through
 * ChapterListAdapter from the activity's chapters, marking the cells of downloaded and of selected
 * chapters. The selection is held in selectedChapters, keyed by grid position. On the main thread
 * it takes the purchase reply for this receiver and book and, when paid, marks those chapters
 * purchased, queues them on the manager page and switches to that tab.
 */
package com.belderix.iydcartoonreader.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderix.iydcartoonreader.CartoonReaderActivity;
import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.R;
import com.belderix.iydcore.event.chapter.ChooseChapterDownloadEventTarget;
import com.belderix.iydcore.event.download.BatchDownloadEvent;
import com.belderix.iydtools.CommonAdapter;
import com.belderix.iydtools.ToastUtils;
import com.belderix.iydtools.app.IydBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The chapter grid of the book: pick chapters to download; a downloaded one opens on tap.
 */
public class ChooseChapterDownloadFragment extends IydBaseFragment {

    /**
     * Taken from getActivity in onCreate; the panel is always hosted by CartoonReaderActivity.
     */
    CartoonReaderActivity activity;

    /**
     * Set by BatchDownloadManageFragment when it creates this page; used for the book id check and
     * to reach the manager page.
     */
    BatchDownloadManageFragment reader;

    ChapterGridView chapterGrid;

    // selected chapters by grid position
    Map<Integer, ChapterItem> selectedChapters = new TreeMap<Integer, ChapterItem>();

    TextView downloadButton;

    TextView selectAllButton;

    boolean selectAllMode;

    SpannableString downloadLabel;

    private ChapterListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CartoonReaderActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_choose_chapter, container, false);
        chapterGrid = (ChapterGridView) view.findViewById(R.id.cartoon_choose_grid);
        downloadButton = (TextView) view.findViewById(R.id.cartoon_choose_download);
        selectAllButton = (TextView) view.findViewById(R.id.cartoon_choose_select_all);
        downloadButton.setOnClickListener(new DownloadChaptersClickListener(this));
        selectAllButton.setOnClickListener(new SelectAllChaptersClickListener(this));
        // Starts disabled because nothing is selected when the view is built.
        downloadButton.setEnabled(false);
        adapter = new ChapterListAdapter(this);
        // The grid binds now and again on every data change, each time clearing its local set, so
        // convert refills that set position by position.
        chapterGrid.setAdapter(adapter);
        refresh();
        return view;
    }

    boolean isAllSelected() {
        // The selectable chapters are all chapters minus the downloaded ones in the grid's local
        // set. For example, 10 chapters with 3 downloaded count as all selected at 7.
        return selectedChapters.size() == activity.getChapters().size() - chapterGrid.getLocalChildViewSet().size();
    }

    void refresh() {
        adapter.setData(activity.getChapters());
    }

    /**
     * The purchase reply: paid chapters are queued; unpaid ones are not downloaded.
     */
    public void onEventMainThread(BatchDownloadEvent event) {
        // Every subscriber of this event type gets each post. Requests, replies for other receiver
        // classes and replies for another book are therefore dropped.
        if (event.isRequest() || !ChooseChapterDownloadEventTarget.class.getName().equals(event.targetReceiverClassName)
                || !reader.bookId.equals(event.bookId)) {
            return;
        }
        // The loading dialog closes on either outcome.
        activity.dismissLoadingDialog();
        if (event.isSuccess()) {
            List<ChapterItem> bought = new ArrayList<ChapterItem>();
            for (ChapterItem chapter : activity.getChapters()) {
                // Chapters are matched by id against the reply's list; ids that are not in this
                // book are ignored.
                if (event.chapterIds.contains(chapter.chapterId)) {
                    chapter.purchased = true;
                    bought.add(chapter);
                }
            }
            // The bought chapters are queued first, then the tab switch shows the queue.
            reader.addToDownloadQueue(bought);
            reader.selectTab(1);
            ToastUtils.show(activity, getString(R.string.cartoon_paid));
        } else {
            ToastUtils.show(activity, getString(R.string.cartoon_not_paid));
        }
    }

    static class ChapterListAdapter extends CommonAdapter<ChapterItem> {

        final ChooseChapterDownloadFragment fragment;

        ChapterListAdapter(ChooseChapterDownloadFragment fragment) {
            super(fragment.activity, R.layout.cartoon_chapter_cell);
            this.fragment = fragment;
        }

        @Override
        public void convert(ViewHolder viewHolder, int position, ChapterItem chapter) {
            TextView cell = (TextView) viewHolder.getView(R.id.cartoon_cell);
            cell.setText(chapter.name);
            // A downloaded cell records its position in the grid's local set, which isAllSelected
            // subtracts, and is drawn activated.
            if (chapter.isDownloaded()) {
                fragment.chapterGrid.getLocalChildViewSet().add(position);
                cell.setActivated(true);
            }
            // Selection is by position, so it only matches while the chapter order stays the same.
            cell.setSelected(fragment.selectedChapters.containsKey(position));
            cell.setOnClickListener(new ChapterItemClickListener(this, chapter, position));
        }
    }
}
