/*
 * Consumes every touch on its view by returning true from onTouch. The event therefore counts as
 * handled, and the view's own touch handling is skipped.
 */
package com.belderix.iydcartoonreader.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class CartoonCatalogTouchListener implements OnTouchListener {

	final CartoonCatalogFragment fragment;
	
	CartoonCatalogTouchListener(CartoonCatalogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
