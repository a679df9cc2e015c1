/*
 * Supplies navigation menu rows from an array of tabs, with each row showing its tab's menu title,
 * and turns navigation events into calls on an optional delegate. Page selections and tab-type
 * requests resolve to a position in the adapter, pass it to the delegate if one is set, and record
 * it in currentIndex; popup-message requests pick a failure dialog.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.interfaces.NavigationListener;

public class NavItemAdapter<U extends NavTab>
		extends ArrayAdapter<U>
		implements NavigationListener, TabController.OnTabRequestHandler
{
	public NavItemAdapter(@NonNull Context context, @NonNull U[] resource)
	{
		super(context, 0, resource);
	}

	/**
	 * Starts at 0 before any selection; only non-negative selections and matched tab requests
	 * change it.
	 */
	private int currentIndex;
	public int getCurrentIndex() {
		return currentIndex;
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View view, @NonNull ViewGroup parent)
	{
		// Rows are recycled: a row is inflated and its title view cached in the tag only when no
		// old view is passed in, otherwise the cached holder is reused.
		ViewHolder viewHolder = null;
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.nav_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleView = view.findViewById(R.id.row_title);
			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)view.getTag();
		}

		NavTab pageItem = getItem(position);
		viewHolder.titleView.setText(pageItem.getMenuTitle());

		return view;
	}

	public static interface NavItemAdapterDelegate {
		void showPage(int position, @NonNull NavTab tab);
		void showStoragePreferenceDialog();
		void hideMenu();
		void showAlertDataFailedDialog();
		void showUploadFailedDialog();
	}

	/**
	 * Every callback checks for null, so with no delegate set, events only update currentIndex.
	 */
	public @Nullable NavItemAdapterDelegate delegate;

	protected static class ViewHolder {
		public @Nullable TextView titleView;
	}

	@Override
	public void onPageSelected(int index)
	{
		// A negative index names no page; it closes the menu, then asks for the storage preference
		// dialog, and leaves currentIndex unchanged.
		if (index >= 0) {
			if (delegate != null) {
				delegate.showPage(index, getItem(index));
				delegate.hideMenu();
			}
			currentIndex = index;
		}
		else {
			if (delegate != null) {
				delegate.hideMenu();
				delegate.showStoragePreferenceDialog();
			}
		}
	}

	@Override
	public void onPopupMessageRequested(int message) {
		// Message IDs other than these two string resources are ignored.
		switch(message) {
			case R.string.alertDataFailed:
				if (delegate != null) {
					delegate.showAlertDataFailedDialog();
				}
				break;
			case R.string.uploadFailed:
				if (delegate != null) {
					delegate.showUploadFailedDialog();
				}
				break;
		}
	}

	@Override
	public void onTabRequested(TabController.TabType tabType) {
		int n = getCount();
		// Linear search for the first tab of the requested type; with no match nothing is shown
		// and currentIndex stays as it was. Unlike onPageSelected, the menu is not hidden here.
		for (int i = 0; i < n; i++) {
			NavTab tab = getItem(i);
			if (tab.getType() == tabType) {
				if (delegate != null) {
					delegate.showPage(i, tab);
				}
				currentIndex = i;
				break;
			}
		}
	}
}
