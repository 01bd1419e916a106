/*
 * Adapter for a list that reuses row views. setData copies the given items into the adapter's own
 * list and refreshes the list view. getView inflates a row only when there is no recycled view,
 * and keeps a ViewHolder in the row's tag. It then passes the holder, position and item to the
 * subclass's convert.
 */
package com.belderix.iydtools;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    /**
     * Owned by the adapter: setData copies items in, so later changes to the caller's list show
     * only after setData is called again.
     */
    protected final List<T> list = new ArrayList<T>();

    public CommonAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void setData(List<T> data) {
        list.clear();
        // A null list leaves the adapter empty.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself; the parent
            // is passed only for layout params.
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, position, getItem(position));
        return convertView;
    }

    public abstract void convert(ViewHolder viewHolder, int position, T item);

    public static class ViewHolder {

        private final View itemView;
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Caches each findViewById result by id, so a recycled row searches its tree once per id;
         * a null result is not kept and is looked up again.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
