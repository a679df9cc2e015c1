/*
 * Performs a click on one grid item's image after the next scroll of the list.
 */
package com.bradanor.mobilemet.views.rss;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// Clicks the item at the given position once the list has scrolled, then unregisters itself
class ScrollClickListener extends RecyclerView.OnScrollListener {
	final int position;
	final TabletCategoriesView.TabletCategoriesListHolder owner;
	
	ScrollClickListener(TabletCategoriesView.TabletCategoriesListHolder holder, int i) {
		super();
		owner = holder;
		position = i;
	}
	
	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Because the listener unregisters before anything else, the click can only happen on the
		// first scroll callback, even when the item has no view yet.
		recyclerView.removeOnScrollListener(this);
		View view = owner.outerView.gridLayoutManager.findViewByPosition(position);
		if (view != null) {
			// The item view's tag must be its NewsHolder for this cast to succeed.
			NewsHolder holder = (NewsHolder)view.getTag();
			holder.getImageview().performClick();
		}
	}
}
