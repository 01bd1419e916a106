/*
 * Refreshes the catalog fragment on tap, then logs the click with the tag the fragment gives for
 * the tapped view's id. The refresh always runs before the statistics call.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belderix.iydtools.util.ClickStatistics;

class CartoonCatalogRefreshClickListener implements OnClickListener {

	final CartoonCatalogFragment fragment;
	
	CartoonCatalogRefreshClickListener(CartoonCatalogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refresh();
		
		ClickStatistics.trackFragment(fragment, fragment.getItemTag(v.getId()));
	}

}
