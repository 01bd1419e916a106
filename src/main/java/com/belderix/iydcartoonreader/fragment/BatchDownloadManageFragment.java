/*
 * Batch download panel holding two pages in a ViewPager: ChooseChapterDownloadFragment at index 0
 * and DownloadManageFragment at index 1. On create it copies the book fields from the hosting
 * CartoonReaderActivity and gives each page a back reference through reader. The pages reach each
 * other only through this fragment, by way of refresh, selectTab and addToDownloadQueue. The two
 * tab views mirror which page is current.
 */
package com.belderix.iydcartoonreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderix.iydcartoonreader.CartoonReaderActivity;
import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.R;
import com.belderix.iydtools.app.IydBaseFragment;

import java.util.List;

/**
 * Batch download: the chapter chooser and the download manager as two tabbed pages.
 */
public class BatchDownloadManageFragment extends IydBaseFragment {

    /**
     * Built once in onCreate, so the adapter returns the same two instances every time and the
     * casts in refresh and addToDownloadQueue hold.
     */
    IydBaseFragment[] pages;

    String bookId;

    String bookPath;

    String bookName;

    String bookSource;

    ViewPager pager;

    private View tabZero;

    private View tabOne;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CartoonReaderActivity activity = (CartoonReaderActivity) getActivity();
        // Copied once; if this panel is created before the chapter response arrives, bookName and
        // bookSource stay null here.
        bookId = activity.bookId;
        bookPath = activity.bookPath;
        bookName = activity.bookName;
        bookSource = activity.bookSource;
        ChooseChapterDownloadFragment choose = new ChooseChapterDownloadFragment();
        choose.reader = this;
        DownloadManageFragment manage = new DownloadManageFragment();
        manage.reader = this;
        pages = new IydBaseFragment[]{choose, manage};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_batch_download, container, false);
        pager = (ViewPager) view.findViewById(R.id.cartoon_batch_pager);
        tabZero = view.findViewById(R.id.cartoon_batch_tab_choose);
        tabOne = view.findViewById(R.id.cartoon_batch_tab_manage);
        // support-v4 r7 has no child fragment manager: the pages live in the activity's
        pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only positions 0 and 1 occur, matching getCount.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.setOnPageChangeListener(new BatchDownloadPageChangeListener(this));
        tabZero.setOnClickListener(new BatchDownloadTabZeroClickListener(this));
        tabOne.setOnClickListener(new BatchDownloadTabOneClickListener(this));
        view.findViewById(R.id.cartoon_batch_refresh).setOnClickListener(new BatchDownloadRefreshClickListener(this));
        // The pager starts on page 0, so only the first tab starts selected.
        tabZero.setSelected(true);
        return view;
    }

    /**
     * Marks exactly one tab for index 0 or 1; any other index leaves both tabs unselected.
     */
    void selectTab(int index) {
        pager.setCurrentItem(index);
        tabZero.setSelected(index == 0);
        tabOne.setSelected(index == 1);
    }

    /**
     * Rebinds both pages from the chapter list and the files on the device.
     */
    void refresh() {
        // A page whose view does not exist yet is skipped, since its own onCreateView calls
        // refresh anyway.
        if (pages[0].getView() != null) {
            ((ChooseChapterDownloadFragment) pages[0]).refresh();
        }
        if (pages[1].getView() != null) {
            ((DownloadManageFragment) pages[1]).refresh();
        }
    }

    /**
     * Hands the bought chapters to the manager page, whose enqueue skips chapters already queued.
     */
    void addToDownloadQueue(List<ChapterItem> chapters) {
        ((DownloadManageFragment) pages[1]).enqueue(chapters);
    }
}
