/*
 * Keeps the static buyChapters list of BuySettingFragment in step with one checkbox row, fixed at
 * construction by its position. On each change it copies the new checked state into that item,
 * then adds the item to a new BuyChapterManager or removes its book from it. Afterwards it redraws
 * the adapter and shows the fragment's empty view if the list has no items.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.belderix.iydcore.purchase.BuyChapterItem;
import com.belderix.iydcore.purchase.BuyChapterManager;

class BuySettingCheckedChangeListener implements OnCheckedChangeListener {
	final BuySettingFragment.BuySettingAdapter adapter;
	final int position;
	
	BuySettingCheckedChangeListener(BuySettingFragment.BuySettingAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if(BuySettingFragment.buyChapters!=null && BuySettingFragment.buyChapters.size()!=0){
			((BuyChapterItem) BuySettingFragment.buyChapters.get(position)).checked = isChecked;
		}
		BuyChapterManager manager = new BuyChapterManager();
		if(((BuyChapterItem) BuySettingFragment.buyChapters.get(position)).checked){
			manager.addChapter((BuyChapterItem) BuySettingFragment.buyChapters.get(position));
		}else{
			// Removal is keyed by the item's bookId, while adding passes the whole item.
			manager.removeChapter(((BuyChapterItem) BuySettingFragment.buyChapters.get(position)).bookId);
		}
		adapter.notifyDataSetChanged();
		
		if(BuySettingFragment.buyChapters.size()<=0){
			adapter.fragment.emptyView.setVisibility(View.VISIBLE);
		}
	}

}
