/*
 * Opens the pages of the shipped config through the running host and checks what they show and
 * what they start. Each test launches the host with terms and permissions already granted, then
 * reaches pages by sidebar position or by home tile, which tile finds. Page changes are read back
 * with shown, which settles first. Started activities are either read from the host's queue or
 * built with follow, and back pops pages through the host's router. Expected URLs are built from
 * ROOT, the stub server's loopback address.
 */
package com.bradanor.mobilemet.modules.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.activities.LivestreamPlayerActivity;
import com.bradanor.mobilemet.activities.TabletArticlesActivity;
import com.bradanor.mobilemet.dialogs.SubmitContentPopup;
import com.bradanor.mobilemet.fragments.AlertInboxFragment;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.views.BaseTileView;
import com.bradanor.mobilemet.modules.home.views.MasterWeatherConditionView;
import com.bradanor.mobilemet.modules.home.views.TabletMediaView;
import com.bradanor.mobilemet.views.RSSArticleView;
import com.bradanor.mobilemet.views.rss.LivestreamsView;
import com.bradanor.mobilemet.views.rss.TabletCategories;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.bradanor.mobilemet.views.web.WebPageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubs.webapi.WebApiServer;

/** The pages and tiles of the shipped config, opened from the home page and the sidebar. */
@RunWith(RobolectricTestRunner.class)
public class MobileMetPagesTest {
    /**
     * Base address of the stub web API; the config's links are expected to point under it, so
     * every expected URL is built from it.
     */
    private static final String ROOT = "http://127.0.0.1:" + WebApiServer.PORT;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StartFlow.prepare();
        StartFlow.acceptedEarlier();
    }

    /**
     * The page fragment in the host's main frame, which each router change replaces.
     */
    private static Fragment page(MobileMetActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.view_frame);
    }

    /** The view of the home page's tile whose label reads label, or of the given class. */
    private static View tile(MobileMetActivity host, Object labelOrClass) {
        // Tiles are searched in page order and the first match wins, so a class match returns the
        // first tile of that class.
        for (BaseTileView t : StartFlow.tiles(page(host))) {
            TextView label = t.requireView().findViewById(R.id.tile_label);
            // && binds tighter than ||, so the null check guards only the label comparison; a
            // class match needs no label view.
            if (labelOrClass.equals(t.getClass()) || label != null && labelOrClass.equals(label.getText().toString())) {
                // The tile fragment is stored as its view's tag, so callers holding only the view
                // can reach the fragment's arguments, as the thumbnail check does.
                t.requireView().setTag(t);
                return t.requireView();
            }
        }
        throw new AssertionError("no tile " + labelOrClass);
    }

    /** Runs the app's work until the given page shows, and gives it. */
    private static <T> T shown(MobileMetActivity host, Class<T> type) throws InterruptedException {
        // Settles first because router changes and their fragment transactions finish on the main
        // looper; on failure the message names the page actually shown.
        StartFlow.settle();
        assertTrue(String.valueOf(page(host)), type.isInstance(page(host)));
        return type.cast(page(host));
    }

    private static void back(MobileMetActivity host) throws InterruptedException {
        // Pops through the app's router rather than the system back key, so the router's own page
        // stack is what changes.
        host.getAppRouter().popPage(host);
        StartFlow.settle();
    }

    /** The row of the list whose title reads title. */
    private static RecyclerView.ViewHolder row(RecyclerView list, String title) {
        // The list is measured and laid out by hand at 1080 px wide and up to 20000 px high so its
        // rows are bound as child views; only rows within that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Titles must match exactly, and every row needs a txtTitle text view or the lookup
            // throws.
            if (title.equals(((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText().toString())) return holder;
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first search of the view tree for a text view whose text equals text exactly; it
     * returns the first match, or null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Starts the activity the host (or the page) last asked for, as the system would. */
    private static <A extends Activity> A follow(MobileMetActivity host, Class<A> type) throws InterruptedException {
        // Takes the next started activity off the host's queue, so it must be the one the
        // preceding tap started; an empty queue fails here with a null pointer.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the new activity sees the extras the host put in it,
        // and then settled like the host.
        A activity = Robolectric.buildActivity(type, next).setup().get();
        StartFlow.settle();
        return activity;
    }

    @Test
    public void homeTilesShowTheirContentAndOpenWhatTheirTapSetsOut() throws Exception {
        // Set before launch so the forecast settings read Metric from the start and the
        // temperature tile shows Celsius.
        app.getSharedPreferences("com.sybemex.forecastsdk.forecast", Context.MODE_PRIVATE).edit().putString("units", "Metric").apply();
        MobileMetActivity host = StartFlow.launch().get();

        // Oslo's 4 °C in the unit the settings choose; the feed tiles show their first item with
        // its thumbnail, and the video feed's tile plays its clip's preview.
        assertEquals("4°", ((TextView) tile(host, MasterWeatherConditionView.class).findViewById(R.id.condition_temperature)).getText().toString());
        // The tag that tile sets is the tile fragment; its arguments hold the thumbnail URL of the
        // feed's first item.
        assertEquals(ROOT + "/web/thumbnail.png", ((Fragment) tile(host, "Latest news").getTag()).requireArguments().getString("thumbnail"));
        // The video tile uses the host's player; READY and playing mean the preview loaded from
        // the stub server and started.
        Player player = host.getPlayer();
        assertEquals(ROOT + "/media/v1.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.isPlaying());

        // The image tiles show their images, the top story its placeholder.
        for (String label : new String[]{"About", "Website", "Twitter", "Map", "Send a photo", "Alerts"})
            assertNotNull(label, ((ImageView) tile(host, label).findViewById(R.id.image_tile_view)).getDrawable());
        // These tiles load into a BitmapDrawable; a non-null bitmap shows decoding finished, and
        // the cast fails if a drawable of another kind is set.
        for (String label : new String[]{"Radar app", "Top story"})
            assertNotNull(label, ((BitmapDrawable) ((ImageView) tile(host, label).findViewById(R.id.imageView)).getDrawable()).getBitmap());

        tile(host, "Radar app").performClick();
        // These tiles leave the app, so their links are read from the host's started-activity
        // queue, and each read also empties it.
        assertEquals("market://details?id=com.bradanor.radar", shadowOf(host).getNextStartedActivity().getDataString());
        tile(host, "Website").performClick();
        assertEquals(ROOT + "/web/about.html", shadowOf(host).getNextStartedActivity().getDataString());
        tile(host, TabletMediaView.class).findViewById(R.id.play).performClick();
        // The radio tile's playback runs as a started service carrying the stream URL; it is read
        // before any settle, which would consume it.
        assertEquals(ROOT + "/media/radio.mp4", shadowOf(app).getNextStartedService().getDataString());

        tile(host, "About").performClick();
        // In-app tiles change the host's page instead and pass the URL in the fragment's
        // arguments.
        assertEquals(ROOT + "/web/about.html", shown(host, TabletWebView.class).requireArguments().getString("url"));
        back(host);
        tile(host, "Twitter").performClick();
        assertEquals(ROOT + "/web/twitter.html", shown(host, TabletTwitterView.class).requireArguments().getString("url"));
        back(host);
        // A single tap on the overlay plays the clip, as the livestream test shows; the second
        // tap, after settling, opens the videos page, checked to be on its second tab, index 1.
        tile(host, "Videos").findViewById(R.id.overlay).performClick();
        StartFlow.settle();
        tile(host, "Videos").findViewById(R.id.overlay).performClick();
        assertEquals(1, ((ViewPager2) shown(host, TabletCategories.class).requireView().findViewById(R.id.categoriesViewPager)).getCurrentItem());
    }

    @Test
    public void newsCategoriesListArticlesThatOpenWithTheirTextShareAndVideo() throws Exception {
        MobileMetActivity host = StartFlow.launch().get();
        ListView sidebar = host.findViewById(android.R.id.list);
        // performItemClick takes the row's child view, its position and its id; position 2 is the
        // News page, so the child at 2 must be on screen.
        sidebar.performItemClick(sidebar.getChildAt(2), 2, 2);
        TabletCategories news = shown(host, TabletCategories.class);
        ViewPager2 tabs = news.requireView().findViewById(R.id.categoriesViewPager);
        // Two category tabs, opened on the first.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals(0, tabs.getCurrentItem());

        // An article opens on its own page with its text, and shares its own link.
        Fragment local = news.getChildFragmentManager().findFragmentByTag("f0");
        // f0 is the tag ViewPager2's fragment adapter gives the fragment for item id 0, the first
        // tab.
        RecyclerView list = local.requireView().findViewById(R.id.categoriesViewList);
        row(list, "How radar sees snow").itemView.findViewById(R.id.imageView).performClick();
        TabletArticlesActivity articles = follow(host, TabletArticlesActivity.class);
        Fragment pager = articles.getSupportFragmentManager().findFragmentById(android.R.id.widget_frame);
        ViewPager2 pages = pager.requireView().findViewById(R.id.articlesViewPager);
        // The shown article's fragment is tagged by the pager's current item, which the tapped row
        // selected.
        Fragment article = pager.getChildFragmentManager().findFragmentByTag("f" + pages.getCurrentItem());
        WebView web = article.requireView().findViewById(R.id.webviewer);
        // The article's HTML is loaded with a base URL; the shadow records the last such load,
        // which must hold the article body.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Snow shows on radar as a weaker, wider echo"));
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.shareArticle));
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the actual share intent
        // carrying the article's own URL.
        Intent share = shadowOf(articles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ROOT + "/articles/n3", share.getStringExtra(Intent.EXTRA_TEXT));

        // An article with a video plays it inline after its pre-roll, then full screen.
        row(list, "Record warmth in the valley").itemView.findViewById(R.id.imageView).performClick();
        StartFlow.settle();
        Player player = host.getPlayer();
        // The tapped article's video plays on the host's player, identified by media id n2.
        assertEquals("n2", player.getCurrentMediaItem().mediaId);
        assertTrue(player.isPlaying());
        Fragment controls = local.getChildFragmentManager().findFragmentById(R.id.player_fragment);
        // The expand button in the player's controls fragment switches the category page to its
        // full-screen layout.
        controls.requireView().findViewById(R.id.expandButton).performClick();
        StartFlow.settle();
        assertEquals(View.VISIBLE, local.requireView().findViewById(R.id.root).getVisibility());
        // In full screen the root stays visible and the full-screen media container holds exactly
        // one child; playback goes on through the switch.
        assertEquals(1, ((ViewGroup) local.requireView().findViewById(R.id.mainViewFullScreen).findViewById(R.id.media_container)).getChildCount());
        assertTrue(player.isPlaying());
    }

    @Test
    public void livestreamsPlayTheirStreamAndVideosPlayAfterAPreRollWithNoAd() throws Exception {
        MobileMetActivity host = StartFlow.launch().get();

        // The home page's live player holds the stream's own URL and plays it on its play button;
        // its full-screen button hands the stream to the player screen, which goes on playing.
        PlayerView live = host.findViewById(R.id.livestreamView).findViewById(R.id.playerView);
        // Read from the PlayerView, so this is the player the home page's live view shows.
        Player player = live.getPlayer();
        assertEquals(ROOT + "/media/live.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());
        live.findViewById(R.id.exo_play_pause).performClick();
        StartFlow.settle();
        assertTrue(player.isPlaying());
        // Going full screen starts the player screen, built here with follow, which plays while
        // the home page's player stops, so only one plays the stream.
        live.findViewById(R.id.exo_fullscreen_btn).performClick();
        assertTrue(((PlayerView) follow(host, LivestreamPlayerActivity.class).findViewById(R.id.mPlayerView)).getPlayer().isPlaying());
        assertTrue(!player.isPlaying());

        // The livestreams page lists the stream; a tap opens it on the player screen.
        tile(host, "Live").performClick();
        RecyclerView list = shown(host, LivestreamsView.class).requireView().findViewById(R.id.livestreamViewList);
        // The whole row takes the tap here, unlike the article rows, where the image takes it.
        row(list, "Weather desk live").itemView.performClick();
        LivestreamPlayerActivity screen = follow(host, LivestreamPlayerActivity.class);
        assertEquals("Weather desk live", ((TextView) screen.findViewById(R.id.textTitle)).getText().toString());
        // READY means the stream loaded from the stub server on the player screen.
        assertEquals(Player.STATE_READY, ((PlayerView) screen.findViewById(R.id.mPlayerView)).getPlayer().getPlaybackState());
        // Returns from the livestreams page to home, so the Videos tile can be found again.
        back(host);

        // A video tile's full video: the config's pre-roll step ends with no ad, and the content plays.
        tile(host, "Videos").findViewById(R.id.overlay).performClick();
        StartFlow.settle();
        player = host.getPlayer();
        assertEquals("v1", player.getCurrentMediaItem().mediaId);
        // An ads configuration on the media item shows the pre-roll step is attached to the video;
        // playing means that step ended and the content started.
        assertNotNull(player.getCurrentMediaItem().localConfiguration.adsConfiguration);
        assertTrue(player.isPlaying());
    }

    @Test
    public void sidebarAndTilesOpenEachPageThroughTheRouter() throws Exception {
        MobileMetActivity host = StartFlow.launch().get();
        ListView sidebar = host.findViewById(android.R.id.list);
        // Footers such as the storage entry come after the pages, so subtracting them leaves only
        // page rows, at positions 0 to n-1.
        String[] titles = new String[sidebar.getAdapter().getCount() - sidebar.getFooterViewsCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = ((PageModel) sidebar.getAdapter().getItem(i)).title;
        // With maps supported, Map is the last page; TiledHomeFragmentTest checks that it drops
        // out without OpenGL ES.
        assertEquals("Map", titles[titles.length - 1]);
        // Opens a page by sidebar position; getChildAt indexes visible rows, so this holds only
        // while all the rows are on screen.
        java.util.function.IntConsumer open = i -> sidebar.performItemClick(sidebar.getChildAt(i), i, i);

        // In-app pages replace the host's page: 1 is the forecast, 3 the article list, 4 Twitter,
        // 8 a web page and 9 the map.
        open.accept(1);
        shown(host, ForecastViewFragment.class);
        open.accept(3);
        shown(host, RSSArticleView.class);
        open.accept(4);
        assertEquals(ROOT + "/web/twitter.html", shown(host, TabletTwitterView.class).requireArguments().getString("url"));
        open.accept(8);
        assertEquals(ROOT + "/web/about.html", shown(host, WebPageView.class).requireArguments().getString("url"));
        open.accept(9);
        shown(host, MapboxViewFragment.class);

        // Positions 5 to 7 leave the page in place and start activities: the upload screen, then
        // the website and the store in another app.
        open.accept(5);
        assertEquals(SubmitContentPopup.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        open.accept(6);
        assertEquals(ROOT + "/web/about.html", shadowOf(host).getNextStartedActivity().getDataString());
        open.accept(7);
        assertEquals("market://details?id=com.bradanor.radar", shadowOf(host).getNextStartedActivity().getDataString());

        // Tiles of the home page request the map and upload pages, and open the alerts inbox.
        open.accept(0);
        // Position 0 returns to the home page, whose tiles are searched next.
        shown(host, TiledHomeFragment.class);
        tile(host, "Map").performClick();
        shown(host, MapboxViewFragment.class);
        // Going back from the map restores the home page, so the next tiles can be found.
        back(host);
        tile(host, "Send a photo").performClick();
        assertEquals(SubmitContentPopup.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The upload tile starts an activity and leaves the home page in place, so the Alerts tile
        // is still there.
        tile(host, "Alerts").performClick();
        shown(host, AlertInboxFragment.class);

        // A pushed place opens the map page on it.
        host.setIntent(new Intent().putExtra("tab", "STD_MAP").putExtra("pushLocationText", "Bergen")
                .putExtra("pushLocationLat", 60.39).putExtra("pushLocationLng", 5.32));
        // showDeepLinkPage reads the host's current intent, so setIntent must come first; tab
        // names the page type and the push extras give the place.
        host.getAppRouter().showDeepLinkPage(host);
        // The map page's root view is a text view here, and the coordinates are printed with four
        // decimals, so 60.39 reads 60.3900.
        assertEquals("Bergen\n60.3900, 5.3200", ((TextView) shown(host, MapboxViewFragment.class).requireView()).getText().toString());

        // The About menu's web entry opens its page.
        host.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        // The About menu opens a dialog; its entry is found by text in the dialog's view tree and
        // clicked. The page then opens as an activity with the URL in an extra, not as a host
        // page.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "About MobileMet").performClick();
        assertEquals(ROOT + "/web/about.html", shadowOf(host).getNextStartedActivity().getStringExtra("webview_activity_url_extra"));
    }
}
