/*
 * Lists the auto-buy entries read from a new BuyChapterManager as check boxes, each showing the
 * book name and checked flag. Each refresh reads the list again into a static field that the
 * adapter reads, and shows the empty view when the list holds nothing. Check changes and the close
 * button go to listener objects that receive this adapter or this fragment.
 */
package com.belderix.iydcartoonreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belderix.iydcartoonreader.R;
import com.belderix.iydcore.purchase.BuyChapterItem;
import com.belderix.iydcore.purchase.BuyChapterManager;

import java.util.List;

/**
 * The books bought automatically; unchecking one ends its auto-buy.
 */
public class BuySettingFragment extends Fragment {

    // the manager's list of BuyChapterItem
    static List buyChapters;

    /**
     * Shown instead of the list when there are no entries.
     */
    View emptyView;

    private BuySettingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_buy_setting, container, false);
        emptyView = view.findViewById(R.id.cartoon_buy_empty);
        adapter = new BuySettingAdapter(this);
        ((ListView) view.findViewById(R.id.cartoon_buy_list)).setAdapter(adapter);
        view.findViewById(R.id.cartoon_buy_close).setOnClickListener(new BuySettingCloseClickListener(this));
        refresh();
        return view;
    }

    void refresh() {
        // Static, so every instance of this fragment and its adapter share the list read most
        // recently.
        buyChapters = new BuyChapterManager().getChapters();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(buyChapters.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static class BuySettingAdapter extends BaseAdapter {

        final BuySettingFragment fragment;

        BuySettingAdapter(BuySettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // Before the first refresh the list is null, and the adapter reports no rows.
            return buyChapters == null ? 0 : buyChapters.size();
        }

        @Override
        public Object getItem(int position) {
            return buyChapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyChapterItem item = (BuyChapterItem) buyChapters.get(position);
            // A new CheckBox on every call. setChecked runs before the listener is attached, so
            // filling in the row does not trigger it.
            CheckBox row = new CheckBox(parent.getContext());
            row.setText(item.bookName);
            row.setChecked(item.checked);
            row.setOnCheckedChangeListener(new BuySettingCheckedChangeListener(this, position));
            return row;
        }
    }
}
