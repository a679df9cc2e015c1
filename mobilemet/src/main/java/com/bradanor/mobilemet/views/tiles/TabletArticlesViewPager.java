/*
 * Shows the items of one feed as swipeable articles, newest first, loaded through a CursorLoader
 * whose rows feed ArticlesPagerAdapter. The loader is started or destroyed as
 * FeedService.allowUpdateFeedItems changes. Each delivered cursor replaces the adapter's cursor
 * before the pager jumps to the wanted article. That article is chosen by the dataURL argument
 * when one is set, otherwise by an item id taken from the arguments or from saved state. The
 * options menu steps between articles, changes the shared web-view zoom level and shares the
 * current link.
 */
package com.bradanor.mobilemet.views.tiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.views.web.TabletArticlesWebView;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.List;

public class TabletArticlesViewPager extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * This column order fixes the indices read throughout: 0 is _id, 1 title, 3 content, 6 url,
	 * and so on.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "title", "author", "content", "date", "icon", "url" };
	
	private ViewPager2 viewPager = null;

	protected ArticlesPagerAdapter adapter = null;
	
	private String dataUrl = null;
	
	private long itemId;
	
	/**
	 * Id of the article to reopen; it is compared against column 0 when no dataURL is pending.
	 */
	private long currentItemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		dataUrl = getArguments().getString("dataURL");
		itemId = getArguments().getLong("item");
	    
		if (savedInstanceState != null) {
	        // A saved current id wins and clears dataURL, so after recreation the article last
	        // shown reopens rather than the one the URL pointed at. Without a saved key, the
	        // argument item is used.
	        currentItemId = savedInstanceState.getLong("current", itemId);
	        if (savedInstanceState.containsKey("current")) dataUrl = null;
		} else currentItemId = itemId;
	}

	@Override
	@NonNull
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects rows whose feed column equals the argument feed id, sorted by date descending;
		// the id and args parameters are not used.
		return new CursorLoader(getActivity(), FeedProvider.Items.CONTENT_URI, PROJECTION, "feed = ?", new String[] { String.valueOf(getArguments().getLong("feed")) }, "date DESC");
	}
	
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		Logger.dLog("TabletArticlesViewPager", "onCreateOptionsMenu()", getContext());
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops any items already in the menu, leaving only this fragment's article
		// actions.
		menu.clear();
		inflater.inflate(R.menu.tablet_articles_view_options, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.dLog("TabletArticlesViewPager", "onCreateView()", getContext());
		View root = inflater.inflate(R.layout.tablet_articles_viewpager, container, false);				
		
		viewPager = root.findViewById(R.id.articlesViewPager);
		
		return root;
	}

	@Override
	public void onDestroy() {
		Logger.dLog("TabletArticlesViewPager", "onDestroy()", getContext());
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.dLog("TabletArticlesViewPager", "onDestroyView()", getContext());
		super.onDestroyView();

		adapter = null;
		viewPager = null;
	}

	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {
		if (adapter != null) {
			adapter.setCursor(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.dLog("TabletArticlesViewPager", "onOptionsItemSelected()", getContext());
        int id = item.getItemId();
        if (id == R.id.articlePrev) {
        	// ViewPager2 clamps the target into the adapter's range, so Prev on the first article
        	// stays put.
        	viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        	return true;
        } else if (id == R.id.articleNext) {
        	viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        	return true;
        } else if (id == R.id.fontDec) {
        	updateZoomLevel(-1);
            return true;
        }  else if (id == R.id.fontInc) {
        	updateZoomLevel(1);
            return true;
        } else if (id == R.id.shareArticle) {
        	if (viewPager != null && adapter != null) {
				int idx = viewPager.getCurrentItem();
				Cursor cursor = adapter.getCursor();
				if (cursor != null && idx >= 0) {
					// The share sends the shown row's title as the subject and its url column as
					// the text; this branch then falls through to the superclass result.
					cursor.moveToPosition(idx);

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, String.format("%s", cursor.getString(1)));
					share.putExtra(Intent.EXTRA_TEXT, cursor.getString(6));

					startActivity(Intent.createChooser(share, "Share Link"));
				}
        	}
        }
        
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		Logger.dLog("TabletArticlesViewPager", "onResume()", getContext());
		super.onResume();
		
		Util.logPageView(getActivity().getApplicationContext(), this);

		ElriFenManager.logScreenOpen(this);
	}
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (viewPager != null) {
			if (adapter != null) {
				Cursor cursor = adapter.getCursor();
				// The row's _id is saved rather than its index, so the same article is found again
				// even if the reloaded list has shifted.
				if (cursor != null && cursor.moveToPosition(viewPager.getCurrentItem())) {
					outState.putLong("current", cursor.getLong(0));
				}
			}
		}
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		FeedConfigModel feed = SybeMexApplication.getInstance().config.getFeed(getArguments().getLong("feed"));
		// A feed whose item_display is "link" gets URL pages, and an unknown feed gets content
		// pages. The cursor starts as null, so the pager stays empty until the loader delivers.
		adapter = new ArticlesPagerAdapter(this, getArguments().getInt("page_id"), viewPager, null, (feed != null && feed.item_display.contentEquals("link")));
		viewPager.setAdapter(adapter);
		
		FeedService.allowUpdateFeedItems.observe(getViewLifecycleOwner(), allow -> {
			Logger.dLog("FeedService2", "allowUpdateFeedItems: " + allow, ApplicationContextManager.getInstance().getAppContext());

			if (allow) {
				// initLoader reuses an existing loader 0 and redelivers its data; destroyLoader
				// triggers onLoaderReset, which empties the pager.
				LoaderManager.getInstance(TabletArticlesViewPager.this).initLoader(0, null, TabletArticlesViewPager.this);
			} else {
				LoaderManager.getInstance(TabletArticlesViewPager.this).destroyLoader(0);
			}
		});
	}

    /**
     * Steps the shared zoom setting along 50, 75, 100, 150 and 200, starting from 100 when unset.
     * An increase at 100 gives 150, and at 200 nothing changes. A change of zero counts as a
     * decrease, and a stored value off this ladder is left as is.
     */
    protected void updateZoomLevel(int change) {
		SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		int currentLvl = prefs.getInt("articles.webview.zoomlevel", 100);
		int newLvl = 100;
		
		if (change > 0) {
			switch (currentLvl) {
			case 200:
				return;
			case 150:
				newLvl = 200;
				break;
			case 100:
				newLvl = 150;
				break;
			case 75:
				newLvl = 100;
				break;
			case 50:
				newLvl = 75;
				break;
			default:
				return;
			}
		} else {
			switch (currentLvl) {
			case 200:
				newLvl = 150;
				break;
			case 150:
				newLvl = 100;
				break;
			case 100:
				newLvl = 75;
				break;
			case 75:
				newLvl = 50;
				break;
			case 50:
				return;
			default:
				return;
			}
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("articles.webview.zoomlevel", newLvl);
		// commit writes synchronously, so the new level is stored before the open pages are
		// updated.
		editor.commit();
		
		// Pushes the level to every live child page so that visible articles change at once.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		for (Fragment f : fragments) {
			if (f != null) ((TabletArticlesWebView)f).setZoomLevel(newLvl);
		}
    }

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
		// Move to proper location...
		cursor.moveToPosition(-1);
		// Defaults to the newest article; with ids 9, 5 and 3 and currentItemId 5, the scan stops
		// at position 1.
		int position = 0;
		while (cursor.moveToNext()) {
			if (dataUrl != null) {
				String openUrl = cursor.getString(6);
				if (openUrl.equals(dataUrl)) {
					position = cursor.getPosition();
					break;
				}
			} else if (cursor.getLong(0) == currentItemId) {
				position = cursor.getPosition();
				break;
			}
		}

		Bundle params = new Bundle();
		try {
			// After a match the cursor rests on that row. With no match it is past the end, the
			// read throws, and the event is logged without a url. URLs over 100 characters are cut
			// to their first 100.
			String url = cursor.getString(6);
			if (url != null && url.length() > 100) params.putString("url", url.substring(0, 100));
			else params.putString("url", url);
		} catch (Exception ex) { /*Do nothing*/ }

		AnalyticsManager.getInstance().logEvent("RSS_Article_Loaded", params);

		adapter.setCursor(cursor);
		// Jumps without animation so the chosen article appears directly.
		viewPager.setCurrentItem(position, false);
	}
}
