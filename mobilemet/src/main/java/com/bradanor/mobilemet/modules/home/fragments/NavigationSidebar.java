/*
 * Shows navigation rows from an adapter in a sidebar list and sends each row tap back to that same
 * adapter as a page selection, plus one footer row that reports -1.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.interfaces.NavigationListener;
import com.bradanor.mobilemet.modules.home.models.NavItemAdapter;

public class NavigationSidebar extends ListFragment {

    @Nullable
    private NavigationListener listener = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_list, container, false);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The listener stays null until setNavItemAdapter runs, so taps before that are ignored.
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public void setBottomNavItem(Context context) {
        // The footer count check stops repeated calls from adding a second footer; getListView
        // needs the fragment's view to exist already.
        if (getListView().getFooterViewsCount() == 0) {
            View bottomNavItem = LayoutInflater.from(context).inflate(
                    R.layout.nav_row, getListView(), false);
            TextView item_title = bottomNavItem.findViewById(R.id.row_title);
            item_title.setText(context.getString(R.string.menuStoragePreferences));
            bottomNavItem.setOnClickListener(v -> {
                if (listener != null) {
                    // -1 sets the footer apart from list positions, which start at 0.
                    listener.onPageSelected(-1);
                }
            });
            getListView().addFooterView(bottomNavItem);
        }
    }

    public void setNavItemAdapter(NavItemAdapter<?> adapter) {
        setListAdapter(adapter);
        // The adapter is also the NavigationListener, so one object supplies the rows and receives
        // their selections.
        this.listener = adapter;
    }
}
