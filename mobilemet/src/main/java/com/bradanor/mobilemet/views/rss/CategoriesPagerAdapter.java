/*
 * Builds one category page per entry in the page model's feed list and wires itself into a
 * ViewPager2. The constructor attaches the adapter and a page-change callback to the pager, so
 * creating the adapter is enough to display it. Each page fragment receives the feed id, page id
 * and title. The page whose feed matches the host's arguments also gets the item URL and time
 * position to open. Selections are reported through Util.logEvent with the category name.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesFeedModel;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.Locale;


class CategoriesPagerAdapter extends FragmentStateAdapter {
	private final FragmentManager fragmentManager;
	private final Context context;
	private final ViewPager2 viewPager;
	private final Bundle arguments;

	public final CategoriesPageModel model;

	public CategoriesPagerAdapter(@NonNull Fragment fragment, ViewPager2 viewPager, CategoriesPageModel model, Bundle args) {
		super(fragment);
		this.model = model;

		// The host activity is the context here; it supplies the class loader for new page
		// fragments and the application context for logging.
		context = fragment.getActivity();
		fragmentManager = ((AppCompatActivity)fragment.getActivity()).getSupportFragmentManager();

		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.registerOnPageChangeCallback(pageChangeCallback);
		this.arguments = args;

		// Records page 0 as the starting selection; later changes arrive through
		// pageChangeCallback.
		logPageSelection(0);
	}
	
   	@Override
    @NonNull
    public Fragment createFragment(int position) {
		Bundle bundle = new Bundle();
		bundle.putLong("feed", model.feed_list.get(position).feed._id);
		bundle.putInt("page_id", SybeMexApplication.getInstance().config.getPageId(model));
		bundle.putString("title", model.title);

		long feedId = arguments.getLong("feed", -2);
		String dataUrl = arguments.getString("dataURL", null);
		long timePosition = arguments.getLong("timePosition", 0);

		// Only the page whose feed id equals the host's requested feed gets the dataURL and
		// timePosition; -2 is compared when the key is absent. For example, requested feed 42
		// among pages with ids 10, 42 and 7 sends them to position 1 only.
		if (feedId == model.feed_list.get(position).feed._id) {
			bundle.putString("dataURL", dataUrl);
			bundle.putLong("timePosition", timePosition);
		}

		FragmentFactory factory = fragmentManager.getFragmentFactory();
		Fragment f = factory.instantiate(context.getClassLoader(), TabletCategoriesView.class.getName());
		f.setArguments(bundle);

		return f;
    }

    @Override
    public int getItemCount() {
        return model.feed_list.size();
    }

	final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			Logger.dLog("TabsAdapter", String.format(Locale.US, "%d page selected", position), ApplicationContextManager.getInstance().getAppContext());
			logPageSelection(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			super.onPageScrollStateChanged(state);
		}
	};
	
	private void logPageSelection(int pos) {
		// Skips positions past the end of the list and null entries; with three feeds, position 3
		// logs nothing.
		if (pos < model.feed_list.size() && model.feed_list.get(pos) != null) {
			CategoriesFeedModel categoriesFeedModel = model.feed_list.get(pos);
			Util.logEvent(context.getApplicationContext(), "RSS Page: " + categoriesFeedModel.category);
		}
	}
}
