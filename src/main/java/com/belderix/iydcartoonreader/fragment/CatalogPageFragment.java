/*
 * One catalog page built in code as a vertical column of chapter names. The names come from the
 * hosting CartoonReaderActivity's current list and, when downloadedOnly is set, are filtered by
 * isDownloaded.
 */
package com.belderix.iydcartoonreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.iydcartoonreader.CartoonReaderActivity;
import com.belderix.iydcartoonreader.ChapterItem;

/**
 * A catalog page: the names of the book's chapters, or of the downloaded ones only.
 */
public class CatalogPageFragment extends Fragment {

    boolean downloadedOnly;

    LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        bind();
        return list;
    }

    void bind() {
        // Clears the column first so a second bind does not double the rows. It needs the view
        // from onCreateView and an attached activity.
        list.removeAllViews();
        for (ChapterItem chapter : ((CartoonReaderActivity) getActivity()).getChapters()) {
            // isDownloaded checks the files on disk on every bind, so the downloaded page follows
            // deletes and finished downloads.
            if (!downloadedOnly || chapter.isDownloaded()) {
                TextView row = new TextView(getActivity());
                row.setText(chapter.name);
                list.addView(row);
            }
        }
    }
}
