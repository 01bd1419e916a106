package com.belderix.iydcartoonreader.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A grid that lays out a cell for every position of its adapter, so child i is the cell of
 * position i. The local set holds the positions of chapters already on the device.
 */
public class ChapterGridView extends GridLayout {

    private final Set<Integer> localChildViewSet = new HashSet<Integer>();

    private BaseAdapter adapter;

    public ChapterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                bind();
            }
        });
        bind();
    }

    private void bind() {
        removeAllViews();
        localChildViewSet.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    Set<Integer> getLocalChildViewSet() {
        return localChildViewSet;
    }
}
