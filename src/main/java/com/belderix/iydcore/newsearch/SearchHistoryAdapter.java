/*
 * List adapter for past searches, shown newest first. The constructor and updateHistory both
 * reverse the incoming list in place. SearchUtils keeps history oldest first, so the last saved
 * search ends up on top. Each entry is a map whose key is the keyword shown in the row. As a
 * HistoryChangeListener, it can be registered with SearchUtils to refresh itself after every saved
 * search.
 */
package com.belderix.iydcore.newsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belderix.iydcore.R;
import com.belderix.iydtools.util.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchHistoryAdapter extends BaseAdapter implements HistoryChangeListener {

    public List<Map<String, String>> history = new ArrayList<Map<String, String>>();
    private Context context;

    public SearchHistoryAdapter(List<Map<String, String>> list, Context context) {
        if (list != null) {
            // This reverses the caller's own list object, not a copy.
            Collections.reverse(list);
            history.addAll(list);
        }
        this.context = context;
    }

    public void updateHistory(List<Map<String, String>> history) {
        if (this.history != null) {
            this.history.clear();
        }
        // When called from saveHistory, this list has already been written to preferences, so
        // reversing it here leaves the stored order oldest first.
        Collections.reverse(history);
        this.history.addAll(history);
        notifyDataSetChanged();
    }

    public int getCount() {
        return history == null ? 0 : history.size();
    }

    public Object getItem(int position) {
        return history.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        AppInfo.d("xxll", "getCount()==" + getCount());
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item, null);
            holder = new HistoryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.history_name);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        // Each map holds one keyword-to-url pair as built by saveHistory, so the loop sets that
        // single key; with several keys, the last one iterated would show.
        if (history.size() > 0) {
            Map<String, String> map = history.get(position);
            Set<String> keySet = map.keySet();
            for (String k : keySet)
                holder.nameView.setText(k);
        }
        return convertView;
    }

    static class HistoryViewHolder {
        TextView nameView;
    }

    /**
     * Empties only the displayed list; the history stored in preferences is not touched here.
     */
    public void clearHistory() {
        if (history != null) {
            history.clear();
            notifyDataSetChanged();
        }
    }
}
