/*
 * Hosts a ViewPager2 of category pages for the config page tied to this fragment and keeps track
 * of which page to show. The lastPage field carries the selection across view teardown and state
 * saves. onPause and onDestroyView capture the pager's current item, onSaveInstanceState writes
 * it, and onViewCreated reads it back before calling setActivePage. A value of -1 means no page is
 * remembered, and the page is then chosen by matching the feed id from the fragment arguments.
 */
package com.bradanor.mobilemet.views.rss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.Locale;

public class TabletCategoriesViewPager extends Fragment implements Util.PageRefresh {
	// viewpager to flip through pages of categories
	private ViewPager2 viewPager = null;

	protected CategoriesPagerAdapter adapter = null;	
	/**
	 * Remembered page index; -1 means selection falls back to the argument feed.
	 */
	protected int lastPage = -1;
	
	/**
	 * Returns lastPage when it is set; otherwise returns the index of the feed whose id equals the
	 * argument feed, or -1. It needs a non-null adapter. With ids 10, 42 and 7 and feed 42 the
	 * result is 1; a missing feed key reads as 0.
	 */
	public int getActivePage() {
		if (lastPage >= 0) return lastPage;
		
		if (getArguments() != null) {
			long feed = getArguments().getLong("feed");
			Logger.dLog("BaronWx:TabletCatsVP", String.format("find active page %s", feed), getContext());
			for (int x = 0; x < adapter.model.feed_list.size(); x++) {
				if (adapter.model.feed_list.get(x).feed._id == feed) {
					return x;
				}
			}
		}

		return -1;
	}
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.dLog("BaronWx:TabletCatsVP", "onCreateView()", getContext());
		View root = inflater.inflate(R.layout.tablet_categories_viewpager, container, false);				
		
		viewPager = root.findViewById(R.id.categoriesViewPager);	
		
		return root;
	}

	@Override
	public void onDestroy() {
		Logger.dLog("BaronWx:TabletCatsVP", "onDestroy()", getContext());
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.dLog("BaronWx:TabletCatsVP", "onDestroyView()", getContext());
		super.onDestroyView();

		// Captured before the pager is dropped so that a view recreated for the same instance
		// reopens this page.
		lastPage = viewPager.getCurrentItem();
		
		// Clearing the adapter makes onViewCreated build a fresh one bound to the new pager.
		adapter = null;
		viewPager = null;
	}
	
    @Override
    public void onPause() {
        super.onPause();
        
        lastPage = viewPager.getCurrentItem();
    }
    
    @Override
	public void onResume() {
		Logger.dLog("BaronWx:TabletCatsVP", "onResume()", getContext());
		super.onResume();

		// This event is logged on every resume, not only the first.
		AnalyticsManager.getInstance().logEvent("RSS_Tile_Clicked", null);
		
		Util.logPageView(getActivity().getApplicationContext(), this);
	}
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	if (viewPager != null) {
			outState.putInt("current_page", viewPager.getCurrentItem());
    	} else {
			// When there is no view (after onDestroyView), the page captured there is saved
			// instead.
			outState.putInt("current_page", lastPage);
    	}
    }
    
	@Override
	public void onStart() {
		Logger.dLog("BaronWx:TabletCatsVP", "onStart()", getContext());
		super.onStart();
	}
	
	@Override
	public void onStop() {
		Logger.dLog("BaronWx:TabletCatsVP", "onStop()", getContext());
		super.onStop();
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		Logger.dLog("BaronWx:TabletCatsVP", "onViewCreated()", getContext());
		super.onViewCreated(view, savedInstanceState);
		
    	if (adapter == null) {
			Logger.dLog("BaronWx:TabletCatsVP", " - Create TabsAdapter", getContext());
			// Hook up viewpager and tabs
			CategoriesPageModel model = (CategoriesPageModel) SybeMexConfig.getPage(this);
			// The adapter's constructor installs itself on the pager, so no setAdapter call
			// follows.
			adapter = new CategoriesPagerAdapter(this, viewPager, model, getArguments());
    	}
		
    	if (savedInstanceState != null) {
			Logger.dLog("BaronWx:TabletCatsVP", " - savedInstanceState exists", getContext());
			// getInt yields 0 when the key is absent; onSaveInstanceState writes lastPage when
			// there is no view.
			lastPage = savedInstanceState.getInt("current_page");
    	}
		// A restored lastPage of 0 or more takes precedence over the argument feed.
		setActivePage();
    	
		Logger.dLog("BaronWx:TabletCatsVP", String.format(Locale.US, "lastpage %d", lastPage), getContext());
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Logger.dLog("BaronWx:TabletCatsVP", String.format("onViewStateRestored() %s", savedInstanceState == null ? "null" : "got bundle"), getContext());
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void refresh() {
		if (adapter != null && viewPager != null) {
			CategoriesPageModel model = (CategoriesPageModel) SybeMexConfig.getPage(this);
			// Rebuilds the adapter from the current config; the new adapter replaces the old one
			// on the same pager.
			adapter = new CategoriesPagerAdapter(this, viewPager, model, getArguments());
			setActivePage();
		}
	}
	
	public void resetPageSelection() {
		// Makes the next setActivePage select by the argument feed again.
		lastPage = -1;
	}
	
	public void setActivePage() {
		if (adapter != null && getActivePage() >= 0) {
			viewPager.setCurrentItem(getActivePage());
		}
	}
}
