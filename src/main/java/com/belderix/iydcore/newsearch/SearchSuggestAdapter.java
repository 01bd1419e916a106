/*
 * Adapter for the search view's suggestion dropdown, showing each SearchData's bookname.
 * setSearchResults refills objects under mLock without notifying. The filter then copies objects
 * on its worker thread. It returns every entry for an empty prefix, or the entries whose bookname
 * contains the prefix. publishResults, on the UI thread, makes objects point at that filtered
 * list. Each pass copies objects as it stands, so a second pass without a new setSearchResults
 * narrows the already filtered list.
 */
package com.belderix.iydcore.newsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.iydcore.R;
import com.belderix.iydtools.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends ArrayAdapter {

    /**
     * Given to the ArrayAdapter constructor and also inflated directly in getView.
     */
    private static final int ITEM_LAYOUT = R.layout.searchautocompleteitem;
    /**
     * Guards objects and originalValues between the UI thread and the filter's worker thread.
     */
    private final Object mLock = new Object();
    /**
     * Rows currently shown; publishResults swaps in the filter's list wholesale.
     */
    private List<SearchData> objects = new ArrayList<SearchData>();// 最终结果
    /**
     * Snapshot of objects taken at the start of each filter pass; setSearchResults resets it to
     * null.
     */
    private List<SearchData> originalValues; // 原始数据
    private SuggestFilter filter;
    private LayoutInflater inflater;

    public SearchSuggestAdapter(Context context) {
        super(context, ITEM_LAYOUT);
        inflater = LayoutInflater.from(context);
    }

    /**
     * No notify happens here, so the dropdown changes only after a later notify or filter pass.
     */
    public void setSearchResults(List<SearchData> results) {
        synchronized (mLock) {
            originalValues = null;
            objects.clear();
            objects.addAll(results);
        }
        AppInfo.d("xxll", "mObjectsSearch==" + objects.size());
    }

    public void clearSearchResults() {
        if (objects != null) {
            synchronized (mLock) {
                objects.clear();
            }
            notifyDataSetChanged();
        }

    }

    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    /**
     * objects.get throws for a position outside 0..getCount()-1.
     */
    public SearchData getSearchData(int position) {
        return objects == null ? null : objects.get(position);
    }

    public Object getItem(int position) {
        return getSearchData(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(ITEM_LAYOUT, null);
            holder.text = (TextView) convertView.findViewById(R.id.txtItem);
            holder.background = (LinearLayout) convertView
                    .findViewById(R.id.layout_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView relies on position being within the current objects list.
        holder.text.setText(getSearchData(position).bookname);

        // The listener returns false, so touches on the row background are not consumed and reach
        // the row's normal handling.
        holder.background.setOnTouchListener(new ConsumeTouchListener(false));
        return convertView;
    }

    /**
     * Created once and reused, so every caller gets the same filter instance.
     */
    public Filter getFilter() {
        if (filter == null)
            filter = new SuggestFilter();
        return filter;
    }

    class ViewHolder {
        TextView text;
        LinearLayout background;
    }

    class ConsumeTouchListener implements View.OnTouchListener {

        private boolean consume;

        /**
         * Creates a new touch listener.
         * 
         * @param consume
         *            <code>false</code> to continue processing this event,
         *            <code>true</code> to consume the event
         */
        public ConsumeTouchListener(boolean consume) {
            this.consume = consume;
        }

        public boolean onTouch(View v, MotionEvent event) {
            return consume;
        }

    }

    private class SuggestFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            AppInfo.d("xxll", "prefix==" + prefix);
            // With no prefix, every current entry is returned as a fresh copy.
            if (prefix == null || prefix.length() == 0) {
                List<SearchData> list;
                synchronized (mLock) {
                    originalValues = new ArrayList<SearchData>(objects);
                }

                synchronized (mLock) {
                    list = new ArrayList<SearchData>(originalValues);
                }
                AppInfo.d("xxll", "list.size()==" + list.size());
                results.values = list;
                results.count = list.size();
            } else {
                synchronized (mLock) {
                    originalValues = new ArrayList<SearchData>(objects);
                }

                AppInfo.d("xxll",
                        "mOriginalValues==" + originalValues.size());

                String prefixString = prefix.toString();
                final List<SearchData> values;
                synchronized (mLock) {
                    values = new ArrayList<SearchData>(originalValues);
                }
                AppInfo.d("xxll", "values==" + values.size());
                final List<SearchData> newValues = new ArrayList<SearchData>();

                final int count = values.size();

                for (int i = 0; i < count; i++) {
                    final SearchData value = values.get(i);

                    // The match is a case-sensitive substring test: prefix "ar" keeps "Harry" but
                    // not "ARt". Entries with a null bookname are skipped.
                    if (value.bookname != null && value.bookname.indexOf(prefixString) != -1) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
                AppInfo.d("xxll", "results.count==" + results.count);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (results != null) {
                try {
                    // objects now refers to the filter's new list, so a later setSearchResults
                    // clears and refills that list.
                    objects = (List<SearchData>) results.values;

                    // An empty result invalidates the data set instead of only signalling a
                    // change.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }
}
