/*
 * Serves one article web-view fragment per row of a feed-items cursor, and the cursor may be
 * absent until loading finishes. Column indices follow the projection _id, title, author, content,
 * date, icon, url used by TabletArticlesViewPager. The linkOnly flag chooses whether a page
 * receives the article URL or its inline content.
 */
package com.bradanor.mobilemet.views.tiles;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.views.web.TabletArticlesWebView;

class ArticlesPagerAdapter extends FragmentStateAdapter {
	private Cursor cursor;
	private final FragmentManager fragmentManager;
	private final ViewPager2 viewPager;
	private final int pageId;
	private final boolean linkOnly;
	
	public ArticlesPagerAdapter(Fragment fragment, int page_id, ViewPager2 viewPager, Cursor cursor, boolean linkOnly) {
		super(fragment);

		this.fragmentManager = ((AppCompatActivity)fragment.getActivity()).getSupportFragmentManager();
		this.pageId = page_id;

		this.viewPager = viewPager;
		// Because the adapter attaches itself here, it is live on the pager as soon as it is
		// constructed.
		this.viewPager.setAdapter(this);

		this.cursor = cursor;
		this.linkOnly = linkOnly;
	}

	public void setCursor(Cursor value) {
		// Passing the same cursor again changes nothing; any other value, including null, rebuilds
		// the pages.
		if (cursor == value) return;
		
		cursor = value;
		
		notifyDataSetChanged();
	}
	
   	@Override
    @NonNull
    public Fragment createFragment(int position) {
		Bundle bundle = new Bundle();

		// Only reached for positions below getCount, so the cursor is non-null here.
		cursor.moveToPosition(position);
		bundle.putInt("page_id", pageId);
		bundle.putString("title", cursor.getString(1));
		bundle.putString("author", cursor.getString(2));
		bundle.putString("date", cursor.getString(4));
		bundle.putString("img", cursor.getString(5));


		if (linkOnly) {
			bundle.putString("url", cursor.getString(6));
		} else {
			cursor.getString(3);
			bundle.putString("content", cursor.getString(3));
		}

		FragmentFactory factory = fragmentManager.getFragmentFactory();
		Fragment fragment = factory.instantiate(viewPager.getContext().getClassLoader(), TabletArticlesWebView.class.getName());
		fragment.setArguments(bundle);

		return fragment;
    }

    @Override
    public int getItemCount() {
        // A null cursor leaves the pager empty.
        if (cursor == null)
        	return 0;
        
        return cursor.getCount();
    }

	public Cursor getCursor() {
		return cursor;
	}
}
