/*
 * Shows pages as fragments in the activity's view_frame and keeps a back stack of BackStackItem
 * entries plus the page now shown. Most public show methods pass a page request through showAd, so
 * the page opens once interstitial-ad handling has finished. Each page request ends in
 * displayPage, which updates the stack, sets the screen orientation, logs analytics, creates or
 * reuses the fragment by tag, merges the arguments and sets the action-bar title. The stack and
 * current page are saved to a Bundle and restored by restoreView only if they are less than an
 * hour old. showDeepLinkPage turns launch-intent extras into one of these page requests.
 */
package com.bradanor.mobilemet.modules.home.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.fragments.AlertInboxFragment;
import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.fragments.PdfViewFragment;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.ExtAppPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.config.models.pages.RSSArticlePageModel;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.interfaces.DisplayMode;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;
import com.bradanor.mobilemet.modules.home.models.BackStackItem;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.utils.RCValues;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.rss.LivestreamsView;
import com.bradanor.mobilemet.views.rss.TabletCategories;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.ui.forecast.BSForecastFragment;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.ArrayList;

public class ApplicationRouter{

    /**
     * Bundle key holding the page index that showPage(int, NavTab, ...) and the deep-link
     * categories branch write.
     */
    public static final String PAGE_ID = "page_id";

    /**
     * Ordered with the top page last; displayPage keeps each item at most once, judged by equals.
     */
    private final ArrayList<BackStackItem> backStack = new ArrayList<>();
    private final DisplayMode displayMode;

    /**
     * Read by the constructor and kept here until restoreView copies it into backStack.
     */
    private ArrayList<BackStackItem> restoredBackStack = null;

    private BackStackItem currentView = null;
    /**
     * Page read from saved state; restoreView makes it current once and then clears it.
     */
    private BackStackItem savedView = null;

    /**
     * Save time in milliseconds from the Bundle; it stays 0 without saved state.
     */
    private long viewSaveTime = 0;
    
    /**
     * Only reads the keys written by saveInstanceState; nothing takes effect until restoreView is
     * called.
     */
    public ApplicationRouter(DisplayMode displayMode, Bundle savedInstanceState){

        this.displayMode = displayMode;
        if (savedInstanceState != null){
            savedView = savedInstanceState.getParcelable("currentView");
            restoredBackStack = savedInstanceState.getParcelableArrayList("backStack");
            viewSaveTime = savedInstanceState.getLong("viewSaveTime");
        }
    }

    public @Nullable BackStackItem getCurrentView() {
        return currentView;
    }

    public boolean popPage(AppCompatActivity activity){
        //If we cant pop return false
        int size = backStack.size();
        // With one page or none there is nothing to go back to, so the caller must handle the back
        // action itself.
        if (size <= 1){
            return false;
        }

        //Drop the current page and show the previous one
        BackStackItem previousPage = backStack.get(size -2);
        // The top entry is removed at once, before the ad callback shows the previous page.
        backStack.remove(size -1);

        showAd(activity, () -> displayPage(previousPage.className, previousPage.tag, previousPage.title, previousPage.args, false, activity));

        return true;
    }

    /**
     * Restores state only and displays no fragment. Example: a view saved at time T is restorable
     * until T + 3,600,000 ms; at exactly that moment it returns false.
     */
    public boolean restoreView(){

        //If nothing is found or the saved view is older than an hour return false
        long currTime = System.currentTimeMillis();
        if (savedView == null || currTime >= viewSaveTime + 3600000L){
            return false;
        }

        //Otherwise, restore the previous view and return true
        if (restoredBackStack != null){
            // Replacing instead of appending keeps entries from being listed twice.
            backStack.clear();
            backStack.addAll(restoredBackStack);
        }

        currentView = savedView;
        // Cleared so that a second call returns false.
        savedView = null;

        return true;
    }

    public void saveInstanceState(Bundle state){

        // Nothing is written while no page is shown, so a later constructor sees no saved view.
        if (currentView != null){
            state.putParcelable("currentView", currentView);
            state.putParcelableArrayList("backStack", backStack);
            state.putLong("viewSaveTime", System.currentTimeMillis());
        }
    }

