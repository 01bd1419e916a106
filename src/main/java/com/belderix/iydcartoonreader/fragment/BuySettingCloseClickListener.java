/*
 * Refreshes the owning buy-setting fragment whenever the bound view is tapped. The tapped view and
 * its id play no part.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class BuySettingCloseClickListener implements OnClickListener {
	
	final BuySettingFragment fragment;
	
	BuySettingCloseClickListener(BuySettingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.refresh();
	}

}
