/*
 * Configures the home screen for tablets. It maps a tab type to the fragment class that shows it
 * or to an intent factory that opens it elsewhere, and each lookup returns null for types it does
 * not handle. It also sets up the action bar with the logo, builds the navigation adapter from the
 * application's configured pages, and shows web pages in a dialog.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.dialogs.DialogWrapper;
import com.bradanor.mobilemet.dialogs.SubmitContentPopup;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.interfaces.DisplayMode;
import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;
import com.bradanor.mobilemet.modules.home.utils.DialogFactory;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.views.RSSArticleView;
import com.bradanor.mobilemet.views.rss.TabletCategories;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.WebPageView;

import java.util.List;

public class TabletDisplayMode implements DisplayMode
{
    @Override
    public Class<? extends Fragment> getDisplayClass(TabController.TabType tabType, Context context) {
        // A null result means the tab has no fragment in this mode.
        switch(tabType) {
            case STD_MAP:
                return MapboxViewFragment.class;
            case STD_TILES:
                // Tiles, articles and categories start a feed refresh every time their class is looked up,
                // before the fragment exists.
                FeedService.refresh(context);
                return TiledHomeFragment.class;
            case STD_WEB:
                return WebPageView.class;
            case STD_RSS_ARTICLE:
                FeedService.refresh(context);
                return RSSArticleView.class;
            case STD_RSS:
                FeedService.refresh(context);
                return TabletCategories.class;
            case STD_TWITTER:
                return TabletTwitterView.class;
            case STD_FORECAST:
                return ForecastViewFragment.class;
            default:
                return null;
        } 
    }

    @Override
    public TabIntentFactory getIntentFactory(TabController.TabType tabType) {
        // Only external web and submit pages open through a factory; every other type returns null.
        switch(tabType) {
            case STD_EXTWEB:
                return new ExternalBrowserIntentFactory();
            case STD_UGC:
                // Each call builds a new factory, parameterised with the popup class to open.
                return new PopupIntentFactory<SubmitContentPopup>(SubmitContentPopup.class);
            default:
                return null;
        }
    }

    @Override
    public void init(AppCompatActivity activity) {
        // Tablet mode asks dialogs not to fill the screen; it is a static setting, so it applies
        // to dialogs created after init.
        DialogWrapper.setFullScreenPreferred(false);
        ActionBar action = activity.getSupportActionBar();
        // Shows the title together with an up affordance, and uses the logo as both logo and icon.
        action.setDisplayShowTitleEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        action.setLogo(R.drawable.logo);
        action.setIcon(R.drawable.logo);
        action.setDisplayUseLogoEnabled(true);
    }

    @Override
    public NavItemAdapter<?> initNavItemAdapter(AppCompatActivity activity) {
        // Menu order follows the order of the configured page list; an empty list gives an adapter
        // with no rows.
        List<PageModel> pages = ((SybeMexApplication)activity.getApplication()).config.pages;
        return new PageNavItemAdapter(activity, pages.toArray(new PageModel[0]));
    }

    /**
     * Fixes the adapter's type parameter to PageModel so the menu can be built from configured
     * pages.
     */
    private static class PageNavItemAdapter extends NavItemAdapter<PageModel> {
        public PageNavItemAdapter(@NonNull Context context, @NonNull PageModel[] resource) {
            super(context, resource);
        }
    }

    @Override
    public void showWebPage(AppCompatActivity activity, @androidx.annotation.NonNull String url, String title, boolean isVideo) {
        // The URL opens in a web-view dialog over the given activity rather than on a separate
        // screen.
        DialogFactory.showWebViewDialog(url, title, activity);
    }

	@Override
	public int getMenuID() {
        // Options menu resource inflated for the tablet layout.
        return R.menu.tablet_options;
    }
}