    /**
     * Returns false only for a null activity or a fragment that cannot be created. A true result
     * may also mean the page was already showing.
     */
    private boolean displayPage(String fragmentName, String tag, String title, Bundle args, boolean addToStack, AppCompatActivity activity){

        if (activity == null) {
            return false;
        }
        BackStackItem backStackItem = new BackStackItem(fragmentName, tag, title, args);

        //Add this fragment to the backStack if addToStack is true
        if (addToStack){
            //Checking to make sure that adding the new view wont create a duplicate
            if (backStackItem.equals(currentView)){
                return true;
            }else{
                //Remove it from the stack if it exists
                backStack.remove(backStackItem);
                backStack.add(backStackItem);
            }
        }

        //Set the current activity fragment to this one
        currentView = backStackItem;

        // Phones only: fragment names containing "Web" follow the rotation sensor, while every
        // other page ignores it.
        if (!activity.getResources().getBoolean(R.bool.tablet_mode)){
            if (fragmentName.contains("Web")){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }

        //Creating the new fragment
        Fragment fragment;
        FragmentManager manager = activity.getSupportFragmentManager();

        //Get existing fragments
        fragment = manager.findFragmentByTag(tag);

        if(fragmentName.contains("WebPageView")){
            //These bundles will transfer URL if present
            Bundle bundleFB = new Bundle();
            Bundle bundleGA = new Bundle();
            // args is read directly here, so callers pass a bundle for web-page names.
            if(args.getString("url") != null){
                bundleFB.putString("url", args.getString("url"));
                bundleGA.putString("url", args.getString("url"));
            }

                //Add necessary analytics
                if (title != null) {
                    //Adds name of event clicked
                    AnalyticsManager.getInstance().logEvent(title.replace(" ", "_") + "_Clicked", bundleFB);
                }
                else {
                    //Generic tag saying any web page is clicked
                    AnalyticsManager.getInstance().logEvent("Web_Page_Clicked", bundleFB);
                }

                //Add analytics for web page
                bundleGA.putString("screenName", "webPageViewed");
                bundleGA.putString("firebaseScreenClass", "webPageViewed");
                bundleGA.putString("gaSessionId", "idPlaceholder");

                //Tell ga object who we are
                bundleGA.putString("deviceId", BaronForecast.getInstance().getSubscriptionID());
                AnalyticsManager.getInstance().logEvent("screenView", bundleGA);

        }

        //Replace the fragment for article and category views, or when it is missing or not yet added
        if(fragmentName.contains("RSSArticleView") || fragmentName.contains("TabletCategories") || fragment == null || !fragment.isAdded()){
            FragmentTransaction trans = manager.beginTransaction();
            Bundle bundleGA = new Bundle();

            //If user clicks on RSS Item, go to rss item view
            if (fragmentName.contains("RSSArticleView") || fragmentName.contains("TabletCategories") || fragment == null) {
                //Add necessary analytics for rss item clicks
                if (title != null){
                    //Adds name of event clicked
                    String titleNoSpace = title.replace(" ", "");
                    // Example: "Top Stories" logs event "Top_Stories_Clicked" with screen name
                    // "TopStories".
                    AnalyticsManager.getInstance().logEvent(title.replace(" ", "_") + "_Clicked", null);
                    bundleGA.putString("screenName", titleNoSpace);
                    bundleGA.putString("firebaseScreenClass", titleNoSpace);
                }
                else{
                    //Generic tag saying any rss item is clicked
                    AnalyticsManager.getInstance().logEvent("RSS_Item_Clicked", null);
                    bundleGA.putString("screenName", "rssItemClicked");
                    bundleGA.putString("firebaseScreenClass", "rssItemClicked");
                }

                //Add analytics for rss item clicked
                bundleGA.putString("gaSessionId", "idPlaceholder");

                // Tell ga object who we are
                bundleGA.putString("deviceId", BaronForecast.getInstance().getSubscriptionID());
                AnalyticsManager.getInstance().logEvent("screenView", bundleGA);

                //Load Fragment
                try{
                    ClassLoader cl = activity.getClassLoader();
                    // Created through the manager's fragment factory by class name. The empty
                    // arguments bundle gives putAll below a target to write into.
                    fragment = manager.getFragmentFactory().instantiate(cl, fragmentName);
                    fragment.setArguments(new Bundle());
                }
                catch (Fragment.InstantiationException e){
                    Logger.eLog("BaronWx:AppRouter", e.getMessage(), e, activity);
                    // The back stack entry and currentView set above are left as they are.
                    return false;
                }
            }
            trans.replace(R.id.view_frame, fragment, tag);
            // This commit still applies after the activity has saved its state, at the risk of the
            // change being lost on restore.
            trans.commitAllowingStateLoss();
        }

        //Add the passed data to the bundle
        activity.invalidateOptionsMenu();
        if (args != null){
            // putAll merges into the existing arguments, so keys from an earlier showing stay
            // unless they are overwritten. refresh lets a reused fragment read the new values.
            fragment.getArguments().putAll(args);

            if (fragment instanceof Util.PageRefresh){
                ((Util.PageRefresh)fragment).refresh();
            }
        }

        //Update the actionBar title
        if(title == null)
        {
            // A null title falls back to the app name; an empty string is kept as it is.
            title = activity.getString(R.string.app_name);
        }
        activity.getSupportActionBar().setCustomView(R.layout.action_bar_title_layout);
        TextView mTopToolBarTitle = activity.findViewById(R.id.action_bar_title);
        if (mTopToolBarTitle != null) {
            // Two leading spaces pad the title text.
            mTopToolBarTitle.setText(String.format("  %s", title));
        }

        return true;
    }

    /**
     * Always pushes to the stack, keyed by the class's simple name.
     */
    public boolean showPage(Class<? extends Fragment> fragmentClass, String title, Bundle args, AppCompatActivity activity){
        return displayPage(fragmentClass.getName(), fragmentClass.getSimpleName(), title, args, true, activity);
    }

    /**
     * Tries, in order, a fragment class from the display mode, the external app of an
     * ExtAppPageModel, then an intent from the display mode's factory. If all three fail, nothing
     * happens.
     */
    public void showPage(int pageIndex, NavTab tab, AppCompatActivity activity){

        if (activity == null) {
            return;
        }

        //Create a new content bundle
        Bundle bundle = new Bundle();

        //Set data specific to the current page instance being displayed
        bundle.putInt(PAGE_ID, pageIndex);

        if (tab instanceof RSSArticlePageModel){
            bundle.putLong("feed", ((RSSArticlePageModel) tab).feed._id);
            bundle.putLong("item", 1);
        }

        //Insert the tab's specific data to the bundle for display
        tab.getBundle(bundle);

        //Get the class that is used to display the specified data
        Class<? extends Fragment> layout = displayMode.getDisplayClass(tab.getType(), activity.getApplicationContext());
        if (layout != null){
            //If display mode has layout, then show with default transitions
            if( (layout.getSimpleName().equals("WebPageView"))  && ((bundle.getString("url")) != null) && (bundle.getString("url").contains(".pdf"))) {
                showAd(activity, () -> showPage(PdfViewFragment.class, tab.getTitle(), bundle, activity));
            } else {
                showAd(activity, () -> showPage(layout, tab.getTitle(), bundle, activity));
            }
        }
        else if (tab instanceof ExtAppPageModel){
            //Otherwise if the tab is for an external app, open it
            ExtAppPageModel externalApp = (ExtAppPageModel) tab;
            Util.toExtApp(activity, externalApp._package);
        }
        else {
            TabIntentFactory factory = displayMode.getIntentFactory(tab.getType());
            // A missing factory leaves the screen unchanged.
            if (factory != null){
                Intent intent = factory.getIntent(bundle, activity.getApplicationContext());
                activity.startActivity(intent);
            }
        }
    }

    public void showRSSArticlePage(String articleManualUrl, String feedManualID, AppCompatActivity activity){
        FeedConfigModel feed = SybeMexApplication.getInstance().config.feedConfigMap.get(feedManualID);
        // An unknown feed ID opens the home page at once, without the ad step.
        if (feed == null) {
            //If the feed is not found, go to home page
            showPage(TiledHomeFragment.class, "Home", null, activity);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("feed", feed._id);
        bundle.putString("dataURL", articleManualUrl);
        bundle.putLong("item", -1);

        Bundle fragArgs = new Bundle();
        fragArgs.putBundle("fragmentArgs", bundle);
        // The empty title is not null, so the bar shows blank text instead of the app name.
        showAd(activity, () -> showPage(TabletArticlesViewPager.class, "", bundle, activity));//show it after interstitial ad is finished
    }

    public void showArticlePage(Bundle bundle, String title, AppCompatActivity activity) {
        showAd(activity, () -> showPage(TabletArticlesViewPager.class, title, bundle, activity));//show it after interstitial ad is finished
    }

    public void showWebPage(Bundle bundle, String title, AppCompatActivity activity) {
        showAd(activity, () -> showPage(TabletWebView.class, title, bundle, activity));//show it after interstitial ad is finished
    }

    public void showLivestreamPage(Bundle bundle, String title, AppCompatActivity activity) {
        showAd(activity, () -> showPage(LivestreamsView.class, title, bundle, activity));//show it after interstitial ad is finished
    }

    public void showCategoriesPage(Bundle bundle, String title, AppCompatActivity activity) {
        showAd(activity, () -> showPage(TabletCategories.class, title, bundle, activity));//show it after interstitial ad is finished
    }

    public void showTwitterPage(Bundle bundle, String title, AppCompatActivity activity){
        showAd(activity, () -> showPage(TabletTwitterView.class, title, bundle, activity));//show it after interstitial ad is finished
    }

    /**
     * Reads the tab, dataID and dataURL intent extras. tab is compared with TabType names such as
     * "STD_MAP", and without it nothing is shown.
     */
    public void showDeepLinkPage(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        //Setting up url with deep link data
        Intent intent = activity.getIntent();
        String tab = intent.getStringExtra("tab");
        String dataID = intent.getStringExtra("dataID");
        String dataUrl = intent.getStringExtra("dataURL");

        //Deciding where to go based on deep link url...
        if (tab != null) {
            Bundle bundle = new Bundle();

            if (tab.equals(TabController.TabType.STD_FORECAST.toString())) {
                showAd(activity, () -> showPage(BSForecastFragment.class, "Forecast", null, activity));
            }
            else if (tab.equals(TabController.TabType.STD_MAP.toString())) {
                double lat = intent.getDoubleExtra("pushLocationLat", 0.0);
                double lng = intent.getDoubleExtra("pushLocationLng", 0.0);
                // 0.0 also serves as the absent value, so a location with either coordinate
                // exactly 0 is not passed on.
                if (lat != 0.0 && lng != 0.0) {
                    bundle.putString("pushLocationText", intent.getStringExtra("pushLocationText"));
                    bundle.putDouble("pushLocationLat", lat);
                    bundle.putDouble("pushLocationLng", lng);
                }
                showAd(activity, () -> showPage(MapboxViewFragment.class, "Map", bundle, activity));
            }
            else if (tab.equals(TabController.TabType.STD_WEB.toString())) {
                bundle.putString("url", dataUrl);
                // Both web tab types open the in-app web view; the null title makes the bar show
                // the app name.
                showWebPage(bundle, null, activity);
            }
            else if (tab.equals(TabController.TabType.STD_EXTWEB.toString())) {
                bundle.putString("url", dataUrl);
                showWebPage(bundle, null, activity);
            } else if (tab.equals(TabController.TabType.STD_RSS.toString())) {
                SybeMexConfig config = SybeMexApplication.getInstance().config;
                FeedConfigModel feed = config.feedConfigMap.get(dataID);
                CategoriesPageModel categories = null;
                if (feed != null) {
                    // Picks the first categories page in config order whose feeds include this
                    // feed.
                    for (PageModel page : config.pages) {
                        if (page instanceof CategoriesPageModel && ((CategoriesPageModel)page).hasFeed(feed)) {
                            categories = (CategoriesPageModel)page;
                            break;
                        }
                    }
                }
                // A missing URL or unknown feed goes to the home page without the ad step.
                if (dataUrl == null || feed == null) {
                    //If something is wrong, go to home page
                    showPage(TiledHomeFragment.class, "Home", null, activity);
                } else if (categories != null && (dataUrl.contains(".m3u8") || dataUrl.contains(".mp4") || dataUrl.contains(".3gp"))) {
                    //Video links of a categories feed open the categories page
                    bundle.putInt(PAGE_ID, config.getPageId(categories));
                    bundle.putLong("feed", feed._id);
                    bundle.putString("title", categories.title);
                    bundle.putString("dataURL", dataUrl);
                    // Both valid RSS branches request a feed refresh before the page is shown.
                    FeedService.refresh(activity.getApplicationContext());
                    showCategoriesPage(bundle, categories.title, activity);
                } else {
                    //Otherwise, show article view
                    bundle.putLong("feed", feed._id);
                    bundle.putString("dataURL", dataUrl);
                    FeedService.refresh(activity.getApplicationContext());
                    showArticlePage(bundle, "", activity);
                }
            }
            else if (tab.equals(TabController.TabType.STD_RSS_ARTICLE.toString())) {
                showRSSArticlePage(dataUrl, dataID, activity);
            }
            else if (tab.equals(TabController.TabType.STD_UGC.toString())) {
                //Nothing is shown for user content links
            }
            else if (tab.equals(TabController.TabType.STD_ALERTS.toString())) {
                showAd(activity, () -> showPage(AlertInboxFragment.class, "Alerts", null, activity));
            }
            else{
                // Any unrecognised tab name falls back to the home page.
                showAd(activity, () -> showPage(TiledHomeFragment.class, "Home", null, activity));
            }
        }
    }

    /**
     * Starts an interstitial load, then either runs nextAction at once on first boot or hands it
     * to RCValues.showInterAd to run after the ad step.
     */
    public void showAd(AppCompatActivity activity, Runnable nextAction) {
        RCValues.getInstance().loadInterAdIfNotLoad(activity);
        if (SybeMexApplication.isFirstBoot) {
            SharedPreferences preferences= activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstBoot",false);
            editor.apply();
            // Clearing the static flag after saving it sends every later call in this process
            // through the ad path.
            SybeMexApplication.isFirstBoot = false;
            nextAction.run();
        } else {
            RCValues.getInstance().showInterAd(activity, 10L, nextAction);
        }
    }
}
